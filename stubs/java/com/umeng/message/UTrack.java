// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves: a plain local
// replacement written from its callers; it reaches no push service.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
