// Host side of the stand-ins (not part of the app): what the phone's WebView does beyond recording the address it
// is given (Robolectric's WebView loads nothing and runs no script). It reads each page it is given and tells the
// app's WebViewClient (and WebChromeClient, with the page's title) that the page started and finished, or failed; and for the launcher's
// -Dclick=@page:text it taps the page's link or control of that text: a link is followed as a WebView follows
// one (the app's client may take it over), a control's onclick script calls the app's JS bridge with its arguments.
package standin;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Page loads finished, and page elements tapped. */
public final class WebPages {

    /**
     * A tap acts on the page as the server serves it now, fetched again in click, not on what the
     * WebView loaded. It finds only links and buttons written in the markup, where a WebView taps
     * whatever its page shows, script-built elements too.
     */
    private static final Pattern ELEMENT = Pattern.compile("<(a|button)\\b([^>]*)>(.*?)</\\1>", Pattern.DOTALL);
    private static final Pattern CALL = Pattern.compile("^(?:window\\.)?(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*$", Pattern.DOTALL);
    private static final Pattern ARG = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'|\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** The page each WebView shows: the address it was last given (not a javascript: one), once its load is told. */
    private static final Map<WebView, String> pages = new WeakHashMap<>();

    /** What the fields of each WebView's page hold: the texts typed into its form since it loaded (Phone#submitPageForm). */
    static final Map<WebView, Map<String, String>> forms = new WeakHashMap<>();

    private WebPages() {
    }

    /** Tells each WebView's clients of the pages it was given since: started, (failed,) progress 100, finished. */
    public static void finishLoads() {
        for (View root : Gestures.windows()) {
            for (WebView view : Launcher.webViews(root, new ArrayList<WebView>())) {
                String url = shadowOf(view).getLastLoadedUrl();
                // a javascript: address runs in the page shown. Each load is told once: the WebView is then left a
                // copy of its address, so the next load (of the same address too) shows as the app's string again
                if (url == null || url.startsWith("javascript:") || url == pages.get(view)) {
                    continue;
                }
                url = new String(url);
                ReflectionHelpers.setField(shadowOf(view), "lastUrl", url);
                pages.put(view, url);
                forms.remove(view);
                WebViewClient client = shadowOf(view).getWebViewClient();
                WebChromeClient chrome = shadowOf(view).getWebChromeClient();
                if (client != null) {
                    client.onPageStarted(view, url, null);
                }
                String error = null;
                String title = null;
                int code = 0;
                if (url.startsWith("http")) {
                    try {
                        // one request: whether the page loads, and its <title> when it came (no title for an HTTP error)
                        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
                        title = page.getResponseCode() < 400 ? Phone.title(Phone.read(page.getInputStream())) : null;
                    } catch (UnknownHostException e) {
                        code = WebViewClient.ERROR_HOST_LOOKUP;
                        error = e.toString();
                    } catch (IOException e) {
                        code = WebViewClient.ERROR_CONNECT;
                        error = e.toString();
                    }
                }
                System.out.println("page " + (error == null ? "loaded: " : "failed (" + error + "): ") + url);
                if (client != null && error != null) {
                    // Only the int-code onReceivedError is called, and only when no connection was
                    // made. An HTTP error status reaches no callback here, where a WebView calls
                    // onReceivedHttpError.
                    client.onReceivedError(view, code, error, url);
                }
                try {
                    title = url.startsWith("http") ? title : Phone.title(view); // an asset page's is read from the app
                } catch (IOException e) {
                    // no such asset: no title
                }
                if (chrome != null && title != null && !title.isEmpty()) {
                    chrome.onReceivedTitle(view, title); // the page's <title>
                }
                if (chrome != null) {
                    // Only 100 is reported, where a WebView also reports the progress values on
                    // the way.
                    chrome.onProgressChanged(view, 100);
                }
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            }
        }
    }

    /** -Dclick=@page:text[:N]: taps the N-th (from 0) link or control with that text on a page the screen shows. */
    static boolean click(Activity activity, String spec) throws Exception {
        String[] p = spec.split(":", 2);
        int n = p.length == 2 ? Integer.parseInt(p[1]) : 0;
        for (WebView view : Launcher.webViews(Launcher.top(activity), new ArrayList<WebView>())) { // the top window's
            String url = pages.get(view);
            // Only a page loaded over http can be tapped here. A WebView also lets an asset page's
            // links and controls be tapped.
            if (url == null || !url.startsWith("http") || !view.isShown()) {
                continue;
            }
            String page = read(url);
            for (Matcher e = ELEMENT.matcher(page); e.find(); ) {
                if (!e.group(3).replaceAll("<[^>]*>", "").trim().equals(p[0]) || n-- > 0) {
                    continue;
                }
                String onclick = attribute(e.group(2), "onclick");
                if (onclick != null) {
                    // Only a script that is a single bridge call with quoted string arguments
                    // plays here. A WebView runs any script the page gives.
                    call(view, onclick);
                } else {
                    follow(view, new URL(new URL(url), attribute(e.group(2), "href")).toString());
                }
                return true;
            }
        }
        System.out.println("no " + spec + " on a page here");
        return false;
    }

    /** The script of a control: the bridge object's method the page's script calls, with its string arguments. */
    private static void call(WebView view, String script) throws ReflectiveOperationException {
        Matcher call = CALL.matcher(script.trim());
        if (!call.find()) {
            throw new IllegalArgumentException("a script the launcher does not play: " + script);
        }
        List<String> args = new ArrayList<>();
        for (Matcher a = ARG.matcher(call.group(3)); a.find(); ) {
            String s = a.group(1) != null ? a.group(1) : a.group(2);
            args.add(s.replaceAll("\\\\(.)", "$1"));
        }
        Object bridge = shadowOf(view).getJavascriptInterface(call.group(1));
        if (bridge == null) {
            System.out.println("page script: no " + call.group(1) + " on this page");
            return;
        }
        System.out.println("page script: " + call.group(1) + "." + call.group(2) + args);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(call.group(2)) && m.getParameterCount() == args.size()) {
                m.invoke(bridge, args.toArray());
                return;
            }
        }
        throw new NoSuchMethodException(call.group(1) + "." + call.group(2));
    }

    /** A link tapped: the app's client may take the address over, else the WebView loads it. */
    private static void follow(WebView view, String url) {
        System.out.println("page link: " + url);
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&") : null;
    }

    private static String read(String url) throws IOException {
        return new String(Phone.read(new URL(url).openStream()), StandardCharsets.UTF_8);
    }
}
