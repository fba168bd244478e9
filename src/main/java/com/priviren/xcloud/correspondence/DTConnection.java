/*
 * Exposes a native client library to Java through one lazily created DTConnection whose methods
 * are declared native and run in the library loaded when the class is initialized. Callers obtain
 * the object through getInstance, which runs InitLibLocal(false) once before handing it out, so
 * every later native call on the instance follows that initialization. Most methods are
 * package-private for other classes in this package; a few are public, and
 * ConnectServerGetAccountRemoteEx is static so it needs no instance. Native results come back as
 * strings, ints, booleans, byte arrays or object arrays.
 */
package com.priviren.xcloud.correspondence;

import com.priviren.xcloud.constant.PublicConstant;

public class DTConnection {

    /**
     * Set only inside getInstance while the class lock is held; it stays null until the first call
     * and nothing here clears it afterwards.
     */
    private static DTConnection instance;

	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// native method here is first invoked; an Exception thrown by the load is printed and
		// class initialization goes on.
		try {
			System.loadLibrary("xcldtcpclt");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the class, so concurrent first callers cannot create two instances or run
	 * InitLibLocal twice; after the first call the null check turns every call into a plain read
	 * of the field.
	 */
	public static synchronized DTConnection getInstance() {
        if (instance == null) {
            instance = new DTConnection();

			// Initialization runs inside the lock before the instance is returned, so other
			// callers wait until the native side has been set up.
			instance.InitLibLocal(false);
        }
        
        return instance;
    }

	/**
	 * When PublicConstant.DEBUGABLE is true this blocks the calling thread for 1000*3 = 3000 ms
	 * and then returns; when it is false it returns at once. The type argument is not read.
	 */
	public void onNativeCrashed(int type) {
   	 	if(PublicConstant.DEBUGABLE)
   	 	{
   	 		try {
				// An interrupt ends the pause early; the exception is only printed.
				Thread.sleep(1000*3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

    /**
     * Private so that the only instance is the one built and initialized by getInstance.
     */
    private DTConnection() {
    
    }

	/**
	 * Receives the debug-mode flag; getInstance passes false.
	 */
	native boolean InitLibLocal(boolean debugmode);
	native void ReleaseLocal();
	native int ConnectInfoRemote(int max_connect);
	public native int ConnectInfoLocal(int max_connect);
	native byte[] ConnectServerRemote(String username,
			String passward, 
			String transitIp, 
			String http_url,
			int masterid,
			int cmdid,
			int seq);
	/**
	 * Static, so it can be called through the class without getInstance and therefore without
	 * InitLibLocal having run first.
	 */
	public static native String ConnectServerGetAccountRemoteEx(String configXml);
	native int GetTransitSocketRemote(String destIP, short port);
	native int GetP2pSocketRemote(String deviceMacCode, int isLanConnect);
	native String UnBind(String path,String xml_content);
	native String Bind(String path,String xml_content);
	native String LogoutAccountRemote();
	native void DisConnectRemote(String path);
	native String QueryDeviceIdRemote(String http_url,String acount,String uuid);
	native String QueryDeviceIdRemoteForBDTest(String http_url,String acount,String uuid,String deviceid);
	native int QueryAcountRemote(String dacount, String uuid, int mode);
	native int InformAcountRemote(String dacount,
			String uuid,String client_ip,
			int port);
	native String GetWakeupAvailbleDevsRemote(String uuid);
	native String IsSurpportWakeUpDevsRemote(Object[] check_and_macs, int len);
	native int VertifyRouterAccountRemote(String accountNumbers,
			String password, 
			String clientUuid);
	native String ShareGetDevsRemote(String path, short filetype);
	native String ShareGetDirListRemote(short filetype, String path);
	native String ShareGetUuidDirListRemote(String uuid, String path, short filetype);
	native int HeartBeatRemote(String path);
	native String GetDevDiskSpaceRemote();
	native String GetDirRemote(String dirname);
	native String GetFileMd5Remote(String uuid);
	native String ShareGetFileListRemote(String path, String index, short port);
	native String GetFileDimension(String filename);
	native String GetFileStatus(String filename);
	native String FindFileRemote(String indexStr);
	native int WakeUpDestPCRemote(boolean useUUID,String macaddr,String http_url,String acount,short port,String clientuuid);
	native byte[] SelectDestLanDevRemote(String uuid,int linktype,String http_url,String client_uuid);
	native byte[] SelectDestLanXzbRemote(String uuid,int linktype,int port);
	native int SelectWanDeviceRemote(String http_url,int typeid);
	native int ShutdownPCRemote(short flag);
	native Object[] DownloadRemote(String path,int gate_way_timeout);
	native Object[] ShareDownLoadRemote(String path,String filename,int gate_way_timeout);
	native Object[] GetThumbnailRemote(String path,int gate_way_timeout,int thumbnail_height);
	native String GetMediaFileRemote(short type,String path);
	native String GetMediaDirRemote(short type);
	native String GetPartAllVideoRemote(String dirname);
	native String GetVideoAndSubtitleRemote(String video_dir);
	native int RenameDirOrFileRemote(String old_full_path,String new_full_path);
	native int CreateFolderRemote(String full_path);
	native int DelDirOrFileRemote(String full_path);
	native int MoveDirOrFileRemote(String old_full_path,String new_full_path);
	native int CopyDirOrFileRemote(String old_full_path,String new_full_path);
	native String ExcuteCommonCmdRemote(String xml_param);
	native String GetPayInfoRemote(String xml_param);
	native String GetCustomDirListRemote();
	native String GetConfigDirRemote();
	native int ShareDeleteDirRemote(short filetype,String path,String	upload_str_xml);
	native String ShareAppendDirRemote(short filetype,int overwrite,String path,String des_path,String	upload_str_xml);
	native String ShareAskDownloadRemote(String iscustomdir,boolean use_uuid,String filepath,long timeout_duration,String firstdownload,long downloadtimes,short customedir);
	native String AskDownloadRemote(boolean use_uuid,String filepath,long timeout_duration,String fileip,long downloadtime);
	native String AskUploadRemote(boolean use_uuid,String filepath,String fileip,long uploaddir);

	public native String GetDefaultFileListsCountRemote(int linkType);
	public native String GetDefaultFileListsRemote(int linkType, int filetype, int sortType, int pageIndex, int pageSize);

	native String GetAsynFileOperateStatusRemote(String requestContent);
	native String CreateAsynFileOperateRemote(String requestContent);
	native String CancelAsynFileOperateRemote(String requestContent);

	//传输管理
	native String GetTransmitStatusLocal(int id,String filepath,int filetype);
	native boolean StopFileTransmissionLocal(String filepath,int filetype);
	native String ShareGetTransmitStatusLocal(String filepath,String tcuuid,int id,int filetype);
	native boolean ShareStopFileTransmissionLocal(String filepath,String tcuuid,int filetype);
	native byte[] HuntLanDevsRemote(boolean need_filter,String localip,String subnetSegment,String macs,String devids,String prefer_http_url,short out_time_milisec,String request_strs,String device_ids);
	native int LanConnectAffrim(int index,String entry_json_struct);
	native String DesEncrptLocal(String datas);
	native String DesEncrptHexStringTEA(String datas,String password,int isEncrptoin);
	native String QueryRouterConnRemote(String masterid);
	native String QueryRouterLoginedAcountRemote(String name_xml);
	native int UploadRemote(String serial,byte[] slicedata,int slice_len,int file_type);

	native String QueryXCUidRemote(String xccode, int status);

	native String ShareGetFileMd5(String path, short filetype, String filepath);

	native String GetXcUidBindInfo(String xcuid);

	native String GetXcUidAndDeviceIdBindInfo(String xcuid, String deviceid);

	native String XRInitializeLocal(int loginMode, String proxyIp, int pProt, String pUser, String pPwd, String devId, String devName);
	native String XRVerityAccountRemote();
	native String XRExcuteCmdRemote(String serial, String url, String url_param);
	/**
	 * Public binary entry point that takes and returns raw byte arrays, with no string conversion
	 * on the Java side.
	 */
	public native byte[] ExcuteUbusCmdRemote(byte[] binData);
}
