/*
 * Lets the user choose how many GB of the disk mining uses first, through a SeekBar that runs up
 * to the total size with a floor of the larger of the used size and 64. Its storage info comes
 * from MiningStorageActivity under "info". Save sends the current SeekBar value through
 * UBusAPI.setCDNStorageLimit on a worker thread and reports the result with a toast. The passed
 * object is not changed here; the previous screen refetches when it resumes.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.CDNSetStorageInfoResponse;
import com.priviren.xcloud.model.routerubus.CDNStorageInfoResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_mining_storage_set)
public class MiningStorageSetActivity extends BaseActivity {
    @ViewInject(R.id.miniUsableStorageSize)
    private TextView miniUsableStorageSize;//可用存储容量
    @ViewInject(R.id.storageSeekBar)
    private SeekBar storageSeekBar;//存储空间设置进度条
    @ViewInject(R.id.miniCurrentSetSize)
    private TextView miniCurrentSetSize;//当前设置容量
    @ViewInject(R.id.miniSetSaveBtn)
    private Button miniSetSaveBtn;//保存按钮

    private CDNStorageInfoResponse storageInfo;
    private XProgressDialog progressDialog;
    /**
     * Lowest limit the SeekBar may rest on; 64 is only the starting value, replaced in initData.
     */
    private int minLimit = 64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        setToolbarTitle(R.string.mini_storage_title);
        // The cast needs the extra that MiningStorageActivity puts under "info".
        storageInfo = (CDNStorageInfoResponse) getIntent().getSerializableExtra("info");
        // Example: used 30 gives a floor of 64; used 100 gives a floor of 100.
        minLimit = storageInfo.getUsedSize() > 64 ? storageInfo.getUsedSize() : 64;
        miniUsableStorageSize.setText(storageInfo.getTotalSize() + "GB");
        storageSeekBar.setMax(storageInfo.getTotalSize());
        // A stored limit of 0 is shown as the whole disk, with both the label and the bar set to
        // the total.
        if (storageInfo.getLimitSize() == 0) {
            miniCurrentSetSize.setText(storageInfo.getTotalSize() + "GB");
            storageSeekBar.setProgress(storageInfo.getTotalSize());
        } else {
            miniCurrentSetSize.setText(storageInfo.getLimitSize() + "GB");
            storageSeekBar.setProgress(storageInfo.getLimitSize());
        }

        storageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example with a floor of 64: dragging to 40 calls setProgress(64), which fires
                // this listener again with 64 and takes the else branch, so the Save button is
                // enabled only from here.
                if (progress < minLimit) {
                    seekBar.setProgress(minLimit);
                }else{
                    miniSetSaveBtn.setEnabled(true);
                }
                // Reads getProgress rather than progress so the label shows the snapped value,
                // e.g. 64 and not 40.
                miniCurrentSetSize.setText(seekBar.getProgress() + "GB");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @OnClick(R.id.miniSetSaveBtn)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.miniSetSaveBtn: //保存
                save();
                break;
        }
    }

    private void save() {
        // A new dialog is built on every save and is dismissed when the result comes back.
        progressDialog = new XProgressDialog(this);
        progressDialog.setMessage(R.string.global_saving);
        progressDialog.setCancelable(true);
        progressDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100),
                (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
        progressDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeOut) {
                if (isTimeOut) {
                    XToast.showToast(R.string.global_network_error_tip, Toast.LENGTH_SHORT);
                }
            }
        });
        progressDialog.show();

        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                // The SeekBar value is sent as the limit in GB, e.g. 80 when the bar rests at 80.
                final CDNSetStorageInfoResponse response = UBusAPI.setCDNStorageLimit(storageSeekBar.getProgress());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Status 0 means saved; either way the screen stays open and shows only a
                        // toast.
                        if (response.getStatus() == 0) {
                            XToast.showToast(R.string.mini_storage_save_success, Toast.LENGTH_SHORT);
                        }else{
                            XToast.showToast(R.string.mini_storage_save_fail, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });

    }

}
