/*
 * A singleton client for a router's LuCI web interface that detects or logs into a session, reads
 * the firmware version, downloads a firmware image to disk, uploads it, then starts the flash.
 * TryGetSession or LoginBaiduRouterByHttp must run first, because they fill the shared IP, sysauth
 * cookie, stok token and flags that the version, upload and update calls build their URLs and
 * Cookie headers from. Download uses only its fixed source address and needs no session. Every
 * call is synchronous and blocks until HTTP completes.
 */
package com.priviren.xcloud.correspondence.router;

import com.priviren.xcloud.correspondence.HttpClientManager;
import com.priviren.xcloud.tools.XLog;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduRouterUtil {
    /**
     * Created lazily by getInstance, so all callers share one object and thus one router session.
     */
    private static BaiduRouterUtil instance = null;
    private String m_strBaiduTag = "BaiduFWUtil";

    /**
     * Filled from the session calls. The two strings hold whole "sysauth=..." and "stok=..."
     * fragments, prefix included.
     */
    private String m_strIP = "";
    private String m_strSysauth = "";
    private String m_strStok = "";
    /**
     * Only GetBaiduFWVersion checks this flag. UploadFW and UpdateFW use the stored values without
     * checking it.
     */
    private boolean m_bLoginOK = false;//表示是否可以通过保存的sysid执行http命令
    /**
     * Only TryGetSession sets this. UpdateFW reads it to choose the keep value.
     */
    private boolean m_bTryOK = false;//表示是否通过已保存的会话自动登录

    private final static int TIME_OUT = 2;//连接超时

    private BaiduRouterUtil() {
    }

    /**
     * Fixed source for download().
     */
    public final static String DOWNLOAD_PATH = "https://api.routerhub.example/links/index/jump/param/1470988411";

    /**
     * Double-checked locking, so the lock is taken only while the instance is still null.
     */
    public static BaiduRouterUtil getInstance() {
        if (instance == null) {
            synchronized (BaiduRouterUtil.class) {
                if (instance == null)
                    instance = new BaiduRouterUtil();
            }
        }
        return instance;
    }

    public enum TryGetSessionResult {
        AUTULOGIN_OK,//可以自动登录，直接到显示版本
        NEED_PWD,//百度固件,需要手动输入密码
        NOT_BAIDU,//不是百度固件
        NET_ERROR//网络出错
    }

    /**
     * A GET on /cgi-bin/luci decides the result. A non-2xx reply or any exception gives NET_ERROR.
     * A reply without Set-Cookie gives NEED_PWD or NOT_BAIDU, depending on the page text. A cookie
     * is parsed into the session and gives AUTULOGIN_OK.
     */
    public TryGetSessionResult TryGetSession(String aStrIP) {
        XLog.d(m_strBaiduTag, "http检测是否为百度固件begin" + "  ip=" + aStrIP);
        TryGetSessionResult result;
        String strUrl = "http://" + aStrIP + "/cgi-bin/luci";
        try {
            Response response = HttpClientManager.getSyncWithResponse(strUrl, null);
            if (response.isSuccessful() == false) {
                XLog.d(m_strBaiduTag, "Htpp尝试自动登录失败：Http返回：" + response.code());
                return TryGetSessionResult.NET_ERROR;
            }
            String strCookie = response.headers().get("Set-Cookie");
            String strBody = response.body().string();
            if (strCookie == null) {//没有cookie，无法自动登录
                // The body is searched for the login page's marker text. A match at index 0 does
                // not count, because the test is > 0.
                if (strBody.indexOf("百度帐号登录") > 0) {
                    XLog.d(m_strBaiduTag, "需要手动输入密码");
                    return TryGetSessionResult.NEED_PWD;
                } else {
                    XLog.d(m_strBaiduTag, "不是百度固件");
                    return TryGetSessionResult.NOT_BAIDU;
                }
            }
            // Set-Cookie:sysauth=...; path=/cgi-bin/luci/
            int iBegin = strCookie.indexOf("sysauth=") + 8;
            // Example: for "sysauth=abc; path=/cgi-bin/luci/; stok=xyz", iBegin is 0+8=8 and iEnd
            // is 11, so the value is "abc". If the test fails, the earlier sysauth is kept.
            int iEnd = strCookie.indexOf("; path=");
            if (iEnd > iBegin) {
                m_strSysauth = "sysauth=" + strCookie.substring(iBegin, iEnd);
            }
            //; stok=...
            iBegin = strCookie.indexOf("stok=") + 5;
            // For the same header, "stok=" sits at 34, so iBegin is 39 and the rest of the header,
            // "xyz", is kept.
            if (iBegin > 0) {
                m_strStok = "stok=" + strCookie.substring(iBegin);
            }
            // Stored only after a cookie was seen, so later calls target this IP.
            m_strIP = aStrIP;
            m_bLoginOK = true;
            m_bTryOK = true;
            XLog.d(m_strBaiduTag, "Htpp尝试自动登录成功");
            return TryGetSessionResult.AUTULOGIN_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return TryGetSessionResult.NET_ERROR;
        }
    }

    /**
     * POSTs username, bd_web=1 and password as form parameters. It succeeds only on a 2xx reply
     * that carries Set-Cookie, which is parsed the same way as in TryGetSession. m_bTryOK is left
     * unchanged, which later makes UpdateFW send keep=1 unless TryGetSession succeeded earlier.
     */
    public boolean LoginBaiduRouterByHttp(String aStrIP, String aStrUser, String aStrPwd) {
        XLog.d(m_strBaiduTag, "http登录百度固件begin");
        String strUrl = "http://" + aStrIP + "/cgi-bin/luci";
        HttpClientManager.Param param1 = new HttpClientManager.Param("username", aStrUser);
        HttpClientManager.Param param2 = new HttpClientManager.Param("bd_web", "1");
        HttpClientManager.Param param3 = new HttpClientManager.Param("password", aStrPwd);

        try {
            Response response = HttpClientManager.postSyncWithResponse(strUrl, null, param1, param2, param3);
            if (response.isSuccessful() == false) {
                XLog.d(m_strBaiduTag, "Htpp登录路由器失败：Http返回：" + response.code());
                return false;
            }
            String strCookie = response.headers().get("Set-Cookie");
            if (strCookie == null) {
                XLog.d(m_strBaiduTag, "Htpp登录路由器失败");
                return false;
            }
            // Set-Cookie:sysauth=...; path=/cgi-bin/luci/

            int iBegin = strCookie.indexOf("sysauth=") + 8;
            int iEnd = strCookie.indexOf("; path=");
            if (iEnd > iBegin) {
                m_strSysauth = "sysauth=" + strCookie.substring(iBegin, iEnd);
            }
            //; stok=...
            iBegin = strCookie.indexOf("stok=") + 5;
            if (iBegin > 0) {
                m_strStok = "stok=" + strCookie.substring(iBegin);
            }
            m_strIP = aStrIP;
            m_bLoginOK = true;
            XLog.d(m_strBaiduTag, "Htpp登录路由器成功");
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when not logged in, on any request or JSON error, or when the reply has no
     * "version" key. Otherwise it returns that string.
     */
    public String GetBaiduFWVersion() {
        String strReturn = null;
        if (m_bLoginOK == false) {
            XLog.d(m_strBaiduTag, "Htpp获取版本失败：未登录路由器。");
            return strReturn;
        }
        XLog.d(m_strBaiduTag, "http获取百度固件版本begin");
        // The stok fragment goes into the path after ";", e.g.
        // "/cgi-bin/luci/;stok=xyz/admin/...". The query asks for several status fields, but only
        // version is read.
        String strUrl = "http://" + m_strIP + "/cgi-bin/luci/;" + m_strStok +
                "/admin/private/get_status_info?cap=1&version=1&cpu_core=1&uptime=1&device_num=1&mac=1&disk_info=1";
        // Passed as the header argument, so sysauth travels as a Cookie header.
        HttpClientManager.Param hParam = new HttpClientManager.Param("Cookie", m_strSysauth);

        try {
            String bodyString = HttpClientManager.getSync(strUrl, hParam);
            try {
                JSONObject jObj = new JSONObject(bodyString);
                if (jObj.has("version")) {
                    strReturn = jObj.getString("version");
                    XLog.d(m_strBaiduTag, "http获取百度固件版本号：" + strReturn);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return strReturn;
    }


    /**
     * Streams the reply body into savePath in 2048-byte chunks. It returns true only when the byte
     * count equals the reported Content-Length and the file exists. An unknown length, which
     * OkHttp reports as -1, therefore gives false. Any exception also gives false.
     */
    public boolean download(String savePath){
        XLog.d(m_strBaiduTag, "http下载百度固件begin");
        File file = new File(savePath);
        try {
            Response response = HttpClientManager.getSyncWithResponse(DOWNLOAD_PATH, null);
            long total = response.body().contentLength();
            InputStream is = response.body().byteStream();
            FileOutputStream fos = new FileOutputStream(file);
            int mHasRead = 0;
            int len = 0;
            byte[] buf = new byte[2048];
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                // Counted as int, so the comparison with the long total only matches files under 2
                // GiB.
                mHasRead += len;
            }
            fos.flush();
            fos.close();
            is.close();
            if (mHasRead == total && file.exists()) {
                XLog.d(m_strBaiduTag, "http下载百度固件成功");
                return true;
            } else {
                XLog.d(m_strBaiduTag, "http下载百度固件失败");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Sends a multipart form to the flashops page, authenticated by the stored stok in the path
     * and sysauth in the Cookie header. The form has a keep=on field and the file as part "image"
     * named img.bin. Success means only a 2xx reply; the body is not inspected.
     */
    public boolean UploadFW(String aStrFilePath) {
        XLog.d(m_strBaiduTag, "http上传百度固件begin");
        File file = new File(aStrFilePath);
        String strUrl = "http://" + m_strIP + "/cgi-bin/luci/;" + m_strStok + "/admin/system/flashops";
        // The image is sent as raw bytes with a generic binary type.
        MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_STREAM, file);
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"keep\""),
                        RequestBody.create(null, "on"))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"image\"; filename=\"img.bin\""),
                        fileBody)
                .build();
        try {
            Response response = HttpClientManager.postSyncWithFile(strUrl, requestBody,
                    new HttpClientManager.Param("Cookie", m_strSysauth));
            if (response.isSuccessful() == false) {
                XLog.d(m_strBaiduTag, "Htpp上传失败：Http返回" + response.code());
                return false;
            }
            XLog.d(m_strBaiduTag, "Htpp上传百度固件成功");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * POSTs step=2 to the same flashops path UploadFW used, with the same stok and sysauth. Only
     * the HTTP status decides the result.
     */
    public boolean UpdateFW() {
        XLog.d(m_strBaiduTag, "Htpp百度固件升级begin");
        //http执行升级命令 .../cgi-bin/luci/;stok=.../admin/system/flashops，header中Cookie为sysauth，
        // 参数step=2，keep：如果m_bTryOK只是检测stok，就为空，如果m_bTryOK是手动输，就为1
        String strUrl = "http://" + m_strIP + "/cgi-bin/luci/;" + m_strStok + "/admin/system/flashops";
        HttpClientManager.Param hParam1 = new HttpClientManager.Param("step", "2");
        HttpClientManager.Param hParam2 = null;
        // This true only after a successful TryGetSession, since no shown code resets it.
        if (m_bTryOK) {//可以自动登录
            hParam2 = new HttpClientManager.Param("keep", "");
            XLog.d(m_strBaiduTag, "是否保存值keep=''");
        } else {
            hParam2 = new HttpClientManager.Param("keep", "1");
            XLog.d(m_strBaiduTag, "是否保存值keep=1");
        }
        HttpClientManager.Param param;
        // Sent as a header through the second argument, like the Cookie in GetBaiduFWVersion.
        param = new HttpClientManager.Param("Cookie", m_strSysauth);
        try {
            Response response = HttpClientManager.postSyncWithResponse(strUrl, param, hParam1, hParam2);
            if (response.isSuccessful() == false) {
                XLog.d(m_strBaiduTag, "Htpp执行升级失败：HTTP返回" + response.code());
                return false;
            }
            XLog.d(m_strBaiduTag, "Htpp执行百度升级命令成功");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
