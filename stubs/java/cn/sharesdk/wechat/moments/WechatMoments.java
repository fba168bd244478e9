// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the WeChat Moments platform;
// its share goes to the WeChat app (the host's WeChat stand-in), to the Moments.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String weChatScene() {
        return "timeline";
    }

    public static class ShareParams extends WechatHelper.ShareParams {
    }
}
