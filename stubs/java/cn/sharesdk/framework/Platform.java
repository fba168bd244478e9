// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: no share service is reached;
// every share ends at once with onError on the listener.
package cn.sharesdk.framework;

import android.util.Log;

public abstract class Platform {

    /** 分享类型：网页 */
    public static final int SHARE_WEBPAGE = 4;

    /** share 的动作编号，回调 action 参数使用 */
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * 本构建没有分享服务，分享不会发出，直接回调失败
     */
    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + getName() + " is not available");
        if (listener != null) {
            listener.onError(this, ACTION_SHARE,
                new UnsupportedOperationException("ShareSDK is not available: " + getName()));
        }
    }

    /** 分享参数 */
    public static class ShareParams {
        private int shareType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
