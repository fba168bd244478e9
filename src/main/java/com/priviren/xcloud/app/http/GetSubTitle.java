/*
 * Searches two subtitle sites by movie name, scrapes their result pages into MovieInfo lists, then
 * resolves a chosen entry into a download URL. The search methods and the detail resolvers all run
 * asynchronously through HttpClientManager and report through callbacks: null on network failure,
 * otherwise a possibly empty list or the same MovieInfo object. The static bSubtitleType flag
 * picks which site's resolver getSubtitleDownloadDetail uses. GetSubtitleType resets that flag to
 * false and then refreshes it from a remote setting on a background thread, so it has to run
 * before detail lookups for the remote choice to apply.
 */
package com.priviren.xcloud.app.http;

import android.util.Log;

import com.priviren.xcloud.app.interfaces.CallBackListString;
import com.priviren.xcloud.app.interfaces.SubtitleDetailInfo;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.model.xcloud.MovieInfo;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 获取字幕文件的网络函数
 *
 */
public class GetSubTitle {
    private static String TAG = GetSubTitle.class.getSimpleName();
    /**
     * false selects the Zimuku resolver and true the Subhd one; it is shared by every caller in
     * the process.
     */
    private static boolean bSubtitleType;

    /**
     * Private constructor, because the class is used only through its static methods.
     */
    private GetSubTitle() {

    }


    /**
     * Searches Zimuku by name. The callback gets null on request failure; otherwise it gets every
     * parsed row, sorted, with each row carrying the given path and type INTERNET.
     */
    public static void GetMovieInfo_Zimuku(String aStrMovieName, final String path, final CallBackListString callback) throws Exception {
        final List<MovieInfo> m_MovieInfo = new ArrayList<>();

        // The one-argument URLEncoder.encode uses the platform default charset.
        String url = URLEncoder.encode(aStrMovieName);
        String httpUrl = "http://www.zimuku.net/search?ad=1&q=" + url;

        HttpClientManager.getAsync(httpUrl, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.setResult(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String strResponse = response.body().string();
                String downloadUrl = "http://www.subku.net/dld/";
                // Each result block with this exact class string holds a table, and the rows of
                // that table are the subtitle entries.
                Elements elements = Jsoup.parse(strResponse).getElementsByClass("item prel clearfix");
                for (Element element : elements) {
                    Elements subElements = element.getElementsByTag("tbody").get(0).getElementsByTag("tr");
                    for (Element subItem : subElements) {
                        try {
                            // A row without a td.first cell adds nothing to the list.
                            Element nodeElement = subItem.select("td.first").first();
                            if (nodeElement != null) {
                                MovieInfo movieInfo = new MovieInfo();
                                movieInfo.setFilePath(path);
                                movieInfo.setTitle(nodeElement.select("a").attr("title"));
                                String url = nodeElement.select("a").attr("href");
                                // The greedy match runs from the first slash to the last one and
                                // removes the whole path. For example, href "/detail/12345.html"
                                // becomes "12345.html", which is then appended to the download
                                // base.
                                movieInfo.setUrl(downloadUrl + url.replaceAll("/[\\S|\\s]+/", ""));
                                // The score is the quality icon's title attribute with its label
                                // prefix removed.
                                movieInfo.setScore(subItem.select("td.tac").select("i").attr("title").replaceAll("字幕质量:", ""));
                                movieInfo.setType(MovieInfo.DownloadType.INTERNET);
                                m_MovieInfo.add(movieInfo);

                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (m_MovieInfo.size() > 0) {
                    // Sorting uses MovieInfo's natural ordering, so MovieInfo must remain
                    // Comparable.
                    Collections.sort(m_MovieInfo);
                }
                // An empty list, not null, means the page loaded but had no usable rows.
                callback.setResult(m_MovieInfo);
            }
        });
    }


    /**
     * Same flow for Subhd: one MovieInfo per .box element, with type SUBHD and the title link's
     * href stored unchanged as url, which the Subhd resolver later splits for its sub_id.
     */
    public static void GetMovieInfo_Subhd(String aStrMovieName, final String path, final CallBackListString callback) throws Exception {
        final List<MovieInfo> m_MovieInfo = new ArrayList<>();

        String url = URLEncoder.encode(aStrMovieName);
        String httpUrl = "http://subhd.com/search/" + url;


        HttpClientManager.getAsync(httpUrl, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.setResult(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String strResponse = response.body().string();

                Elements elements = Jsoup.parse(strResponse).getElementsByClass("box");
                // The score is the first count such as "1234次" found anywhere in the box text.
                // Boxes without one keep MovieInfo's default score.
                Pattern pattern = Pattern.compile("\\d+次");
                for (Element element : elements) {
                    try {
                        MovieInfo movieInfo = new MovieInfo();
                        Elements tmpElements = element.getElementsByClass("d_title").select("a");
                        // Elements.attr returns the first matching link's href, or an empty string
                        // when there is none, so boxes without a title link still produce entries.
                        movieInfo.setUrl(tmpElements.attr("href"));
                        movieInfo.setFilePath(path);
                        movieInfo.setTitle(tmpElements.text());
                        String score = element.text();
                        Matcher matcher = pattern.matcher(score);
                        if (matcher.find()) {
                            movieInfo.setScore(matcher.group());
                            matcher.reset();
                        }
                        movieInfo.setType(MovieInfo.DownloadType.SUBHD);
                        m_MovieInfo.add(movieInfo);
                    } catch (Exception e) {
                    }


                }
                if (m_MovieInfo.size() > 0) {
                    Collections.sort(m_MovieInfo);
                }
                callback.setResult(m_MovieInfo);
            }
        });
    }

    /**
     * Loads the entry's Zimuku detail page, then rewrites movieInfo.url to the site host plus the
     * href of the first link in the first .down block. The detail page is kept as the referer.
     */
    private static void getSubtitleDownloadDetail_Zimuku(final MovieInfo movieInfo, final SubtitleDetailInfo call) {
        try {
            // Captured before setUrl overwrites it, so the referer is the detail page and not the
            // download link.
            final String referer = movieInfo.getUrl();
            HttpClientManager.getAsync(movieInfo.getUrl(), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    call.setResult(null);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String strResponse = response.body().string();
                    try {
                        Elements elements = Jsoup.parse(strResponse).getElementsByClass("down clearfix");
                        StringBuilder downloadUrl = new StringBuilder("http://www.subku.net");
                        // A page without the download block yields null rather than the unchanged
                        // entry.
                        if (elements == null || elements.size() == 0) {
                            call.setResult(null);
                            return;
                        }
                        downloadUrl.append(elements.get(0).select("a").attr("href"));
                        movieInfo.setUrl(downloadUrl.toString());
                        movieInfo.setReferer(referer);
                        Log.d(TAG, "donwload Url:" + movieInfo.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    call.setResult(movieInfo);
                }
            });
        } catch (Exception e1) {
            // A synchronous failure while starting the request also reports null.
            call.setResult(null);
        }
    }

    /**
     * Resolves a Subhd entry by posting its sub_id to the ajax endpoint. When the JSON reply has a
     * url field, that value replaces movieInfo.url; otherwise the entry is returned unchanged.
     */
    private static void getSubtitleDownloadDetail_Subhd(final MovieInfo movieInfo, final SubtitleDetailInfo call) {
        try {
            final String sourceUrl = movieInfo.getUrl();
            // sub_id is the text after the last slash, so "/a/12345" gives "12345". A URL with no
            // slash uses the whole string, and a null URL throws and reports null.
            HttpClientManager.Param param = new HttpClientManager.Param("sub_id", sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1, sourceUrl.length()));
            HttpClientManager.postAsync("http://subhd.com/ajax/down_ajax", null, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    call.setResult(null);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String strResponse = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        if (jsonObject.has("url")) {
                            String subtitleDownloadUrl = jsonObject.get("url").toString();
                            movieInfo.setUrl(subtitleDownloadUrl);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    call.setResult(movieInfo);
                }
            }, param);
        } catch (Exception e1) {
            call.setResult(null);
        }
    }

    /**
     * Dispatches on the flag: true goes to Subhd, and false (the default and reset value) goes to
     * Zimuku. The movieInfo should come from the matching search method, because each resolver
     * parses its own site's URL format.
     */
    public static void getSubtitleDownloadDetail(final MovieInfo movieInfo, final SubtitleDetailInfo call) {
        if (isbGetSubtitleType()) {
            getSubtitleDownloadDetail_Subhd(movieInfo, call);
        } else {
            getSubtitleDownloadDetail_Zimuku(movieInfo, call);
        }
    }

    public static void GetSubtitleType() {
        // The reset happens at once, so detail lookups made before the background request finishes
        // use Zimuku.
        GetSubTitle.setbGetSubtitleType(false);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String url = HttpClientManager.HTTP + "api.mediaservice.example/video/data/subtitle_type";
                HttpClientManager.Param header = new HttpClientManager.Param("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
                try {
                    // A blocking call, which runs here on a ThreadManager worker rather than on
                    // the caller's thread.
                    Response response = HttpClientManager.getSyncWithResponse(url, header);
                    if (response != null && response.isSuccessful()) {
                        String strResponse = response.body().string();
                        JSONObject jsonObj = new JSONObject(strResponse);
                        if (jsonObj.has("data")) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            if (data.has("subtitle")) {
                                int type = data.getInt("subtitle");
                                // 1: zimuku, 2: subhd
                                if (type == 1) {
                                    GetSubTitle.setbGetSubtitleType(false);
                                } else if (type == 2) {
                                    GetSubTitle.setbGetSubtitleType(true);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Network or JSON errors leave the Zimuku default in place.
                    e.printStackTrace();
                }
            }
        };
        ThreadManager.getInstance().excuteTask(task);
    }

    public static boolean isbGetSubtitleType() {
        return bSubtitleType;
    }

    public static void setbGetSubtitleType(boolean bSubtitleType) {
        GetSubTitle.bSubtitleType = bSubtitleType;
    }
}
