/*
 * Two independent helpers, built on plain HttpURLConnection and on string handling. uploadFile
 * writes one multipart/form-data body by hand (part header, raw file bytes, closing boundary) and
 * then reads the reply as UTF-8 text. encodeURL percent-encodes only the characters that cannot
 * stand in a URL as they are.
 */
package com.priviren.xcloud.tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 简单的HTTP工具：文件上传和URL编码
 */
public class HttpUtils {

    /**
     * 30 seconds to connect and 60 seconds to read, in the milliseconds HttpURLConnection expects.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /** 上传文件时表单字段的名字 */
    private static final String FILE_FIELD = "file";

    /**
     * 以multipart/form-data的POST上传一个文件，该方法不能在主线程中调用
     *
     * @param file      要上传的文件
     * @param uploadUrl 上传地址
     * @return 服务器返回的内容；出错或状态码不是2xx时返回null
     */
    public static String uploadFile(File file, String uploadUrl) {
        // A random UUID without dashes serves as the boundary, so it is unlikely to occur inside
        // the file bytes.
        String boundary = UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        InputStream fileIn = null;
        try {
            conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Part header: the delimiter line, a disposition with field name "file" and the file's
            // own name, a content type, then the blank line that ends the headers.
            String head = PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END
                    + LINE_END;
            out.write(head.getBytes("UTF-8"));
            fileIn = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fileIn.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The final delimiter ends in "--", which tells the server that no more parts follow.
            out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            // Closing the body completes the request before getResponseCode reads the status.
            out.close();

            int code = conn.getResponseCode();
            // Any status outside 200 to 299 returns null without reading the body.
            if (code < 200 || code >= 300) {
                XLog.d("HttpUtils", "上传文件失败，状态码：" + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reuses the upload buffer to collect the whole reply in memory.
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Exceptions, including a missing file, are logged and turned into null, the same
            // result as a bad status.
            XLog.d("HttpUtils", "上传文件发生异常：" + e.getMessage());
            return null;
        } finally {
            // fileIn is closed here rather than in the try, so it is released even when the upload
            // fails midway.
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                // Runs on every path, success or failure.
                conn.disconnect();
            }
        }
    }

    /**
     * 编码URL里的非ASCII字符和空格（UTF-8百分号编码），URL本身的结构字符保持不变
     *
     * @param url 原始地址
     * @return 编码后的地址
     */
    public static String encodeURL(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Visible ASCII from 0x21 to 0x7E passes through, including '%', '/', '?' and '&', so
            // existing escapes and the URL's structure are kept; space, control characters and
            // non-ASCII are encoded.
            if (c > 0x20 && c < 0x7F) {
                sb.append(c);
                continue;
            }
            // 代理对要和后一个字符一起编码
            int end = i + 1;
            // E.g. an emoji outside the Basic Multilingual Plane becomes the four %XX groups of
            // its UTF-8 form.
            if (Character.isHighSurrogate(c) && end < url.length() && Character.isLowSurrogate(url.charAt(end))) {
                end++;
            }
            try {
                byte[] bytes = url.substring(i, end).getBytes("UTF-8");
                for (byte b : bytes) {
                    sb.append('%');
                    // Character.forDigit gives lowercase hex, which is uppercased here, and the
                    // mask handles negative bytes; "中" becomes %E4%B8%AD and a space becomes %20.
                    sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
                    sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
                }
            } catch (Exception e) {
                sb.append(c);
            }
            // Skips the low surrogate already encoded above, because the loop adds one.
            i = end - 1;
        }
        return sb.toString();
    }
}
