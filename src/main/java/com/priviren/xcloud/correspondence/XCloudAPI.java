/*
 * Wraps the native calls of one shared DTConnection and several HTTP endpoints behind static
 * methods that hand back model objects instead of raw replies. Most native-backed methods follow
 * one pattern: build a result model already marked unsuccessful, check arguments, call the native
 * layer, then replace the model with one that Gson parses from the returned JSON text. Several of
 * them also copy the header's error code into the model's own field. HTTP work goes through
 * HttpClientManager, where the asynchronous methods report through HttpCallback or
 * UploadResultCallback and the synchronous ones return a filled response. targetSep is shared
 * mutable state: refreshTargetSep sets it from the connection info and getTargetSep reads it, so
 * it matches the connected device only after a refresh.
 */
package com.priviren.xcloud.correspondence;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.interfaces.UploadResultCallback;
import com.priviren.xcloud.model.bases.BaseModel;
import com.priviren.xcloud.model.bases.BasicResponseHeader;
import com.priviren.xcloud.model.bases.UbusBaseResponseHeader;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.DeviceStateCode;
import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.UserCode;
import com.priviren.xcloud.model.routerubus.SettingFeedBackResponse;
import com.priviren.xcloud.model.xcloud.AskDownloadResponse;
import com.priviren.xcloud.model.xcloud.CheckBindInfoResponse;
import com.priviren.xcloud.model.xcloud.ConnectServerResponse;
import com.priviren.xcloud.model.xcloud.DHCPInfo;
import com.priviren.xcloud.model.xcloud.DirRemoteFile;
import com.priviren.xcloud.model.xcloud.DirRemoteInfo;
import com.priviren.xcloud.model.xcloud.DownloadStream;
import com.priviren.xcloud.model.xcloud.HuntLanDeviceReponse;
import com.priviren.xcloud.model.xcloud.RouterPagerVideoThreme;
import com.priviren.xcloud.model.xcloud.RouterPagerVideoThremeContent;
import com.priviren.xcloud.model.xcloud.RouterPagerVideoThremeResponse;
import com.priviren.xcloud.model.xcloud.SelectLanDevice;
import com.priviren.xcloud.model.xcloud.SingleAddResponse;
import com.priviren.xcloud.model.xcloud.SingleInfo;
import com.priviren.xcloud.model.xcloud.SingleListResponse;
import com.priviren.xcloud.model.xcloud.SingleNormalResponse;
import com.priviren.xcloud.model.xcloud.SingleVideoInfo;
import com.priviren.xcloud.model.xcloud.SingleVideoListResponse;
import com.priviren.xcloud.model.xcloud.SynRemoteFile;
import com.priviren.xcloud.model.xcloud.XDownloaderListModel;
import com.priviren.xcloud.model.xcloud.XcloudLenovoAccountInfo;
import com.priviren.xcloud.tools.GlobalUtil;
import com.priviren.xcloud.tools.SystemUtil;
import com.priviren.xcloud.tools.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers never create an instance, and all methods share the single
 * dtConnection and targetSep below.
 */
public class XCloudAPI {
    /**
     * Obtained once when the class loads and reused by nearly every method, so all native calls go
     * through the same connection object and whatever connection state it holds.
     */
    private static DTConnection dtConnection = DTConnection.getInstance();

    /**
     * 初始化目标设备，出现异常，返回值也不为null
     *
     * @param localVersion         本地版本
     * @param localDeviceID        本地设备ID
     * @param localSystemType      本地系统类型
     * @param localSessionID       本地SessionID
     * @param localDeviceName      本地设备名称
     * @param routerLogonUser      用户名
     * @param routerLogonPsw       密码
     */
    public static BaseModel initRouter(int localVersion,
                                       String localDeviceID, int localSystemType, String localSessionID,
                                       String localDeviceName, String routerLogonUser,
                                       String routerLogonPsw) {
        // Created up front so that the catch block below still has an object to mark as failed if
        // parsing throws before any assignment.
        BaseModel targetDeviceModel = new BaseModel();
        try{
            Gson gson = new Gson();
            // All seven arguments reach the native layer unchanged and in this order; only the
            // JSON text it returns is interpreted here.
            String resultStr = dtConnection.XRInitializeLocal(
                    localVersion, localDeviceID, localSystemType,
                    localSessionID, localDeviceName, routerLogonUser,
                    routerLogonPsw);
            // If resultStr is null or empty, Gson returns null, so a failed model is returned
            // instead; only malformed JSON falls into the catch.
            targetDeviceModel = gson.fromJson(resultStr, BaseModel.class);
            if (targetDeviceModel == null) {
                targetDeviceModel = new BaseModel();
                targetDeviceModel.getBasicResponseHeader().setSuccess(false);
            }
        }catch (JsonSyntaxException e){
            // Reached only for malformed JSON. The throwing fromJson never assigned, so
            // targetDeviceModel is still the default object from above and gets its header flagged
            // and the parser message recorded.
            targetDeviceModel.getBasicResponseHeader().setSuccess(false);
            targetDeviceModel.setExceptionMsg("initRouter", e.getMessage());
        }
        return targetDeviceModel;
    }

    /**
     * Platform numbers that callers pass as the int platform argument of getXCloudUserInfo, where
     * the value is written unchanged into the request JSON.
     */
    public static final int PLATFORM_XCLOUD = 0;
    public static final int PLATFORM_BAIDU = 1;
    public static final int PLATFORM_JD = 2;
    public static final int PLATFORM_LENOVO = 3;
    /**
     * Continues the same numbering with 4 even though its name lacks the PLATFORM_ prefix.
     */
    public static final int LENOVO_LECOO = 4;

    /**
     * Source-retention marker used on getXCloudUserInfo's platform parameter. It has no members
     * and is dropped at compile time, so it documents which constants are expected without any
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PLATFORM_TYPE{
    }

    /**
     * Tag used by most XLog and Log calls in this class, while a few calls pass another tag or
     * none.
     */
    private static final String LogTag = "xCloudAPI";
    /**
     * 连接服务器
     *
     * @param context  上下文对象
     * @param userName 用户名或关联用户名
     * @param password 密码
     * @return 连接服务器响应，这里的Result代表着是否登录成功，详细结果看ErrorCode
     */
    public static ConnectServerResponse connectServer(Context context, String userName, String password) {
        XLog.d(LogTag, "开始连接小云服务端……");
        // The model starts as failed so that every early return below reports failure with no
        // extra setup.
        ConnectServerResponse resultModel = new ConnectServerResponse();
        resultModel.getBasicResponseHeader().setSuccess(false);
        // Either credential being null or empty ends the call before any native work or password
        // conversion.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            resultModel.setExceptionMsg("connectServer", "用户名或密码错误");
            return resultModel;
        }
        // Language code sent with the login. The default is 0, kept for English and for any
        // unlisted locale, and Taiwan or simplified Chinese give 1. For example, a zh_CN default
        // locale equals Locale.SIMPLIFIED_CHINESE and yields 1, while fr_FR stays at 0.
        int langCode = 0;
        Locale locale = Locale.getDefault();
        if (locale.equals(Locale.ENGLISH)) {
            langCode = 0;
        } else if (locale.equals(Locale.TAIWAN)) {
            langCode = 1;
        } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            langCode = 1;
        }
        // The password given by the caller is replaced by the result of
        // GlobalUtil.getRealEncryptionPassword, and only that value reaches the native call; the
        // log line below masks it.
        password = GlobalUtil.getRealEncryptionPassword(password);
        try {
            XLog.d(LogTag, "发送连接服务器指令dtConnection  ConnectServerRemote");
            XLog.d(LogTag,"ConnectServerRemote参数userName："+userName+";realPassword:***;phoneID:"+GlobalUtil.getDeviceSerNum(context)
                    +";phoneSystemVersion:"+String.valueOf(Build.VERSION.SDK_INT)+";5;langCode:"+langCode+";3");

            // The native reply arrives as bytes and new String decodes it with the platform
            // default charset. If the reply were a null array, new String would throw and the
            // outer catch would return the failed default model.
            byte[] response = dtConnection.ConnectServerRemote(userName, password, GlobalUtil.getDeviceSerNum(context),
                    String.valueOf(Build.VERSION.SDK_INT), 5, langCode, 0);
            String responseStr = new String(response);
            XLog.d(LogTag, "小云服务端响应结果：" + responseStr);
            if (TextUtils.isEmpty(responseStr)) {
                resultModel.setExceptionMsg("connectServer", "小云返回值为空");
                return resultModel;
            }
            Gson gson = new Gson();
            try {
                // The parsed model replaces the default entirely, and the header's ErrorCode is
                // copied into the login result, so whatever code the server sent, 0 or otherwise,
                // becomes the outcome that callers inspect.
                resultModel = gson.fromJson(responseStr, ConnectServerResponse.class);
                resultModel.setLoginResult(resultModel.getBasicResponseHeader().getErrorCode());
            } catch (JsonSyntaxException e) {
                // Malformed JSON yields a fresh model that carries the parser's message in place
                // of the parsed one.
                resultModel = new ConnectServerResponse();
                resultModel.setExceptionMsg("ConnectServerResponse", e.getMessage());
            }
        } catch (Exception e) {
            // Any other failure, such as the native call throwing, is only logged, and the model
            // built so far is returned.
            XLog.d(LogTag, "连接小云服务端发生异常" + e.getMessage());
        }
        return resultModel;
    }


    /**
     * 在局域网内寻找设备
     *
     * @param context     上下文对象
     * @param userId      用户ID
     * @param password    密码
     * @param isHuntAll   true表示查询所有设备 false表示查询当前局域网设备
     * @return 局域网搜索结果
     */
    public static HuntLanDeviceReponse findLanDeviceByBrodcastRemote(Context context, String userId,
                                                                     String password, boolean isHuntAll) {
        WifiManager.MulticastLock mLock = null;
        // A null context or empty credentials returns this failed default before any Wi-Fi lock is
        // created.
        HuntLanDeviceReponse huntLanDeviceResult = new HuntLanDeviceReponse();
        huntLanDeviceResult.getBasicResponseHeader().setSuccess(false);
        XLog.d(LogTag, "开始扫描局域网设备");
        if (context == null) {
            huntLanDeviceResult.setExceptionMsg("findLanDeviceByBrodcastRemote", "参数数据上下文不允许为null");
            return huntLanDeviceResult;
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            huntLanDeviceResult.setExceptionMsg("findLanDeviceByBrodcastRemote", "用户ID或密码不能空");
            return huntLanDeviceResult;
        }
        password = GlobalUtil.getRealEncryptionPassword(password);
        // An Android MulticastLock lets the app receive Wi-Fi multicast packets that the platform
        // otherwise filters, and the LAN discovery below depends on it.
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mLock = manager.createMulticastLock("xcloud");
        // The multicast lock is held until the native scan has finished, so it covers the
        // broadcast itself.
        mLock.acquire();
        DHCPInfo dhcpInfo = GlobalUtil.getDHCPInfo(context);
        String localIPAddr = null;
        String localNetMask = null;
        if (dhcpInfo != null && !TextUtils.isEmpty(dhcpInfo.getIpAddress()) && !TextUtils.isEmpty(dhcpInfo.getNetmask())) {
            localIPAddr = dhcpInfo.getIpAddress();
            localNetMask = dhcpInfo.getNetmask();
        } else {
            localIPAddr = GlobalUtil.getLocalIpAddress(context);
            if (!TextUtils.isEmpty(localIPAddr)) {
                localNetMask = "255.255.255.0";
            }
        }

        try {
            XLog.d(LogTag, "发送扫描指令：");
            String phoneId = GlobalUtil.getDeviceSerNum(context);
            String phoneName = GlobalUtil.getPhoneName();
            String netWorkName = GlobalUtil.getNetworkName(context);
            // The version code is narrowed to short, so values above 32767 wrap around; for
            // example 40000 becomes -25536.
            short version = (short) GlobalUtil.getVersionCode(context);
            // Blocks until the native scan returns. The reply bytes are JSON text decoded with the
            // default charset, and isHuntAll is forwarded as given.
            byte[] result = dtConnection.HuntLanDevsRemote(isHuntAll, userId, password, phoneId, phoneName,
                    netWorkName, version, localIPAddr, localNetMask);

            String jsonStr = new String(result);
            XLog.d(LogTag, "小云扫描局域网响应结果：" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                Gson gson = new Gson();
                // The parsed result replaces the failed default as a whole, so the reported
                // success comes only from the reply's own header.
                huntLanDeviceResult = gson.fromJson(jsonStr, HuntLanDeviceReponse.class);
            } else {
                huntLanDeviceResult.setExceptionMsg("findLanDeviceByBrodcastRemote", "小云无返回值");
            }
        } catch (Exception e) {
            huntLanDeviceResult.setExceptionMsg("findLanDeviceByBrodcastRemote", "小云扫描局域网发生异常：" + e.getMessage());
        } finally {
            // Released in finally, so the lock is returned whether the scan succeeded, threw, or
            // produced JSON that Gson rejected, since all of these are caught above.
            mLock.release();
        }
        return huntLanDeviceResult;
    }


    /**
     * 发送心跳包给服务器
     * @param serNum     手机序列号
     * @param timeout    未使用
     * @return 服务器响应结果
     */
    public static int heartBeat(String serNum, int timeout) {
        // timeout is ignored. Only the serial number reaches the native heartbeat, and its int
        // result is returned unchanged.
        int result = dtConnection.HeartBeatRemote(serNum);
        return result;
    }

    /**
     * 获取远程视频
     * @param remoteVideo 电影名字
     * @return DirRemoteFile
     */
    public static DirRemoteFile getRemoteVideo(String remoteVideo) {
        // An empty native reply returns this freshly built model untouched, with no exception
        // message and no header change.
        DirRemoteFile resultModel = new DirRemoteFile();
        String result = dtConnection.GetVideoAndSubtitleRemote(remoteVideo);
        if (TextUtils.isEmpty(result)) {
            return resultModel;
        }
        try {
            Gson gson = new Gson();
            // On success the raw reply is logged; on a parse failure the catch logs the requested
            // name together with the reply instead.
            resultModel = gson.fromJson(result, DirRemoteFile.class);
            Log.d("getRemoteVideo",result);
        } catch (JsonSyntaxException e) {
            // resultModel is still the fresh instance here, because fromJson threw before it could
            // assign.
            resultModel.setExceptionMsg("getRemoteVideo", e.getMessage());
            Log.d("getRemoteVideo",remoteVideo+"<<<<"+result);
        }
        return resultModel;
    }

    /**
     * 获取文件夹列表
     *
     * @param dirPath 文件夹路径
     * @return 文件夹目录结果
     */
    public static DirRemoteInfo getDirectory(String dirPath) {
        DirRemoteInfo resultModel = new DirRemoteInfo();
        resultModel.getBasicResponseHeader().setSuccess(false);
        // An empty path is rejected before the native layer is called.
        if (TextUtils.isEmpty(dirPath)) {
            resultModel.setExceptionMsg("getDirectory", "参数不能为空");
            return resultModel;
        }
        // The reply is JSON text, and an empty string is treated as no reply at all.
        String result = dtConnection.GetDirRemote(dirPath);
        if (TextUtils.isEmpty(result)) {
            resultModel.setExceptionMsg("getDirectory", "小云返回值为空");
            return resultModel;
        }
        try {
            Gson gson = new Gson();
            resultModel = gson.fromJson(result, DirRemoteInfo.class);
            // Copies the header's ErrorCode into the model's own error code field, so callers can
            // test it without reaching into the header; askDownloadRemote and
            // selectDestLanDevRemote do the same.
            resultModel.setErrorCode(resultModel.getBasicResponseHeader().getErrorCode());
        } catch (JsonSyntaxException e) {
            resultModel.setExceptionMsg("getDirectory", e.getMessage());
        }
        return resultModel;
    }

    /**
     * 获取文件同步状态
     *
     * @param json json字符串
     * @return 同步文件结果
     */
    public static SynRemoteFile getSynRemoteFile(String json) {
        SynRemoteFile synRemoteFile = new SynRemoteFile();
        synRemoteFile.getBasicResponseHeader().setSuccess(false);
        // The caller's JSON request string goes to the native file-status call unchanged, with no
        // validation here.
        String result = dtConnection.GetFileStatus(json);
        if (TextUtils.isEmpty(result)) {
            synRemoteFile.setExceptionMsg("getSynRemoteFile", "小云返回同步文件为空");
            return synRemoteFile;
        }
        try {
            Gson gson = new Gson();
            synRemoteFile = gson.fromJson(result, SynRemoteFile.class);
        } catch (Exception e) {
            synRemoteFile.setExceptionMsg("getSynRemoteFile", e.getMessage());
        }
        return synRemoteFile;
    }

    /**
     * 询问远程设备上的下载文件
     *
     * @param isResume           是否断点续传
     * @param md5                文件md5
     * @param offsetPosition     文件偏移位置
     * @param remoteFileAbsPath  远程文件路径
     * @param localFreeSpace     本地空间
     * @return AskDownloadResponse 询问远程文件能否下载结果
     */
    public static AskDownloadResponse askDownloadRemote(boolean isResume, String md5, long offsetPosition,
                                                        String remoteFileAbsPath, long localFreeSpace) {
        AskDownloadResponse model = new AskDownloadResponse();
        model.getBasicResponseHeader().setSuccess(false);
        // md5 and the path must be non-null, because isEmpty is called on them directly; a null
        // value throws NullPointerException to the caller before the try block.
        if (md5.isEmpty() || remoteFileAbsPath.isEmpty()) {
            model.setExceptionMsg("askDownloadRemote", "md5或远程文件路径为空");
            return model;
        }
        try {
            // All five arguments go to the native side unchanged. Only JsonSyntaxException is
            // caught, so if the reply were null, the isEmpty check would throw
            // NullPointerException out of this method.
            String jsonStr = dtConnection.AskDownloadRemote(isResume, md5, offsetPosition, remoteFileAbsPath, localFreeSpace);

            if (jsonStr.isEmpty()) {
                model.setExceptionMsg("askDownloadRemote", "小云返回的json字符串为空");
                return model;
            }
            Gson gson = new Gson();
            model = gson.fromJson(jsonStr, AskDownloadResponse.class);
            model.setErrorCode(model.getBasicResponseHeader().getErrorCode());
        }catch (JsonSyntaxException e){
            model.setExceptionMsg("askDownloadRemote", e.getMessage());
        }
        return model;
    }

    /**
     * 停止指定文件的上传(发送)或下载(接受)任务。
     *
     * @param targetFileRemotePath 发送到PC的文件的绝对路径，或从PC接收到文件的绝对路径。（小云提供给Pc的路径）
     * @param transferNativeTaskID 下载任务ID（Native层的任务ID）
     * @return 上传或下载功能是否停止。
     */
    public static boolean stopFileTransmissionLocal(String targetFileRemotePath, int transferNativeTaskID) {
        // Passes the path and native task ID straight through and returns the native boolean
        // unchanged.
        boolean result = dtConnection.StopFileTransmissionLocal(targetFileRemotePath,
                transferNativeTaskID);
        return result;
    }

    /**
     * 向PC请求下载文件。
     *
     * @param remoteFileAbsPath    文件所在的绝对路径
     * @param downloadNativeTaskID 下载生成的任务ID。
     * @return DownloadStream 下载文件流 请根据状态码
     */
    public static DownloadStream downloadRemote(String remoteFileAbsPath, int downloadNativeTaskID) {
        // Stays null when the path is empty or the native layer returns null or fewer than two
        // values, so callers have to null-check the result.
        DownloadStream stream = null;
        if (!TextUtils.isEmpty(remoteFileAbsPath)) {
            // The native result is an untyped array read by position: index 0 is an Integer state
            // code, index 1 a Long size, and index 2 the byte data. The casts throw
            // ClassCastException if the native types differ.
            Object[] objects = dtConnection.DownloadRemote(remoteFileAbsPath, downloadNativeTaskID);
            if (objects != null && objects.length >= 2) {
                stream = new DownloadStream();
                stream.setStateCode((Integer) objects[0]);
                stream.setStreamSize((Long) objects[1]);
                stream.setStream((byte[]) objects[2]);
            }
        }
        return stream;
    }


    /**
     * 获取目标设备的文件路径分隔符
     *
     * @return WIN设备为（\\），其他为（/）
     */
    public static String getTargetSep() {
        // Returns whatever refreshTargetSep last set, or the initial backslash form if
        // refreshTargetSep has never run.
        return targetSep;
    }

    /**
     * The Java literal holds two backslash characters, which as a regular expression match a
     * single backslash; refreshTargetSep replaces it with "/" for non-WIN device types.
     */
    private static String targetSep = "\\\\";


    /**
     * 删除远程指定的文件或文件夹
     *
     * @param remoteDirAbsPath  要删除的文件或文件夹的绝对路径。
     * @return 删除状态码
     */
    public static FileCommonCode.DelFileState delDirOrFileRemote(String remoteDirAbsPath) {
        // The native int status is turned into an enum by DelFileState.getObjByValue, which
        // decides how unknown values are handled.
        int remote = dtConnection.DelDirOrFileRemote(remoteDirAbsPath);
        return FileCommonCode.DelFileState.getObjByValue(remote);
    }

    /**
     * 创建远程文件夹。
     *
     * @param remoteDirAbsPath  文件夹的绝对路径。
     * @return 新建文件状态码。
     */
    public static FileCommonCode.DelFileState createFolderRemote(String remoteDirAbsPath) {
        // Folder creation reports through the same DelFileState mapping used for deletion.
        int remote = dtConnection.CreateFolderRemote(remoteDirAbsPath);
        return FileCommonCode.DelFileState.getObjByValue(remote);
    }

    /**
     * 获取远程文件的MD5
     *
     * @param remoteFileAbsPath  远程文件绝对路径
     * @return 返回远程文件MD5
     */
    public static String getFileMd5Remote(String remoteFileAbsPath) {
        String md5 = dtConnection.GetFileMd5Remote(remoteFileAbsPath);
        return md5;
    }

    /**
     * 获取指定任务的上传或下载状态。
     *
     * @param statusType           0上传1下载
     * @param targetFileRemotePath 发送到PC的文件的绝对路径，或从PC接收到文件的绝对路径。（小云提供给Pc的路径）
     * @param transferNativeTaskID 下载任务ID。
     * @return 传输状态Json字符串。
     */
    public static String getTransmissionStatus(int statusType, String targetFileRemotePath,
                                               int transferNativeTaskID) {
        // The status JSON is returned as raw text, so any parsing is left to the caller.
        String result = dtConnection.GetTransmitStatusLocal(statusType, targetFileRemotePath,
                transferNativeTaskID);
        return result;
    }

    /**
     * 通知底层断开连接
     */
    public static void disconnectServer(Context context) {
        // Measures the blocking native disconnect and logs the elapsed milliseconds; for example,
        // a start of 1000 and an end of 1250 logs 250.
        long start = System.currentTimeMillis();
        // The phone is identified by SystemUtil's serial number, whereas the connect methods here
        // use GlobalUtil's.
        dtConnection.DisConnectRemote(SystemUtil.getDeviceSerNum(context));
        long end = System.currentTimeMillis();
        XLog.d("通知底层断开连接XCloudAPI.disconnectServer;耗时" + (end - start) + " 毫秒");
    }

    /**
     * 选择局域网设备进行连接
     *
     * @param context        上下文
     * @param destDeviceUuid 目标设备uuid
     * @param destDeviceIP   目标设备ip
     * @param destDevicePort 目标设备端口
     * @param userId         用户ID
     * @param password       用户密码
     * @return SelectLanDevice
     */
    public static SelectLanDevice selectDestLanDevRemote(Context context, String destDeviceUuid,
                                                         String destDeviceIP, int destDevicePort, String userId,
                                                         String password) {
        XLog.d(LogTag, "开始连接局域网设备：");
        SelectLanDevice model = new SelectLanDevice();
        model.getBasicResponseHeader().setSuccess(false);
        // destDeviceUuid is not checked here, because it is used only after a successful connect,
        // to compare against the reply.
        if (TextUtils.isEmpty(destDeviceIP) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            model.setExceptionMsg("selectDestLanDevRemote", "参数不正确，ip或用户名或密码为空");
            return model;
        }
        try {
            XLog.d(LogTag, "Start of SelectDestLanDevRemote.");
            // The uuid is not sent. The native side connects by IP, port and credentials, and its
            // reply bytes are decoded with the default charset.
            byte[] result = dtConnection.SelectDestLanDevRemote(destDeviceIP, destDevicePort, userId, password);
            String resultStr = new String(result);
            XLog.d(LogTag, "End of SelectDestLanDevRemote. Result:" + resultStr);
            if (TextUtils.isEmpty(resultStr)) {
                model.setExceptionMsg("selectDestLanDevRemote", "小云返回参数为空");
            } else {
                Gson gson = new Gson();
                model = gson.fromJson(resultStr, SelectLanDevice.class);
                // The header code is copied first so that the mismatch check below can override
                // it. A reply with code 0 but a null PcUuid throws in that check and ends up in
                // the catch, with the parsed model keeping the message.
                model.setErrorCode(model.getBasicResponseHeader().getErrorCode());
                //如果说连接上了，但是连接回来的设备不是要连接的设备，则手动断开
                if (model.getBasicResponseHeader().getErrorCode() == 0
                        && !model.getPcUuid().equals(destDeviceUuid)) {
                    // -1 marks the mismatch to callers even though the header still says 0. For
                    // example, if the reply names device B while destDeviceUuid is A, the model
                    // returns -1 and the connection is closed through disconnectServer.
                    XLog.d(LogTag,"连接上的设备不是要连接的那台设备，所以手动断开");
                    model.setErrorCode(-1);
                    disconnectServer(context);
                }
            }
        } catch (Exception e) {
            XLog.d(LogTag, "连接局域网过程中发生异常");
            // Also covers a null native reply, where new String throws, and malformed JSON; in
            // both cases the model holds the exception message.
            model.setExceptionMsg("selectDestLanDevRemote", e.getMessage());
        }
        return model;
    }

    /**
     * 选择外网设备, 连接外网设备
     *
     * @param deviceIp   要连接的设备ip
     * @param devicePort 要连接的设备端口
     * @return 连接结果
     */
    public static DeviceStateCode.SelectDeviceResult selecetDestWanDev(String deviceIp, int devicePort) {
        XLog.d(LogTag, "开始连接外网设备：");
        DeviceStateCode.SelectDeviceResult result = DeviceStateCode.SelectDeviceResult.FAILED;
        // deviceIp must be non-null because isEmpty is called on it; an empty string returns
        // FAILED without any native call.
        if (deviceIp.isEmpty()) {
            return result;
        }
        XLog.d(LogTag, "Start of SelectWanDeviceRemote.");
        int connectResult = dtConnection.SelectWanDeviceRemote(deviceIp, devicePort);
        XLog.d(LogTag, "End of SelectWanDeviceRemote. Result:" + connectResult);
        // Native codes map as follows: 0 or 3 to SUCCESS, 2 to FAILED_NO_FREE_TIME, and -1 or 4 to
        // FAILED. Any other code keeps the initial FAILED, so 7, for example, also returns FAILED.
        if (0 == connectResult || 3 == connectResult) {
            result = DeviceStateCode.SelectDeviceResult.SUCCESS;
        } else if (2 == connectResult) {
            result = DeviceStateCode.SelectDeviceResult.FAILED_NO_FREE_TIME;
        } else if (-1 == connectResult || 4 == connectResult
                || -1 == connectResult) {
            result = DeviceStateCode.SelectDeviceResult.FAILED;
        }
        return result;
    }

    /**
     * 获取当前连接的信息（手机与路由器或手机与服务器）
     *
     * @param operateType 连接信息类型
     * @return 底层返回的连接信息值
     */
    public static int connectInfoLocal(CommonCode.ConnInfoOperationCode operateType) {
        // Sends the enum's numeric value. refreshTargetSep makes the same native call with the raw
        // value 3 to read the connected device type.
        int result = dtConnection.ConnectInfoLocal(operateType.getValue());
        return result;
    }

    /**
     * 查询登录路由器的账户信息
     *
     * @param context      上下文
     * @param userName     用户名
     */
    public static RouterCommonCode.QueryLoginAccountInRouterResult queryAcountByBrodcastRemote(Context context, String userName,String dstDeviceIp) {
        // context must be non-null, since nothing here checks it or the other arguments before the
        // lock is created.
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiManager.MulticastLock mLock = manager.createMulticastLock("xcloud");
        // The lock is held while the native call runs.
        mLock.acquire();
        // The last argument is fixed at 0, and the native int is mapped by
        // QueryLoginAccountInRouterResult.getObject.
        int result = dtConnection.QueryAcountRemote(userName,dstDeviceIp,0);
        mLock.release();
        return RouterCommonCode.QueryLoginAccountInRouterResult.getObject(result);
    }

    /**
     * Des加密数据
     *
     * @param src 源数据
     * @return 加密数据，源数据为空时返回null
     */
    public static String getDesEncrypt(String src){
        return TextUtils.isEmpty(src) ? null : dtConnection.DesEncrptLocal(src);
    }
    /**
     * 验证路由器管理员账户信息
     *
     * @param context      上下文
     * @param routerUserName     用户名
     * @param routerPassword 密码
     * @param routerIP     路由器ip
     * @return 验证路由器管理员身份结果
     */
    public static RouterCommonCode.VertifyRouterAccountRemoteResult vertifyRouterAccountByBrodcastRemote(Context context, String routerUserName
            , String routerPassword,String routerIP) {

        // All four inputs are required, and a missing one returns RESULT_PARAMS_ERROR before any
        // Wi-Fi lock is taken.
        if (context == null || TextUtils.isEmpty(routerUserName) || TextUtils.isEmpty(routerPassword)
                || TextUtils.isEmpty(routerIP)) {
            return RouterCommonCode.VertifyRouterAccountRemoteResult.RESULT_PARAMS_ERROR;
        }
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Same lock pattern as queryAcountByBrodcastRemote: acquired just before the blocking
        // native check and released right after it.
        WifiManager.MulticastLock mLock = manager.createMulticastLock("xcloud");
        mLock.acquire();
        int result = dtConnection.VertifyRouterAccountRemote(routerUserName,routerPassword,routerIP);
        mLock.release();
        // The log masks the password but records the user name and the raw native result code.
        XLog.d("Req params:username" + routerUserName + "pwd:***"
                + "\n验证路由器管理员身份结果：" + result);
        return RouterCommonCode.VertifyRouterAccountRemoteResult.getObject(result);
    }


    /**
     * 推送账户信息到路由器
     *
     * @param context      上下文
     * @param userName     用户名
     * @param password     密码
     * @param dstDeviceIp       路由器ip
     * @return 推送账户结果
     */
    public static UserCode.LoginAccountInRouterResult loginAccountInRouterByBrodcastRemote(Context context, String userName, String password, String dstDeviceIp) {
        // The password is not checked, so an empty or null password is passed on, while context,
        // user name and IP are required.
        if (context == null || TextUtils.isEmpty(userName) || TextUtils.isEmpty(dstDeviceIp)) {
            return UserCode.LoginAccountInRouterResult.PARAM_ERROR;
        }
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiManager.MulticastLock mLock = manager.createMulticastLock("xcloud");
        mLock.acquire();
        // The trailing 0 matches QueryAcountRemote's last argument, and the int result is mapped
        // by LoginAccountInRouterResult.getObject.
        int result = dtConnection.InformAcountRemote(userName, password, dstDeviceIp,0);
        mLock.release();
        XLog.d("Req params:username：" + userName + " pwd:***" + " ip:" + dstDeviceIp
                + "\n推送账户结果：" + result);
        return UserCode.LoginAccountInRouterResult.getObject(result);
    }

    /**
     * 刷新路径分隔符
     */
    public static void refreshTargetSep() {
        int targetSystem = dtConnection.ConnectInfoLocal(3);//返回连接的服务器设备类型
        // If getTypeByValue returned null, the switch below would throw NullPointerException,
        // since Java cannot switch on a null enum.
        DeviceStateCode.DeviceType targetType = DeviceStateCode.DeviceType.getTypeByValue(targetSystem);
        // Only WIN keeps the two-character backslash form; every other non-null device type sets
        // "/".
        switch (targetType) {
            case WIN:
                targetSep = "\\\\";
                break;
            default:
                targetSep = "/";
                break;
        }
    }

    /**
     * 发送反馈结果
     */
    public static void sendFeedBackResult(String userName,String model,String feedbackTxt,String aVersion
    ,String rVersion,String mVersion,String mInfo,String sVersion
    ,final HttpCallback<SettingFeedBackResponse> callback) throws Exception{
        // Each field becomes a form value, with null replaced by an empty string so the builder
        // always receives a value.
        String url = "https://online-api.service.example/router/index/feedback";
        RequestBody body = new FormEncodingBuilder()
                .add("username",userName==null?"":userName)
                .add("model",model==null?"":model)
                .add("feedback",feedbackTxt==null?"":feedbackTxt)
                .add("aversion",aVersion==null?"":aVersion)
                .add("rversion",rVersion==null?"":rVersion)
                .add("mversion",mVersion==null?"":mVersion)
                .add("minfo",mInfo==null?"":mInfo)
                .add("sversion",sVersion==null?"":sVersion)
                .build();
        // Returns as soon as the request is handed to HttpClientManager, so the outcome reaches
        // the caller only through callback.
        HttpClientManager.postAsncWithBody(url, body, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failures pass on the IOException, with the request URL as the message.
                callback.onFailure(e, request.urlString());
            }

            @Override
            public void onResponse(Response httpResponse) throws IOException {

                SettingFeedBackResponse response = new SettingFeedBackResponse();
                // The body is read into a string once, because an OkHttp response body can be
                // consumed only a single time.
                String result = httpResponse.body().string();
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure(null, "返回值为空");
                }
                try {
                    // errorcode and errormsg are copied as strings only when present, and
                    // onSuccess fires even when neither key is in the reply.
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("errorcode")){
                        response.setErrorCode(jsonObject.getString("errorcode"));
                    }
                    if (jsonObject.has("errormsg")){
                        response.setErrorMessage(jsonObject.getString("errormsg"));
                    }
                    callback.onSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 找回密码
     *
     * @param email      邮箱
     * @param lang       语言
     * @param callback   回调
     * @throws Exception
     */
    public static void sendChangePsw(String email, String lang, final HttpCallback<UserCode.RetrievePasswordResult> callback) throws Exception {
        String url = "https://online-api.service.example/users/acc/mforgetpwd";
        // Email and Lang are added as given, without the null-to-empty substitution used for
        // feedback.
        RequestBody body = new FormEncodingBuilder()
                .add("Email", email)
                .add("Lang", lang)
                .build();
        HttpClientManager.postAsncWithBody(url, body, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e, request.urlString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resultStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // onSuccess fires only when the reply has a status key, whose string is mapped
                    // by RetrievePasswordResult.getObjectByValue. A reply without it, or invalid
                    // JSON, reaches neither callback.
                    if (jsonObject.has("status")) {
                        UserCode.RetrievePasswordResult result = UserCode.RetrievePasswordResult.getObjectByValue(jsonObject.getString("status"));
                        callback.onSuccess(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取所有的主题数据
     */
    public static RouterPagerVideoThremeResponse getRouterPagerVideoTheme(String url) {
        RouterPagerVideoThremeResponse response = new RouterPagerVideoThremeResponse();
        try {
            // A fixed User-Agent header goes with the synchronous GET, and this method waits for
            // getSync to return the body text.
            HttpClientManager.Param param = new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
            String result = HttpClientManager.getSync(url,param);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // errorcode is read with getInt, so a missing or non-numeric value throws
                // JSONException to the outer catch, and the response keeps only the fields set so
                // far.
                response.setErrorCode(jsonObject.getInt("errorcode"));
                response.setErrormsg(jsonObject.getString("errormsg"));
                // A nonzero errorcode means failure. Zero means success, and the data is then
                // parsed, where data lacking a result key turns success back to false.
                if (jsonObject.getInt("errorcode") != 0) {
                    response.setSucess(false);
                } else {
                    response.setSucess(true);
                    if (jsonObject.has("data")) {
                        JSONObject dataInfo = jsonObject.getJSONObject("data");
                        if (dataInfo != null && dataInfo.has("result")) {
                            // total is required once result exists and is stored as the page
                            // total.
                            int toatal = dataInfo.getInt("total");
                            response.setTotalPager(toatal);
                            JSONArray datas = dataInfo.getJSONArray("result");
                            List<RouterPagerVideoThreme> thems = new ArrayList<RouterPagerVideoThreme>();
                            // Each theme needs id, layout, theme and a resource array. Every key
                            // is read with a throwing getter, so one missing key aborts the whole
                            // parse after success may already be true, and no themes get stored.
                            for (int i = 0; i < datas.length(); i++) {
                                RouterPagerVideoThreme theme = new RouterPagerVideoThreme();
                                JSONObject themeJson = datas.getJSONObject(i);
                                theme.setId(themeJson.getString("id"));
                                theme.setPage(themeJson.getInt("layout"));
                                theme.setThemeName(themeJson.getString("theme"));
                                JSONArray contentArr = themeJson.getJSONArray("resource");
                                List<RouterPagerVideoThremeContent> contents = new ArrayList<RouterPagerVideoThremeContent>();
                                for (int j = 0; j < contentArr.length(); j++) {
                                    RouterPagerVideoThremeContent content = new RouterPagerVideoThremeContent();
                                    JSONObject jsonContent = contentArr.getJSONObject(j);
                                    content.setContent(jsonContent.getString("content"));
                                    content.setLinkUrl(jsonContent.getString("link"));
                                    content.setPicUrl(jsonContent.getString("pic"));
                                    content.setTitle(jsonContent.getString("title"));
                                    int type = jsonContent.getInt("type");
                                    // The numeric type becomes an enum through
                                    // VideoThremeContentType.getType.
                                    content.setContentType(RouterPagerVideoThremeContent.VideoThremeContentType.getType(type));
                                    contents.add(content);
                                }
                                theme.setVideoThremeContents(contents);
                                thems.add(theme);
                            }
                            response.setThems(thems);
                        } else {
                            response.setSucess(false);
                        }
                    }
                }
            } else {
                response.setSucess(false);
            }
        } catch (Exception e) {
            // Any exception only prints its stack trace, and the response returns whatever had
            // been set before the failure.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 备份图片到本地网络
     */
    public static void UploadFileByHttp(final String aStrLocalFilePath, String aStrRouterIP, String aPhoneName, final UploadResultCallback callBack) {
        // Only the file name is used remotely: with phone name P and a local file ending in a.jpg,
        // the target path is /pic/P/a.jpg on port 8080 of the given router IP. Both names are
        // inserted as given.
        File file = new File(aStrLocalFilePath);
        final String fileName = file.getName();
        String strUrl = "http://" + aStrRouterIP + ":8080/pic/" + aPhoneName + "/" + fileName;
        XLog.d("相册备份response的开始备份" + fileName);
        try {
            // The file goes up with an HTTP PUT, and each handler below reports through
            // OnUploadReturn with the file name and a flag.
            HttpClientManager.putAsyncWithFile(strUrl, file, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    XLog.d("相册备份失败，错误信息："+(e != null ? e.getMessage() : ""));
                    callBack.OnUploadReturn(fileName,false);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int code = response.code();
                    XLog.d("相册备份response的code"+code);
                    XLog.d("相册备份response的fileName"+fileName);
                    // Any 2xx status counts as uploaded, for example 201, while 3xx, 4xx and 5xx
                    // all report false.
                    if (code>=200&&code<300){
                        callBack.OnUploadReturn(fileName,true);
                    }else {
                        callBack.OnUploadReturn(fileName,false);
                    }
                }
            });
        }catch (Exception e){
            XLog.d("相册备份失败，异常信息信息："+(e != null ? e.getMessage() : ""));
            // An exception thrown while starting the request reports failure through the same
            // callback.
            callBack.OnUploadReturn(fileName,false);
        }

    }

    /**
     * 绑定设备
     */
    public static BaseModel Bind(String userId,String devId)throws Exception{
        // No checks or catch blocks here: native or Gson errors propagate through the declared
        // Exception, and a null or empty reply makes Gson return null.
        String jsonStr = dtConnection.Bind(userId,devId);
        Gson gson = new Gson();
        return gson.fromJson(jsonStr,BaseModel.class);
    }

    /**
     * 检查绑定id和uid的关系
     */
    public static CheckBindInfoResponse CheckBindInfo(String devId,String userId)throws Exception{
        String jsonStr = dtConnection.GetXcUidAndDeviceIdBindInfo(devId, userId);
        Gson gson = new Gson();
        // The reply is parsed first as the header-only type to read the error code, and then, if
        // needed, a second time as the full CheckBindInfoResponse.
        UbusBaseResponseHeader ubusBaseResponseHeader = gson.fromJson(jsonStr,UbusBaseResponseHeader.class);
        CheckBindInfoResponse response ;
        // Codes other than 0 and -1 get the full parse, while 0 or -1 produce a response holding
        // only the header. A null or empty reply leaves the header null, so this check throws
        // NullPointerException out of the method.
        if (ubusBaseResponseHeader.getBasicResponseHeader().getErrorCode()!=0&&
                ubusBaseResponseHeader.getBasicResponseHeader().getErrorCode()!=-1){
            response = gson.fromJson(jsonStr,CheckBindInfoResponse.class);
        }else {
            response = new CheckBindInfoResponse();
            response.setBasicResponseHeader(ubusBaseResponseHeader.getBasicResponseHeader());
        }

        return response;
    }




    /**
     * Connects by IP, port and device type through the native call and parses the reply bytes,
     * decoded with the default charset, into a header-only model; failures, including a null
     * reply, propagate to the caller.
     */
    public static UbusBaseResponseHeader SelectDestLanXzbRemote(String ip,int port,int devType)throws Exception{
        byte[] response = dtConnection.SelectDestLanXzbRemote(ip,port,devType);
        String jsonStr = new String(response);
        Gson gson = new Gson();
        return gson.fromJson(jsonStr,UbusBaseResponseHeader.class);
    }

    /**
     * Fetches the user's lists for a platform asynchronously and hands them to callback as
     * SingleInfo entries; errors only reach the caller through callback.
     */
    public static void getSingleList(String uid, String platform,final HttpCallback<SingleListResponse> callback)throws Exception{
        String url = "https://online-api.service.example/users/busin/getSingeList";
        HttpClientManager.Param[] params = {
                new HttpClientManager.Param("uid",uid),
                new HttpClientManager.Param("equipment","android"),
                new HttpClientManager.Param("platform",platform)
        };
        // Sends a fixed User-Agent header and three request parameters, where equipment is always
        // android.
        HttpClientManager.Param header = new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
        HttpClientManager.postAsync(url, header, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(e,request.urlString());
            }

            @Override
            public void onResponse(Response responser) throws IOException {
                // The body is read once, as every parse below works on this string.
                String result = responser.body().string();
                SingleListResponse response = new SingleListResponse();
                try {
                    List<SingleInfo> list = new ArrayList<SingleInfo>();
                    JSONObject jsonObject = new JSONObject(result);
                    // errorcode and errormsg are optional and kept as strings.
                    if (jsonObject.has("errorcode")){
                        response.setErrorCode(jsonObject.getString("errorcode"));
                    }
                    if (jsonObject.has("errormsg")){
                        response.setErrorMessage(jsonObject.getString("errormsg"));
                    }

                    if (jsonObject.has("data")){
                        JSONObject dataInfo = jsonObject.getJSONObject("data");
                        if (dataInfo!=null){
                            // A totalPage of 0 adds nothing. Otherwise each element of list
                            // becomes a SingleInfo, with only the keys it actually has copied.
                            if (dataInfo.getInt("totalPage")==0){
                            }else {
                                JSONArray datas = dataInfo.getJSONArray("list");
                                for (int i =0;i<datas.length();i++){
                                    SingleInfo info = new SingleInfo();
                                    JSONObject obj = datas.getJSONObject(i);
                                    if (obj.has("id")){
                                        info.setId(obj.getString("id"));
                                    }
                                    if (obj.has("single_name")){
                                        info.setName(obj.getString("single_name"));
                                    }
                                    if (obj.has("coberImg")){
                                        info.setCoberImg(obj.getString("coberImg"));
                                    }
                                    if (obj.has("videoNumber")){
                                        info.setVideoNum(obj.getString("videoNumber"));
                                    }
                                    if (obj.has("describe")){
                                        info.setDesc(obj.getString("describe"));
                                    }
                                    if (obj.has("label")){
                                        info.setLabel(obj.getString("label"));
                                    }
                                    list.add(info);
                                }

                            }
                        }
                    }
                    // With more than one entry, the first entry whose name equals the fixed name
                    // string is moved to the front and the rest keep their order, so [A, F, B]
                    // becomes [F, A, B]. A single entry is left alone.
                    if (list.size()>1){
                        SingleInfo info = null;for (int i = 0;i<list.size();i++){
                            if ("我喜欢的影片".equals(list.get(i).getName())){
                                info = list.get(i);
                                list.remove(i);
                                break;
                            }
                        }
                        if (info!=null){
                            list.add(0,info);
                        }
                    }
                    response.setSingleList(list);
                    // onSuccess fires even with an empty list, for example when data is absent or
                    // totalPage is 0.
                    callback.onSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON errors reach onFailure with a fixed message, while the transport path
                    // above passes the request URL instead.
                    callback.onFailure(e,"解析出错");
                }
            }
        },params);

    }

    /**
     * Creates a named list synchronously and, when the reply carries data, stores the new id taken
     * from insert_id.
     */
    public static SingleAddResponse addSingle(String uid, String singleName, String platform){
        SingleAddResponse response = new SingleAddResponse();
        try{
            HttpClientManager.Param[] params = new HttpClientManager.Param[4];
            params[0] = new HttpClientManager.Param("uid",uid);
            params[1] = new HttpClientManager.Param("equipment","android");
            params[2] = new HttpClientManager.Param("platform",platform);
            params[3] = new HttpClientManager.Param("singeName",singleName);
            HttpClientManager.Param header = new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
            String resultStr = HttpClientManager.postSync("https://online-api.service.example/users/busin/addSinge",header,params);
            if (!TextUtils.isEmpty(resultStr)){
                JSONObject jsonObject = new JSONObject(resultStr);
                // errorcode and errormsg are required here, and a missing one throws so that the
                // catch marks the response failed.
                response.setErrorCode(jsonObject.getString("errorcode"));
                response.setErrorMessage(jsonObject.getString("errormsg"));
                if (jsonObject.has("data")){
                    response.setSingleId(jsonObject.getJSONObject("data").getString("insert_id"));
                }
                // Success only means a non-empty reply parsed; the server's errorcode is stored
                // but not checked, so callers must inspect it.
                response.setSuccess(true);
            }else {
                response.setSuccess(false);
            }

        }catch (Exception e){
            e.printStackTrace();
            response.setSuccess(false);
        }
        return response;
    }

    /**
     * Adds one video to a list synchronously, handling the reply like addSingle except that no id
     * is read.
     */
    public static SingleNormalResponse addSingleVideo(String sid,String vid){
        SingleNormalResponse response = new SingleNormalResponse();
        try {
            HttpClientManager.Param[] params = {
                    new HttpClientManager.Param("singe_id",sid),
                    new HttpClientManager.Param("video_id",vid)
            };
            HttpClientManager.Param header = new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
            String result = HttpClientManager.postSync("https://online-api.service.example/users/busin/addSingeVideo",header,params);
            if (!TextUtils.isEmpty(result)){
                JSONObject jsonObject = new JSONObject(result);
                response.setErrorCode(jsonObject.getString("errorcode"));
                response.setErrorMessage(jsonObject.getString("errormsg"));
                response.setSuccess(true);
            }else {
                response.setSuccess(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            response.setSuccess(false);
        }
        return response;
    }

    /**
     * Deletes a list for uid synchronously, with the success flag following the same rule as
     * addSingleVideo.
     */
    public static SingleNormalResponse deleteSingle(String uid,String sid){
        SingleNormalResponse response = new SingleNormalResponse();
        try {
            HttpClientManager.Param[] params = {
                    new HttpClientManager.Param("uid",uid),
                    new HttpClientManager.Param("id",sid)
            };
            HttpClientManager.Param header = new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
            String result = HttpClientManager.postSync("https://online-api.service.example/users/busin/delSinge",header,params);
            if (!TextUtils.isEmpty(result)){
                JSONObject jsonObject = new JSONObject(result);
                response.setErrorCode(jsonObject.getString("errorcode"));
                response.setErrorMessage(jsonObject.getString("errormsg"));
                response.setSuccess(true);
            }else {
                response.setSuccess(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            response.setSuccess(false);
        }
        return response;
    }

    /**
     * Fetches a list's videos synchronously. It never sets a success flag, so failure shows only
     * as a video list that is empty or was never set.
     */
    public static SingleVideoListResponse getSingleVideoList(String uid,String sid){
        SingleVideoListResponse response = new SingleVideoListResponse();
        try {
            HttpClientManager.Param[] params = {
                    new HttpClientManager.Param("uid",uid),
                    new HttpClientManager.Param("singe_id",sid)
            };
            HttpClientManager.Param header = new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
            String result = HttpClientManager.postSync("https://online-api.service.example/users/busin/getSingeVideoList",header,params);
            if (!TextUtils.isEmpty(result)){
                try {
                    List<SingleVideoInfo> list = new ArrayList<SingleVideoInfo>();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("errorcode")){
                        response.setErrorCode(jsonObject.getString("errorcode"));
                    }
                    if (jsonObject.has("errormsg")){
                        response.setErrorMessage(jsonObject.getString("errormsg"));
                    }

                    if (jsonObject.has("data")){
                        JSONObject dataInfo = jsonObject.getJSONObject("data");
                        if (dataInfo!=null){
                            // A totalPage of 0 gives an empty list. Otherwise the entries come
                            // from the array named data inside the data object, with each field
                            // copied only if present.
                            if (dataInfo.getInt("totalPage")==0){
                            }else {
                                JSONArray datas = dataInfo.getJSONArray("data");
                                for (int i =0;i<datas.length();i++){
                                    SingleVideoInfo info = new SingleVideoInfo();
                                    JSONObject obj = datas.getJSONObject(i);
                                    if (obj.has("video_id")){
                                        info.setId(obj.getString("video_id"));
                                    }
                                    if (obj.has("title")){
                                        info.setName(obj.getString("title"));
                                    }
                                    if (obj.has("pic")){
                                        info.setImg(obj.getString("pic"));
                                    }
                                    if (obj.has("winning")){
                                        info.setIntro(obj.getString("winning"));
                                    }
                                    if (obj.has("douban")){
                                        info.setScore(obj.getString("douban"));
                                    }
                                    if (obj.has("video_label")){
                                        info.setClassify(obj.getString("video_label"));
                                    }
                                    if (obj.has("definition")){
                                        info.setType(obj.getString("definition"));
                                    }
                                    if (obj.has("url")){
                                        info.setDetail(obj.getString("url"));
                                    }
                                    list.add(info);
                                }
                            }
                        }
                    }
                    response.setVideoList(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Removes a video from a list synchronously, mirroring addSingleVideo except for the endpoint.
     */
    public static SingleNormalResponse deleteSingleVideo(String sid,String vid){
        SingleNormalResponse response = new SingleNormalResponse();
        try {
            HttpClientManager.Param[] params = {
                    new HttpClientManager.Param("singe_id",sid),
                    new HttpClientManager.Param("video_id",vid)
            };
            HttpClientManager.Param header = new HttpClientManager.Param("User-Agent","Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
            String result = HttpClientManager.postSync("https://online-api.service.example/users/busin/delSingeVideo",header,params);
            if (!TextUtils.isEmpty(result)){
                JSONObject jsonObject = new JSONObject(result);
                response.setErrorCode(jsonObject.getString("errorcode"));
                response.setErrorMessage(jsonObject.getString("errormsg"));
                response.setSuccess(true);
            }else {
                response.setSuccess(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            response.setSuccess(false);
        }
        return response;
    }


   /**
    * 批量删除文件
    * @param filePaths 批量删除文件
    */
    public static BasicResponseHeader delMultipFile(List<String> filePaths) throws JSONException {
        BasicResponseHeader basicResponseHeader = new BasicResponseHeader();
        // A null or empty list returns a failed header with code -1, and no native call is made.
        if (filePaths==null||filePaths.size()==0){
            basicResponseHeader.setSuccess(false);
            basicResponseHeader.setErrorMsg("参数错误");
            basicResponseHeader.setErrorCode(-1);
            return basicResponseHeader;
        }
        int opType = 3;// 3 表示批量删除
        // Builds {OpType:3, OpArgs:3, DestDir:"", FileList:[...]}, so two paths, for example, give
        // a FileList array holding those two strings in order.
        JSONArray jsonArray = new JSONArray(filePaths);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("OpType",opType);
        jsonObject.put("OpArgs", 3);
        jsonObject.put("DestDir","");
        jsonObject.put("FileList",jsonArray);
        // An empty reply returns the header untouched, with Success and ErrorCode at whatever
        // values a new BasicResponseHeader holds.
        String resultJson = dtConnection.CreateAsynFileOperateRemote(jsonObject.toString());
        if (!TextUtils.isEmpty(resultJson)){
            JSONObject jsonObject1 = new JSONObject(resultJson);
            // Only Success and ErrorCode are copied, not the message, and a header missing either
            // key throws JSONException to the caller.
            if (jsonObject1.has("BasicResponseHeader")){
                JSONObject basicJsonObj = jsonObject1.getJSONObject("BasicResponseHeader");
                basicResponseHeader.setSuccess(basicJsonObj.getBoolean("Success"));
                basicResponseHeader.setErrorCode(basicJsonObj.getInt("ErrorCode"));
            }
        }

        return basicResponseHeader;

    }

    /**
     * 解邦小云账号信息
     * @return 是否解邦小云账号信息
     */
    public static boolean LogoutAccountRemote()throws Exception{
        XLog.d("解邦小云账户开始");
        // Blocks on the native logout, with the two log lines marking its start and end.
        String result = dtConnection.LogoutAccountRemote();
        XLog.d("解邦小云账户结束");
        Gson gson = new Gson();
        // A null or empty reply makes baseModel null, so the next line throws, and such errors
        // propagate through the declared Exception.
        BaseModel baseModel = gson.fromJson(result,BaseModel.class);
        Log.d(LogTag, baseModel.getBasicResponseHeader().getErrorMsg());
        return baseModel.getBasicResponseHeader().isSuccess();
    }

    public static XDownloaderListModel getAllBindDevice(String userAccount) throws Exception{
        // An empty account is rejected with IllegalArgumentException rather than with a failed
        // model.
        if (TextUtils.isEmpty(userAccount)){
            throw new IllegalArgumentException("参数不能为空");
        }
        String result= dtConnection.GetXcUidBindInfo(userAccount);
        Gson gson = new Gson();
        // Gson returns null for an empty reply, so callers can receive null.
        return gson.fromJson(result,XDownloaderListModel.class);
    }

    public static BaseModel unBindDevice(String userAccount,String deviceId)throws Exception{
        // Both identifiers are required, and an empty one throws before the native unbind call.
        if (TextUtils.isEmpty(userAccount)||TextUtils.isEmpty(deviceId)){
            throw new IllegalArgumentException("参数不能为空");
        }
        String result = dtConnection.UnBind(userAccount,deviceId);
        Gson gson = new Gson();
        return gson.fromJson(result,BaseModel.class);
    }



    /**
     * Passes data, key and n straight to the native hex-string call and returns its string
     * unchanged.
     */
    public static String DesEncrptHexString(String data,String key,int n){
        return dtConnection.DesEncrptHexStringTEA(data,key,n);
    }

    /**
     * Sends the platform, user id and token as one JSON object and reads the account reply. On
     * success xc_uid and xc_pwd are filled; otherwise only errorcode is set.
     */
    public static XcloudLenovoAccountInfo getXCloudUserInfo(String userId,String token,@PLATFORM_TYPE int platform)throws Exception{
        JsonObject params = new JsonObject();
        params.addProperty("platform",platform);
        params.addProperty("userid",userId);
        params.addProperty("token",token);
        // This call is made statically on DTConnection instead of through the shared dtConnection
        // instance.
        String result = DTConnection.ConnectServerGetAccountRemoteEx(new Gson().toJson(params));
        XLog.d("getXCloudUserInfo",result);
        JsonParser parser = new JsonParser();
        // The reply must be a JSON object. Gson's get returns null for a missing
        // BasicResponseHeader key, so the chained call then throws NullPointerException out of the
        // method.
        JsonObject resultObj = parser.parse(result).getAsJsonObject();

        JsonObject header = resultObj.get("BasicResponseHeader").getAsJsonObject();
        XcloudLenovoAccountInfo data = new XcloudLenovoAccountInfo();
        // When Success is true, Info must hold xc_uid and xc_pwd as strings. When it is false,
        // only ErrorCode is copied and the account fields stay unset.
        if (header.get("Success").getAsBoolean()){
            JsonObject userInfo = resultObj.get("Info").getAsJsonObject();
            data.xc_uid = userInfo.get("xc_uid").getAsString();
            data.xc_pwd = userInfo.get("xc_pwd").getAsString();
        }else {
            data.errorcode = header.get("ErrorCode").getAsInt();
        }
        return data;

    }

}
