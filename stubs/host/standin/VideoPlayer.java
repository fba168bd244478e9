// Host side of the stand-ins (not part of the app): the phone's video player app. It takes an implicit
// ACTION_VIEW of a video (http, video/*), reads the stream as a player does and prints what it got.
package standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/** The video player installed on the phone. */
public final class VideoPlayer {

    private VideoPlayer() {
    }

    /** Installs the player: it answers ACTION_VIEW of http video/*. */
    public static void install(Application app) throws IntentFilter.MalformedMimeTypeException {
        ComponentName player = new ComponentName("standin.player", "standin.player.Play");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, filter);
    }

    /** Whether the intent is one the player takes. */
    public static boolean takes(Intent intent) {
        return Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getType() != null
                && intent.getType().startsWith("video/") && intent.getData() != null;
    }

    /** Plays the stream: reads it to the end; returns (and prints) the status, type and bytes got. */
    public static String play(Intent intent) {
        String url = intent.getData().toString();
        String got;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            long bytes = 0;
            if (c.getResponseCode() / 100 == 2) {
                try (InputStream in = c.getInputStream()) {
                    byte[] buffer = new byte[65536];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes += n;
                    }
                }
            }
            got = "HTTP " + c.getResponseCode() + " " + c.getContentType() + ", " + bytes + " bytes";
        } catch (IOException e) {
            got = "not played: " + e;
        }
        System.out.println("player: " + url + " → " + got);
        return got;
    }
}
