// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the text-message platform;
// its share reaches no service.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
        public String text;
    }
}
