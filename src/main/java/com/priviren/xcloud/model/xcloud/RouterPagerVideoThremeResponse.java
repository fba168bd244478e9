/*
 * Carries one page of list results together with the total page count, a success flag, an error
 * code and an error message. The caller reads the flag and error fields to decide whether the item
 * list can be used.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;

import java.util.List;

/**
 * 推荐首页列表
 *
 */
public class RouterPagerVideoThremeResponse extends Domain {
    private int TotalPager;
    /**
     * Starts false, so the response reads as failed unless setSucess(true) is called or the field
     * is filled in.
     */
    private boolean sucess = false;
    private int errorCode;
    private String errormsg;
    private List<RouterPagerVideoThreme> thems;

    public int getTotalPager() {
        return TotalPager;
    }

    public void setTotalPager(int totalPager) {
        TotalPager = totalPager;
    }

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public List<RouterPagerVideoThreme> getThems() {
        return thems;
    }

    public void setThems(List<RouterPagerVideoThreme> thems) {
        this.thems = thems;
    }

    /**
     * Leaves out TotalPager, so the page count does not appear in this text form.
     */
    @Override
    public String toString() {
        return "RouterPagerVideoThremeResponse{" +
                "sucess=" + sucess +
                ", errorCode=" + errorCode +
                ", errormsg='" + errormsg + '\'' +
                ", thems=" + thems +
                '}';
    }
}
