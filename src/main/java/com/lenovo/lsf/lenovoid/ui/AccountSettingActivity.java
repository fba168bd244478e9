/*
 * Shows whether the signed-in account is bound to qq and to sina, and opens BindThirdActivity for
 * either one. onResume reads the account name and closes the screen if there is none. It then
 * wires the back button and both state rows, applies saved theme colors, and starts a
 * BindStateTask when none is running. The static dispatch, apply and clear helpers let outside
 * code holding the activity do three things: bracket a load with pending counts, write each row's
 * state text and the bindType later sent to BindThirdActivity, and free the task slot so a click
 * can start another load. A CloseSdkReceiver for the CLOSE_SDK_ALL_ACTIVITIES local broadcast is
 * registered once in onResume and unregistered in onDestroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.AccountAuth;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.DeviceHelper2;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AccountSettingActivity";

    private static final String MODULE_NAME = "com_lenovo_lsf";

    /**
     * Re-read on every onResume; a null name there finishes the screen, and the value is passed as
     * the username extra to BindThirdActivity.
     */
    String accountName;

    AccountStateItem qqItem;

    AccountStateItem sinaItem;

    /**
     * At most one load is started at a time: onResume and onClick only create a task while this is
     * null, and clearBindStateTask or onDestroy set it back to null.
     */
    BindStateTask bindStateTask;

    String qqTid;

    String sinaTid;

    /**
     * Checked in onClick: while this is false, no load is running and the qq tid is empty, a click
     * on either row reloads the bind state instead of opening the bind screen.
     */
    boolean thirdBound;

    /**
     * Set by applyQqBindResult to qqsns_binded or qqsns_tobind and passed as the bindType extra.
     */
    String qqBindType;

    String sinaBindType;

    private RelativeLayout qqAccountLayout, sinaAccountLayout;

    private RelativeLayout titleLayout;

    private CloseSdkReceiver closeSdkReceiver;

    private ImageButton backButton;

    // the underlying int value is read and written atomically
    private volatile int qqPendingCount, sinaPendingCount;

    // time of last click
    private long lastClickTime;

    /**
     * Static bridge so code holding only the activity can run the synchronized pending-count
     * update for the qq row.
     */
    static void dispatchQqBindState(AccountSettingActivity activity, boolean isBound) {
        activity.updateQqBindState(isBound);
    }

    static void dispatchSinaBindState(AccountSettingActivity activity, boolean isBound) {
        activity.updateSinaBindState(isBound);
    }

    /**
     * Always returns null, so a caller can clear its own reference in the same assignment.
     */
    static BindStateTask clearBindStateTask(AccountSettingActivity activity) {
        activity.bindStateTask = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21; the translucent flag is cleared first so the
        // solid color is drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
        }
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId("com_lenovo_lsf_activity_account_settings"));
        qqPendingCount = 0;
        sinaPendingCount = 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The login status comes from AccountAuth or AccountStore depending on the device; the
        // value 1 is the logged-out case, as the log line states.
        int accountState = DeviceHelper2.useAccountAuth(this) ? AccountAuth.getLoginStatus(this)
                : AccountStore.getLoginStatus(this);
        if (accountState == 1) {
            LenovoLogger.debugWithTag(TAG, "not login, close the activity");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded so repeated resumes register the receiver only once; it stays registered through
        // pauses until onDestroy.
        if(closeSdkReceiver == null) {
            closeSdkReceiver = new CloseSdkReceiver(this);
            IntentFilter filter=new IntentFilter();
            filter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            LocalBroadcastManager.getInstance(this).registerReceiver(closeSdkReceiver, filter);
        }
        // Views and the two AccountStateItem objects are looked up and rebuilt on every resume, so
        // earlier item references are replaced.
        backButton = (ImageButton) findViewById(getViewId("base_title_imb"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (DeviceHelper2.useAccountAuth(this)) {
            accountName = AccountAuth.getUserName(this);
        } else {
            accountName = AccountStore.getUserName(this);
        }
        LenovoLogger.debugWithTag(TAG, "onResume curAccountName = " + accountName);
        if (accountName == null) {
            LenovoLogger.debugWithTag(TAG, "curAccountName == null");
            finish();
            return;
        }
        sinaItem = new AccountStateItem(this, getViewId("sina_account_state"));
        qqItem = new AccountStateItem(this, getViewId("qq_account_state"));
        qqAccountLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "qq_account_state"));
        sinaAccountLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "sina_account_state"));
        titleLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "title_layout"));
        sinaAccountLayout.setOnClickListener(this);
        qqAccountLayout.setOnClickListener(this);
        LenovoSetBean bgAndTextColorBean = LenovoSettingUtils.loadLenovoSetBean(this);
        // actionbar_color takes precedence when set; otherwise default_color colors both the title
        // text and the status bar.
        if (bgAndTextColorBean != null) {
            if (bgAndTextColorBean.actionbar_color == null ) {
                LenovoSettingUtils.setTextColor(titleLayout, bgAndTextColorBean.default_color);
                LenovoSettingUtils.setStatusBarColor(this, bgAndTextColorBean.default_color);
            } else {
                LenovoSettingUtils.setStatusBarColor(this, bgAndTextColorBean.actionbar_color);
                LenovoSettingUtils.setTextColor(titleLayout, bgAndTextColorBean.actionbar_color);
            }
        }
        if (bindStateTask == null) {
            bindStateTask = new BindStateTask(this);
            bindStateTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from cancelling is ignored, so the receiver is still unregistered and
        // super.onDestroy still runs.
        try {
            if (bindStateTask != null) {
                bindStateTask.cancel(true);
                bindStateTask = null;
            }
        } catch (Exception e) {
        }
        if (closeSdkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeSdkReceiver);
            closeSdkReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected final int getLayoutId(final String layoutName) {
        return ResourceHelper.getResourceId(this, "layout", layoutName);
    }

    @Override
    protected final int getViewId(final String viewName) {
        return ResourceHelper.getResourceId(this, "id", viewName);
    }

    @Override
    protected final int getStringId(final String stringName) {
        // String names get MODULE_NAME and an underscore in front, so "third_bind" resolves the
        // resource named MODULE_NAME_third_bind.
        return ResourceHelper.getResourceId(this, "string", MODULE_NAME + "_" + stringName);
    }

    @Override
    public final String getBindAccountLabel() {
        return this.getString(getStringId("string_bind_account"));
    }

    // only the first start and the last finish of overlapping loads update the item
    private synchronized void updateQqBindState(boolean isBound) {
        // false marks a load starting and true a load ending; two overlapping loads give false
        // (count 0, item set false, count 1), false (count 2), true (count 1), true (count 0, item
        // set true).
        if (isBound) {
            --qqPendingCount;
            if (qqPendingCount == 0) {
                qqItem.setReady(isBound);
            }
        } else {
            if (qqPendingCount == 0) {
                qqItem.setReady(isBound);
            }
            ++qqPendingCount;
        }
    }

    /**
     * Same counting as updateQqBindState, kept separately for the sina row.
     */
    private synchronized void updateSinaBindState(boolean isBound) {
        if (isBound) {
            --sinaPendingCount;
            if (sinaPendingCount == 0) {
                sinaItem.setReady(isBound);
            }
        } else {
            if (sinaPendingCount == 0) {
                sinaItem.setReady(isBound);
            }
            ++sinaPendingCount;
        }
    }

    @Override
    public void onClick(View view) {
        // prevent multiple click
        boolean isMultipleClick = false;
        // Math.abs also rejects clicks when the clock moved backwards; with a click accepted at
        // 1000 ms, one at 1300 ms is dropped and one at 1600 ms is accepted, because lastClickTime
        // only advances on accepted clicks.
        long currentClickTime = System.currentTimeMillis();
        if (Math.abs((currentClickTime - lastClickTime)) < 500) {
            isMultipleClick = true;
        } else {
            lastClickTime = currentClickTime;
        }
        if (isMultipleClick) {
            return;
        }

        int id = view.getId();
        if (id == getViewId("sina_account_state")) {
            if (TextUtils.isEmpty(qqTid) && !thirdBound && bindStateTask == null) {
                bindStateTask = new BindStateTask(this);
                bindStateTask.execute();
            } else if (!TextUtils.isEmpty(sinaBindType)) {
                Intent intent = new Intent(this, BindThirdActivity.class);
                intent.putExtra("bindType", sinaBindType);
                intent.putExtra("username", accountName);
                intent.putExtra("tid", sinaTid);
                // SINGLE_TOP reuses BindThirdActivity if it is already on top instead of stacking
                // another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } else if (id == getViewId("qq_account_state")) {
            if (TextUtils.isEmpty(qqTid) && !thirdBound && bindStateTask == null) {
                bindStateTask = new BindStateTask(this);
                bindStateTask.execute();
            } else {
                Intent intent = new Intent(this, BindThirdActivity.class);
                intent.putExtra("bindType", qqBindType);
                intent.putExtra("username", accountName);
                intent.putExtra("tid", qqTid);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public final void showToast(final String toast) {
        ToastUtil.showToast(this, toast);
    }

    @Override
    public final void showErrorToast(final String toast) {
        ToastUtil.showErrorToast(this, toast);
    }

    @Override
    public final void showToastResId(final int resid) {
        ToastUtil.showToastRes(this, resid);
    }

    @Override
    public final void showErrorToastResId(final int resid) {
        ToastUtil.showErrorToastRes(this, resid);
    }

    /**
     * Writes the row text and the bindType that onClick later sends, so the row label and the bind
     * screen's mode stay in step.
     */
    static void applyQqBindResult(AccountSettingActivity activity, boolean isBound) {
        if (isBound) {
            activity.qqItem.setStateText(activity.getStringId("third_bind"));
            activity.qqBindType = "qqsns_binded";
        } else {
            activity.qqItem.setStateText(activity.getStringId("third_unbind"));
            activity.qqBindType = "qqsns_tobind";
        }
    }

    static void applySinaBindResult(AccountSettingActivity activity, boolean isBound) {
        if (isBound) {
            activity.sinaItem.setStateText(activity.getStringId("third_bind"));
            activity.sinaBindType = "sina_binded";
        } else {
            activity.sinaItem.setStateText(activity.getStringId("third_unbind"));
            activity.sinaBindType = "sina_tobind";
        }
    }
}
