/*
 * Loads the last seven days of income for an account through MiningAPI and passes the outcome to
 * an IMiningLast7IncomView. The account is checked before any request is made. The asynchronous
 * HttpCallback then treats an empty error message as success and passes on the model's data.
 * Anything else, including a transport failure, goes to onFailed.
 */
package com.priviren.xcloud.app.presenter.miner;

import android.text.TextUtils;

import com.priviren.xcloud.app.presenter.interfaces.IMiningLast7IncomView;
import com.priviren.xcloud.correspondence.router.MiningAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.mining.SevenDaysIncomesModel;
import com.priviren.xcloud.tools.XLog;

public class MiningLastSevenIncomeDetailsPresenter {
    private IMiningLast7IncomView<SevenDaysIncomesModel> mMiningLast7IncomView = null;

    public MiningLastSevenIncomeDetailsPresenter(IMiningLast7IncomView<SevenDaysIncomesModel> iMiningLast7IncomView){
        mMiningLast7IncomView = iMiningLast7IncomView;
    }

    /**
     * Throws IllegalArgumentException for a null or empty account, so no request is sent.
     */
    public void getIncomeDetails(String account) throws Exception{
        if (TextUtils.isEmpty(account)) {
            throw new IllegalArgumentException("用户账户不能为空");
        }

        MiningAPI.getLast7DayIncomesData(account, new HttpCallback<HttpBaseModel<SevenDaysIncomesModel>>() {
            @Override
            public void onSuccess(HttpBaseModel<SevenDaysIncomesModel> model) {
                try {
                    // A null model is not treated as success; it reaches onFailed(null).
                    if(model != null && model.getErrormsg().equals("")){
                        if(mMiningLast7IncomView != null) {
                            mMiningLast7IncomView.onSuccess(model.getData());
                        }
                    } else if (mMiningLast7IncomView != null) {
                        mMiningLast7IncomView.onFailed(model != null ? model.getErrormsg() : null);
                    }
                } catch (Exception e) {
                    // Any exception in this block, including one thrown by the view's own
                    // callback, is logged at debug level, and no further callback is made.
                    XLog.d("MiningLastSevenIncomeDetailsPresenter", e.getMessage());
                }
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
                // With no view attached, the failure is neither reported nor logged.
                if (mMiningLast7IncomView != null){
                    mMiningLast7IncomView.onFailed(errorMsg);
                    XLog.d("MiningLastSevenIncomeDetailsPresenter", ex.getMessage());
                }
            }
        });
    }
}
