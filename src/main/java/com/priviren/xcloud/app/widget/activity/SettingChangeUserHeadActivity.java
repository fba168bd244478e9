/*
 * Lets the user choose the source of a new avatar, either a camera photo written to a file on
 * external storage or an image from the system content picker. Both results go to
 * ImageCutOutActivity, the camera one as a file path and the picker one as a URI string, and this
 * screen then closes. The pending camera path is kept in a field and carried through saved
 * instance state, because the activity can be recreated while the camera is open.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.priviren.xcloud.app.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 更换用户头像：拍照或从相册选择图片
 */
public class SettingChangeUserHeadActivity extends Activity implements View.OnClickListener {

    /**
     * MIME filter for the picker, so that only images are offered.
     */
    private final String IMAGE_TYPE = "image/*";

    private LinearLayout cancelChoose;
    private Button cameraChooseBtn;
    private Button picChooseBtn;
    private Button cancelBtn;

    /**
     * The three request codes tell onActivityResult which screen a result comes from.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 2;
    private static final int IMAGE_CUT_OUT_REQUEST_CODE = 3;

    /**
     * Path the camera was asked to write to; it stays null until the camera button is used.
     */
    private String path = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_head_portrait);
        // Views are bound on every creation, including recreation; a pending photo path is
        // restored.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    private void initView() {
        cameraChooseBtn = (Button) findViewById(R.id.cameraChooseBtn);
        picChooseBtn = (Button) findViewById(R.id.picChooseBtn);

        cancelBtn = (Button) findViewById(R.id.cancelBtn);

        cancelChoose = (LinearLayout) findViewById(R.id.change_head_nochoose_layout);

        cancelChoose.setOnClickListener(this);
        cameraChooseBtn.setOnClickListener(this);
        picChooseBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cameraChooseBtn) {
            // The path is stored before the camera returns, so onActivityResult can find the file.
            path = openSysImageCamera(SettingChangeUserHeadActivity.this);
        } else if (v.getId() == R.id.picChooseBtn) {
            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
            getAlbum.setType(IMAGE_TYPE);
            startActivityForResult(getAlbum, IMAGE_REQUEST_CODE);
        } else if (v.getId() == R.id.cancelBtn) {

            finish();
        } else if (v.getId() == R.id.change_head_nochoose_layout) {

            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 打开系统相机拍照，照片保存到外部存储的缓存目录
     *
     * @return 照片保存路径
     */
    public static synchronized String openSysImageCamera(Activity ac) {


        // The file name comes from the current time formatted as yyyyMMdd_HHmmss, giving "xCloud_"
        // plus a 15-character stamp plus ".jpg", inside the .cache folder.
        Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String SDCARDPATH = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            SDCARDPATH = Environment
                    .getExternalStorageDirectory().getAbsolutePath();
        }

        String path = SDCARDPATH + "/xCloud/.cache";

        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String time = sDateFormat.format(date);
        String fileName = "xCloud_" + time + ".jpg";

        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String wholePath = path + "/" + fileName;

        File file = new File(wholePath);
        // A file URI passed as EXTRA_OUTPUT asks the camera app to write the full image to that
        // path.
        Uri outputFileUri = Uri.fromFile(file);

        localIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        ac.startActivityForResult(localIntent, CAMERA_REQUEST_CODE);

        // The path is returned as soon as the camera starts, before the photo exists;
        // onActivityResult checks that the file is really there.
        return wholePath;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // A cancelled capture leaves the file missing or empty, and in that case nothing
                // is forwarded and this screen stays open.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file != null && file.exists() && file.length() > 0) {
                        Intent intent = new Intent(this, ImageCutOutActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, IMAGE_CUT_OUT_REQUEST_CODE);
                        finish();
                    }
                }
                break;
            case IMAGE_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    Uri originalUri = data.getData();
                    Intent intent = new Intent(this, ImageCutOutActivity.class);
                    // The picked URI is passed on as a string under "dataUri", while the camera
                    // path uses the "path" extra.
                    intent.putExtra("dataUri", originalUri.toString());
                    startActivityForResult(intent, IMAGE_CUT_OUT_REQUEST_CODE);
                    finish();
                }
                break;
            case IMAGE_CUT_OUT_REQUEST_CODE:
                // When the result is not OK this screen stays open; otherwise it closes, and the
                // case falls through to default, which only breaks.
                if (resultCode == RESULT_OK) {
                    finish();
                }
            default:
                break;
        }
    }
}
