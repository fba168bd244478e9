/*
 * Picks which step of real-name verification to show in one content container: a network-error
 * page when there is no connection, a phone-binding page when the cached user has no bound phone,
 * an authentication page when the user is not yet verified, or a page with the verified details.
 * init makes that choice from Global's network type and cached User, and swaps the chosen fragment
 * in under its tag. The error page's retry button reruns init. onNext, called back by the
 * phone-binding fragment, moves on to authentication. onNewIntent takes a returned URI, queries
 * the result through ZhiMaAPI behind a progress dialog, shows the returned details and marks the
 * cached user as verified.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.fragment.AuthenticationFragment;
import com.priviren.xcloud.app.widget.fragment.BindMobilePhoneFragment;
import com.priviren.xcloud.app.widget.fragment.NetworkError_Fragment;
import com.priviren.xcloud.app.widget.fragment.ShowRealNameVerFragment;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.ZhiMaAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.sms.RealnameModel;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.XLog;

/**
 * 展示实名认证
 */
public class RealNameVerificationActivity extends BaseActivity implements BindMobilePhoneFragment.FragemntListener {

    final String LOG_TAG = "RealNameAuthentication";

    /**
     * 绑定手机号
     */
    final String BIND_MOBILE_PHONE_TAG = "bindMobilePhoneFragment";

    /**
     * 进行实名认证
     */
    final String AUTH_REAL_NAME_TAG = "realNameAuthFragment";

    /**
     * 展示实名认证信息
     */
    final String SHOW_REAL_NAME_IFNO_TAG = "show_realname_info";

    /**
     * 展示网络连接错误页面
     */
    final String NETWORK_ERROR_TAG = "fragment_neterror_tag";

    /**
     * Set in onCreate and again in init. onNext and the query callback use it to open their
     * transactions.
     */
    FragmentManager mFragmentManager;
    /**
     * Holds whichever fragment was last placed in the container by any of the swaps in this class.
     */
    Fragment fragment;

    /**
     * 手机号Fragment
     */
    BindMobilePhoneFragment mMobilePhoneFragment;

    /**
     * 认证实名Fragment
     */
    AuthenticationFragment mAuthenticationFragment;

    /**
     * 展示实名Fragment
     */
    ShowRealNameVerFragment mShowRealNameVerFragment;

    /**
     * 展示网未连接页面
     */
    NetworkError_Fragment mNetworkError_fragment;

    /**
     * Given to the network-error page as its retry action. init reads the network type again, so
     * once a connection is back, a retry goes on to the right step.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            init();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_real_name_verification);
        mFragmentManager = getFragmentManager();
        // Only a fresh start runs init. On recreation the fragment manager restores the last
        // committed fragment, so init is skipped then.
        if (savedInstanceState == null) {
            init();
        }
    }

    /**
     * 初始化数据
     */
    private void init() {

        mFragmentManager = getFragmentManager();

        // One transaction is opened here and committed at the end, whichever branch runs. If the
        // user is null, nothing is replaced and an empty transaction is committed.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (Global.getInstance().getNetworkType() == CommonCode.NetworkType.NONE) {

            // The error fragment and its retry listener are created once. Later calls look the
            // existing one up by its tag instead.
            if (mNetworkError_fragment == null) {
                mNetworkError_fragment = new NetworkError_Fragment();
                mNetworkError_fragment.setBtnRetry(mClickListener);
            }
            else {
                mNetworkError_fragment = (NetworkError_Fragment)mFragmentManager.findFragmentByTag(NETWORK_ERROR_TAG);
            }

            setToolbarTitle(R.string.realname_ver_title_txt);
            transaction.replace(R.id.flayout_content, mNetworkError_fragment, NETWORK_ERROR_TAG);

            fragment = mNetworkError_fragment;
        }
        else {

            Log.d("NetWorkChangeBroadCast", "REALNAME" + Global.getInstance().getNetworkType().toString());

            // 读取用户信息
            User user = Global.getInstance().getUser();
            // With no cached user the container is left as it is.
            if (user != null) {

                // 绑定手机号
                String authMobliePhone = user.authMobliePhone;

                // 认证状态
                boolean realNameAuth = user.realNameAuth;

                // 工具栏背景设置为透明
                setToolbarBackTransparent();

                // A null or empty bound phone means the first step: the user must bind a phone
                // before real-name authentication.
                if (authMobliePhone == null || authMobliePhone.equals("")) {

                    setToolbarTitle(R.string.bind_mobile_phone_title);

                    if (mMobilePhoneFragment == null) {
                        mMobilePhoneFragment = new BindMobilePhoneFragment();
                        // Registering this activity as the listener lets the fragment call onNext
                        // when binding is done.
                        mMobilePhoneFragment.setOnFragmentListener(this);
                        // 设置步骤栏可见
                        mMobilePhoneFragment.showStepView();
                    }
                    else {
                        mMobilePhoneFragment = (BindMobilePhoneFragment)mFragmentManager.findFragmentByTag(BIND_MOBILE_PHONE_TAG);
                    }

                    transaction.replace(R.id.flayout_content, mMobilePhoneFragment, BIND_MOBILE_PHONE_TAG);
                    fragment = mMobilePhoneFragment;
                }
                else {
                    // 前往认证实名页面 或 展示实名信息页面
                    if (realNameAuth != true) {

                        if (mAuthenticationFragment == null) {
                            mAuthenticationFragment = new AuthenticationFragment();
                        }
                        else {
                            mAuthenticationFragment = (AuthenticationFragment)mFragmentManager.findFragmentByTag(AUTH_REAL_NAME_TAG);
                        }

                        setToolbarTitle(R.string.realname_ver_title_txt);
                        transaction.replace(R.id.flayout_content, mAuthenticationFragment, AUTH_REAL_NAME_TAG);
                        fragment = mAuthenticationFragment;
                    }
                    else {
                        // 展示实名信息页面

                        if (mShowRealNameVerFragment == null) {
                            mShowRealNameVerFragment = new ShowRealNameVerFragment();
                        }
                        else {
                            mShowRealNameVerFragment = (ShowRealNameVerFragment)mFragmentManager.findFragmentByTag(SHOW_REAL_NAME_IFNO_TAG);
                        }
                        setToolbarTitle(R.string.realname_ver_title_txt);
                        transaction.replace(R.id.flayout_content, mShowRealNameVerFragment, SHOW_REAL_NAME_IFNO_TAG);

                        fragment = mShowRealNameVerFragment;
                    }
                }
            }
        }

        transaction.commit();
    }

    @Override
    public void onNext() {
        // Moves from phone binding to authentication with a slide-from-right animation. A fragment
        // already registered under the authentication tag is reused, otherwise a new one is made.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Animations must be set before replace so that they apply to this replacement.
        transaction.setCustomAnimations(R.animator.fragment_slide_right_in, R.animator.fragment_slide_right_out);

        mAuthenticationFragment = (AuthenticationFragment)mFragmentManager.findFragmentByTag(AUTH_REAL_NAME_TAG);
        if (mAuthenticationFragment == null) {
            mAuthenticationFragment = new AuthenticationFragment();
        }

        setToolbarTitle(R.string.realname_ver_title_txt);

        transaction.replace(R.id.flayout_content, mAuthenticationFragment, AUTH_REAL_NAME_TAG);
        transaction.commit();
        fragment = mAuthenticationFragment;

    }

    /**
     * Runs when this activity is brought back with a new intent. The URI's params and sign query
     * values are passed unchanged to ZhiMaAPI.VerificationQuery, together with the user's email.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri callbackUri = intent.getData();

        if (callbackUri != null) {
            try {

                // A new details fragment is made for each callback, so its arguments can be set
                // before it is attached.
                mShowRealNameVerFragment = new ShowRealNameVerFragment();

                String params = callbackUri.getQueryParameter("params");
                String sign = callbackUri.getQueryParameter("sign");

                Log.d(LOG_TAG, "callback_url=" + callbackUri.getQuery().toString());

                User user = Global.getInstance().getUser();

                // Without a cached user there is no email to query with, so the returned URI is
                // ignored.
                if (user == null) {
                    return;
                }

                // Modal progress dialog shown while the query runs. Both the success and failure
                // callbacks dismiss it.
                final XProgressDialog dialog = new XProgressDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTimeout(30);
                dialog.setWindowSize(getmDialogWidth(), getmDialogHeight());
                dialog.setMessage(R.string.realname_querying_txt);
                dialog.show();
                ZhiMaAPI.VerificationQuery(user.getUserEmail(), params, sign, new HttpCallback<HttpBaseModel<RealnameModel>>() {

                    @Override
                    public void onSuccess(HttpBaseModel<RealnameModel> obj) {

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (obj != null) {

                            // An errorcode of "0" means success. Any other code shows the server's
                            // errormsg as a short toast and leaves the current page in place.
                            if (obj.getErrorcode().equals("0")) {

                                // The details page receives the name, ID card number and phone
                                // under these keys; the phone is stored under mobile_name.
                                Bundle bundle = new Bundle();
                                bundle.putString("user_name", obj.getData().user_name);
                                bundle.putString("auth_id", obj.getData().idcard);
                                bundle.putString("mobile_name", obj.getData().mobile);

                                mShowRealNameVerFragment.setArguments(bundle);

                                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                                transaction.replace(R.id.flayout_content, mShowRealNameVerFragment, SHOW_REAL_NAME_IFNO_TAG);

                                transaction.commit();

                                fragment = mShowRealNameVerFragment;

                                // 设置认证状态为已认证
                                user.realNameAuth = true;

                            }
                            else {
                                XToast.showToast(obj.getErrormsg(), Toast.LENGTH_SHORT);
                            }
                        }
                        else {
                            Log.d(LOG_TAG, "response data is empty!");
                        }
                    }

                    @Override
                    public void onFailure(Exception error, String msg) {
                        // Logs the exception message if there is one, otherwise msg. Nothing is
                        // shown to the user on failure.
                        XLog.d(LOG_TAG, error != null ? error.getMessage() : msg);

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
