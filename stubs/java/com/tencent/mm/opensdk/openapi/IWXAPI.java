// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: the WeChat app that
// answers a sign-in or pay request is the WeChat stand-in on the host side, reached over HTTP.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** The app's handle on WeChat. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level of the installed WeChat; pay needs at least {@link #PAY_SUPPORTED_SDK_INT}. */
    int getWXAppSupportAPI();

    int PAY_SUPPORTED_SDK_INT = 0x21020001;

    /** Hands the request to WeChat; its answer reaches the handler on the main thread. */
    boolean sendReq(BaseReq req, IWXAPIEventHandler handler);
}
