/*
 * Stores device records per user in the database shared through DBHepler, each record identified
 * by the pair device_key and user_id. saveOrUpdate looks the device up with getDeviceById, then
 * either inserts it or, through update, writes only the columns that changed. saveOrUpdate and
 * both delete methods hold a class-wide lock, so a lookup-then-write cannot interleave with
 * another write made through this class. Missing identifiers make the public methods return false
 * or null instead of throwing.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.xcloud.Device;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DeviceHelper extends DBHepler {
	private static final Object lock = new Object();
	
	public DeviceHelper(Context context) {
		super(context);
	}

	/**
	 * Builds the comma list of changed columns; a field counts only if the new value is non-null,
	 * so a null in the new device never clears a stored value, while a stored null takes a new one.
	 */
	private void update(Device newDev, Device oldDev) throws DbException{
		StringBuilder sb = new StringBuilder();
		if(newDev.getName() != null
				&& !newDev.getName().equals(oldDev.getName())){
			sb.append("device_name");
		}
		if(newDev.getMac() != null
				&& !newDev.getMac().equals(oldDev.getMac())){
			// A comma is added only once a name is already present. Every column name is longer
			// than one character, so the length > 1 test acts as a non-empty check.
			if(sb.length() > 1) sb.append(",");
			sb.append("mac");
		}
		if(newDev.getDeviceAcount() != null
				&& !newDev.getDeviceAcount().equals(oldDev.getDeviceAcount())){
			if(sb.length() > 1) sb.append(",");
			sb.append("device_account");
		}
		if(newDev.getDevicePassword() != null
				&& !newDev.getDevicePassword().equals(oldDev.getDevicePassword())){
			if(sb.length() > 1) sb.append(",");
			sb.append("device_pwd");
		}
		if(newDev.getIp() != null
				&& !newDev.getIp().equals(oldDev.getIp())){
			if(sb.length() > 1) sb.append(",");
			sb.append("ip");
		}
		if(newDev.getPort() != oldDev.getPort()){
			if(sb.length() > 1) sb.append(",");
			sb.append("port");
		}
		if(newDev.getLastLoginDate() != null
				&& !newDev.getLastLoginDate().toString().equals(String.valueOf(oldDev.getLastLoginDate()))){
			if(sb.length() > 1) sb.append(",");
			sb.append("device_last_login_date");
		}
		if(newDev.getDeviceType() != null
				&& newDev.getDeviceType() != oldDev.getDeviceType()){
			if(sb.length() > 1) sb.append(",");
			sb.append("device_type");
		}
		
		// Whenever any column is listed, lan_device is also written from newDev, even though it is
		// never compared.
		if(sb.length() > 1){
			sb.append(",");
			sb.append("lan_device");
		}
		// When nothing changed there are no columns to set, so no update is issued.
		if(sb.length() == 0){
			return;
		}
		// The row is matched on user_id and device_key, the same pair saveOrUpdate used to find
		// oldDev, and only the listed columns are set.
		dbUtils.update(newDev,
				WhereBuilder.b("user_id", "=", newDev.getUser_id())
						.and("device_key", "=", newDev.getUUID()),
				sb.toString().split(","));
	}
	/**
	 * 根据设备对象是否存在此设备
	 * 
	 * @return false参数无效，true操作成功
	 */
	public boolean saveOrUpdate(Device device) throws DbException {
		boolean result = false;
		if (device != null) {
			// setRedundancyValue runs for every non-null device, even when the call then returns
			// false because an identifier is empty.
			device.setRedundancyValue();
			if (!TextUtils.isEmpty(device.getUser_id())) {
				if (!TextUtils.isEmpty(device.getUUID())) {
					// The lookup and the insert or update happen under the lock, so two concurrent
					// saves of the same device through this class cannot both see no row and both
					// insert.
					synchronized (lock) {
						Device oldDev = getDeviceById(device.getUUID(),
								device.getUser_id());
						if (oldDev == null) {
							dbUtils.save(device);
						} else {
							update(device, oldDev);
						}
						result = true;
					}
				}
			} else {
				// 操作数据失败
			}
		} else {
			// 没有device对象
		}
		return result;
	}

	public boolean delete(String device_key, String user_id)
			throws DbException {
		boolean result = false;
		if (TextUtils.isEmpty(device_key) || TextUtils.isEmpty(user_id)) {
			// 参数错误
		} else {
			synchronized (lock) {
				dbUtils.delete(
						Device.class,
						WhereBuilder.b("device_key", "=", device_key).and(
								"user_id", "=", user_id));
				result = true;
			}
		}
		return result;
	}

	public boolean delete(String user_id) throws DbException {
		boolean result = false;
		if (TextUtils.isEmpty(user_id)) {
			// 参数错误
		} else {
			synchronized (lock) {
				// Removes every device row belonging to the user.
				dbUtils.delete(Device.class,
						WhereBuilder.b("user_id", "=", user_id));
				result = true;
			}
		}
		return result;
	}

	public Device getDeviceById(String device_key, String user_id)
			throws DbException {
		Device device = null;
		if (!TextUtils.isEmpty(device_key) && !TextUtils.isEmpty(user_id)) {
			// findFirst gives the first matching row, or null when there is none. An empty key or
			// user skips the query and returns null.
			device = dbUtils.findFirst(Selector.from(Device.class)
					.where("device_key", "=", device_key)
					.and("user_id", "=", user_id));
		} else {
			// 参数错误
		}
		return device;
	}

	public Device getLastLoginDevice(String userId) throws DbException {
		Device device = null;
		if (TextUtils.isEmpty(userId)) {
			// 参数错误
		} else {
			// Passing true to orderBy sorts in descending order, so findFirst returns the device
			// with the most recent last-login date.
			device = dbUtils.findFirst(Selector.from(Device.class)
					.where("user_id", "=", userId)
					.orderBy("device_last_login_date", true));
		}
		return device;
	}
}
