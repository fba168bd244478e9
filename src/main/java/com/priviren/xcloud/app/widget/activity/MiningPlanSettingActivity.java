/*
 * Lets the user switch mining between full speed and a limited mode with separate upload and
 * download caps. It reads the current mode and speeds from the MinerManager singleton and sends
 * every change through MiningPlanPresenter. Tapping the upload or download row opens a bottom
 * dialog of speed options backed by MiningLimitSpeedAdapter, and setLstSelectedItem stores the
 * chosen option. OK either reveals the custom input or submits, and a shared progress dialog then
 * stays up until a presenter callback, its timeout or a device disconnect closes it.
 * mCurrentLimitSpeedType records which direction the open dialog edits, and setCDNLimitSpeed reads
 * it, so it must be set before any submit.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.MiningSpeedModel;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.presenter.interfaces.IMiningPlanSetting;
import com.priviren.xcloud.app.presenter.miner.MiningPlanPresenter;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.adapter.MiningLimitSpeedAdapter;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MiningPlanSettingActivity extends BaseActivity implements View.OnClickListener, IMiningPlanSetting, OnDeviceConnectChangedListener {

    /**
     * Values for mCurrentLimitSpeedType; while it is UNKONW_TYPE, setCDNLimitSpeed matches neither
     * direction and sends nothing for a list pick or an empty selection.
     */
    private static final int UNKONW_TYPE = -1;
    private static final int UPLOAD_SPEED_SETTING = 1;
    private static final int DOWNLOAD_SPEED_SETTING = 2;

    /**
     * Divisors for speeds held as KB/s: MB is 1024 KB and GB is 1024 × 1024 KB, used only to
     * choose the display unit.
     */
    private static final int KB = 1;
    private static final int MB = 1024;
    private static final int GB = 1048576;

    LinearLayout mRelayout_mining_full_speed_mode = null;
    LinearLayout mRelayout_mining_custom_mode = null;
    LinearLayout mLlayout_upload_speed_block = null;
    LinearLayout mLlayout_download_speed_block = null;
    View mView_separator = null;

    ImageView mImg_chk_full_speed_mode = null;
    ImageView mImg_chk_custom_mode = null;
    TextView mTV_upload_speed = null;
    TextView mTV_set_upload_speed_unit = null;
    TextView mTV_download_speed = null;
    TextView mTV_set_download_speed_unit = null;

    MiningPlanPresenter mMiningPlanPresenter = null;

    private Dialog mDialogSpeedLst = null;
    /**
     * Set in onClick right after the dialog opens, and reset on a submitting OK or on Cancel; a
     * back-key dismiss leaves it unchanged until the next row tap overwrites it.
     */
    private int mCurrentLimitSpeedType = UNKONW_TYPE;
    /**
     * The option picked in the dialog list, stored through setLstSelectedItem and cleared after
     * each submit in setCDNLimitSpeed.
     */
    private MiningSpeedModel lstSelectedItem = null;
    /**
     * Input field of the custom option, bound by ShowCustomLimitSpeed and cleared after a custom
     * submit.
     */
    private EditText mEditSpeed = null;
    /**
     * Used for the speed dialog and the presenter callbacks, which do nothing once the reference
     * is cleared.
     */
    private WeakReference<MiningPlanSettingActivity> miningPlanSettingActivityWeakReference = null;

    /**
     * One progress dialog built lazily by createXProgressDialog and reused for every request.
     */
    private XProgressDialog mXProgressDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so every later lookup through the reference finds this activity.
        miningPlanSettingActivityWeakReference = new WeakReference<>(this);
        setContentView(R.layout.activity_mining_plan_layout);
        this.setToolbarTitle(R.string.mining_plan_txt);

        // Views must be bound before listeners are attached and before initData toggles their
        // visibility.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        this.mRelayout_mining_full_speed_mode = (LinearLayout) this.findViewById(R.id.relayout_mining_full_speed_mode);
        this.mRelayout_mining_custom_mode = (LinearLayout) this.findViewById(R.id.relayout_mining_custom_mode);
        this.mLlayout_upload_speed_block = (LinearLayout) this.findViewById(R.id.llayout_upload_speed_block);
        this.mLlayout_download_speed_block = (LinearLayout) this.findViewById(R.id.llayout_download_speed_block);

        this.mImg_chk_full_speed_mode = (ImageView) this.findViewById(R.id.img_chk_full_speed_mode);
        this.mImg_chk_custom_mode = (ImageView) this.findViewById(R.id.img_chk_custom_mode);
        this.mView_separator = this.findViewById(R.id.view_separator);

        this.mTV_upload_speed = (TextView) this.findViewById(R.id.tv_upload_speed);
        this.mTV_set_upload_speed_unit = (TextView) this.findViewById(R.id.tv_set_upload_speed_unit);
        this.mTV_download_speed = (TextView) this.findViewById(R.id.tv_download_speed);
        this.mTV_set_download_speed_unit = (TextView) this.findViewById(R.id.tv_set_download_speed_unit);
    }

    private void initEvent() {
        this.mRelayout_mining_full_speed_mode.setOnClickListener(this);
        this.mRelayout_mining_custom_mode.setOnClickListener(this);
        this.mLlayout_upload_speed_block.setOnClickListener(this);
        this.mLlayout_download_speed_block.setOnClickListener(this);
    }

    private void initData() {
        // Limit type 1 means full speed; any other value is rendered as limited mode from the
        // stored speeds.
        this.mMiningPlanPresenter = new MiningPlanPresenter(this);

        if (MinerManager.getInstance().getLimitSpeedType() == 1) {
            showFullSpeed();
        } else {
            setLimitSpeedInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume but removed only in onDestroy, so a paused activity still
        // gets disconnect events.
        Global.getInstance().registerOnDeviceConnetionBreakListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.getInstance().unRegisterDeviceConnetionBreakListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relayout_mining_full_speed_mode:
                selectFullSpeedMode();
                break;
            case R.id.relayout_mining_custom_mode:
                selectLimitSpeedMode();
                break;
            case R.id.llayout_upload_speed_block:
                // The dialog list is built around the stored speed for this direction, and the
                // direction is recorded before any OK can be pressed.
                createCDNLimitSpeedDialog(MinerManager.getInstance().getUpload_speed());
                mCurrentLimitSpeedType = UPLOAD_SPEED_SETTING;
                break;
            case R.id.llayout_download_speed_block:
                createCDNLimitSpeedDialog(MinerManager.getInstance().getDownload_speed());
                mCurrentLimitSpeedType = DOWNLOAD_SPEED_SETTING;
                break;
            // With the custom entry picked and not yet marked as set, the first OK only swaps the
            // list for the input field. The submit runs on a later OK. ShowCustomLimitSpeed marks
            // the item as set once its input is shown.
            case R.id.btnOk:
                if (lstSelectedItem != null && lstSelectedItem.getSpeedType() == 2 && !lstSelectedItem.isSetted()) {
                    ShowCustomLimitSpeed();
                } else {
                    // Submit path: close the list, show progress, send the request; the direction
                    // is reset only after setCDNLimitSpeed has read it.
                    mDialogSpeedLst.dismiss();
                    mXProgressDialog = createXProgressDialog();
                    mXProgressDialog.show();
                    setCDNLimitSpeed();
                    mCurrentLimitSpeedType = UNKONW_TYPE;
                }
                break;
            case R.id.btnCancel:
                mDialogSpeedLst.dismiss();
                mCurrentLimitSpeedType = UNKONW_TYPE;
                break;
        }
    }

    /**
     * Acts only when the current mode is limited (type 2) and sends mode 1 with zero speeds and
     * both flags false; if already at full speed, no request and no progress dialog.
     */
    private void selectFullSpeedMode() {
        if (MinerManager.getInstance().getLimitSpeedType() == 2) {
            mXProgressDialog = createXProgressDialog();
            mXProgressDialog.show();
            mMiningPlanPresenter.setMiningSpeedLimit(1, 0, false, 0, false);
        }
    }

    /**
     * Switching to limited mode resends the stored speeds. For example, up 512 and down 0 take the
     * first branch and send (2, 512, true, 0, true); up -1 and down 300 take the third and send
     * (2, -1, false, 300, true); when both are negative nothing is sent and no progress dialog
     * appears.
     */
    private void selectLimitSpeedMode() {
        if (MinerManager.getInstance().getLimitSpeedType() == 1) {
            int up_speed = MinerManager.getInstance().getUpload_speed();
            int dw_speed = MinerManager.getInstance().getDownload_speed();
            if (up_speed >= 0 && dw_speed >= 0) {
                mXProgressDialog = createXProgressDialog();
                mXProgressDialog.show();
                mMiningPlanPresenter.setMiningSpeedLimit(2, up_speed, true, dw_speed, true);
            } else if (up_speed > 0) {
                mXProgressDialog = createXProgressDialog();
                mXProgressDialog.show();
                mMiningPlanPresenter.setMiningSpeedLimit(2, up_speed, true, -1, false);
            } else if (dw_speed > 0) {
                mXProgressDialog = createXProgressDialog();
                mXProgressDialog.show();
                mMiningPlanPresenter.setMiningSpeedLimit(2, -1, false, dw_speed, true);
            }
        }
    }

    /**
     * The window is styled once and reused, but the content is inflated again on each open, so
     * each opening gets a new list and a new adapter built around the current speed.
     */
    private void createCDNLimitSpeedDialog(int speed) {

        MiningPlanSettingActivity activity = miningPlanSettingActivityWeakReference.get();

        if (activity != null) {
            if (mDialogSpeedLst == null) {
                mDialogSpeedLst = new Dialog(activity, R.style.fullscreen_dialog);
                // Back closes the dialog and consumes the key; other keys are passed on.
                mDialogSpeedLst.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean result = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            result = true;
                        }
                        return result;
                    }
                });

                // Anchors the dialog to the bottom at full screen width with no decor padding,
                // sized in height to its content.
                Window window = mDialogSpeedLst.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.BOTTOM);
                lp.horizontalMargin = 0;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }

            View view = LayoutInflater.from(activity).inflate(R.layout.include_mining_speed_limit, null);
            mDialogSpeedLst.setContentView(view);

            // OK and Cancel are routed to this activity's onClick, which is why it handles btnOk
            // and btnCancel alongside the page rows.
            view.findViewById(R.id.btnCancel).setOnClickListener(activity);
            view.findViewById(R.id.btnOk).setOnClickListener(activity);
            ListView listView = (ListView) view.findViewById(R.id.lstView_speed_select);
            // The adapter receives the presenter and the current speed and also serves as the
            // list's item-click handler.
            final MiningLimitSpeedAdapter miningLimitSpeedAdapter = new MiningLimitSpeedAdapter(activity, mMiningPlanPresenter, speed);
            listView.setAdapter(miningLimitSpeedAdapter);
            listView.setOnItemClickListener(miningLimitSpeedAdapter);
            mDialogSpeedLst.show();
        }
    }

    /**
     * Swaps the list for the input field, pre-fills the stored custom value, and marks the item as
     * set so the next OK submits instead of calling this again.
     */
    public void ShowCustomLimitSpeed() {
        if (mDialogSpeedLst != null) {
            View view = mDialogSpeedLst.findViewById(R.id.lstView_speed_select);
            View relayout = mDialogSpeedLst.findViewById(R.id.relayout_input_limit_speed);
            view.setVisibility(View.GONE);
            relayout.setVisibility(View.VISIBLE);
            mEditSpeed = (EditText) relayout.findViewById(R.id.editSpeed);
            if (lstSelectedItem != null) {
                // A custom item holding 2048 shows "2048" with the cursor at the end; a value of 0
                // leaves the field as inflated.
                if (lstSelectedItem.getSpeedType() == 2 && lstSelectedItem.getSpeedValue() != 0) {
                    mEditSpeed.setText(String.valueOf(lstSelectedItem.getSpeedValue()));
                    mEditSpeed.setSelection(mEditSpeed.length());
                }
                lstSelectedItem.setSetted(true);
            }
            InputMethodManager im = (InputMethodManager) mEditSpeed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard so it comes up for the field that has just become visible,
            // then focuses that field.
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mEditSpeed.requestFocus();
        }
    }

    /**
     * Turns the selection into one presenter call in limited mode (2); the direction not being
     * edited is passed as -1 with its flag false. Option type 0 sends 0 with flag false, type 1
     * sends the option's value with flag true, and type 2 parses the typed text. With no
     * selection, the call matches option type 0.
     */
    public void setCDNLimitSpeed() {

        if (lstSelectedItem != null) {
            switch (lstSelectedItem.getSpeedType()) {
                case 0:
                    if (mCurrentLimitSpeedType == UPLOAD_SPEED_SETTING) {
                        mMiningPlanPresenter.setMiningSpeedLimit(2, 0, false, -1, false);
                    } else if (mCurrentLimitSpeedType == DOWNLOAD_SPEED_SETTING) {
                        mMiningPlanPresenter.setMiningSpeedLimit(2, -1, false, 0, false);
                    }
                    break;
                case 1:
                    if (mCurrentLimitSpeedType == UPLOAD_SPEED_SETTING) {
                        mMiningPlanPresenter.setMiningSpeedLimit(2, lstSelectedItem.getSpeedValue(), true, -1, false);
                    } else if (mCurrentLimitSpeedType == DOWNLOAD_SPEED_SETTING) {
                        mMiningPlanPresenter.setMiningSpeedLimit(2, -1, false, lstSelectedItem.getSpeedValue(), true);
                    }
                    break;
                case 2:
                    // Typed "300" for upload sends (2, 300, true, -1, false); "0" sends 0 with
                    // flag false. Empty text goes to the failure callback, which closes the
                    // progress dialog and shows a toast from a resource string rather than the
                    // passed message.
                    if (mEditSpeed != null) {
                        String speedStr = mEditSpeed.getText().toString();
                        if (speedStr != null && !speedStr.equals("")) {
                            try {
                                int speedValue = Integer.valueOf(speedStr);
                                if (mCurrentLimitSpeedType == UPLOAD_SPEED_SETTING) {
                                    mMiningPlanPresenter.setMiningSpeedLimit(2, speedValue, (speedValue > 0 ? true : false), -1, false);
                                } else if (mCurrentLimitSpeedType == DOWNLOAD_SPEED_SETTING) {
                                    mMiningPlanPresenter.setMiningSpeedLimit(2, -1, false, speedValue, (speedValue > 0 ? true : false));
                                }
                            } catch (NumberFormatException e) {
                                // A number beyond int range goes to the failure path too, which
                                // closes the progress dialog.
                                setCDNLimitSpeedFail(2, "速度值超出范围");
                            }
                        } else {
                            if (mCurrentLimitSpeedType == UPLOAD_SPEED_SETTING) {
                                setCDNLimitSpeedFail(2, "速度值不能为空");
                            } else if (mCurrentLimitSpeedType == DOWNLOAD_SPEED_SETTING) {
                                setCDNLimitSpeedFail(2, "速度值不能为空");
                            }
                        }
                        // Cleared so a later submit cannot read stale input from an earlier
                        // dialog.
                        mEditSpeed = null;
                    }
                    break;
                default:
                    break;
            }
            // Cleared after each submit so the next dialog starts with no pick.
            lstSelectedItem = null;
        } else {
            if (mCurrentLimitSpeedType == UPLOAD_SPEED_SETTING) {
                mMiningPlanPresenter.setMiningSpeedLimit(2, 0, false, -1, false);
            } else if (mCurrentLimitSpeedType == DOWNLOAD_SPEED_SETTING) {
                mMiningPlanPresenter.setMiningSpeedLimit(2, -1, false, 0, false);
            }
        }
    }

    public void setLstSelectedItem(MiningSpeedModel lstSelectedItem) {
        this.lstSelectedItem = lstSelectedItem;
    }

    /**
     * Runs its work on the UI thread, since it touches dialogs and views. Type 1 confirms full
     * speed and type 2 confirms a limit, and either way the page is redrawn from MinerManager.
     */
    @Override
    public void setCDNLimitSpeedSuccess(final int type) {

        MiningPlanSettingActivity activity = miningPlanSettingActivityWeakReference.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mXProgressDialog && mXProgressDialog.isShowing()) {
                        mXProgressDialog.dismiss();
                    }

                    if (type == 2) {
                        XToast.showToast(R.string.mining_limit_speed_success, Toast.LENGTH_SHORT);
                    } else if (type == 1) {
                        XToast.showToast(R.string.mining_full_speed_success, Toast.LENGTH_SHORT);
                    }
                    setLimitSpeedInfo();
                }
            });
        }
    }

    /**
     * Closes the progress dialog and shows the failure toast for the mode; the page display is
     * left as it was.
     */
    @Override
    public void setCDNLimitSpeedFail(final int type, final String errorMsg) {
        MiningPlanSettingActivity activity = miningPlanSettingActivityWeakReference.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mXProgressDialog && mXProgressDialog.isShowing()) {
                        mXProgressDialog.dismiss();
                    }

                    if (type == 2) {
                        XToast.showToast(R.string.mining_limit_speed_fail, Toast.LENGTH_SHORT);
                    } else if (type == 1) {
                        XToast.showToast(R.string.mining_full_speed_fail, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }


    /**
     * Left empty; the page is refreshed by the private setLimitSpeedInfo instead.
     */
    @Override
    public void setCDNLimitSpeedInfo() {

    }

    // Speeds are stored in KB/s; pick a readable unit for display
    private void setLimitSpeedInfo() {

        if (1 == MinerManager.getInstance().getLimitSpeedType()) {
            showFullSpeed();
        } else {
            double upload_speed = MinerManager.getInstance().getUpload_speed();
            double download_speed = MinerManager.getInstance().getDownload_speed();
            String up_unit, down_unit;
            // Speeds such as 512 show as "512.00 KB/s", 1536 as 1536 / 1024 = "1.50 MB/s", and
            // 2097152 as "2.00 GB/s"; zero or negative shows the not-limited text with a blank
            // unit. The decimal separator follows the default locale.
            if (upload_speed > 0) {
                if (upload_speed < MB) {
                    up_unit = "KB/s";
                } else if (upload_speed >= MB && upload_speed < GB) {
                    up_unit = "MB/s";
                    upload_speed = upload_speed / MB;
                } else {
                    up_unit = "GB/s";
                    upload_speed = upload_speed / GB;
                }
                mTV_upload_speed.setText(String.format(Locale.getDefault(), "%.2f", upload_speed));
                mTV_set_upload_speed_unit.setText(up_unit);
            } else {
                mTV_upload_speed.setText(R.string.mining_not_limit_speed);
                mTV_set_upload_speed_unit.setText("");
            }

            if (download_speed > 0) {
                if (download_speed < MB) {
                    down_unit = "KB/s";
                } else if (download_speed >= MB && download_speed < GB) {
                    down_unit = "MB/s";
                    download_speed = download_speed / MB;
                } else {
                    down_unit = "GB/s";
                    download_speed = download_speed / GB;
                }
                mTV_download_speed.setText(String.format(Locale.getDefault(), "%.2f", download_speed));
                mTV_set_download_speed_unit.setText(down_unit);
            } else {
                mTV_download_speed.setText(R.string.mining_not_limit_speed);
                mTV_set_download_speed_unit.setText("");
            }
            // The limited layout is shown only after both rows have their text.
            showLimitSpeed();
        }
    }

    /**
     * Full speed hides the separator, the custom check mark and both speed rows, and shows only
     * the full-speed check mark.
     */
    private void showFullSpeed() {
        mView_separator.setVisibility(View.GONE);
        mImg_chk_custom_mode.setVisibility(View.GONE);
        mLlayout_upload_speed_block.setVisibility(View.GONE);
        mLlayout_download_speed_block.setVisibility(View.GONE);
        mImg_chk_full_speed_mode.setVisibility(View.VISIBLE);
    }

    private void showLimitSpeed() {
        mView_separator.setVisibility(View.VISIBLE);
        mImg_chk_custom_mode.setVisibility(View.VISIBLE);
        mLlayout_upload_speed_block.setVisibility(View.VISIBLE);
        mLlayout_download_speed_block.setVisibility(View.VISIBLE);
        mImg_chk_full_speed_mode.setVisibility(View.GONE);
    }

    /**
     * Built once, so the settings below apply only on first creation and later calls return the
     * same dialog. It cannot be cancelled by the user, times out after a value of 60, and is sized
     * to a third of the screen width and 18% of its height.
     */
    private XProgressDialog createXProgressDialog() {
        if (mXProgressDialog == null) {
            mXProgressDialog = new XProgressDialog(this);
            mXProgressDialog.setCancelable(false);
            mXProgressDialog.setTimeout(60);
            mXProgressDialog.setMessage(R.string.mining_msg_propmt);
            mXProgressDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
                @Override
                public void onTimeOut(boolean isTimeOut) {
                    // A timeout only shows a toast; the selection and direction state are left
                    // untouched.
                    if (isTimeOut) {
                        XToast.showToast(R.string.mining_limit_speed_timeout, Toast.LENGTH_SHORT);
                    }
                }
            });
            mXProgressDialog.setWindowSize((int) (ScreenUtils.getScreenWidth(this.global.getCurActivity()) * 0.33f),
                    (int) (ScreenUtils.getScreenHeigth(this.global.getCurActivity()) * 0.18f));
        }
        return mXProgressDialog;
    }

    @Override
    public void deviceConnetionBreak() {
        // A broken connection closes any pending progress dialog so it does not wait for a reply.
        if (mXProgressDialog != null && mXProgressDialog.isShowing()) {
            mXProgressDialog.dismiss();
        }
    }

    @Override
    public void onDeviceConnected() {
    }
}
