/*
 * Holds mining-plugin state for the current device as one shared instance. That state covers
 * switch info, income and ranking models, speeds, device identity and feature flags, all set and
 * read through plain accessors with no locking. Screens register ShowMingActionListener objects.
 * forceRefreshMiningInfo, pluginStateChanged and updateUI each call every listener in registration
 * order on the calling thread. clearData drops only the switch info, run flag and income model
 * before a forced refresh. resetData returns nearly every field to its starting value.
 */
package com.priviren.xcloud.app.manager;

import com.priviren.xcloud.app.interfaces.ShowMingActionListener;
import com.priviren.xcloud.model.goldmine.GoldMineIncomeModel;
import com.priviren.xcloud.model.mining.MiningActiveSwitchInfo;
import com.priviren.xcloud.model.mining.MiningIncomeModel;
import com.priviren.xcloud.model.mining.MiningUserRankingModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MinerManager {

	/**
	 * Created lazily by getInstance.
	 */
	private static MinerManager instance = null;
	private MiningActiveSwitchInfo miningActiveSwitchInfo = null;
	private boolean miningPluginRun = false;
	private MiningIncomeModel miningIncomeModel = null;
	private List<MiningUserRankingModel> theTopList = null;
	/**
	 * Created in the constructor and never reassigned, so it is never null.
	 */
	private List<ShowMingActionListener> mShowMingActionListener = null;
	/**
	 * Both speeds start at 0 and return to 0 in resetData.
	 */
	private int upload_speed = 0;
	private int download_speed = 0;
	//用户新老
	private boolean isNewUser  = false;
	//是否支持数字资产的挖矿
	private boolean isSupportNumberMining  = true;
	//是否棱镜版本
	private boolean isNewifiDevice = true;
	//是否是否自定义设备
	private boolean isNotCustomEquipment = true;
	//是否安装金矿插件
	private boolean isInstallGoldPlugin = false;
	private GoldMineIncomeModel goldMineIncomeModel;
	private boolean isShowUserIncomeTips;

	//设备型号  棱镜和凌霄 都使用0   极小和企业版type为1
	private int type = 1;

	private String uuid = "";

	private String mac = "";

	private String sn = "";

	/**
	 * Values for limitSpeedType; setLimitSpeedType accepts any int without checking it against
	 * these.
	 */
	public final static int FULLSPEED_MINING = 1;//全速挖矿
	public final static int LIMIT_MINING_SPEED = 2;//智能限速挖矿

	//挖矿限速类型[全速挖矿：1；智能限速挖矿：2]
	private int limitSpeedType = FULLSPEED_MINING;

	/**
	 * Retained only in source and has no members; nothing in this class applies it to
	 * limitSpeedType.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface MiningLimitSpeedType{}

	private MinerManager() {
		mShowMingActionListener = new ArrayList<ShowMingActionListener>();
	}

	public static MinerManager getInstance() {
		if (instance == null) {
			synchronized (MinerManager.class) {
				if (instance == null) {
					instance = new MinerManager();
					// Seeds an empty income model, so getMiningIncomeModel returns non-null until
					// clearData or resetData sets it to null.
					instance.setMiningIncomeModel(new MiningIncomeModel());
				}
			}
		}
		return instance;
	}


	public boolean isShowUserIncomeTips() {
		return isShowUserIncomeTips;
	}

	public void setShowUserIncomeTips(boolean showUserIncomeTips) {
		this.isShowUserIncomeTips = showUserIncomeTips;
	}

	public MiningActiveSwitchInfo getMiningActiveSwitchInfo() {
		return miningActiveSwitchInfo;
	}

	/**
	 * 挖矿总开关等活动参数
	 * @param miningActionSwich
	 */
	public void setMiningActiveSwitchInfo(MiningActiveSwitchInfo miningActionSwich) {
		this.miningActiveSwitchInfo = miningActionSwich;
	}

	public boolean isMiningPluginRun() {
		return miningPluginRun;
	}

	public void setMiningPluginRun(boolean miningPluginRun) {
		this.miningPluginRun = miningPluginRun;
	}

	public MiningIncomeModel getMiningIncomeModel() {
		return miningIncomeModel;
	}

	public void setMiningIncomeModel(MiningIncomeModel miningIncomeModel) {
		this.miningIncomeModel = miningIncomeModel;
	}

	public List<MiningUserRankingModel> getTheTopList() {
		return theTopList;
	}

	public void setTheTopList(List<MiningUserRankingModel> theTopList) {
		this.theTopList = theTopList;
	}

	public void registerShowMingActionListener(ShowMingActionListener showMingActionListener) {
		// Uses equals, so registering the same listener twice keeps one entry and it is called
		// once per event.
		if (!mShowMingActionListener.contains(showMingActionListener)) {
			mShowMingActionListener.add(showMingActionListener);
		}
	}

	public void unRegisterShowMingActionListner(ShowMingActionListener showMingActionListener) {
		if (mShowMingActionListener.contains(showMingActionListener)) {
			mShowMingActionListener.remove(showMingActionListener);
		}
	}

	/**
	 * 强制刷新挖矿界面数据
	 */
	public void forceRefreshMiningInfo() {
		// Clearing first means listeners that read the manager during their refresh see null
		// switch info, a null income model and a stopped plugin.
		clearData();
		Iterator<ShowMingActionListener> iterator = mShowMingActionListener
		        .iterator();
		while (iterator.hasNext()) {
			ShowMingActionListener event = iterator.next();
			event.forceRefreshMiningInfo();
		}
	}

	/**
	 * 挖矿插件状态改变事件
	 * 包括[挖矿开关开启/关闭,挖矿开关关闭,token失效]
	 */
	public void pluginStateChanged() {
		Iterator<ShowMingActionListener> iterator = mShowMingActionListener
		        .iterator();
		while (iterator.hasNext()) {
			ShowMingActionListener event = iterator.next();
			event.pluginStateChanged();
		}
	}

	/**
	 * 更新挖矿界面数据
	 */
	public void updateUI() {
		Iterator<ShowMingActionListener> iterator = mShowMingActionListener
		        .iterator();
		while (iterator.hasNext()) {
			ShowMingActionListener event = iterator.next();
			event.updateUI();
		}
	}

	/**
	 * Leaves the top list, speeds, flags, identity fields and listeners as they are.
	 */
	public void clearData() {
		this.miningActiveSwitchInfo = null;
		this.miningPluginRun = false;
		this.miningIncomeModel = null;
	}

	public int getLimitSpeedType() {
		return limitSpeedType;
	}

	public void setLimitSpeedType(int limitSpeedType) {
		this.limitSpeedType = limitSpeedType;
	}

	public int getUpload_speed() {
		return upload_speed;
	}

	public void setUpload_speed(int upload_speed) {
		this.upload_speed = upload_speed;
	}

	public int getDownload_speed() {
		return download_speed;
	}

	public void setDownload_speed(int download_speed) {
		this.download_speed = download_speed;
	}

	public boolean isNewUser() {
		return isNewUser;
	}

	public void setNewUser(boolean newUser) {
		isNewUser = newUser;
	}

	public boolean isSupportNumberMining() {
		return isSupportNumberMining;
	}

	public void setSupportNumberMining(boolean supportNumberMining) {
		isSupportNumberMining = supportNumberMining;
	}

	public GoldMineIncomeModel getGoldMineIncomeModel() {
		return goldMineIncomeModel;
	}

	public void setGoldMineIncomeModel(GoldMineIncomeModel goldMineIncomeModel) {
		this.goldMineIncomeModel = goldMineIncomeModel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public boolean isNewifiDevice() {
		return isNewifiDevice;
	}

	public void setNewifiDevice(boolean newifiDevice) {
		isNewifiDevice = newifiDevice;
	}

	public boolean isNotCustomEquipment() {
		return isNotCustomEquipment;
	}

	public void setNotCustomEquipment(boolean notCustomEquipment) {
		isNotCustomEquipment = notCustomEquipment;
	}

	public boolean isInstallGoldPlugin() {
		return isInstallGoldPlugin;
	}

	public void setInstallGoldPlugin(boolean installGoldPlugin) {
		isInstallGoldPlugin = installGoldPlugin;
	}


	/**
	 * Leaves limitSpeedType, isShowUserIncomeTips and the listener list untouched. Every other
	 * field goes back to its declared starting value, except type.
	 */
	public void resetData() {
		this.miningActiveSwitchInfo = null;
		this.miningPluginRun = false;
		this.miningIncomeModel = null;
		this.theTopList = null;
		this.upload_speed = 0;
		this.download_speed = 0;
		this.isNewUser  = false;
		this.isSupportNumberMining  = true;
		this.goldMineIncomeModel = null;
		this.isNewifiDevice = true;
		this.isNotCustomEquipment = true;
		this.isInstallGoldPlugin = false;
		this.type = 0;
		this.uuid = "";
		this.mac = "";
		this.sn = "";
	}
}
