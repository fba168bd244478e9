// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.userauth;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 登录服务的客户端：把界面收到的输入以表单 POST 到 https://uss.accounts.example/wsdk/&lt;op&gt;，
 * 回复是 JSON：{"ok":true,…} 或 {"ok":false,"error":"USS-…"}。网络不通时回复 {"ok":false,"error":"network"}。
 * 要在后台线程调用。
 */
public class AccountService {

    private static final String BASE = "https://uss.accounts.example/wsdk/";

    /** keyValues: 名、值交替 */
    public static JSONObject call(String op, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(BASE + op).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setRequestProperty("Connection", "close");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
            }
            return new JSONObject(new String(data.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            try {
                return new JSONObject().put("ok", false).put("error", "network");
            } catch (JSONException never) {
                throw new IllegalStateException(never);
            }
        }
    }

    public static boolean ok(JSONObject reply) {
        return reply != null && reply.optBoolean("ok");
    }
}
