// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: the WeChat app that
// answers a sign-in or pay request is the WeChat stand-in on the host side, reached over HTTP.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Sign-in with WeChat (OAuth): the user agrees in WeChat, which answers with a code. */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
