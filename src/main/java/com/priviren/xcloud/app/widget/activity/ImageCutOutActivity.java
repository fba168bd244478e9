/*
 * Shows the picked image behind a circular frame drawn by CircleCutOutView, which writes the
 * frame's bounds into circle each time it draws. On confirm the frame is mapped back to source
 * pixels, and that square is scaled to HEAD_SIDE and saved as a cache JPEG. upload then runs the
 * check and upload requests on a worker thread. Back on the main thread, a success stores the
 * image as the account's local head picture, notifies the global listener and finishes with
 * RESULT_OK.
 */
package com.priviren.xcloud.app.widget.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.HeadPortraitResponse;
import com.priviren.xcloud.app.interfaces.ImageCutOutStateChangeListener;
import com.priviren.xcloud.app.manager.HeadPortraitManager;
import com.priviren.xcloud.app.manager.LenovoManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.widget.view.CircleCutOutView;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.xcloud.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪头像：图片铺满显示，上面盖一个圆形取景框；确定后把框内的正方形区域存成 JPEG，
 * 按头像接口先检查（action=check）再上传（action=upload&para=），成功后通知 Global 里的裁剪监听。
 * 参数：拍照得到的文件路径 "path"，或相册返回的 "dataUri"。
 */
public class ImageCutOutActivity extends BaseActivity implements View.OnClickListener {

    /** 读原图时的最长边，太大的图片按 2 的倍数缩小 */
    private static final int MAX_SOURCE_SIDE = 1280;
    /** 上传的头像边长（像素） */
    private static final int HEAD_SIDE = 200;
    private static final String HEAD_FILE_NAME = "head_cut_out.jpg";

    private ImageView imageView;
    /**
     * Decoded and possibly downsampled image; it is null only when loading failed, and then the
     * activity finishes.
     */
    private Bitmap source;
    /** 取景框在视图中的位置，由 CircleCutOutView 画出时给出 */
    private final RectF circle = new RectF();
    private XProgressDialog progressDialog;
    /**
     * Set while a request is in flight, so a second tap on the confirm button starts no second
     * upload; only onUploaded clears it.
     */
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cut_out);
        setToolbarTitle(R.string.image_cut_out_title);

        imageView = (ImageView) findViewById(R.id.cutOutImage);
        CircleCutOutView circleView = (CircleCutOutView) findViewById(R.id.cutOutCircle);
        circleView.setOnDrawListener(new CircleCutOutView.OnDrawListener() {
            @Override
            public void draw(int circleWidth, int circleHeight, float left, float top, float right, float bottom) {
                circle.set(left, top, right, bottom);
            }
        });
        findViewById(R.id.cutOutCancelBtn).setOnClickListener(this);
        findViewById(R.id.cutOutOkBtn).setOnClickListener(this);

        source = loadSource();
        // There is nothing to crop without a picture, so the user is told and the screen closes.
        if (source == null) {
            XToast.showToast(R.string.image_cut_out_load_failed, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        imageView.setImageBitmap(source);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cutOutCancelBtn) {
            finish();
        } else if (v.getId() == R.id.cutOutOkBtn && !uploading && source != null) {
            File file = saveHead(cutOut());
            if (file == null) {
                XToast.showToast(R.string.image_cut_out_failed, Toast.LENGTH_SHORT);
                return;
            }
            upload(file);
        }
    }

    /** 读入要裁剪的图片，失败时为 null */
    private Bitmap loadSource() {
        // path wins when both extras are present, because decode tries the file first.
        String path = getIntent().getStringExtra("path");
        String dataUri = getIntent().getStringExtra("dataUri");
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The first pass reads only the size: with inJustDecodeBounds no pixels are allocated
            // and the returned bitmap is null.
            decode(path, dataUri, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side fits. A 4000-pixel side gives 2000
            // and then 1000, so inSampleSize becomes 4; if the size could not be read, side is
            // negative and it stays 1.
            while (side / options.inSampleSize > MAX_SOURCE_SIDE) {
                options.inSampleSize *= 2;
            }
            // The second decode starts over from the path or opens a new stream, because the first
            // pass consumed the old one; it returns null if the data cannot be decoded.
            return decode(path, dataUri, options);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(String path, String dataUri, BitmapFactory.Options options) throws IOException {
        if (!TextUtils.isEmpty(path)) {
            return BitmapFactory.decodeFile(path, options);
        }
        if (TextUtils.isEmpty(dataUri)) {
            return null;
        }
        // openInputStream throws for a missing or unreadable uri, and loadSource turns that into
        // null.
        InputStream in = getContentResolver().openInputStream(Uri.parse(dataUri));
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 取景框对应的原图区域。图片按 centerCrop 显示：放大到铺满视图后居中，
     * 所以视图坐标减去偏移再除以缩放比例就是原图坐标。
     */
    private Bitmap cutOut() {
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        // Copied so the fallback below never changes the field the draw listener writes.
        RectF frame = new RectF(circle);
        if (frame.isEmpty()) {
            // 取景框还没画出时，按同样的比例取中间
            float side = Math.min(viewWidth, viewHeight) * CircleCutOutView.SCALE_RATE;
            frame.set((viewWidth - side) / 2, (viewHeight - side) / 2, (viewWidth + side) / 2, (viewHeight + side) / 2);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // With an unmeasured view there is no mapping, so the largest centred square of the source
        // is taken instead, for example 100 by 100 from offset (50, 0) in a 200 by 100 image.
        if (viewWidth == 0 || viewHeight == 0 || frame.isEmpty()) {
            int side = Math.min(width, height);
            return Bitmap.createBitmap(source, (width - side) / 2, (height - side) / 2, side, side);
        }
        // centerCrop scale, where the larger ratio makes the image cover the view. For a 1000 by
        // 500 image in a 400 by 400 view the scale is max(0.4, 0.8) = 0.8, so the image is shown
        // 800 by 400 with dx = -200 and dy = 0.
        float scale = Math.max((float) viewWidth / width, (float) viewHeight / height);
        float dx = (viewWidth - width * scale) / 2;
        float dy = (viewHeight - height * scale) / 2;
        // Each edge is shifted back by the offset, divided by the scale and clamped to the image.
        // With the numbers above, a frame from 100 to 300 on both axes maps to 375..625 by
        // 125..375, a 250-pixel square.
        Rect crop = new Rect(
                Math.max(0, Math.round((frame.left - dx) / scale)),
                Math.max(0, Math.round((frame.top - dy) / scale)),
                Math.min(width, Math.round((frame.right - dx) / scale)),
                Math.min(height, Math.round((frame.bottom - dy) / scale)));
        // The shorter side keeps the result square, and the minimum of 1 keeps createBitmap from
        // getting a zero size.
        int side = Math.max(1, Math.min(crop.width(), crop.height()));
        return Bitmap.createBitmap(source, crop.left, crop.top, side, side);
    }

    /** 缩放到头像大小存入缓存目录，失败时为 null */
    private File saveHead(Bitmap head) {
        // Always HEAD_SIDE square whatever the crop size, so small crops are scaled up.
        Bitmap scaled = Bitmap.createScaledBitmap(head, HEAD_SIDE, HEAD_SIDE, true);
        // Same file name every time, so each save overwrites the previous head in the cache
        // directory.
        File file = new File(getCacheDir(), HEAD_FILE_NAME);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 个人中心（HeadPortraitPresenter）从 files/.lenovo/<账号>.jpg 读头像，没有时才问登录 SDK：
     * 上传成功后把新头像放在那里，旧的模糊背景作废，下次打开个人中心就显示新头像。
     */
    private void keepAsAccountHead(File file) {
        String account = LenovoManager.getInstance().getUserName(this);
        Bitmap head = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (TextUtils.isEmpty(account) || head == null) {
            return;
        }
        File dir = new File(getFilesDir(), ".lenovo");
        dir.mkdirs();
        new File(dir, account + "_blur.jpg").delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, account + ".jpg"));
            // Saved at full quality over any earlier head for the same account.
            head.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // 写不进去时个人中心仍显示原来的头像
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /** 先向头像服务取上传参数，再上传；网络请求在后台线程 */
    private void upload(final File file) {
        // The user is read before the worker starts, so the background task keeps using this user
        // even if the global user is replaced meanwhile.
        final User user = global.getUser();
        if (user == null) {
            XToast.showToast(R.string.image_cut_out_failed, Toast.LENGTH_SHORT);
            return;
        }
        uploading = true;
        progressDialog = new XProgressDialog(this);
        progressDialog.setMessage(R.string.image_cut_out_uploading);
        progressDialog.show();
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                HeadPortraitManager manager = new HeadPortraitManager();
                HeadPortraitResponse check = manager.checkUploadStatus(user.getUserName(), user.getPassword());
                // The upload is tried only when the check reports CHECK_SUCCESS with a non-empty
                // para, which is then passed to uploadHeadPortrait.
                boolean ok = check.isSuccess()
                        && check.getStatus() == UserCode.HeadPortraitResponseStatus.CHECK_SUCCESS
                        && !TextUtils.isEmpty(check.getPara());
                if (ok) {
                    HeadPortraitResponse result = manager.uploadHeadPortrait(file, check.getPara());
                    ok = result.isSuccess() && result.getStatus() == UserCode.HeadPortraitResponseStatus.UPLOAD_SUCCESS;
                }
                final boolean uploaded = ok;
                // UI updates, file writes and listener calls all happen on the main thread after
                // this hop.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUploaded(uploaded, file);
                    }
                });
            }
        });
    }

    private void onUploaded(boolean uploaded, File file) {
        uploading = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // If the user left during the upload, no toast, file write or listener call happens, even
        // after a successful upload.
        if (isFinishing()) {
            return;
        }
        if (!uploaded) {
            XToast.showToast(R.string.image_cut_out_upload_failed, Toast.LENGTH_SHORT);
            return;
        }
        XToast.showToast(R.string.image_cut_out_upload_success, Toast.LENGTH_SHORT);
        // Written before the listener is told, so anything the listener triggers already finds the
        // new account head file.
        keepAsAccountHead(file);
        ImageCutOutStateChangeListener listener = global.getImageCutOutStateChangeListener();
        if (listener != null) {
            listener.cutOutSuccess(file.getAbsolutePath());
        }
        setResult(RESULT_OK);
        finish();
    }
}
