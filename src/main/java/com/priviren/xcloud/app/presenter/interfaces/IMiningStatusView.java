/*
 * Three view callbacks: one takes an income string, two take no arguments.
 */
package com.priviren.xcloud.app.presenter.interfaces;

public interface IMiningStatusView {
    void showUserIncome(String money);
    void registerOnClick();
    void showDigitalGoldMining();
}
