// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves: the WeChat app that
// answers a sign-in or pay request is the WeChat stand-in on the host side, reached over HTTP.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** A WeChat Pay request for an order the merchant's server made (its prepay id). */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
