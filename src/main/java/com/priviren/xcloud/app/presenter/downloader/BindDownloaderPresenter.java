/*
 * Binds a user account to a downloader device, then connects to that device, and turns each model
 * callback into an IBindView call. bindDownloader first asks BindDownloaderModel for the device's
 * bind info. Error code 0 leads to a Bind request. A nonzero code that comes with device info is
 * handled as already bound. In both of those branches, if Global reports no connection,
 * connectionDev starts; it copies the presenter's retry flag into the model and then calls
 * connDev.
 */
package com.priviren.xcloud.app.presenter.downloader;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.model.downloader.BindDownloaderModel;
import com.priviren.xcloud.app.model.interfaces.PresenterCallback;
import com.priviren.xcloud.app.presenter.interfaces.IBindView;
import com.priviren.xcloud.model.xcloud.CheckBindInfoResponse;
import com.priviren.xcloud.model.xcloud.Device;

import java.util.ArrayList;

public class BindDownloaderPresenter {
    IBindView mBindView = null;
    BindDownloaderModel mBindDownloaderModel = null;
    /**
     * The presenter owns this flag; it is copied into the model at the start of every
     * connectionDev and by setIsRetryConnDev.
     */
    private boolean isRetryConnDev = false;

    public BindDownloaderPresenter(IBindView view){
        mBindView = view;
        mBindDownloaderModel = new BindDownloaderModel();
    }

    /**
     * Returns without any view call when the account is empty or the device is null; the password
     * and NNID are not checked and only reach connectionDev.
     */
    public void bindDownloader(final Context context, final String userAccount, final String userPassword, final String NNID, final Device curDevice){
        if(TextUtils.isEmpty(userAccount)){
            return;
        }
        if(curDevice == null){
            return;
        }
        mBindView.showBindLoading();
        mBindDownloaderModel.CheckBindInfo(curDevice.getUUID(), userAccount,new PresenterCallback<CheckBindInfoResponse>() {
            @Override
            public void onSuccess(@Nullable CheckBindInfoResponse result) {
                // When the header succeeds, code 0 triggers Bind and keeps the loading indicator
                // open until Bind answers; any other code is handled by the block below.
                if(result.getBasicResponseHeader().isSuccess()){
                    if(result.getBasicResponseHeader().getErrorCode() == 0){
                        mBindDownloaderModel.Bind(userAccount, curDevice.getUUID(), new PresenterCallback<Void>(){
                            @Override
                            public void onSuccess(Void data) {
                                mBindView.closeBindLoading();
                                // After a bind, an existing connection goes straight to the main
                                // screen; otherwise the device connection is started.
                                if(Global.getInstance().isConnected()){
                                    mBindView.gotoActivity(GOTO_MAINACTIVITY);
                                } else {
                                    connectionDev(context, userAccount, userPassword, NNID, curDevice);
                                }
                            }

                            @Override
                            public void onFailed(int errCode, String errMsg) {
                                // Blocks whichever thread delivers this callback for 2000 ms
                                // before the loading indicator closes.
                                SystemClock.sleep(2000);
                                mBindView.closeBindLoading();
                                // Bind failure codes: -1 shows the exception text, 0 reports
                                // BIND_FAIL, 1 a network error, and any other code the raw
                                // message.
                                if(errCode == -1){
                                    mBindView.printExceptionMessage(errMsg);
                                } else if (errCode == 0){
                                    mBindView.bindFaild(BIND_FAIL);
                                } else if (errCode == 1){
                                    mBindView.networkError();
                                } else {
                                    mBindView.unknowError(errMsg);
                                }
                            }
                        });
                    }

                    // With null device info the loading indicator closes and the view gets no
                    // other call.
                    if(result.getBasicResponseHeader().getErrorCode() != 0){
                        mBindView.closeBindLoading();
                        if(result.getDeviceInfo() != null){
                            if(Global.getInstance().isConnected()){
                                mBindView.devBinded();
                            } else {
                                connectionDev(context, userAccount, userPassword, NNID, curDevice);
                            }
                        }
                    }
                } else {
                    mBindView.closeBindLoading();
                    if(result.getBasicResponseHeader().getErrorCode() == -1){
                        mBindView.networkError();
                    } else {
                        mBindView.xcloudCallFaild(result.getBasicResponseHeader().getErrorMsg());
                    }
                }
            }

            @Override
            public void onFailed(int errCode, @Nullable String errMsg) {
                mBindView.closeBindLoading();
                if(errCode == -1){
                    mBindView.printExceptionMessage(errMsg);
                } else {
                    mBindView.unknowError(errMsg);
                }
            }
        });
    }

    public void connectionDev(final Context context, final String userAccount, String userPassword, String nnid, final Device curDevice){
        mBindView.showConnDevLoading();
        mBindDownloaderModel.setIsRetryConnDev(isRetryConnDev);
        mBindDownloaderModel.connDev(context, curDevice, userAccount, userPassword, nnid, new PresenterCallback<Integer>() {
            @Override
            public void onSuccess(@Nullable Integer errCode) {
                mBindView.closeConnDevLoading();
                // Only code 0 counts as connected: the TF card history becomes an empty list and
                // Global's managers are reset before the view receives the device name. Other
                // codes only close the indicator.
                if(errCode == 0){
                    Global.getInstance().setHistoryTfCardList(new ArrayList<>());
                    Global.ResetManagersData();
                    mBindView.connDevSuccess(curDevice.getName());
                }
            }

            @Override
            public void onFailed(int errCode, @Nullable String errMsg) {
                // Same 2000 ms block as the Bind failure path; then 1 opens the downloader guide,
                // 2 offers a retry, and other codes only close the indicator.
                SystemClock.sleep(2000);
                mBindView.closeConnDevLoading();
                switch (errCode){
                    case 1:
                        mBindView.gotoActivity(GOTO_DOWNLOADER_GUIDE_ACTIVITY);
                        break;
                    case 2:
                        mBindView.showRetryConnDev();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Resets only the model's flag; the presenter's isRetryConnDev keeps its value, and the next
     * connectionDev copies it back into the model.
     */
    public void cancelConnDev(){
        if(mBindDownloaderModel != null){
            mBindDownloaderModel.setIsRetryConnDev(false);
        }
    }

    public boolean isRetryConnDev() {
        return isRetryConnDev;
    }

    public void setIsRetryConnDev(boolean retryConnDev) {
        isRetryConnDev = retryConnDev;
        if(mBindDownloaderModel != null){
            mBindDownloaderModel.setIsRetryConnDev(retryConnDev);
        }
    }

    public static final int DEV_BINDED = 0;

    public static final int BIND_FAIL = 1;

    /**
     * Arguments for gotoActivity; the value 1 is shared with BIND_FAIL, but the two go to
     * different view methods.
     */
    public static final int GOTO_DOWNLOADER_GUIDE_ACTIVITY = 1;
    public static final int GOTO_MAINACTIVITY = 2;
}
