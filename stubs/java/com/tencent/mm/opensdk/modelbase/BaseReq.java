// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: the WeChat app that
// answers a sign-in or pay request is the WeChat stand-in on the host side, reached over HTTP.
package com.tencent.mm.opensdk.modelbase;

/** A request the app sends to WeChat. */
public abstract class BaseReq {
    public String transaction;
}
