/*
 * Wraps calls to the gold-mine backend. Each static method builds a URL from the HTTP prefix and
 * one endpoint path, makes a blocking GET or POST through HttpClientManager, and turns the JSON
 * reply into a model, a flag array or a string. The methods share no state and need no call order.
 * The first four methods catch every exception and return null or a partly filled object, while
 * the rest let network and parse errors reach the caller.
 */
package com.priviren.xcloud.correspondence.router;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.correspondence.HttpClientManager.Param;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.goldmine.GoldMineActionInfo;
import com.priviren.xcloud.model.goldmine.GoldMineIncomeModel;
import com.priviren.xcloud.model.goldmine.GoldMineWithdrawRecordListModel;
import com.priviren.xcloud.model.sms.SmsInfoModel;
import com.priviren.xcloud.model.xcloud.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigInteger;

import static com.priviren.xcloud.correspondence.HttpClientManager.HTTP;

public class GoldMineAPI {

    /**
     * Log tag, used only by the debug lines in reportUuid.
     */
    static final String TAG = "GoldMineAPI";

    /**
     * Endpoint paths carry no scheme, so every method prefixes them with HTTP before sending.
     */
    static final String ACTION_TIME_URL = "api.service.example/newgold/newapp/getevparam";

    static final String CHECK_MINER_VERSION = "api.service.example/newgold/newapp/coinversion";

    static final String INCOME_URL = "api.service.example/newgold/newapp/coinbalance";

    static final String WITHDRAW_URL = "api.service.example/newgold/newapp/balabcext";

    static final String WITHDRAW_RECORD_URL = "api.service.example/newgold/newapp/recordlist";

    static final String REPORT_UUID_URL = "api.service.example/newgold/newapp/upsuccess";

    public static final String SEND_SMS = "api.service.example/newgold/newapp/sversms";

    public static final String WALLET_ACCOUNT_INFO = "api.service.example//wallet/walletapp/getaccinfo";

    public static final String BIND_WALLET = "api.service.example//newgold/newapp/bindwallet";

    public static final String PLUGIN_INSTALL_RECORD = "api.service.example/newgold/newapp/installplug";
    /**
     * 获取活动时间参数
     * @return
     */
    public static GoldMineActionInfo getActionTime() {
        // Created before the try, so a failed request or parse still returns a non-null object
        // holding whatever fields were set before the failure.
        GoldMineActionInfo info = new GoldMineActionInfo();
        try {
            StringBuilder sb = new StringBuilder(HTTP).append(ACTION_TIME_URL);
            String result = HttpClientManager.getSync(sb.toString());
            // A reply that is not a JSON object, or that lacks errorcode or errormsg, throws here,
            // and the catch returns an info with no fields set.
            JsonObject jsonObj = new JsonParser().parse(result).getAsJsonObject();
            info.setErrorCode(jsonObj.get("errorcode").getAsString());
            info.setErrorMessage(jsonObj.get("errormsg").getAsString());
            JsonObject data = jsonObj.getAsJsonObject("data");
            // reward_time and upgrade_time are optional, and when a block is absent its setters
            // are never called.
            if(data.has("reward_time"))
            {
                JsonObject rewardJsonObj = data.getAsJsonObject("reward_time");
                // The server sends seconds, and multiplying by 1000 gives milliseconds, so a start
                // of 1500 becomes 1500000.
                info.setRewardStartTime(rewardJsonObj.get("start").getAsLong() * 1000);
                info.setRewardEndTime(rewardJsonObj.get("end").getAsLong() * 1000);
            }
            if(data.has("upgrade_time"))
            {
                JsonObject upgradeJsonObj = data.getAsJsonObject("upgrade_time");
                info.setUpgradeStartTime(upgradeJsonObj.get("start").getAsLong() * 1000);
                info.setUpgradeEndTime(upgradeJsonObj.get("end").getAsLong() * 1000);
            }
            // These three keys are required, so if one is missing the exception stops parsing and
            // leaves the later fields unset, while any times already read are kept.
            info.setExchangeRatio(data.get("subscr_ratio").getAsInt());
            info.setIsUpgrade(data.get("is_upgrade").getAsInt());
            info.setIsReward(data.get("is_reward").getAsInt());
        } catch (Exception e) {

        }
        return info;
    }

    /**
     * 上报挖矿设备是否在线
     * @param account 账号
     * @param uuid 设备uuid
     * @param mac 设备mac地址
     * @return
     */
    public static HttpBaseModel reportUuid(String account, String uuid, String mac) {
        // Stays null if the request or the Gson parse throws, so callers must check for null.
        HttpBaseModel model = null;
        try {
            Param params[] = {
                    new Param("account", account),
                    new Param("uuid", uuid),
                    new Param("mac", mac)
            };
            StringBuilder sb = new StringBuilder(HTTP).append(REPORT_UUID_URL);
            // The three values travel as Param name/value pairs, and the log lines after this run
            // only once the request has returned.
            String result = HttpClientManager.postSync(sb.toString(), null, params);
            Log.d(TAG, "request:" + uuid + "-----mac:" + mac);
            Log.d(TAG, "result:" + result);
            Gson gson = new Gson();
            // The raw HttpBaseModel class gives no typed binding for data, so only the common
            // fields are useful here.
            model = gson.fromJson(result, HttpBaseModel.class);
        } catch (Exception e) {

        }
        return model;
    }

    /**
     * 获取钻币数量和人民币
     * @param account
     * @return
     */
    public static HttpBaseModel<GoldMineIncomeModel> getIncomeInfo(String account, String uuid) {
        HttpBaseModel<GoldMineIncomeModel> model = null;
        try {
            Param params[] = {
                    new Param("account", account),
                    new Param("uuid", uuid),
            };
            StringBuilder sb = new StringBuilder(HTTP).append(INCOME_URL);
            String result = HttpClientManager.postSync(sb.toString(), null, params);

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
            // builds a GoldMineIncomeModel for data rather than a generic map.
            Type typeToken = new TypeToken<HttpBaseModel<GoldMineIncomeModel>>() {
            }.getType();
            model = gson.fromJson(result, typeToken);
        } catch (Exception e) {

        }
        return model;
    }

    /**
     * 提现
     * @param user
     * @param walletAddr
     * @param coin
     * @return
     */
    public static HttpBaseModel withdraw(User user, String walletAddr, String coin) {
        HttpBaseModel model = null;
        try {
            // Four slots are filled in a fixed order: account, psw, wallet_addr and coin.
            Param params[] = new Param[4];
            params[0] = new Param("account", user.getUserEmail());
            // If the user has no password, getBytes throws, the catch takes over and the method
            // returns null.
            String realPwd = user.getPassword();
            // Base64.DEFAULT adds a trailing line break, which is sent as part of the psw value.
            String password = Base64.encodeToString(realPwd.getBytes(), Base64.DEFAULT);
            params[1] = new Param("psw", password);
            params[2] = new Param("wallet_addr", walletAddr);
            params[3] = new Param("coin", coin);
            StringBuilder sb = new StringBuilder(HTTP).append(WITHDRAW_URL);
            String result = HttpClientManager.postSync(sb.toString(), null, params);
            Gson gson = new Gson();
            model = gson.fromJson(result, HttpBaseModel.class);
        } catch (Exception e) {

        }
        return model;
    }

    /**
     * 获取提现记录列表
     * @param account
     * @return
     */
    public static HttpBaseModel<GoldMineWithdrawRecordListModel> getWithdrawRecordList(String account, String page) {
        HttpBaseModel<GoldMineWithdrawRecordListModel> model = null;
        try {
            // page is sent as the p field exactly as given, with no parsing or range check.
            Param params[] = {
                    new Param("account", account),
                    new Param("p", page)
            };
            StringBuilder sb = new StringBuilder(HTTP).append(WITHDRAW_RECORD_URL);
            String result = HttpClientManager.postSync(sb.toString(), null, params);
            Gson gson = new Gson();
            Type typeToken = new TypeToken<HttpBaseModel<GoldMineWithdrawRecordListModel>>() {
            }.getType();
            model = gson.fromJson(result, typeToken);
        } catch (Exception e) {

        }
        return model;
    }

    /**
     * 数字金矿
     */
    public static boolean[] isDigitalGoldMiner(String uuid, String mac) throws Exception {
        // The uuid and mac values go into the query string as given.
        StringBuilder sb = new StringBuilder(HTTP)
                .append(CHECK_MINER_VERSION)
                .append("?uuid=")
                .append(uuid)
                .append("&mac=")
                .append(mac);
        String jsonStr = HttpClientManager.getSync(sb.toString());
        // The flags are returned in fixed order: [0] is true when coinversion is "2.0", [1] when
        // cust is "0", and [2] when plug is "1". Any other value, such as "1.0", gives false.
        boolean[] result = new boolean[3];
        // No catch here, so a missing data object or key, or a non-JSON reply, throws to the
        // caller.
        JsonObject resultObj = new JsonParser().parse(jsonStr).getAsJsonObject().get("data").getAsJsonObject();
        result[0] = resultObj.get("coinversion").getAsString().equals("2.0");
        result[1] = resultObj.get("cust").getAsString().equals("0");
        result[2] = resultObj.get("plug").getAsString().equals("1");
        return result;
    }

    /**
     * 查看钱包余额
     *
     * @param walletAddr
     * @return
     */
    public static String getWalletBalance(String walletAddr) throws Exception {
        Param params[] = {new Param("wallet_addr", walletAddr)};
        String result = HttpClientManager.postSync(HTTP + WALLET_ACCOUNT_INFO, null, params);
        JsonObject resultObj = new JsonParser().parse(result).getAsJsonObject();
        String balance = "";
        // Only errorcode 0 reads the accounts, and any other code returns the empty string.
        if (resultObj != null && resultObj.get("errorcode").getAsInt() == 0) {
            JsonArray datas = resultObj.get("data").getAsJsonObject().getAsJsonArray("accounts");
            // Each balance is divided by 10^6 to turn raw units into the displayed amount.
            final double unit = Math.pow(10, 6); //10^6
            double total = 0;
            for (JsonElement element : datas) {
                JsonObject tmpObj = element.getAsJsonObject();
                String tmpBalance = tmpObj.get("balance").getAsString();
                // Each balance is a hex string whose first two characters are dropped by
                // substring(2), so "0xf4240" gives 1000000, which divided by 10^6 is 1.0. A string
                // shorter than two characters throws.
                double dBalance = new BigInteger(tmpBalance.substring(2), 16).doubleValue() / unit;
                total += dBalance;
            }
            // An empty accounts array leaves the result as "" rather than "0.0", so no accounts
            // can be told apart from a zero total.
            if (datas.size() > 0) {
                balance = String.valueOf(total);
            }
        }
        return balance;
    }

    /**
     * 发送短信
     *
     * @return
     * @throws Exception
     */
    public static HttpBaseModel<SmsInfoModel> sendSms(String account) throws Exception {
        Param params[] = {new Param("account", account)};
        // Network and parse errors are not caught and reach the caller.
        String result = HttpClientManager.postSync(HTTP + SEND_SMS, null, params);
        Gson gson = new Gson();
        // The TypeToken binds data to SmsInfoModel, whose values the caller can later pass to
        // bindWallet.
        Type typeToken = new TypeToken<HttpBaseModel<SmsInfoModel>>() {
        }.getType();
        HttpBaseModel<SmsInfoModel> model = gson.fromJson(result, typeToken);
        return model;
    }

    /**
     * 绑定钱包
     *
     * @param user
     * @param walletAddr
     * @param smsid
     * @param code
     * @return
     * @throws Exception
     */
    public static HttpBaseModel bindWallet(User user, String walletAddr, String smsid, String code) throws Exception {
        Param params[];
        // A null password throws here, before any request is built.
        String realPwd = user.getPassword();
        String password = Base64.encodeToString(realPwd.getBytes(), Base64.DEFAULT);

        // A null or empty smsid sends only the three base fields and ignores code. Otherwise smsid
        // and code are both added, even when code is null.
        if (TextUtils.isEmpty(smsid)) {
            params = new Param[]{
                    new Param("account", user.getUserEmail()),
                    new Param("psw", password),
                    new Param("wallet_addr", walletAddr)
            };
        } else {
            params = new Param[]{
                    new Param("account", user.getUserEmail()),
                    new Param("psw", password),
                    new Param("wallet_addr", walletAddr),
                    new Param("smsid", smsid),
                    new Param("code", code)
            };
        }
        String result = HttpClientManager.postSync(HTTP + BIND_WALLET, null, params);
        Gson gson = new Gson();
        HttpBaseModel model = gson.fromJson(result, HttpBaseModel.class); //不需要解析data
        return model;
    }

    /**
     * Records a plugin install for the device uuid with a GET, and returns true only when the
     * reply's errorcode reads as "0".
     */
    public static boolean setPluginInstallRecord(String uuid) throws Exception {
        StringBuilder stringBuilder =new StringBuilder(HTTP);
        stringBuilder.append(PLUGIN_INSTALL_RECORD)
                .append("?uuid=").append(uuid);
        String result = HttpClientManager.getSync(stringBuilder.toString());
        JsonObject resultObj = new JsonParser().parse(result).getAsJsonObject();
        // getAsString turns a numeric errorcode 0 into "0" as well, and a reply without errorcode
        // throws a NullPointerException to the caller.
        return resultObj.get("errorcode").getAsString().equals("0");
    }
}
