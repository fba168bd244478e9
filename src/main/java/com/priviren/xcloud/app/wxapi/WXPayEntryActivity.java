package com.priviren.xcloud.app.wxapi;

/**
 * 微信支付后回到本应用的入口：把支付结果交给微信 SDK（回调 WeChatAPI），随即关闭。
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
