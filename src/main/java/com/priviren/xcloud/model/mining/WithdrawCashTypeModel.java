/*
 * Model for withdrawal options: a diamond balance, WeChat binding state and nickname, a withdraw
 * status with a message and a description, and a list of WithdrawCashType choices. Gson
 * annotations rename two fields, so the key is_wx fills bindingWeChat and wdrStatus fills
 * withdrawAvailable. The other fields use their own names as keys. Every value is a string,
 * including the status values.
 */
package com.priviren.xcloud.model.mining;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawCashTypeModel {
    private String diamond;
    /**
     * Renaming this Java field leaves Gson parsing unchanged, as long as the annotation value
     * still matches the key.
     */
    @SerializedName("is_wx")
    private String bindingWeChat;
    private String wx_nickname;
    @SerializedName("wdrStatus")
    private String withdrawAvailable;

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getBindingWeChat() {
        return bindingWeChat;
    }

    public void setBindingWeChat(String bindingWeChat) {
        this.bindingWeChat = bindingWeChat;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public void setWx_nickname(String wx_nickname) {
        this.wx_nickname = wx_nickname;
    }

    public String getWithdrawAvailable() {
        return withdrawAvailable;
    }

    public void setWithdrawAvailable(String withdrawAvailable) {
        this.withdrawAvailable = withdrawAvailable;
    }

    public String getWdrDesc() {
        return wdrDesc;
    }

    public String getWdrMsg() {
        return wdrMsg;
    }

    public void setWdrMsg(String wdrMsg) {
        this.wdrMsg = wdrMsg;
    }

    public void setWdrDesc(String wdrDesc) {
        this.wdrDesc = wdrDesc;
    }

    private String wdrMsg;
    private String wdrDesc;
    /**
     * This starts as null, so a missing list and an empty list are distinct states for callers.
     */
    private List<WithdrawCashType> wdrList = null;

    public List<WithdrawCashType> getWdrList() {
        return wdrList;
    }

    public void setWdrList(List<WithdrawCashType> wdrList) {
        this.wdrList = wdrList;
    }

    /**
     * One withdrawal choice with an id, a wid, a diamond amount and a money amount, all as
     * strings. The class is static, so its instances exist without an enclosing
     * WithdrawCashTypeModel.
     */
    public static class WithdrawCashType {
        private String id;
        private String wid;
        private String diamond;
        private String money;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWid() {
            return wid;
        }

        public void setWid(String wid) {
            this.wid = wid;
        }

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
