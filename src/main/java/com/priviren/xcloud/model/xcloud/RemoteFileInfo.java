package com.priviren.xcloud.model.xcloud;

import android.text.TextUtils;

import com.priviren.xcloud.model.enumType.FileCommonCode;
import com.priviren.xcloud.tools.FileUtil;

import java.io.File;
import java.util.List;

/**
 * serialVersionUID is unused because the class does not implement Serializable.
 */
public class RemoteFileInfo {

	/**
	 * 用于对象的序列化与反序列化
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 文件名
	 */
	private String name;

	/**
	 * Option !是否隐藏文件
	 */
	private boolean isHidden;

	/**
	 * 远程文件绝对路径
	 */
	private String absolutePath = "";

	/**
	 * 远程文件的上层文件夹路径
	 */
	private String parentPath = "";

	/**
	 * 远程文件大小
	 */
	private long size;

	/**
	 * 远程文件最后修改日期
	 */
	private String modifyTime;

	/**
	 * 远程文件小类型
	 */
	private FileCommonCode.RemoteFileType remoteFileType;

	/**
	 * 子目录列表
	 */
	private List<RemoteFileInfo> childList;

	/**
	 * 父目录
	 */
	private RemoteFileInfo parent;

	/**
	 * Option ! Adapter属性 列表item是否选中
	 */
	private boolean isChecked = false;

	/**
	 * Option ! 移动文件操作使用 ListView的ViewCache高效加载使用的变量，以便实现回滚时位置准确
	 */
	public int listviewFirstPosition = 0;

	/**
	 * !本地属性 唯一键
	 */
	private String usbKey;

	/**
	 * !本地属性 ShareKey
	 */
	private String shareKey;

	/**
	 * 获取文件标识码(暂时为获取设备序列号)
	 * 
	 * @return
	 */
	public String getUsbKey() {
		return usbKey;
	}

	/**
	 * 设置文件标识码
	 * 
	 * @param UsbKey
	 */
	public void setUsbKey(String UsbKey) {
		this.usbKey = UsbKey;
	}

	/**
	 * Get 是文件夹？
	 * 
	 * @return 是文件夹？
	 */
	public boolean isDirectory() {
		return isDirectory;
	}

	/**
	 * Set 是文件夹？
	 * 
	 * @param isDirectory
	 *            是文件夹？
	 */
	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	/**
	 * Get 文件名
	 * 
	 * @return 文件名
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set 文件名
	 * 
	 * @param name
	 *            文件名
	 */
	private void setName(String name) {
		this.name = name;
		// Names starting with a dot count as hidden. A null or empty name is never hidden.
		if (!TextUtils.isEmpty(name) && name.startsWith(".")) {
			isHidden = true;
		} else {
			isHidden = false;
		}
	}

	// 是否文件夹
	private boolean isDirectory;

	/**
	 * Get 远程文件绝对路径
	 * 
	 * @return 远程文件绝对路径
	 */
	public String getAbsolutePath() {
		return absolutePath;
	}

	/**
	 * Set 远程文件绝对路径
	 * 
	 * @param absolutePath
	 *            远程文件绝对路径
	 */
	public void setAbsolutePath(String absolutePath) {
		// Order matters here: the path is normalised first, so the name and parent path are taken
		// from the normalised form. A null path leaves the name and parent path unchanged but
		// still overwrites absolutePath with null.
		if (absolutePath != null) {
			absolutePath = FileUtil.formatFilePath(absolutePath, File.separator);
			setName(FileUtil.getFileName(absolutePath));
			setParentPath(FileUtil.getCatalogPath(absolutePath));
		}

		this.absolutePath = absolutePath;
	}

	/**
	 * Get 远程文件的上层文件夹路径
	 * 
	 * @return 远程文件的上层文件夹路径
	 */
	public String getParentPath() {
		return parentPath;
	}

	/**
	 * Set 远程文件的上层文件夹路径
	 * 
	 * @param parentPath
	 *            远程文件的上层文件夹路径
	 */
	private void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	/**
	 * Get 远程文件大小
	 * 
	 * @return 远程文件大小
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Set 远程文件大小
	 * 
	 * @param size
	 *            远程文件大小
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * Get 远程文件最后修改日期
	 * 
	 * @return 远程文件最后修改日期
	 */
	public String getModifyTime() {
		return modifyTime;
	}

	/**
	 * Set 远程文件最后修改日期
	 * 
	 * @param modifyTime
	 *            远程文件最后修改日期
	 */
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * Get 子目录列表
	 * 
	 * @return 子目录列表
	 */
	public List<RemoteFileInfo> getChildList() {
		return childList;
	}

	/**
	 * Set 子目录列表
	 * 
	 * @param childList
	 *            子目录列表
	 */
	public void setChildList(List<RemoteFileInfo> childList) {
		this.childList = childList;
	}

	/**
	 * Get 父目录
	 * 
	 * @return 父目录
	 */
	public RemoteFileInfo getParent() {
		return parent;
	}

	/**
	 * Set 父目录
	 * 
	 * @param parent
	 *            父目录
	 */
	public void setParent(RemoteFileInfo parent) {
		this.parent = parent;
	}

	/**
	 * Get 列表item是否选中 ，不属于服务器返回的属性
	 * 
	 * @return 列表item是否选中
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Set Adapter属性 列表item是否选中 不属于服务器返回的属性
	 * 
	 * @param isChecked
	 *            列表item是否选中
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Get ShareKey
	 * 
	 * @return ShareKey
	 */
	public String getShareKey() {
		return shareKey;
	}

	/**
	 * Set ShareKey
	 * 
	 * @param localKey
	 *            ShareKey
	 */
	public void setShareKey(String localKey) {
		this.shareKey = localKey;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public FileCommonCode.RemoteFileType getRemoteFileType() {
		return remoteFileType;
	}

	public void setRemoteFileType(FileCommonCode.RemoteFileType remoteFileType) {
		this.remoteFileType = remoteFileType;
	}

	/**
	 * 比较路径是否一致
	 *
	 * @param otherFile 文件对象
	 * @return 是否一致
	 */
	public boolean compareTo(RemoteFileInfo otherFile) {

		boolean isEquals = false;

		// Identity is by absolute path only. Returns false for a null argument or a null own path.
		if (otherFile != null && absolutePath != null) {
			if (absolutePath.equals(otherFile.getAbsolutePath())) {
				isEquals = true;
			}
		}

		return isEquals;
	}

	/*
	 * 远程文件相关表
	 */
	public static final String TABLE_REMOTE_FILE = "t_remote_file";
	/**
	 * Table and column name constants are string keys. Renaming them breaks existing stored data.
	 */
	public static final String TABLE_REMOTE_FILE_TIME_STAMP = "t_remote_file_time_stamp";

	/*
	 * 远程文件管理，远程文件名
	 */
	public static final String REMOTE_FILE_NAME = "remote_file_name";

	/*
	 * 远程文件管理，profile 表 远程文件管理 值为：absolutePath（String类型的）
	 */
	public static final String REMOTE_FILE_ABS_PATH = "remote_file_abs_path";

	/*
	 * 远程文件管理，profile父目录表远程文件管理 值为：mCurParentPath（String类型的）
	 */
	public static final String REMOTE_FILE_PARENT_PATH = "remote_file_parent_path";

	/*
	 * 远程文件管理，远程文件size表 值为：size（long）
	 */
	public static final String REMOTE_FILE_SIZE = "remote_file_size";

	/*
	 * 远程文件管理，远程文件size表 值为：time stamp
	 */
	public static final String REMOTE_FILE_TIME_STAMP = "remote_file_time_stamp";

	/*
	 * 远程文件管理，远程文件size表 值为：0,1,2
	 */
	public static final String REMOTE_FILE_TYPE = "remote_file_type";

	/*
	 * 远程文件管理，远程文件size表 值为：modifyTime
	 */
	public static final String REMOTE_FILE_MODIFY_TIME = "remote_file_modify_time";
	/*
	 * 远程文件管理，远程文件size表的key 值为：key
	 */
	public static final String REMOTE_FILE_USB_KEY = "remote_file_usb_key";

	public static final String ID = "id";

	public static final String REMOTE_FILE_TIME_STAMP_USB_KEY = "remote_file_time_stamp_usb_key";

}
