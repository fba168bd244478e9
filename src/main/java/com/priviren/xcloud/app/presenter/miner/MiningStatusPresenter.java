/*
 * Works out which mining screen the view should show and fills the shared MinerManager singleton
 * on the way. queryMiningAction hands one Runnable to ThreadManager, which reads the router's base
 * info over UBus and then asks asynchronously for the mining active switch. That callback may read
 * the plugin run state and then calls getUserIncome, whose callback may check gold-mine miner
 * status and call getDigitalGoldIncome. Later steps read flags such as supportNumberMining,
 * miningPluginRun, uuid and mac that earlier steps or other code wrote into MinerManager. Most
 * paths end by calling showDigitalGoldMining or showUserIncome and then registerOnClick on the
 * view.
 */
package com.priviren.xcloud.app.presenter.miner;

import android.text.TextUtils;
import android.util.Log;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.presenter.interfaces.IMiningStatusView;
import com.priviren.xcloud.correspondence.router.GoldMineAPI;
import com.priviren.xcloud.correspondence.router.MiningAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.goldmine.GoldMineIncomeModel;
import com.priviren.xcloud.model.mining.MiningActiveSwitchInfo;
import com.priviren.xcloud.model.mining.MiningIncomeModel;
import com.priviren.xcloud.model.routerubus.MiningPluginRunStateModel;
import com.priviren.xcloud.model.routerubus.RouterBaseInfoModel;

/**
 * 挖矿状态展示页面数据填充
 */
public class MiningStatusPresenter {
    // 日志tag
    private static final String TAG = "MiningStatusPresenter";
    // 视图引用，负责页面展示和点击事件触发
    private IMiningStatusView mIMiningStatusView = null;
    // 存储数据的对象
    MinerManager minerManager = MinerManager.getInstance();

    /**
     * Several later paths call the view without a null check, so a null view makes them throw once
     * the task runs.
     */
    public MiningStatusPresenter(IMiningStatusView iMiningStatusView) {
        mIMiningStatusView = iMiningStatusView;
    }

    /**
     * 查询路由器是否可进行数字挖矿
     * 是否对本地服务器有进行配置
     * 收益查询
     *
     * @param userId
     */
    public void queryMiningAction(final String userId) {
        // The whole sequence sits in one Runnable so that the blocking UBus and GoldMineAPI calls
        // run inside the task given to ThreadManager at the end of the method.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Global global = Global.getInstance();
                //这两种路由器类型没有数字挖矿功能
                if (global.getRouterType() == 2 || global.getRouterType() == 1) {
                    // Router types 1 and 2 skip every network call: they are marked as a new user
                    // on a newifi device without number mining, and the default page is shown.
                    minerManager.setNewUser(true);
                    minerManager.setNewifiDevice(true);
                    minerManager.setSupportNumberMining(false);
                    // 显示可开启的页面
                    mIMiningStatusView.showDigitalGoldMining();
                    // 注册按钮点击
                    mIMiningStatusView.registerOnClick();
                } else {
                    // 第一步：先获取路由器的基本信息
                    String sn = "";
                    // sn, uuid and tmpMac stay empty if the base-info call fails, and those empty
                    // values are still sent in the active-switch request.
                    String uuid = "";
                    String tmpMac = "";
                    // 取值判断
                    RouterBaseInfoModel resultModel = UBusAPI.getRouterBaseInfo();
                    // Both the transport header and the UBus status must succeed; otherwise
                    // MinerManager keeps whatever sn, uuid and mac it held before.
                    if (resultModel.getBasicResponseHeader().isSuccess() && resultModel.getUbusErrorcode() == RouterCommonCode.UbusErrorCode.UBUS_STATUS_OK) {
                        // 回写路由器基本信息到全局
                        MinerManager manager = MinerManager.getInstance();
                        sn = resultModel.getSn();
                        manager.setSn(sn);
                        uuid = resultModel.getUuid();
                        manager.setUuid(uuid);
                        tmpMac = resultModel.getMacaddr();
                        manager.setMac(tmpMac);
                    }
                    Log.d(TAG, "sn" + sn);
                    // tmpMac is reassigned above, so it is not effectively final; this final copy
                    // is what the anonymous callback captures and later passes as the income
                    // query's device id.
                    final String lanMac;
                    lanMac = tmpMac;
                    // 第二步：判断本地服务器plugin是否开启数字挖矿的本地配置,如果配置成功，则路由器支持一码挖矿
                    // 如果配置不成功，则一码挖矿无法进入
                    try {
                        MiningAPI.getAsyncMiningActiveSwitch(sn, uuid, tmpMac, new HttpCallback<HttpBaseModel<MiningActiveSwitchInfo>>() {
                            @Override
                            public void onSuccess(HttpBaseModel<MiningActiveSwitchInfo> resultModel) {
                                // An error code other than "0", or a null data payload, falls back
                                // to the income query, as a failed request does.
                                if (resultModel != null && resultModel.getErrorcode().equals("0")) {
                                    MiningActiveSwitchInfo data = resultModel.getData();
                                    if (data != null) {
                                        // 比较重要，直接写入全局的保存类
                                        minerManager.setMiningActiveSwitchInfo(data);
                                        //判断数字挖矿返回的是否是newifi设备。
                                        if (data.isNewifiDev() ||
                                                (global.getRouterType() == 3)) {
                                            //判断插件运行状态
                                            boolean pluginRunResult = getMiningStateOnRouter();
                                            // 写入单例类，会覆盖其先前的值
                                            minerManager.setMiningPluginRun(pluginRunResult);
                                            Log.d(TAG, "pluginRunResult" + pluginRunResult);
                                            getUserIncome(userId, lanMac);
                                        } else {
                                            // A device that is not newifi is treated like router
                                            // types 1 and 2, except newifiDevice is false, and no
                                            // income query is made.
                                            minerManager.setNewUser(true);
                                            minerManager.setNewifiDevice(false);
                                            minerManager.setSupportNumberMining(false);
                                            mIMiningStatusView.showDigitalGoldMining();
                                            mIMiningStatusView.registerOnClick();
                                        }
                                    } else {
                                        getUserIncome(userId, lanMac);
                                    }
                                } else {
                                    getUserIncome(userId, lanMac);
                                }
                            }

                            // A failed request still goes on to the income query, with the same
                            // device id.
                            @Override
                            public void onFailure(Exception ex, String errorMsg) {
                                //数字挖矿返回失败不中断其他
                                getUserIncome(userId, lanMac);
                                Log.d(TAG, "pluginRunResult:exception");
                            }
                        });
                    } catch (Exception ex) {
                        //数字挖矿返回失败不中断其他
                        getUserIncome(userId, lanMac);
                        Log.d(TAG, "pluginRunResult:exception");
                    }
                }
            }
        };
        // Only queues the task and returns at once; the view is updated later from the task or
        // from the HTTP callbacks.
        ThreadManager.getInstance().excuteTask(task);
    }

    /**
     * 返回插件运行状态
     *
     * @return
     */
    private boolean getMiningStateOnRouter() {
        //第三步。获取插件开启状态
        boolean pluginRunResult = false;
        // Unlike the base-info call, only the transport header is checked here; the UBus error
        // code is not.
        MiningPluginRunStateModel resultModel = UBusAPI.getMiningPluginSwitch();
        if (resultModel.getBasicResponseHeader().isSuccess()) {
            pluginRunResult = resultModel.isPluginSwitch();
        }
        // Returns false when the request did not succeed, so a failed read counts as a stopped
        // plugin.
        return pluginRunResult;
    }

    /**
     * 获取用户的挖矿收入
     */
    private void getUserIncome(final String userId, final String deviceId) {
        try {
            // deviceId is the LAN MAC captured in queryMiningAction, which may be empty.
            MiningAPI.getAsyncMiningIncome(userId, deviceId, new HttpCallback<HttpBaseModel<MiningIncomeModel>>() {
                @Override
                public void onSuccess(HttpBaseModel<MiningIncomeModel> resultModel) {
                    // When the payload is null, no view method is called on this path.
                    MiningIncomeModel data = resultModel.getData();
                    if (data != null) {
                        if (TextUtils.isEmpty(data.getDiamond())) {
                            // An empty diamond value becomes "0" so that the Double.parseDouble
                            // calls further down get a number instead of an empty string.
                            data.setDiamond("0");
                        }
                        minerManager.setMiningIncomeModel(data);
                        // 显示两种插件不一样的界面
                        if (data.IsLarge()) {
                            //钻石版直接显示挖矿页面
                            mIMiningStatusView.showDigitalGoldMining();
                            // 注册按钮点击
                            mIMiningStatusView.registerOnClick();
                        } else {
                            //如果是数字挖矿
                            if (minerManager.isSupportNumberMining()) {
                                //需要检测是不是数字金矿的矿工
                                try {
                                    //判断是否是数字金矿的矿工
                                    boolean[] results = GoldMineAPI.isDigitalGoldMiner(minerManager.getUuid(), minerManager.getMac());
                                    //根据返回的结果判断是否需要显示数字挖矿的页面
                                    minerManager.setNotCustomEquipment(results[1]);
                                    // The three flags are read by index: [0] decides the branch
                                    // below, while [1] and [2] are only stored in MinerManager.
                                    minerManager.setInstallGoldPlugin(results[2]);
                                    if (results[0]) {
                                        //数字金矿的矿工
                                        minerManager.setNewUser(true);
                                        minerManager.setType(1);
                                        // A gold-mine miner gets type 1, and the screen is chosen
                                        // by getDigitalGoldIncome rather than here.
                                        getDigitalGoldIncome(userId);
                                    } else {
                                        minerManager.setType(0);
                                        //不是数字金矿的矿工
                                        String diamondStr = data.getDiamond();
                                        Double diamond = Double.parseDouble(diamondStr);
                                        //钻石收益为0并且插件没有在运行时才为新用户
                                        minerManager.setNewUser(diamond == 0 && !minerManager.isMiningPluginRun());
                                        mIMiningStatusView.showDigitalGoldMining();
                                        mIMiningStatusView.registerOnClick();
                                    }
                                } catch (Exception e) {
                                    //获取数字金矿的数据有可能出异常，所以这里还做是否是旧矿工的判断
                                    Log.d(TAG, "获取服务器矿区版本检查数据时发生异常，数据格式出错");
                                    // If the miner check throws, the same new-user rule is
                                    // applied, but the flow goes on to the gold-income query
                                    // instead of showing the default page directly.
                                    String diamondStr = data.getDiamond();
                                    double diamond = Double.parseDouble(diamondStr);
                                    //钻石收益为0并且插件没有在运行时才为新用户
                                    minerManager.setNewUser(!(diamond != 0 || minerManager.isMiningPluginRun()));
                                    getDigitalGoldIncome(userId);
                                }
                            } else {
                                // Number mining is not supported, so the user is marked new and
                                // the default page is shown.
                                if (mIMiningStatusView != null) {
                                    Log.d(TAG, "isSupportNumberMiningfalse");
                                    minerManager.setNewUser(true);
                                    mIMiningStatusView.showDigitalGoldMining();
                                    mIMiningStatusView.registerOnClick();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception ex, String errorMsg) {
                    // A failed income request falls back to the default page and the button
                    // registration.
                    if (mIMiningStatusView != null) {
                        //获取用户挖钻石的操作
                        mIMiningStatusView.showDigitalGoldMining();
                        // 注册按钮点击
                        mIMiningStatusView.registerOnClick();
                    }
                }
            });
        } catch (Exception e) {
            // Only a synchronous throw while starting the request lands here; it is printed, and
            // the view is not updated.
            e.printStackTrace();
        }
    }

    /**
     * 获取数字金矿的矿收数据
     *
     * @param userId
     */
    private void getDigitalGoldIncome(String userId) {
        try {
            // A blocking call made on whatever thread runs the income callback; a failed request
            // or a failed cast of the payload goes to the catch below.
            GoldMineIncomeModel data = (GoldMineIncomeModel) GoldMineAPI.getIncomeInfo(userId, MinerManager.getInstance().getUuid()).getData();
            if (data != null) {
                //设置金矿的收益
                minerManager.setGoldMineIncomeModel(data);
                //获取昨日的收益
                String coinCount = data.getYesterday_coin();
                // With the plugin running, yesterday's coin count is shown; otherwise the default
                // page is shown. A null payload shows nothing.
                if (minerManager.isMiningPluginRun()) {
                    mIMiningStatusView.showUserIncome(coinCount);
                } else {
                    //如果插件已经停止
                    mIMiningStatusView.showDigitalGoldMining();
                }
                // 注册按钮点击
                mIMiningStatusView.registerOnClick();
            }
        } catch (Exception ex) {
            //获取用户挖钻石的操作
            mIMiningStatusView.showDigitalGoldMining();
            // 注册按钮点击
            mIMiningStatusView.registerOnClick();
        }
    }

    /**
     * 设置插件安装的记录
     *
     * @param uuid
     */
    public boolean setPluginInstallRecord(final String uuid) {
        // An empty or null uuid returns false without any request, and MinerManager is left
        // unchanged.
        if (!TextUtils.isEmpty(uuid)) {
            try {
                //设置插件安装的记录
                boolean result = GoldMineAPI.setPluginInstallRecord(uuid);
                // The request result is cached in MinerManager and also returned; after an
                // exception the cached value is left as it was and false is returned.
                minerManager.setInstallGoldPlugin(result);
                Log.d(TAG, "set plugin install reuslt:" + result);
                return result;
            } catch (Exception e) {
                if (e != null) {
                    Log.d(TAG, "set plugin install exception:" + e.getMessage());
                }
            }
        }
        return false;
    }
}
