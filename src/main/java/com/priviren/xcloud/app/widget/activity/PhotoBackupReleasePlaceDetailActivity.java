/*
 * Runs a batch release of the photo files listed by PhotoBackManager and shows its progress,
 * either deleting every file or compressing only the files AlbumSpaceManager selects. initData
 * hands the list to AlbumSpaceManager together with a listener. Each per-file callback adds to
 * finishNum and finishSize and then calls refreshUI. refreshUI redraws the dial and the texts on
 * the UI thread, and switches to the completion screen once finishNum reaches totalNum. The
 * toolbar icon, the stop button and the back key all follow one path: once isFinish is set they
 * close the screen, otherwise they set the manager's wait flag and open a dialog that either
 * resumes the work or stops it and shows the partial result.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.AlbumSpaceManager;
import com.priviren.xcloud.app.manager.PhotoBackManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.DialProgressBar;
import com.priviren.xcloud.app.widget.view.ImageAnimView;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.tools.SystemUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.List;

/**
 * 释放数据详情
 */
@ContentView(R.layout.activity_photo_backup_release_space_detail)
public class PhotoBackupReleasePlaceDetailActivity extends BaseActivity {

    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    @ViewInject(R.id.pbRsCircleLayout)
    private FrameLayout pbRsCircleLayout;
    @ViewInject(R.id.pbRsAnimImg)
    private ImageView pbRsAnimImg;
    @ViewInject(R.id.pbRsDelTip)
    private TextView pbRsDelTip;
    @ViewInject(R.id.pbRsTipOneTxt)
    private TextView pbRsTipOneTxt;
    @ViewInject(R.id.pbRsTipTwoTxt)
    private TextView pbRsTipTwoTxt;
    @ViewInject(R.id.pbRsTipThreeTxt)
    private TextView pbRsTipThreeTxt;
    @ViewInject(R.id.pbRsDelProgressBar)
    private DialProgressBar pbRsDelProgressBar;
    @ViewInject(R.id.pbRsDelProgressTxt)
    private TextView pbRsDelProgressTxt;
    @ViewInject(R.id.pbRsStopBtn)
    private Button pbRsStopBtn;
    @ViewInject(R.id.pbRsClearStateLayout)
    private LinearLayout pbRsClearStateLayout;

    /**
     * Number of files in the batch after any filtering; it is the dial maximum and the denominator
     * of the percentage.
     */
    private int totalNum;
    /**
     * Count of files reported done and the running sum of their reported sizes; only the release
     * listeners increment these.
     */
    private int finishNum;
    private long finishSize;

    private String finishHint;
    private String saveHint;
    private String hintTxt;

    /**
     * Set only by finishAnim; from then on the back key, toolbar icon and stop button close the
     * screen instead of asking to stop.
     */
    private boolean isFinish;

    private AlbumSpaceManager albumSpaceManager;
    /**
     * Copied from the intent extra "type": 0 deletes files, any other value compresses them.
     */
    private int type;

    private XAlertDialog stopDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setToolbarTitle(R.string.photo_backup_release_space_title);
        setToolbarBackTransparent();
        setToolbarIconEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFinish)
                    finish();
                else{
                    albumSpaceManager.setIsWait(true);
                    pbRsAnimImg.clearAnimation();
                    showStopDialog();
                }
            }
        });

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        albumSpaceManager = new AlbumSpaceManager();

        // 0 表示删除，其他值表示压缩
        type = getIntent().getIntExtra("type", 0);

        List<File> files = PhotoBackManager.getInstance().getReleaseData();

        if(type == 0)
            hintTxt = getString(R.string.global_del);
        else{
            hintTxt = getString(R.string.compress);
            // For compression the list is narrowed by getNeedCompressPhoto, so totalNum counts
            // only the files that manager returns.
            files = albumSpaceManager.getNeedCompressPhoto(files);
        }

        totalNum = files.size();

        String delHint = getString(R.string.photo_backup_release_space_del);

        finishHint = getString(R.string.photo_backup_release_space_progress);
        saveHint = getString(R.string.photo_backup_release_space_saved);

        // Initial state before any callback: 0 percent, zero of totalNum done, and "0M" saved.
        pbRsDelProgressTxt.setText("0");
        pbRsDelTip.setText(String.format(delHint, hintTxt));
        pbRsTipOneTxt.setText(String.format(finishHint, 0, totalNum));
        pbRsTipThreeTxt.setText(getSaveString(saveHint, "0M"));

        pbRsDelProgressBar.setMax(totalNum);
        pbRsDelProgressBar.setProgress(finishNum);
        startAnim();

        if(type == 0) {
            albumSpaceManager.deletePhoto(files, new AlbumSpaceManager.ReleaseListener() {
                @Override
                public void onRelease(long size, String fileName) {
                    // A delete callback may carry a null name, which is then not sent to the media
                    // scanner; the counters still advance.
                    if (fileName != null)
                        scanFileAsync(fileName);
                    finishSize += size;
                    finishNum += 1;
                    refreshUI();
                }
            });
        }else{
            albumSpaceManager.compressPhoto(files, new AlbumSpaceManager.ReleaseListener() {
                @Override
                public void onRelease(long size, String fileName) {
                    // Unlike the delete callback, this one passes the name to the scanner without
                    // a null check.
                    scanFileAsync(fileName);
                    finishSize += size;
                    finishNum += 1;
                    refreshUI();
                }
            });
        }

        // An empty list leaves totalNum at 0, so the completion screen is shown straight away
        // instead of waiting for finishNum to reach totalNum.
        if(files.size() == 0)
            finishAnim(0);
    }

    /**
     * 刷新UI
     */
    private void refreshUI(){
        // The listener callbacks reach the views only through runOnUiThread, so every view change
        // below happens on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While a stop dialog exists, its message is rewritten on every callback with the
                // remaining count; for example, 10 total and 4 done shows 6.
                if(stopDialog != null){
                    String tip = getString(R.string.photo_backup_release_space_stop_hint);
                    stopDialog.setMessage(String.format(tip, (totalNum -  finishNum), hintTxt));
                }

                // The percentage is truncated to an int: 3 of 8 files gives 0.375 * 100 = 37.5,
                // which is shown as 37.
                pbRsDelProgressTxt.setText((int)((finishNum * 1F / totalNum) * 100) + "");
                pbRsDelProgressBar.setProgress(finishNum);
                pbRsTipOneTxt.setText(String.format(finishHint, finishNum, totalNum));
                pbRsTipThreeTxt.setText(getSaveString(saveHint, SystemUtil.turnUntil(finishSize)));

                if(finishNum == totalNum){
                    finishAnim(0);
                }
            }
        });
    }

    /**
     * 获取存储大小的文案
     */
    private SpannableStringBuilder getSaveString(String txt, String size){
        String save = String.format(txt, size);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(save);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) ScreenUtils.sp2px(this, 20));
        // Enlarges size.length() characters, starting at offset 3 of the formatted text, to 20sp,
        // so the template must place the size at that offset; with "0M" the span covers indices 3
        // to 5.
        spannableStringBuilder.setSpan(absoluteSizeSpan, 3, size.length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * 动画开始
     */
    private void startAnim(){
        // The rotation runs while work is in progress; it is cleared when the stop dialog opens
        // and restarted if the user cancels the stop.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.public_rotate_anim);
        pbRsAnimImg.startAnimation(anim);
    }

    /**
     * 动画结束
     */
    private void finishAnim(int type){
        // Type 0 means the batch ran to the end and 1 means the user stopped it. Both cases hide
        // the spinner, fill the dial, relabel the stop button "finish" and show the total saved.
        isFinish = true;
        pbRsAnimImg.clearAnimation();
        pbRsAnimImg.setVisibility(View.GONE);
        pbRsClearStateLayout.setVisibility(View.GONE);
        pbRsTipOneTxt.setVisibility(View.GONE);
        pbRsTipTwoTxt.setVisibility(View.VISIBLE);
        pbRsStopBtn.setText(getString(R.string.finish));
        pbRsDelProgressBar.setProgress(totalNum);
        String total = getString(R.string.photo_backup_release_space_total);
        pbRsTipThreeTxt.setText(getSaveString(total, SystemUtil.turnUntil(finishSize)));

        if(type == 0){
            String finishHint = getString(R.string.photo_backup_release_space_finish);
            pbRsTipTwoTxt.setText(Html.fromHtml(String.format(finishHint, hintTxt, totalNum)));
        }else{
            String notFinishHint = getString(R.string.photo_backup_release_space_not_finish);
            // The stopped message reports both the processed count and the remaining totalNum -
            // finishNum.
            pbRsTipTwoTxt.setText(Html.fromHtml(String.format(notFinishHint, hintTxt, finishNum, hintTxt, (totalNum - finishNum))));
        }

        // Measuring with UNSPECIFIED specs gives the circle layout's height before a layout pass,
        // so the completion icon can be placed.
        int parentW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int parentH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pbRsCircleLayout.measure(parentW, parentH);
        int parentMeasureH = pbRsCircleLayout.getMeasuredHeight();
        int width = (int) ScreenUtils.dp2px(this, 64);
        int height = (int) ScreenUtils.dp2px(this, 43);
        int w = ScreenUtils.getScreenWidth(this);
        ImageAnimView view = new ImageAnimView(this, R.mipmap.round_anim_complete);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        // Centres the 64x43dp icon across the screen width and raises it from the vertical middle
        // by two thirds of its height; with a height of 43px, 43 / 3 * 2 is 28 by integer
        // division.
        lp.leftMargin = w / 2 - width / 2;
        lp.topMargin = parentMeasureH / 2 - (height / 3 * 2);
        pbRsCircleLayout.addView(view, lp);
    }

    /**
     * 扫描文件
     */
    public void scanFileAsync(String filePath) {
        // Broadcasts a media scan request for the path so the system media index picks up the
        // deleted or rewritten file.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        sendBroadcast(scanIntent);
    }

    /**
     * Takes the same finish-or-confirm branch as the toolbar icon.
     */
    @OnClick(R.id.pbRsStopBtn)
    private void onClick(View v){

        if(isFinish)
            finish();
        else{
            albumSpaceManager.setIsWait(true);
            pbRsAnimImg.clearAnimation();
            showStopDialog();
        }
    }

    /**
     * 显示取消对话框
     */
    private void showStopDialog(){
        XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
        String tip = getString(R.string.photo_backup_release_space_stop_hint);
        // The message counts the files not yet processed, using the same template that refreshUI
        // keeps updating.
        mBuilder.setMessage(String.format(tip, (totalNum -  finishNum), hintTxt));
        mBuilder.setNegativeButton(R.string.global_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // 取消停止，继续处理
                        albumSpaceManager.resume();
                        // Restarts the spinner that was cleared when the dialog opened.
                        startAnim();
                    }
                });
        mBuilder.setPositiveButton(R.string.global_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The exit flag is set before resume, so it is already in place when the
                        // manager continues; finishAnim(1) then shows the partial result.
                        albumSpaceManager.setIsExist(true);
                        albumSpaceManager.resume();
                        finishAnim(1);
                    }
                });

        // Kept in stopDialog so that refreshUI can update its message while it is open.
        stopDialog = mBuilder.create();
        stopDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key follows the same path as the toolbar icon and stop button; super.onKeyDown
        // is never called and every key returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isFinish)
                finish();
            else {
                albumSpaceManager.setIsWait(true);
                pbRsAnimImg.clearAnimation();
                showStopDialog();
            }
        }

        return false;
    }

}
