// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: a share to WeChat (friends or Moments) is handed
// to the WeChat app, which here is the host's WeChat stand-in reached over HTTPS; its answer reaches the listener
// on the main thread (onComplete when the share went through, onError otherwise). Platforms without a stand-in
// (the text message) end at once with onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import cn.sharesdk.wechat.utils.WechatHelper;

public abstract class Platform {

    /** 分享类型：网页 */
    public static final int SHARE_WEBPAGE = 4;

    /** share 的动作编号，回调 action 参数使用 */
    public static final int ACTION_SHARE = 9;

    /** Where the WeChat app's side answers. */
    private static final String WECHAT = "https://api.weixin.qq.com";

    private PlatformActionListener listener;

    public abstract String getName();

    /** The WeChat scene a share of this platform goes to ("session" or "timeline"); null: not a WeChat platform. */
    protected String weChatScene() {
        return null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * 分享到微信的内容交给微信（宿主的微信替身），其余平台在本构建中没有替身，直接回调失败
     */
    public void share(final ShareParams params) {
        final String scene = weChatScene();
        if (scene == null || !(params instanceof WechatHelper.ShareParams)) {
            Log.i("ShareSDK", "share to " + getName() + " is not available");
            if (listener != null) {
                listener.onError(this, ACTION_SHARE,
                    new UnsupportedOperationException("ShareSDK is not available: " + getName()));
            }
            return;
        }
        final WechatHelper.ShareParams sp = (WechatHelper.ShareParams) params;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable failure = null;
                final HashMap<String, Object> res = new HashMap<>();
                try {
                    JSONObject o = get("/share/send?scene=" + enc(scene) + "&type=" + sp.getShareType()
                        + "&title=" + enc(sp.title) + "&text=" + enc(sp.text) + "&url=" + enc(sp.url)
                        + "&image=" + (sp.imageData != null ? 1 : 0));
                    if (o.optInt("errCode", -1) == 0) {
                        res.put("errCode", 0);
                    } else {
                        failure = new RuntimeException(o.optString("errStr", "share failed"));
                    }
                } catch (Exception e) {
                    failure = e;
                }
                final Throwable error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (error == null) {
                            listener.onComplete(Platform.this, ACTION_SHARE, res);
                        } else {
                            listener.onError(Platform.this, ACTION_SHARE, error);
                        }
                    }
                });
            }
        }, "sharesdk").start();
    }

    private static String enc(String s) throws Exception {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    private static JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(WECHAT + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            c.disconnect();
        }
    }

    /** 分享参数 */
    public static class ShareParams {
        /**
         * Only the share type is kept here, unlike ShareSDK's ShareParams, which also carries the
         * text, title, image and the rest.
         */
        private int shareType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
