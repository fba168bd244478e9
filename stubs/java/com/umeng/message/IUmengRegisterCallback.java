// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves: a plain local
// replacement written from its callers; it reaches no push service.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
