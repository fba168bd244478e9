/*
 * Reports this device's push registration id, together with the logged-in user's name, to the
 * server, either to register it ("active") or to cancel it ("cance"). Both public methods hand
 * their work to a ThreadManager task, read the id from UmengMessageManager's push agent, and call
 * UmengServerAPI.uMengActiveCancel with callbacks that ignore the outcome. Registration polls for
 * the id when it is still empty, while cancellation tries only once.
 */
package com.priviren.xcloud.app.manager;

import android.os.SystemClock;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.correspondence.router.UmengServerAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;

/**
 * 用户上传用戶友盟推送注册
 *
 */
public class UmengServerManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UmengServerManager instance = null;

    /**
     * Counts how many times the current registration attempt found no id. It is reset by each
     * registerServerUmeng call and ends the polling loop at 10.
     */
    private int count = 0;

    private UmengServerManager() {

    }

    public static UmengServerManager getInstance() {
        if (instance == null) {
            instance = new UmengServerManager();
        }
        return instance;
    }

    /**
     * Polls the push agent on a pool thread until it returns a non-empty id, sleeping 30000 ms
     * after each empty result. Example: if the id stays empty, count goes 1..10, which is ten
     * sleeps of about 5 minutes in all, and then the task ends without sending anything.
     */
    public void registerServerUmeng() {
        count = 0;
        ThreadManager.getInstance().excuteTask(new Runnable() {

            @Override
            public void run() {
                String deviceToken;
                String type = "active";
                String names;
                do {
                    // 第一步：得到deviceToken
                    deviceToken = UmengMessageManager.getInstance().mPushAgent.getRegistrationId();
                    names = "";
                    // With no logged-in user the account stays an empty string, and the request is
                    // still sent.
                    if (Global.getInstance().getUser() != null) {
                        names = Global.getInstance().getUser().getUserName();
                    }
                    if (!deviceToken.equals("")) {
                        /**
                         * 第二步：调用服务器API上传
                         * @param deviceToken 友盟接回的deviceToken
                         * @param account 用户账号
                         * @param type 传类型：active注册， cance取消注册
                         * @param callback 回调
                         */
                        try {
                            UmengServerAPI.uMengActiveCancel(
                                    deviceToken,
                                    names,
                                    type,
                                    new HttpCallback<HttpBaseModel>() {

                                        // Success and failure results are dropped, so nothing
                                        // records whether the server accepted the id.
                                        @Override
                                        public void onSuccess(
                                                HttpBaseModel data) {
                                        }

                                        @Override
                                        public void onFailure(Exception e,
                                                              String msg) {
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Ends polling after one send, whether the call returned or threw, so a
                        // failed upload is not repeated here.
                        break;
                    } else {
                        count = count + 1;
                        SystemClock.sleep(30000);
                    }
                } while (count < 10);
            }
        });
    }

    /**
     * 注销友盟推送
     */
    public void cancelServerUmeng() {
        // Sends a single cancellation with no polling: if the id is empty at this moment, nothing
        // is sent.
        ThreadManager.getInstance().excuteTask(new Runnable() {
            @Override
            public void run() {
                String deviceToken;
                String type = "cance";
                String names = "";

                // 第一步：得到deviceToken
                deviceToken = UmengMessageManager.getInstance().mPushAgent.getRegistrationId();
                if (Global.getInstance().getUser() != null) {
                    names = Global.getInstance().getUser().getUserName();
                }
                if (!deviceToken.equals("")) {
                    /**
                     * 第二步：调用服务器API上传
                     * @param deviceToken 友盟接回的deviceToken
                     * @param account 用户账号
                     * @param type 传类型：active注册， cance取消注册
                     * @param callback 回调
                     */
                    try {
                        UmengServerAPI.uMengActiveCancel(
                                deviceToken,
                                names,
                                type,
                                new HttpCallback<HttpBaseModel>() {

                                    @Override
                                    public void onSuccess(
                                            HttpBaseModel data) {
                                    }

                                    @Override
                                    public void onFailure(Exception e,
                                                          String msg) {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
