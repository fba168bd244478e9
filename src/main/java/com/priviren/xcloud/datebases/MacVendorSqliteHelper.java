/*
 * Caches a vendor code per MAC address prefix using xUtils, with the prefix string serving as the
 * MacWithVendor id for findById and deleteById. saveOrUpdate inserts or updates by that id, and
 * delete, deleteAll and saveOrUpdate each serialize their write. formatMAC reduces a full address
 * to an 8-character, dash-separated, upper-case prefix. Database errors from the data methods are
 * thrown to the caller.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.MacWithVendor;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class MacVendorSqliteHelper extends DBHepler {

	private static final Object lock = new Object();

	public MacVendorSqliteHelper(Context context) {
		super(context);
	}

	/**
	 * 保存或更新设备MAC地址OUI对应的设备型号
	 * 
	 * @throws DbException
	 */
	public boolean saveOrUpdate(MacWithVendor data) throws DbException {
		boolean success = true;

		// data must be non-null; an empty MAC returns false without writing. This block locks the
		// instance itself, not the static lock used by delete and deleteAll.
		if (TextUtils.isEmpty(data.getMac())) {
			success = false;
		} else {
			synchronized (this) {
				dbUtils.saveOrUpdate(data);
			}
		}

		return success;
	}

	/**
	 * 根据MAC地址OUI获取设备型号
	 * 
	 * @return 设备型号，无记录返回-1
	 * @throws DbException
	 */
	public int getVendorByMac(String mac) throws DbException {
		// -1 means an empty mac or no stored row; the argument is used as the id exactly as given,
		// without formatting.
		int vendor = -1;
		if (!TextUtils.isEmpty(mac)) {
			MacWithVendor tempVendor = dbUtils.findById(MacWithVendor.class, mac);
			if (tempVendor != null) {
				vendor = tempVendor.getVendor();
			}
		}

		return vendor;
	}

	/**
	 * 获取存储的所有设备型号记录
	 * 
	 * @throws DbException
	 */
	public List<MacWithVendor> getAll() throws DbException {
		return dbUtils.findAll(MacWithVendor.class);
	}

	public long getCount() throws DbException {
		return dbUtils.count(MacWithVendor.class);
	}

	/**
	 * 根据MAC地址OUI删除对应的设备型号记录
	 * 
	 * @throws DbException
	 */
	public boolean delete(String mac) throws DbException {
		boolean deleted;
		if (TextUtils.isEmpty(mac)) {
			deleted = false;
		} else {
			synchronized (lock) {
				dbUtils.deleteById(MacWithVendor.class, mac);
			}
			// Returns true after the call whether or not a row existed for that id.
			deleted = true;
		}

		return deleted;
	}

	/**
	 * 删除所有设备型号记录
	 * 
	 * @throws DbException
	 */
	public void deleteAll() throws DbException {
		synchronized (lock) {
			dbUtils.deleteAll(MacWithVendor.class);
		}
	}

	/**
	 * @param mac
	 *            要格式化的MAC地址
	 * @return 返回MAC地址的厂商代码（OUI）
	 */
	public String formatMAC(String mac) {
		String result = null;
		if (!TextUtils.isEmpty(mac)) {
			// For example "aa:bb:cc:dd:ee:ff" becomes "aa-bb-cc-dd-ee-ff", whose first eight
			// characters give "AA-BB-CC"; input already using dashes goes straight to the length
			// check.
			if (mac.contains(":")) {
				mac = mac.replace(":", "-");
			}
			// An 8-character value is returned upper-cased, like longer input; anything
			// shorter than 8 gives null.
			if (mac.length() == 8) {
				result = mac.toUpperCase();
			} else if (mac.length() > 8) {
				result = mac.substring(0, 8).toUpperCase();
			}
		}
		return result;
	}
}
