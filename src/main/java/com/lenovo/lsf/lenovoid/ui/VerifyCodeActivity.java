/*
 * Builds a two-colored text from three string resources and applies the saved title bar theme. The
 * no-code branch of the verify-code step's onClick opens this page.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class VerifyCodeActivity extends BaseActivity {

    private RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "layout", "com_lenovo_lsf_activity_verifycode"));
        String verifyCodeTitle = this.getString(getStringId("verifycode3"));
        String verifyCodeDetail = this.getString(getStringId("verifycode3_detail"));
        String verifyCodeDetailTwo = this.getString(getStringId("period"));
        // Title, detail and period are joined in that order, so every span offset comes from their
        // lengths.
        String verifyCodeDetailMore = verifyCodeTitle + verifyCodeDetail + verifyCodeDetailTwo;
        SpannableStringBuilder style = new SpannableStringBuilder(verifyCodeDetailMore);
        // The title gets the first color over 0 to the title length, and the detail gets the
        // second color up to the total minus the period length. For example, title 5, detail 10
        // and period 1 characters give spans 0–5 and 5–15. The last span starts right after the
        // detail and ends one character before the end. EXCLUSIVE_INCLUSIVE makes text inserted at
        // a span's end join that span.
        style.setSpan(new ForegroundColorSpan(0xff191919), 0, verifyCodeTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(0xff0b7cd9), verifyCodeTitle.length(), verifyCodeDetailMore.length() - verifyCodeDetailTwo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(0xff191919), verifyCodeTitle.length() + verifyCodeDetail.length(), verifyCodeDetailMore.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleLayout = (RelativeLayout)findViewById(getViewId("title_layout"));
        LenovoSetBean bean = LenovoSettingUtils.loadLenovoSetBean(this);
        // Only the title bar and status bar are themed here. With no saved settings the layout's
        // own colors stay.
        if (bean != null) {
            if (bean.actionbar_color == null) {
                LenovoSettingUtils.setViewBackgroundColor(titleLayout, bean.default_color);
                LenovoSettingUtils.setStatusBarColor(this, bean.default_color);
            } else {
                LenovoSettingUtils.setStatusBarColor(this, bean.actionbar_color);
                LenovoSettingUtils.setViewBackgroundColor(titleLayout, bean.actionbar_color);
            }
        }
    }

    @Override
    public final String getTitleText() {
        return this.getString(ResourceHelper.getIdentifier(this, "string", "com_lenovo_lsf_no_getverifycode1"));
    }

}
