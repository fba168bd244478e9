// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the WeChat friends platform;
// its share goes to the WeChat app (the host's WeChat stand-in), to a chat.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String weChatScene() {
        return "session";
    }

    public static class ShareParams extends WechatHelper.ShareParams {
    }
}
