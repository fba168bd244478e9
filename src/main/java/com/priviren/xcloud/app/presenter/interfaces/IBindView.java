/*
 * View contract for the bind-and-connect flow; BindDownloaderPresenter follows each show*Loading
 * with its close*Loading and reports outcomes through these callbacks.
 */
package com.priviren.xcloud.app.presenter.interfaces;

/**
 * 描述: 下载器绑定View接口
 */

public interface IBindView {
    void showBindLoading();
    void closeBindLoading();

    void showConnDevLoading();
    void closeConnDevLoading();

    void gotoActivity(int activity);
    void bindFaild(int errCode);
    void devBinded();

    void connDevSuccess(String devName);

    void showRetryConnDev();

    void networkError();

    void xcloudCallFaild(String errMsg);
    void printExceptionMessage(String errMsg);
    void unknowError(String errMsg);
}
