// Host side of the stand-ins (not part of the app): the router's downloader and the video, subtitle, list, pay, magnet search and Xunlei services.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/** One area of the stand-ins; its state is fresh for each start of the stand-ins. */
final class VideoStandIn implements StandIns.Area {

    private final RouterStandIn router;
    private final CloudStandIn cloud;

    VideoStandIn(RouterStandIn router, CloudStandIn cloud) {
        this.router = router;
        this.cloud = cloud;
    }

    @Override
    public JSONObject ubus(String key, JSONObject args) throws JSONException {
        return null;
    }

    @Override
    public boolean http(HttpExchange exchange, String host, String path, Map<String, String> params, byte[] body)
            throws IOException {
        return false;
    }
}
