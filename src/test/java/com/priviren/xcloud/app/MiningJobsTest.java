/*
 * Drives the app's mining, gold-mine, jewel-field, real-name, phone-binding, recharge and
 * video-purchase flows end to end under Robolectric, through real activities, presenters and API
 * classes talking to the servers StandIns starts. Every test begins signed in: signedIn starts the
 * servers, marks the router as set up, joins its Wi-Fi, installs the WeChat app and signs in
 * through the login screen, then keeps the resulting user and e-mail that most API calls take as
 * the account. Asynchronous results are caught by callback into an AtomicReference and read back
 * with await, which polls through waitFor while Phone.idle runs the main looper and the app's
 * services. MiningStandIn.current() is read to learn the SMS codes that were sent, the WeChat
 * shares and the payments, so tests can answer with the right or a wrong code.
 */
package com.priviren.xcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.presenter.interfaces.IMiningLast7IncomView;
import com.priviren.xcloud.app.presenter.interfaces.IMiningPlanSetting;
import com.priviren.xcloud.app.presenter.interfaces.IMiningStatusView;
import com.priviren.xcloud.app.presenter.miner.MiningLastSevenIncomeDetailsPresenter;
import com.priviren.xcloud.app.presenter.miner.MiningPlanPresenter;
import com.priviren.xcloud.app.presenter.miner.MiningStatusPresenter;
import com.priviren.xcloud.app.tools.UbusHelper;
import com.priviren.xcloud.app.widget.activity.JewelFieldWithdrawActivity;
import com.priviren.xcloud.app.widget.activity.JewelFieldWithdrawSuccessActivity;
import com.priviren.xcloud.app.widget.activity.JewelRechargeActivity;
import com.priviren.xcloud.app.widget.activity.LoginRegisterActivity;
import com.priviren.xcloud.app.widget.activity.RealNameVerificationActivity;
import com.priviren.xcloud.app.widget.activity.VideoPayActivity;
import com.priviren.xcloud.correspondence.router.GoldMineAPI;
import com.priviren.xcloud.correspondence.router.MiningAPI;
import com.priviren.xcloud.correspondence.router.ShopRecordAPI;
import com.priviren.xcloud.correspondence.router.SmsAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.correspondence.router.ZhiMaAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.goldmine.GoldMineIncomeModel;
import com.priviren.xcloud.model.mining.MiningUserRankingModel;
import com.priviren.xcloud.model.mining.SevenDaysIncomesModel;
import com.priviren.xcloud.model.mining.WithdrawCashHistoryModel;
import com.priviren.xcloud.model.mining.WithdrawCashTypeModel;
import com.priviren.xcloud.model.routerubus.CDNStorageInfoResponse;
import com.priviren.xcloud.model.shoporder.ShopRecordListModel;
import com.priviren.xcloud.model.sms.RealnameModel;
import com.priviren.xcloud.model.sms.SmsInfoModel;
import com.priviren.xcloud.model.xcloud.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.MiningStandIn;
import standin.Phone;
import standin.StandIns;
import standin.WeChatApp;

/** Mining, gold mine and jewel field through the app's screens, presenters and APIs, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MiningJobsTest {

    /**
     * Wallet address used by every gold-mine bind, withdrawal and balance call, so the balance
     * read back after withdrawing is the one that was filled.
     */
    private static final String WALLET = "0x8f3a1c2b4d5e6f708192a3b4c5d6e7f809a1b2c3";

    /**
     * Signed-in user taken from Global after login; tests also change its fields directly, as
     * phoneStepBindsTheNumberTheCodeWentTo does with authMobliePhone.
     */
    private User user;
    /**
     * The user's e-mail, passed as the account key to the gold-mine, SMS, mining, Zhima and
     * shop-record APIs.
     */
    private String mail;

    /**
     * The order matters: the servers must run and the router must be set up and joined before the
     * login screen starts, and WeChat is installed so the WeChat sign-in, share and pay flows have
     * an app to hand off to.
     */
    @Before
    public void signedIn() throws Exception {
        StandIns.startServers();
        StandIns.router().setUp = true;
        StandIns.joinRouterWifi();
        WeChatApp.install(RuntimeEnvironment.getApplication());
        final Activity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        Phone.signIn(login, "13800000000", "abc12345");
        // Signing in has succeeded once the login screen starts its next activity; only then does
        // Global hold the user read below.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).getNextStartedActivity() != null;
            }
        });
        user = Global.getInstance().getUser();
        mail = user.getUserEmail();
    }

    @After
    public void servicesEnd() {
        // Stops the services Phone started, so no background work from one test runs into the
        // next.
        Phone.stopServices();
    }

    // ---- the jobs ----

    /** The home tile's flags and income: the router can mine, its user is a gold miner with coins. */
    @Test
    public void homeTileReadsTheRouterAndTheIncome() throws Exception {
        // Asking for the router version is what lets MinerManager learn whether the router
        // supports mining, so the wait below polls that flag instead of a fixed delay.
        UbusHelper.getRouterVersion();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MinerManager.getInstance().isSupportNumberMining();
            }
        });
        // The plugin is switched on before the presenter queries, so the status it reads reflects
        // a running miner.
        UBusAPI.setMiningPluginSwitch(true, 1);
        final AtomicReference<String> shown = new AtomicReference<>();
        // Only one of the two callbacks should fire: showUserIncome writes "income <money>", while
        // showDigitalGoldMining writes "enable"; the assertion on "income 4.25" therefore also
        // proves the enable path was not taken.
        MiningStatusPresenter presenter = new MiningStatusPresenter(new IMiningStatusView() {
            @Override
            public void showUserIncome(String money) {
                shown.set("income " + money);
            }

            @Override
            public void registerOnClick() {
            }

            @Override
            public void showDigitalGoldMining() {
                shown.set("enable");
            }
        });
        presenter.queryMiningAction(user.getUserName());
        assertEquals("income 4.25", await(shown));
        // The presenter's query is what fills MinerManager: type 1 marks a gold miner and 36.5 is
        // the coin total before any withdrawal.
        MinerManager miner = MinerManager.getInstance();
        assertEquals(1, miner.getType());
        assertEquals("36.5", miner.getGoldMineIncomeModel().getTotal_coin());
        assertTrue(presenter.setPluginInstallRecord(miner.getUuid()));
    }

    /** The gold mine's plugin switch, the campaign's time window and the upgrade report. */
    @Test
    public void goldMinePluginSwitchAndUpgradeCampaign() throws Exception {
        // Each set returns true on success and the following get must read the new state back, so
        // both directions of the switch are checked.
        assertTrue(UBusAPI.setMiningPluginSwitch(true, 1));
        assertTrue(UBusAPI.getMiningPluginSwitch().isPluginSwitch());
        assertTrue(UBusAPI.setMiningPluginSwitch(false, 1));
        assertFalse(UBusAPI.getMiningPluginSwitch().isPluginSwitch());

        // Taken before the call, so the campaign window must already contain the moment the test
        // ran.
        long now = System.currentTimeMillis();
        com.priviren.xcloud.model.goldmine.GoldMineActionInfo action = GoldMineAPI.getActionTime();
        assertTrue(action.getUpgradeStartTime() < now && now < action.getUpgradeEndTime());
        // Reporting the router's UUID and MAC is what turns the upgrade flag on: getIsUpgrade is
        // read only after the report and must then be 1.
        assertEquals("0", GoldMineAPI.reportUuid(mail, standin.RouterStandIn.UUID, standin.RouterStandIn.MAC).getErrorcode());
        assertEquals(1, GoldMineAPI.getActionTime().getIsUpgrade());
    }

    /** A wallet is bound only with the code the phone received. */
    @Test
    public void walletBindNeedsTheSmsCode() throws Exception {
        // The smsid names this one send; MiningStandIn.smsCode looks up the code that was sent for
        // it.
        String smsid = GoldMineAPI.sendSms(mail).getData().smsid;
        String code = MiningStandIn.current().smsCode(smsid);
        // The wrong code is picked so it can never equal the real one: 000000 unless the real code
        // is 000000, then 111111.
        HttpBaseModel wrong = GoldMineAPI.bindWallet(user, WALLET, smsid, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", wrong.getErrormsg());
        // With the real code the bind succeeds and the income info now carries WALLET as its
        // address.
        assertEquals("0", GoldMineAPI.bindWallet(user, WALLET, smsid, code).getErrorcode());
        assertEquals(WALLET, income().getWallet_addr());
        // a code is good once
        assertFalse("0".equals(GoldMineAPI.bindWallet(user, WALLET, smsid, code).getErrorcode()));
    }

    /** Two withdrawals lower the coins and fill the wallet; one over the balance is refused; the records list them. */
    @Test
    public void coinWithdrawalsLowerTheBalanceAndAreListed() throws Exception {
        // Worked example: starting from the 36.5 coins homeTileReadsTheRouterAndTheIncome reads,
        // 36.5 − 10 − 6.5 = 20, so 20.01 is one hundredth over what is left and must be refused.
        assertEquals("0", GoldMineAPI.withdraw(user, WALLET, "10").getErrorcode());
        assertEquals("0", GoldMineAPI.withdraw(user, WALLET, "6.5").getErrorcode());
        assertEquals("20", income().getTotal_coin());
        assertEquals("提现数量超过可提现余额", GoldMineAPI.withdraw(user, WALLET, "20.01").getErrormsg());
        // The wallet holds what was withdrawn, 10 + 6.5 = 16.5, while the refused 20.01 added
        // nothing.
        assertEquals("16.5", GoldMineAPI.getWalletBalance(WALLET));
        List<com.priviren.xcloud.model.goldmine.GoldMineWithdrawRecordModel> records =
                GoldMineAPI.getWithdrawRecordList(mail, "1").getData().getData();
        assertEquals(2, records.size());
        assertEquals("6.5", records.get(0).getValue());
    }

    /** The ranking and the last seven days (TEA-encrypted replies); the balance is the days' sum. */
    @Test
    public void rankingAndSevenDayIncome() throws Exception {
        final AtomicReference<HttpBaseModel<List<MiningUserRankingModel>>> ranking = new AtomicReference<>();
        MiningAPI.getAsyncUserRanking(callback(ranking));
        // The ranking carries masked accounts; the first entry is checked against its masked form.
        assertEquals("xc***01", await(ranking).getData().get(0).getAccount());

        final AtomicReference<SevenDaysIncomesModel> days = new AtomicReference<>();
        new MiningLastSevenIncomeDetailsPresenter(new IMiningLast7IncomView<SevenDaysIncomesModel>() {
            @Override
            public void onSuccess(SevenDaysIncomesModel data) {
                days.set(data);
            }

            @Override
            public void onFailed(String msg) {
            }
        }).getIncomeDetails(user.getUserName());
        // Seven entries with string diamond counts; they are parsed as longs and summed to compare
        // with user_diamond.
        SevenDaysIncomesModel model = await(days);
        assertEquals(7, model.getHistory_income().size());
        long sum = 0;
        for (com.priviren.xcloud.model.mining.HistoryIncomeModel day : model.getHistory_income()) {
            sum += Long.parseLong(day.getDiamond());
        }
        assertEquals(String.valueOf(sum), model.getUser_diamond());
        // The last entry, index 6, equals yesterday's income, so the history is ordered oldest
        // first and ends with yesterday.
        assertEquals(model.getHistory_income().get(6).getDiamond(), model.getYesterday_income().get(0).getDiamond());
    }

    /** The plan: both directions closed is full speed (type 1), one open is a custom limit (type 2). */
    @Test
    public void speedPlanChoices() throws Exception {
        final AtomicReference<String> view = new AtomicReference<>();
        // Each callback writes a different marker, so await returns as soon as any of them fires
        // and the assertion tells which one it was.
        IMiningPlanSetting setting = new IMiningPlanSetting() {
            @Override
            public void setCDNLimitSpeedSuccess(int type) {
                view.set("set " + type);
            }

            @Override
            public void setCDNLimitSpeedFail(int type, String reason) {
                view.set("fail");
            }

            @Override
            public void setCDNLimitSpeedInfo() {
                view.set("info");
            }
        };
        MiningPlanPresenter plan = new MiningPlanPresenter(setting);
        // Upload open at 512 and download closed at -1, one direction open, so the presenter is
        // expected to report type 2.
        plan.setMiningSpeedLimit(2, 512, true, -1, false);
        assertEquals("set 2", await(view));
        // Cleared before each call so the next await waits for the new callback rather than
        // returning the previous marker.
        view.set(null);
        // Reading the limit back is what refreshes MinerManager; the test only waits for the
        // callback and then checks the fields it left there.
        plan.getMiningSpeedLimitInfo();
        await(view);
        assertEquals(2, MinerManager.getInstance().getLimitSpeedType());
        assertEquals(512, MinerManager.getInstance().getUpload_speed());

        view.set(null);
        // Both directions closed, so the plan is full speed and type 1 is expected back.
        plan.setMiningSpeedLimit(1, 0, false, 0, false);
        assertEquals("set 1", await(view));
        view.set(null);
        plan.getMiningSpeedLimitInfo();
        await(view);
        assertEquals(1, MinerManager.getInstance().getLimitSpeedType());
    }

    /** The storage limit kept, "no limit" read as the whole disk, a limit under 64 MB not sent, the cache cleared. */
    @Test
    public void storageLimitAndCache() {
        CDNStorageInfoResponse info = UBusAPI.getCDNStorageInfo();
        // No limit set yet reads as a limit equal to the disk's total size.
        assertEquals(info.getTotalSize(), info.getLimitSize());
        assertTrue(info.getUsedSize() > 0);
        assertEquals(0, UBusAPI.setCDNStorageLimit(20480).getStatus());
        assertEquals(20480, UBusAPI.getCDNStorageInfo().getLimitSize());
        // 32 is under the 64 MB floor, so the set returns a non-zero status and the earlier 20480
        // limit stays in place.
        assertFalse(UBusAPI.setCDNStorageLimit(32).getStatus() == 0);
        assertEquals(20480, UBusAPI.getCDNStorageInfo().getLimitSize());
        UBusAPI.clearCDNStorageCache();
        // Clearing the cache brings the used size from above zero down to 0.
        assertEquals(0, UBusAPI.getCDNStorageInfo().getUsedSize());
    }

    /** WeChat bound on the withdraw screen through WeChat's sign-in, an SMS-checked withdrawal, its history. */
    @Test
    public void weChatBindThenWithdrawDiamonds() throws Exception {
        // The screen shows the unbind layout while no WeChat account is bound; the test waits for
        // it because the screen fills in its state asynchronously.
        final Activity screen = Robolectric.buildActivity(JewelFieldWithdrawActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.weChatUnbindLayout).isShown();
            }
        });
        // Tapping it goes through the WeChat app installed in signedIn; binding is done once the
        // WeChat name shows and the bound layout replaces the unbound one.
        screen.findViewById(R.id.weChatUnbindLayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "微信用户小明".equals(((TextView) screen.findViewById(R.id.weChatName)).getText().toString())
                        && screen.findViewById(R.id.weChatBindLayout).isShown();
            }
        });

        final AtomicReference<HttpBaseModel<SmsInfoModel>> sms = new AtomicReference<>();
        // A withdrawal needs an SMS code checked first: request one, then pass the real code for
        // that smsid before withdrawing.
        SmsAPI.requestSmsCode(SmsAPI.WITHDRAW, mail, callback(sms));
        String smsid = await(sms).getData().smsid;
        final AtomicReference<HttpBaseModel> checked = new AtomicReference<>();
        SmsAPI.auth_sms_code(smsid, MiningStandIn.current().smsCode(smsid), callback(checked));
        assertEquals("0", await(checked).getErrorcode());

        final AtomicReference<HttpBaseModel> withdrawn = new AtomicReference<>();
        // The same smsid that passed the check is passed with the withdrawal, which is how the
        // server ties the withdrawal to that check.
        MiningAPI.getWithdrawCash("2", "w50", mail, "android", smsid, callback(withdrawn));
        assertEquals("0", await(withdrawn).getErrorcode());
        final AtomicReference<HttpBaseModel<WithdrawCashTypeModel>> type = new AtomicReference<>();
        MiningAPI.getWithdrawCashType(mail, "android", callback(type));
        // After the withdrawal the balance reads 389 and the history's newest entry records an
        // amount of 5.
        assertEquals("389", await(type).getData().getDiamond());
        final AtomicReference<HttpBaseModel<WithdrawCashHistoryModel>> history = new AtomicReference<>();
        MiningAPI.getWithdrawCashHistory(mail, "1", callback(history));
        assertEquals("5", await(history).getData().getData().get(0).getAmount());
    }

    /** The withdrawal's rules: a used or wrong SMS code, and an option over the balance, withdraw nothing. */
    @Test
    public void diamondWithdrawRefusals() throws Exception {
        final AtomicReference<HttpBaseModel> bound = new AtomicReference<>();
        // WeChat is bound directly through the API here, so the refusals below come from the SMS
        // and balance rules and not from a missing binding.
        MiningAPI.setBindWeChat(mail, "wx-openid-0001", "微信用户小明", true, "android", null, callback(bound));
        assertEquals("0", await(bound).getErrorcode());
        final AtomicReference<HttpBaseModel<SmsInfoModel>> sms = new AtomicReference<>();
        SmsAPI.requestSmsCode(SmsAPI.WITHDRAW, mail, callback(sms));
        String smsid = await(sms).getData().smsid;
        final AtomicReference<HttpBaseModel> checked = new AtomicReference<>();
        // Same mismatch trick as in walletBindNeedsTheSmsCode: the code sent is always different
        // from the real one.
        SmsAPI.auth_sms_code(smsid, "000000".equals(MiningStandIn.current().smsCode(smsid)) ? "111111" : "000000", callback(checked));
        assertEquals("验证码错误", await(checked).getErrormsg());
        final AtomicReference<HttpBaseModel> unchecked = new AtomicReference<>();
        // The smsid exists but its check failed, so the withdrawal is refused as not verified.
        MiningAPI.getWithdrawCash("1", "w10", mail, "android", smsid, callback(unchecked));
        assertEquals("短信验证未通过", await(unchecked).getErrormsg());

        // Reset so await waits for this second check instead of returning the failed one.
        checked.set(null);
        SmsAPI.auth_sms_code(smsid, MiningStandIn.current().smsCode(smsid), callback(checked));
        // The result is not asserted; the point is that the smsid is now verified, so the next
        // refusal can only come from the balance.
        await(checked);
        final AtomicReference<HttpBaseModel> over = new AtomicReference<>();
        MiningAPI.getWithdrawCash("3", "w100", mail, "android", smsid, callback(over));
        assertEquals("钻石余额不足", await(over).getErrormsg());
    }

    /** The success screen's WeChat share goes through WeChat and the share reward is paid. */
    @Test
    public void shareToWeChatAfterWithdrawal() throws Exception {
        // The money extra, 5, is what the share text reports as the amount withdrawn.
        ActivityController<JewelFieldWithdrawSuccessActivity> controller = Robolectric.buildActivity(
                JewelFieldWithdrawSuccessActivity.class, new Intent().putExtra("money", 5)).setup();
        // The finally runs the activity's lifecycle to its end even when a wait or assertion
        // fails.
        try {
            controller.get().findViewById(R.id.withdrawShareWeixin).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The app shows its own toast view, so the text is read from its toastTxv
                    // rather than from Toast's default text.
                    Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
                    return toast != null && toast.getView() != null && ((TextView) toast.getView()
                            .findViewById(R.id.toastTxv)).getText().toString().startsWith("分享成功");
                }
            });
            List<String[]> shares = MiningStandIn.current().weChatShares();
            assertEquals(1, shares.size());
            // One share, sent to a chat session, whose text carries the 5 from the intent.
            assertEquals("session", shares.get(0)[0]);
            assertEquals("我用路由器挖矿提现了5元", shares.get(0)[1]);
            final AtomicReference<HttpBaseModel<WithdrawCashTypeModel>> type = new AtomicReference<>();
            // The reward may be credited after the toast shows, so each round resets the
            // reference, asks again and waits for that answer, until the balance reads 899; each
            // inner await has its own 15 second deadline.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    type.set(null);
                    MiningAPI.getWithdrawCashType(mail, "android", callback(type));
                    return "899".equals(await(type).getData().getDiamond());
                }
            });
        } finally {
            // Pause, stop and destroy in that order, the order Android ends an activity.
            controller.pause().stop().destroy();
        }
    }

    /** The share reward is paid once. */
    @Test
    public void shareRewardOnce() throws Exception {
        final AtomicReference<HttpBaseModel> first = new AtomicReference<>();
        MiningAPI.reportShareSuccess(user.getUserName(), callback(first));
        assertEquals("0", await(first).getErrorcode());
        final AtomicReference<HttpBaseModel> second = new AtomicReference<>();
        // The second report for the same user is refused with the already-claimed message, so the
        // reward is paid only once.
        MiningAPI.reportShareSuccess(user.getUserName(), callback(second));
        assertEquals("已领取过分享奖励", await(second).getErrormsg());
    }

    /** The real-name check: the sign from generateSign comes back from Alipay to the screen, which shows the masked details. */
    @Test
    public void realNameVerification() throws Exception {
        final AtomicReference<HttpBaseModel<String>> url = new AtomicReference<>();
        // The reply's data is a URL whose params and sign query parameters come from generateSign.
        ZhiMaAPI.setGetVerificationUrl(mail, "张三", "11010119900307123X", ZhiMaAPI.LECOO_ANDROID, callback(url));
        Uri certify = Uri.parse(await(url).getData());

        ActivityController<RealNameVerificationActivity> controller = Robolectric.buildActivity(RealNameVerificationActivity.class).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("xcloud://zmop?params="
                + certify.getQueryParameter("params") + "&sign=" + certify.getQueryParameter("sign"))));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen marks the user verified in Global once it has checked the returned
                // sign.
                return Global.getInstance().getUser().realNameAuth;
            }
        });
        final AtomicReference<HttpBaseModel<RealnameModel>> info = new AtomicReference<>();
        ZhiMaAPI.VerificationQuery(mail, null, null, callback(info));
        RealnameModel model = await(info).getData();
        // The query returns masked details: name with its first character hidden, ID number with
        // its middle hidden, and the phone 13800000000 used at sign-in masked to 138****0000.
        assertEquals("*三", model.user_name);
        assertEquals("1101**********123X", model.idcard);
        assertEquals("138****0000", model.mobile);
    }

    /** A phone is bound with the code sent to it, not with another. */
    @Test
    public void bindPhoneNumber() throws Exception {
        final AtomicReference<HttpBaseModel<SmsInfoModel>> sent = new AtomicReference<>();
        // Asks for a code to be sent to the new number; the smsid identifies that send.
        SmsAPI.bindMobilePhoneNum("13912345678", callback(sent));
        String smsid = await(sent).getData().smsid;
        String code = MiningStandIn.current().smsCode(smsid);
        final AtomicReference<HttpBaseModel> wrong = new AtomicReference<>();
        // A mismatched code gets error code 1 and binds nothing; the real one then gets 0.
        SmsAPI.sendSmsCode(mail, smsid, code.equals("000000") ? "111111" : "000000", callback(wrong));
        assertEquals("1", await(wrong).getErrorcode());
        final AtomicReference<HttpBaseModel> right = new AtomicReference<>();
        SmsAPI.sendSmsCode(mail, smsid, code, callback(right));
        assertEquals("0", await(right).getErrorcode());
        // the SMS for a withdrawal now goes to that phone
        final AtomicReference<HttpBaseModel<SmsInfoModel>> next = new AtomicReference<>();
        SmsAPI.requestSmsCode(SmsAPI.UNBIND_WXIN, mail, callback(next));
        // A code was recorded for the new request, so an SMS was sent after the binding.
        assertNotNull(MiningStandIn.current().smsCode(await(next).getData().smsid));
    }

    @Test
    public void phoneStepBindsTheNumberTheCodeWentTo() throws Exception {
        // Cleared by hand on the shared user object that the screen reads when it starts.
        user.authMobliePhone = ""; // no phone bound yet: the screen opens on its phone step
        final Activity screen = Robolectric.buildActivity(RealNameVerificationActivity.class).setup().get();
        final TextView phone = screen.findViewById(R.id.edtMobilePhoneNum);
        phone.setText("13912345678");
        // The first request goes to the full number; the wait ends when MiningStandIn has recorded
        // an smsid for it.
        screen.findViewById(R.id.btnGetSmsCode).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MiningStandIn.current().lastSmsId() != null;
            }
        });
        String code = MiningStandIn.current().smsCode(MiningStandIn.current().lastSmsId());
        // 61 seconds of main-looper time, so the button's countdown of about a minute has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the code button comes back
        // A three-digit number is rejected on the screen itself: the error prompt shows and no
        // code is requested.
        phone.setText("139");
        screen.findViewById(R.id.btnGetSmsCode).performClick();
        assertEquals(screen.getString(R.string.mobile_phone_error_prompt_txt),
                ((TextView) screen.findViewById(R.id.tvSmsErrorPrompt)).getText().toString());
        ((TextView) screen.findViewById(R.id.edtSmsCode)).setText(code);
        // OK is pressed with the field still holding 139; the bound number comes out as
        // 139****5678, the masked 13912345678, so the binding follows the number the code went to
        // and not what the field holds.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.findViewById(R.id.btnOk).performClick(); // again until the code request has been answered
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return "139****5678".equals(user.authMobliePhone);
            }
        });
    }

    /** A recharge through WeChat Pay ends unpaid on the screen; an order paid in WeChat credits the diamonds once. */
    @Test
    public void rechargeEndsUnpaidUnlessPaid() throws Exception {
        // The grid is filled asynchronously; three recharge options must be loaded before one can
        // be chosen.
        final Activity screen = Robolectric.buildActivity(JewelRechargeActivity.class).setup().get();
        final android.widget.GridView items = screen.findViewById(R.id.jewelRechargeCashType);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items.getAdapter() != null && items.getAdapter().getCount() == 3;
            }
        });
        // Picks the first option; the recharge then goes through WeChat Pay and comes back unpaid,
        // which the screen reports in its custom toast.
        items.performItemClick(items.getChildAt(0), 0, 0);
        screen.findViewById(R.id.jewelRechargeBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
                return toast != null && toast.getView() != null && "支付失败".equals(
                        ((TextView) toast.getView().findViewById(R.id.toastTxv)).getText().toString());
            }
        });
        // The unpaid attempt credited nothing: the balance is still 889.
        assertEquals("889", ShopRecordAPI.getRechargeCashTypes(mail).getData().getUser_diamond());

        String order = ShopRecordAPI.createRechargeOrder(mail, "2").getData().getOrderno();
        // An order that has not been paid is reported as unpaid.
        assertEquals("订单未支付", ShopRecordAPI.queryRechargeResult(mail, order).getErrormsg());
        MiningStandIn.current().markPaid(order);
        // Queried twice after payment, both succeed, yet the balance rises only once: 300889 − 889
        // = 300000, and there is a single record.
        assertEquals("0", ShopRecordAPI.queryRechargeResult(mail, order).getErrorcode());
        assertEquals("0", ShopRecordAPI.queryRechargeResult(mail, order).getErrorcode());
        assertEquals("300889", ShopRecordAPI.getRechargeCashTypes(mail).getData().getUser_diamond());
        assertEquals(1, ShopRecordAPI.getRechargeRecordList(mail, "1").getData().getData().size());
    }

    /** A video purchase lowers the diamonds and is listed until deleted; an unknown film is refused on the pay screen. */
    @Test
    public void purchasesListedAndDeleted() throws Exception {
        // This shop call's reply is read with getErrorCode, unlike the getErrorcode used
        // elsewhere.
        assertEquals("0", ShopRecordAPI.payVideo(user.getUserName(), "v1001").getErrorCode());
        final AtomicReference<HttpBaseModel<ShopRecordListModel>> list = new AtomicReference<>();
        ShopRecordAPI.getShopRecordList(user.getUserName(), "1", callback(list));
        List<com.priviren.xcloud.model.shoporder.ShopRecordModel> orders = await(list).getData().getData();
        assertEquals("v1001", orders.get(0).getVid());
        final AtomicReference<HttpBaseModel> deleted = new AtomicReference<>();
        // Deleted by the record's id from the list, after which the same list query comes back
        // empty.
        ShopRecordAPI.deleteShopRecord(orders.get(0).getId(), callback(deleted));
        assertEquals("0", await(deleted).getErrorcode());
        list.set(null);
        ShopRecordAPI.getShopRecordList(user.getUserName(), "1", callback(list));
        assertTrue(await(list).getData().getData().isEmpty());
        // a film the video service doesn't know is not sold: the pay screen tells why and offers a retry
        Activity pay = Robolectric.buildActivity(VideoPayActivity.class, new Intent().putExtra("title", "无名影片")
                .putExtra("diamond", "10").putExtra("videoid", "v2002")).setup().get();
        pay.findViewById(R.id.videoPayBtn).performClick();
        final TextView hint = pay.findViewById(R.id.videoPayResultHintTv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "视频不存在".equals(hint.getText().toString());
            }
        });
        // The failure is shown with its reason and the pay button is enabled again, so the
        // purchase can be retried.
        assertEquals("支付失败", ((TextView) pay.findViewById(R.id.videoPayResultTv)).getText().toString());
        assertTrue(pay.findViewById(R.id.videoPayBtn).isEnabled());
    }

    // ---- helpers ----

    private GoldMineIncomeModel income() {
        // Income info for the signed-in account and the router's UUID; holds the coin total and
        // the bound wallet address.
        return GoldMineAPI.getIncomeInfo(mail, standin.RouterStandIn.UUID).getData();
    }

    /**
     * Routes a success into the reference; a failure throws an AssertionError instead. Either way
     * the reference stays null on failure, so a waiting await ends in a timeout if the error does
     * not surface first.
     */
    private static <T> HttpCallback<T> callback(final AtomicReference<T> into) {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T t) {
                into.set(t);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                throw new AssertionError(msg, ex);
            }
        };
    }

    /**
     * Returns the first non-null value; callers that reuse a reference clear it first, or await
     * would return the old value at once.
     */
    private static <T> T await(final AtomicReference<T> ref) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ref.get() != null;
            }
        });
        return ref.get();
    }

    /** The main looper and the app's services run while waiting; worker threads and the stand-ins run for real. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 15 seconds, checking about every 50 milliseconds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Phone.idle(); // and WeChat follows what is sent to it
            // Checked only after idling, so work queued by the last action has had a chance to
            // run; conditions may themselves act, as the repeated OK click does.
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // Ends the test with a plain timeout rather than hanging when the condition never holds.
        throw new AssertionError("timed out");
    }
}
