/*
 * Base Activity that wires the shared title bar during setContentView and gives subclasses
 * name-based resource lookups, toasts, a one-button message dialog and simple screen starts.
 * Subclasses call setContentView with their layout; it sets the back click handler and asks the
 * five title getters in turn for the title text. Resource ids come from
 * ResourceHelper.getIdentifier, and string names go through getStringId, which prepends
 * STRING_PREFIX.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Base of the account screens that share the title bar (back button "base_title_imb", title text
 * "custom_title"). Resources are looked up by name; every SDK string carries the "com_lenovo_lsf_"
 * prefix, which getStringId adds.
 */
public abstract class BaseActivity extends Activity {

    private static final String STRING_PREFIX = "com_lenovo_lsf_";

    /**
     * 布局加载后再设置标题栏：子类的标题方法可能要用到布局里的控件，
     * 也可能顺带读取 intent 里的参数（子类的 onCreate 依赖这一点）。
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A layout without the back view is allowed; then no click handler is set.
        View back = findViewById(getViewId("base_title_imb"));
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(v);
                }
            });
        }
        // The first non-null getter wins, for example a subclass that only overrides
        // getActionBarTitle gets that text because the two getters before it return null.
        String title = getTitleText();
        if (title == null) {
            title = getActivityTitle();
        }
        if (title == null) {
            title = getActionBarTitle();
        }
        if (title == null) {
            title = getBindTipText();
        }
        if (title == null) {
            title = getBindAccountLabel();
        }
        View titleView = findViewById(getViewId("custom_title"));
        // The title is set only when custom_title exists and is a TextView; otherwise the layout's
        // own text stays.
        if (title != null && titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
    }

    // ---- 标题：子类覆盖其中一个，返回 null 表示保留布局里的文字 ----

    public String getTitleText() {
        return null;
    }

    public String getActivityTitle() {
        return null;
    }

    public String getActionBarTitle() {
        return null;
    }

    public String getBindTipText() {
        return null;
    }

    public String getBindAccountLabel() {
        return null;
    }

    /** 标题栏的返回键 */
    public void handleClick(View v) {
        // Only the back view triggers onBackPressed; other views passed here are ignored.
        if (v.getId() == getViewId("base_title_imb")) {
            onBackPressed();
        }
    }

    // ---- 按名字查资源 ----

    protected int getLayoutId(String name) {
        return ResourceHelper.getIdentifier(this, "layout", name);
    }

    protected int getViewId(String name) {
        return ResourceHelper.getIdentifier(this, "id", name);
    }

    /** 例如 "string_no_net_work" 对应 com_lenovo_lsf_string_no_net_work */
    protected int getStringId(String name) {
        return ResourceHelper.getIdentifier(this, "string", STRING_PREFIX + name);
    }

    /**
     * The getXxxResId methods and findIdByName are aliases of the lookups above and give the same
     * ids.
     */
    protected int getLayoutResId(String name) {
        return getLayoutId(name);
    }

    protected int getViewResId(String name) {
        return getViewId(name);
    }

    protected int getStringResId(String name) {
        return getStringId(name);
    }

    protected int findIdByName(String name) {
        return getViewId(name);
    }

    /**
     * The name is given without the prefix, as in getStringId.
     */
    protected String getStringByName(String name) {
        return getString(getStringId(name));
    }

    // ---- 提示 ----

    /** 需要用户确认的提示（只有一个确定键） */
    public void showMessage(int resId) {
        DialogUtil.showMessageDialog(this, null, resId, null,
                ResourceHelper.getIdentifier(this, "string", "lenovouser_btn_ok"), -1, true, null, true);
    }

    /** name 是不带前缀的字符串名，如 "string_no_net_work" */
    public void showMessage(String name) {
        showMessage(getStringId(name));
    }

    public void showToast(int resId) {
        ToastUtil.showToastRes(this, resId);
    }

    /**
     * ToastUtil gets the string unchanged; no prefix is added here, unlike getStringId.
     */
    public void showToast(String nameOrText) {
        ToastUtil.showToast(this, nameOrText);
    }

    public void showErrorToast(String nameOrText) {
        ToastUtil.showErrorToast(this, nameOrText);
    }

    public void showToastResId(int resId) {
        ToastUtil.showToastRes(this, resId);
    }

    public void showErrorToastResId(int resId) {
        ToastUtil.showErrorToastRes(this, resId);
    }

    // ---- 跳转 ----

    /**
     * 打开 cls 页面，type 作为附加参数的名字和值，例如 type 为 "protocol" 时带上 "protocol" 参数
     * （条款页按有没有 "protocol" 参数决定显示条款还是隐私政策）。
     */
    protected void startActivityWithType(Class<?> cls, String type) {
        Intent intent = new Intent(this, cls);
        // The same string serves as extra key and value, so the started screen only needs to check
        // for the key.
        intent.putExtra(type, type);
        startActivity(intent);
    }

    /** 已登录时注册页不必再显示 */
    protected boolean shouldFinish() {
        // Any status other than ONLINE returns false.
        return LenovoIDApi.getStatus(this) == LOGIN_STATUS.ONLINE;
    }
}
