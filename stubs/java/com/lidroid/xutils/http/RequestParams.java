// Small stand-in for the xUtils 2 library (com.lidroid.xutils), written from its callers.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Query-string parameters appended to a request's URL, whatever the HTTP method.
 */
public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<>();

    /** Adds name=value to the query string; a null value is sent as an empty one. */
    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[] {name, value});
    }

    /**
     * Returns url with the parameters appended, each name and value URL-encoded in UTF-8,
     * after "?" or, if url already has a query, "&amp;".
     */
    public String appendTo(String url) {
        if (queryParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char last = url.isEmpty() ? 0 : url.charAt(url.length() - 1);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (last != '?' && last != '&') {
            sb.append('&');
        }
        for (int i = 0; i < queryParams.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            String[] p = queryParams.get(i);
            sb.append(encode(p[0])).append('=').append(encode(p[1]));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e); // UTF-8 is always supported
        }
    }
}
