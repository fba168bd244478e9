/*
 * Plain mutable holder for the state of a gold-mine action: an error code and message, a reward
 * window and an upgrade window as start and end longs, an exchange ratio and two int flags. It has
 * no logic, so each getter returns what was last set, and unset fields read as null, 0 or 0L.
 */
package com.priviren.xcloud.model.goldmine;

public class GoldMineActionInfo {
    private String errorCode;
    private String errorMessage;
    /**
     * Each start field pairs with its end field as a window. Nothing here checks that a start
     * comes before its end, and this class does not fix the time unit of these longs.
     */
    private long rewardStartTime;
    private long rewardEndTime;
    private long upgradeStartTime;
    private long upgradeEndTime;
    private int exchangeRatio;
    /**
     * Both flags are ints rather than booleans, so callers compare the value themselves. This
     * class does not say which value means yes.
     */
    private int isUpgrade;
    private int isReward;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long getRewardStartTime() {
        return rewardStartTime;
    }

    public void setRewardStartTime(long rewardStartTime) {
        this.rewardStartTime = rewardStartTime;
    }

    public long getRewardEndTime() {
        return rewardEndTime;
    }

    public void setRewardEndTime(long rewardEndTime) {
        this.rewardEndTime = rewardEndTime;
    }

    public long getUpgradeStartTime() {
        return upgradeStartTime;
    }

    public void setUpgradeStartTime(long upgradeStartTime) {
        this.upgradeStartTime = upgradeStartTime;
    }

    public long getUpgradeEndTime() {
        return upgradeEndTime;
    }

    public void setUpgradeEndTime(long upgradeEndTime) {
        this.upgradeEndTime = upgradeEndTime;
    }

    public int getExchangeRatio() {
        return exchangeRatio;
    }

    public void setExchangeRatio(int exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    public int getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public int getIsReward() {
        return isReward;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }
}
