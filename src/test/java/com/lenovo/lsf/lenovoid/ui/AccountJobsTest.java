/*
 * Drives the sign-in SDK's account screens end to end under Robolectric. Each test builds an
 * activity, types into views looked up by resource id name and taps. It then polls the main looper
 * until the screen finishes, shows an error text or starts a next screen, whose intent builds the
 * next step. Codes and mail links the service issues are read back through
 * AccountStandIn.current(). Before every test the servers start, the phone joins the router Wi-Fi
 * and OWNER signs in by password, so flows for a signed-out phone call AccountStore.signOut first.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.ThirdSignIn;
import com.priviren.xcloud.app.widget.activity.LoginRegisterActivity;
import com.priviren.xcloud.app.widget.activity.RouterMyselfCenterActivity;
import com.priviren.xcloud.correspondence.XCloudAPI;
import com.priviren.xcloud.model.xcloud.XcloudLenovoAccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AccountStandIn;
import standin.StandIns;

/** The sign-in SDK's account screens against the sign-in service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String OWNER = "13800000000";
    private static final String OWNER_PASSWORD = "abc12345";

    /**
     * Time of the last tap in milliseconds. It is static, so the gap between taps holds across
     * activities and across tests. Starting at 0, the first tap never waits.
     */
    private static long lastTap;

    @Before
    public void signedInOnRouterWifi() throws Exception {
        StandIns.startServers();
        StandIns.joinRouterWifi();
        // A failure here fails every test before its body runs, since each one assumes OWNER is
        // signed in.
        assertTrue(passwordSignsIn(OWNER, OWNER_PASSWORD));
    }

    @Test
    public void phoneRegistrationSignsInByPasswordAndGetsAnXcloudAccount() throws Exception {
        String phone = "13900000001";
        // the sign-up screens are for a phone with no one signed in
        AccountStore.signOut(RuntimeEnvironment.getApplication());
        Intent start = new Intent().putExtra("current_account", phone);
        RegistByPhoneActivitySecondStep reg = Robolectric.buildActivity(RegistByPhoneActivitySecondStep.class, start)
                .setup().get();
        // Asks for a code to the number; waitForCode then polls until the service has recorded one
        // for it.
        click(reg, "resend_btn");
        type(reg, "et_set_pwd_newpwd", "pass1234");
        // The wrong attempt must show 验证码错误 in error_msg before the real code is typed, so a
        // screen that accepted any code would time out here.
        wrongCodeThenRight(reg, "verify_code_etext", "commit_btn", "error_msg", waitForCode(phone));
        waitFor(reg::isFinishing);
        // Success is read from the result intent the finishing screen set; its username extra must
        // be the registered number.
        assertEquals(phone, shadowOf(reg).getResultIntent().getStringExtra("username"));

        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class).setup().get();
        type(login, "et_ps_login_account", phone);
        type(login, "et_ps_login_password", "wrong123");
        click(login, "btn_ps_login");
        // A wrong password gets the same generic failure text the screen shows for any sign-in
        // error.
        waitFor(() -> shown(login, "tv_ps_login_error", "登录失败，请稍后重试"));
        type(login, "et_ps_login_password", "pass1234");
        click(login, "btn_ps_login");
        waitFor(login::isFinishing);
        // The st extra is the ticket that the user id and xcloud lookups below are made with.
        String st = shadowOf(login).getResultIntent().getStringExtra("st");
        assertEquals(phone, LenovoIDApi.getUserName(login));

        // the account service opens the new user's xcloud account on the first ticket
        String userId = LenovoIDApi.getUserId(login, st, null).getUserId();
        XcloudLenovoAccountInfo xcloud = XCloudAPI.getXCloudUserInfo(userId, st, XCloudAPI.LENOVO_LECOO);
        // The xcloud uid is the service's user id with an "xc" prefix; for example, user id 10001
        // gives "xc10001".
        assertEquals("xc" + userId, xcloud.xc_uid);
    }

    @Test
    public void mailRegistrationNeedsThePictureCodeAndTheMailLinkActivates() throws Exception {
        AccountStore.signOut(RuntimeEnvironment.getApplication());
        RegistByEmailActivity reg = Robolectric.buildActivity(RegistByEmailActivity.class).setup().get();
        // Waits for the picture code to finish loading, so that the code read next is the one this
        // screen shows.
        waitFor(() -> reg.loadTask == null);
        String picture = AccountStandIn.current().codeSentTo("picture");
        type(reg, "accountName", "new@example.com");
        type(reg, "accountPassword", "pass1234");
        // Any value other than the shown picture code: "00000", or "11111" when the picture code
        // happens to be "00000".
        type(reg, "verifyCode", picture.equals("00000") ? "11111" : "00000");
        click(reg, "commit_login");
        waitFor(() -> shown(reg, "error_msg", "图形验证码错误"));
        // a new picture
        waitFor(() -> reg.loadTask == null);
        type(reg, "verifyCode", AccountStandIn.current().codeSentTo("picture"));
        click(reg, "commit_login");
        // The registration counts as done once the service has mailed an activation link to the
        // address.
        waitFor(() -> AccountStandIn.current().linkSentTo("new@example.com") != null);

        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class).setup().get();
        type(login, "et_ps_login_account", "new@example.com");
        type(login, "et_ps_login_password", "pass1234");
        click(login, "btn_ps_login");
        waitFor(() -> "new@example.com".equals(LenovoIDApi.getUserName(login)));

        // the account stays unactivated until the link of its activation mail is opened
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // infoTask becomes null once the account details have loaded, so the button's visibility
        // reflects the service's answer.
        waitFor(() -> info.infoTask == null);
        assertEquals(View.VISIBLE, info.activateButton.getVisibility());
        click(info, "btn_activate");
        // The link sent at registration is kept so that the resend from the activation screen can
        // be told apart in the wait below.
        String first = AccountStandIn.current().linkSentTo("new@example.com");
        ActivationbyMailActivity mail = Robolectric.buildActivity(ActivationbyMailActivity.class, waitForStarted(info))
                .setup().get();
        waitFor(() -> !first.equals(AccountStandIn.current().linkSentTo("new@example.com")));
        // Fetching the newest link over HTTP is what activates the account; reading the whole body
        // lets the request complete.
        try (java.io.InputStream in = new java.net.URL(AccountStandIn.current().linkSentTo("new@example.com"))
                .openStream()) {
            in.readAllBytes();
        }
        click(mail, "ac_ok");
        // A fresh AccountInfoActivity loads the details again; its button is gone once the service
        // reports the account activated.
        AccountInfoActivity activated = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        waitFor(() -> activated.infoTask == null && activated.activateButton.getVisibility() == View.GONE);
    }

    @Test
    public void smsLoginTakesOnlyTheCodeSentToThatNumber() throws Exception {
        AccountStore.signOut(RuntimeEnvironment.getApplication());
        PsLoginPhoneCodeActivity sms = Robolectric.buildActivity(PsLoginPhoneCodeActivity.class).setup().get();
        // Waits for the screen's start-up check, so the picture code read next belongs to this
        // screen.
        waitFor(() -> sms.accountCheckTask == null);
        String picture = AccountStandIn.current().codeSentTo("picture");
        type(sms, "at_account", OWNER);
        // The picture code has to go with the request for the SMS code.
        type(sms, "verifyCode", picture);
        click(sms, "tv_get_sms_authen_code");
        wrongCodeThenRight(sms, "et_authen_code", "b_login", "tv_commonError", waitForCode(OWNER));
        waitFor(() -> OWNER.equals(LenovoIDApi.getUserName(sms)));
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndTheNewOneSignsIn() throws Exception {
        Intent start = new Intent().putExtra("current_account", OWNER);
        ChangePasswordFirstActivity first = Robolectric.buildActivity(ChangePasswordFirstActivity.class, start)
                .setup().get();
        type(first, "et_change_pwd_first_oldpwd", "wrong123");
        click(first, "btn_changepwd_first_next");
        waitFor(() -> shown(first, "tv_change_password_firststep_error_tip", "密码错误"));
        first.verifyTask = null;
        type(first, "et_change_pwd_first_oldpwd", OWNER_PASSWORD);
        click(first, "btn_changepwd_first_next");
        // The next screen starts only after the old password was accepted, and it is built from
        // the intent the first step started.
        Intent next = waitForStarted(first);

        ChangePasswordCompleteActivity complete = Robolectric.buildActivity(ChangePasswordCompleteActivity.class, next)
                .setup().get();
        type(complete, "et_change_pwd_complete_newpwd", "newpass99");
        click(complete, "btn_changepwd_complete_ok");
        waitFor(complete::isFinishing);

        // Each check runs a fresh password screen. The failing one stays open, while the one with
        // the new password finishes and signs OWNER in again.
        assertFalse(passwordSignsIn(OWNER, OWNER_PASSWORD));
        assertTrue(passwordSignsIn(OWNER, "newpass99"));
    }

    @Test
    public void forgottenPasswordIsSetWithTheCodeSentToTheAccount() throws Exception {
        AccountStore.signOut(RuntimeEnvironment.getApplication());
        Intent start = new Intent().putExtra("current_account", OWNER);
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, start).setup().get();
        click(find, "tv_find_pwd_get_code");
        waitFor(() -> !view(find, "tv_find_pwd_get_code").isEnabled()); // the screen heard the code went out
        type(find, "et_find_pwd_newpwd", "found123");
        wrongCodeThenRight(find, "et_find_pwd_code", "btn_find_pwd_ok", "tv_find_pwd_error_tip", waitForCode(OWNER));
        waitFor(find::isFinishing);
        assertFalse(passwordSignsIn(OWNER, OWNER_PASSWORD));
        assertTrue(passwordSignsIn(OWNER, "found123"));
    }

    @Test
    public void oneKeySignInBySmsSignsInThePhonesNumberWhichThenSetsItsFirstPassword() throws Exception {
        AccountStore.signOut(RuntimeEnvironment.getApplication());
        // Sets the SIM number; this number becomes the name of the account signed in by SMS.
        standin.Phone.sim("13500000005");
        // The SMS sign-in sends a text message, which needs SEND_SMS granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS);
        final String[] token = new String[1];
        // The token is fetched off the test thread and joined for at most 10 s. If it is not back
        // by then, the accesstoken extra is null.
        Thread t = new Thread(() -> token[0] = ThirdSignIn.token("qqsns", "qq-friend"));
        t.start();
        t.join(10000);
        Intent start = new Intent().putExtra("name", "qqsns").putExtra("accesstoken", token[0]).putExtra("rid", "r1");
        AccountBindingActivity binding = Robolectric.buildActivity(AccountBindingActivity.class, start).setup().get();
        // Tapping ok with no account or password typed takes the SMS path instead of a password
        // sign-in.
        click(binding, "account_binding_ok");
        // the phone's SMS reaches the sign-in service, which signs its number in (a new account, no password)
        standin.Phone.waitFor(binding::isFinishing, 15000);
        assertEquals("13500000005", LenovoIDApi.getUserName(binding));

        Intent own = new Intent().putExtra("current_account", "13500000005");
        // The new account has no password yet, so SetPasswordActivity sets the first one for the
        // current account.
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, own).setup().get();
        type(set, "et_set_pwd_newpwd", "first123");
        click(set, "btn_setpwd_login");
        waitFor(set::isFinishing);
        assertTrue(passwordSignsIn("13500000005", "first123"));
    }

    @Test
    public void renameNeedsTheCodeAndTheRightPassword() throws Exception {
        Intent start = new Intent().putExtra("current_account", OWNER);
        UpdateAccountNameActivityStepSecond second = Robolectric.buildActivity(UpdateAccountNameActivityStepSecond.class,
                start).setup().get();
        // The new name is a phone number, so the code goes to that number, not to OWNER.
        type(second, "new_account_etext", "13700000007");
        click(second, "next_btn");
        // Each step starts the next one, and the started intent builds the following activity:
        // second, third, then forth.
        Intent third = waitForStarted(second);
        String code = waitForCode("13700000007");

        UpdateAccountNameActivityStepThird step3 = Robolectric.buildActivity(UpdateAccountNameActivityStepThird.class,
                third).setup().get();
        type(step3, "verify_code_etext", code);
        click(step3, "commit_btn");
        Intent forth = waitForStarted(step3);

        UpdateAccountNameActivityStepForth step4 = Robolectric.buildActivity(UpdateAccountNameActivityStepForth.class,
                forth).setup().get();
        type(step4, "password_etext", "wrong123");
        click(step4, "commit_btn");
        // The last step asks for the account's password after the code; a wrong one shows 密码错误 on
        // the same screen.
        waitFor(() -> shown(step4, "error_msg", "密码错误"));
        type(step4, "password_etext", OWNER_PASSWORD);
        click(step4, "commit_btn");
        waitFor(step4::isFinishing);
        assertEquals("13700000007", LenovoIDApi.getUserName(step4));
    }

    @Test
    public void realNamePassesOnlyWithTheIssuedCode() throws Exception {
        RealnameAuthActivity real = Robolectric.buildActivity(RealnameAuthActivity.class).setup().get();
        type(real, "at_account", "13600000006");
        click(real, "tv_get_sms_authen_code");
        // Tapping for the SMS code first opens a picture-code prompt. The wait covers both its
        // edit field existing and its picture having loaded.
        waitFor(() -> real.imageCodeEdit != null && real.imageCodeTask == null);
        String picture = AccountStandIn.current().codeSentTo("picture");
        real.imageCodeEdit.setText(picture);
        // Confirming the picture code is what sends the SMS code to the number.
        real.imageCodeConfirmText.performClick();
        String code = waitForCode("13600000006");
        // Waits until the screen has taken the number as pendingPhone, so the code typed next is
        // checked against it.
        waitFor(() -> "13600000006".equals(real.pendingPhone));
        wrongCodeThenRight(real, "et_authen_code", "b_auth", "tv_commonError", code);
        waitFor(real::isFinishing);

        // the account page shows the verified number
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The number is shown masked: 13600000006 appears as 136****0006, with the first three and
        // last four digits kept.
        waitFor(() -> "136****0006".equals(info.realnameNumView.getText().toString()));
    }

    /** The avatar on the personal centre opens the account page of the signed-in account. */
    @Test
    public void personalCentreAvatarOpensTheAccountPage() throws Exception {
        // Builds the launcher screen and waits for the screen it starts, so its start-up for the
        // signed-in owner runs before the centre opens.
        standin.Phone.nextStarted(Robolectric.buildActivity(LoginRegisterActivity.class).setup().get(), 15000);
        Activity centre = Robolectric.buildActivity(RouterMyselfCenterActivity.class).setup().get();
        click(centre, "userHeadChangedView");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class, waitForStarted(centre))
                .setup().get();
        assertTrue(shown(info, "tv_account", OWNER));
        assertTrue(view(info, "rl_account_setting_logout").isShown());
    }

    @Test
    public void phoneActivationTakesTheCodeSentToTheAccount() throws Exception {
        Intent start = new Intent().putExtra("current_account", OWNER);
        // No tap asks for the code here: waitForCode polls for the one the screen requested when
        // it opened. With error null, the wrong code is checked by its toast.
        ActivationbyPhoneActivity screen = Robolectric.buildActivity(ActivationbyPhoneActivity.class, start).setup().get();
        // the right code on the same screen, after the wrong one
        wrongCodeThenRight(screen, "ac_verify_code_etext", "ac_active", null, waitForCode(OWNER));
        waitFor(screen::isFinishing);
    }

    @Test
    public void safeMailIsBoundWithItsCodeAndUnbound() throws Exception {
        Intent start = new Intent().putExtra("current_account", OWNER);
        SetSafemailOrBindPhoneNumActivity set = Robolectric.buildActivity(SetSafemailOrBindPhoneNumActivity.class, start)
                .setup().get();
        type(set, "et_set_safemail_mailbox", "safe@example.com");
        click(set, "btn_set_safemail_verify");
        Intent confirm = waitForStarted(set);
        // The code goes to the mail address being bound.
        String code = waitForCode("safe@example.com");

        SetSafemailOrBindPhoneNumConfirmActivity bind = Robolectric.buildActivity(
                SetSafemailOrBindPhoneNumConfirmActivity.class, confirm).setup().get();
        wrongCodeThenRight(bind, "et_set_safemail_verify_code", "btn_set_safemail_ok", "tv_set_safemail_confirm_error_tip",
                code);
        waitFor(bind::isFinishing);

        // isBindDeputyAccount together with bindAccountName opens the same screen for an address
        // already bound, which offers unbinding.
        Intent bound = new Intent().putExtra("current_account", OWNER).putExtra("isBindDeputyAccount", true)
                .putExtra("bindAccountName", "safe@example.com");
        SetSafemailOrBindPhoneNumActivity unbind = Robolectric.buildActivity(SetSafemailOrBindPhoneNumActivity.class,
                bound).setup().get();
        // Unbinding asks for confirmation in an AlertDialog, whose positive button is pressed
        // next.
        click(unbind, "btn_set_unbind");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(unbind::isFinishing);
        assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdPartyLoginIsBoundAtSignIn() throws Exception {
        final String[] token = new String[1];
        Thread t = new Thread(() -> token[0] = ThirdSignIn.token("qqsns", "qq-friend"));
        t.start();
        t.join(10000);
        Intent start = new Intent().putExtra("name", "qqsns").putExtra("accesstoken", token[0]).putExtra("rid", "r1");
        AccountBindingActivity binding = Robolectric.buildActivity(AccountBindingActivity.class, start).setup().get();
        type(binding, "account_binging_edit_account", OWNER);
        type(binding, "account_binging_edit_password", "wrong123");
        click(binding, "account_binding_ok");
        // A wrong password at binding shows the generic sign-in failure text on the binding
        // screen.
        waitFor(() -> shown(binding, "text_error", "登录失败，请稍后重试"));
        type(binding, "account_binging_edit_password", OWNER_PASSWORD);
        click(binding, "account_binding_ok");
        waitFor(binding::isFinishing);

        AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // The setting screen loads the bind state through a task, so thirdBound is polled instead
        // of read once.
        waitFor(() -> setting.thirdBound);
    }

    @Test
    public void sinaIsBoundAndUnboundFromItsPage() throws Exception {
        Intent toBind = new Intent().putExtra("bindType", "sina_tobind").putExtra("username", OWNER);
        BindThirdActivity bind = Robolectric.buildActivity(BindThirdActivity.class, toBind).setup().get();
        // Tapping bind starts the single sign-on page as an activity of this app.
        click(bind, "bindedthird_btn");
        // the single sign-on page: the Sina account is signed in there
        Intent page = waitForStarted(bind);
        ThirdLoginWebView web = Robolectric.buildActivity(ThirdLoginWebView.class, page).setup().get();
        java.util.Map<String, String> typed = new java.util.HashMap<>();
        typed.put("thirdname", "weibo-friend");
        // The page's form is submitted with thirdname filled in. Its answer must carry status 0,
        // and the page must then be finishing.
        assertEquals(0, standin.Phone.submitPageForm(web.webView, typed).getInt("status"));
        assertTrue(web.isFinishing());
        // Robolectric does not route results between activities built on their own, so the page's
        // result code and intent are handed to the bind screen by hand.
        shadowOf(bind).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        AccountSettingActivity bound = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        waitFor(() -> bound.thirdBound);

        // Unbinding needs the tid that the setting screen read for the bound account.
        Intent toUnbind = new Intent().putExtra("bindType", "sina_binded").putExtra("username", OWNER)
                .putExtra("tid", bound.sinaTid);
        BindThirdActivity unbind = Robolectric.buildActivity(BindThirdActivity.class, toUnbind).setup().get();
        click(unbind, "bindedthird_btn");
        waitFor(unbind::isFinishing);
        AccountSettingActivity after = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        waitFor(() -> after.bindStateTask == null && after.sinaTid != null);
        assertFalse(after.thirdBound);
    }

    @Test
    public void sinaBindOpensItsSignOnPageWithTheWeiboAppInstalled() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Registers a package under that name with the shadow package manager; the tap must still
        // start ThirdLoginWebView.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        Intent toBind = new Intent().putExtra("bindType", "sina_tobind").putExtra("username", OWNER);
        BindThirdActivity bind = Robolectric.buildActivity(BindThirdActivity.class, toBind).setup().get();
        click(bind, "bindedthird_btn");
        assertEquals(ThirdLoginWebView.class.getName(), waitForStarted(bind).getComponent().getClassName());
    }

    /**
     * Signs in through a fresh password screen, which finishes only on success. A success also
     * makes that account the signed-in one.
     */
    private boolean passwordSignsIn(String account, String password) throws Exception {
        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class).setup().get();
        type(login, "et_ps_login_account", account);
        type(login, "et_ps_login_password", password);
        click(login, "btn_ps_login");
        // loginTask becomes null when the attempt is over either way, so a failed sign-in returns
        // false instead of timing out.
        waitFor(() -> login.loginTask == null);
        return login.isFinishing();
    }

    private static View view(Activity a, String idName) {
        // getIdentifier returns 0 for an unknown name; findViewById then finds nothing, and the
        // assertion fails with the id name as its message.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        assertNotNull(idName, v);
        return v;
    }

    /**
     * Fails with ClassCastException if the view is not an EditText.
     */
    private static void type(Activity a, String idName, String text) {
        ((EditText) view(a, idName)).setText(text);
    }

    /** Taps as a person does: the screens take no second tap within a second. */
    private static void click(Activity a, String idName) throws InterruptedException {
        // For example, a tap 300 ms after the last one first sleeps 800 ms, so two taps are always
        // at least 1.1 s apart.
        long since = System.currentTimeMillis() - lastTap;
        if (since < 1100) {
            Thread.sleep(1100 - since);
        }
        lastTap = System.currentTimeMillis();
        view(a, idName).performClick();
        // Running the main looper's queued work lets the tap's handlers, and anything they post to
        // the main thread, run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(Activity a, String idName, String text) {
        TextView v = (TextView) view(a, idName);
        // Both visibility and the exact text must match; a hidden view with the right text counts
        // as not shown.
        return v.getVisibility() == View.VISIBLE && text.equals(v.getText().toString());
    }

    /** Types a wrong code and taps: 验证码错误 shows in that view (null: a toast); then the code sent, tapped again. */
    private static void wrongCodeThenRight(Activity a, String field, String button, String error, String code)
            throws Exception {
        // The wrong code is "000000", or "111111" if the issued code is "000000", so it never
        // equals the real one.
        type(a, field, code.equals("000000") ? "111111" : "000000");
        click(a, button);
        // With error null, the latest toast's text is checked instead of a view.
        waitFor(() -> error == null ? "验证码错误".equals(ShadowToast.getTextOfLatestToast()) : shown(a, error, "验证码错误"));
        type(a, field, code);
        click(a, button);
    }

    private static String waitForCode(final String address) throws Exception {
        // Polls until a code is recorded for the address, then reads it again, which returns the
        // latest code sent there.
        waitFor(() -> AccountStandIn.current().codeSentTo(address) != null);
        return AccountStandIn.current().codeSentTo(address);
    }

    private static Intent waitForStarted(final Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents with no component or
        // for another package are skipped for good. The wait ends at the first intent aimed at
        // this app.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null
                && a.getPackageName().equals(next[0].getComponent().getPackageName()));
        return next[0];
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s. The main looper runs before each check and the thread sleeps 50 ms
        // between checks, so there are about 300 checks at most. An exception from the condition
        // ends the wait at once.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
