// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the WeChat share parameters.
package cn.sharesdk.wechat.utils;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String text;
        public String url;
        public Bitmap imageData;
    }
}
