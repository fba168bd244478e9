// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: the WeChat app that
// answers a sign-in or pay request is the WeChat stand-in on the host side, reached over HTTP.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** WeChat's answer to a pay request: errCode 0 paid. */
public class PayResp extends BaseResp {
    public String prepayId;
}
