/*
 * Keeps per-user aliases for devices identified by MAC address. Writes normalise the MAC through
 * macReplace so that colon-separated input is stored with dashes. Every write path takes a static
 * lock shared by all instances of this class, while hasExsist and getPhoneAliasLst read without
 * it. A single save checks for an existing user/MAC row, then rewrites only its alias or inserts.
 * The bulk add passes the filtered list to saveOrUpdateAll.
 */
package com.priviren.xcloud.datebases;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.xcloud.model.PhoneAlias;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class PhoneAliasHelper extends DBHepler {

    /**
     * The lock is static, so writes through different PhoneAliasHelper instances also wait for
     * each other.
     */
    private static final Object lock = new Object();

    public PhoneAliasHelper(Context context) {
        super(context);
    }

    // 添加或更新手机别名
    public boolean saveOrUpdate(PhoneAlias data) throws DbException {
        // Returns false for null data or an empty MAC or user id. A DbException from update or
        // save reaches the caller.
        if (data != null) {

            String mac = macReplace(data.getMac());
            String userId = data.getUserId();

            if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(userId)) {
                // Writes the normalised MAC back into the caller's object, so the existence check
                // and the stored row both use the dashed form.
                data.setMac(mac);

                synchronized (lock) {
                    // The check and the write share one lock hold, so two saves for the same pair
                    // through this class cannot both see no row and both insert.
                    if (hasExsist(data)) {
                        dbUtils.update(
                                data,
                                WhereBuilder.b("mac", "=", mac).and("user_id", "=", userId),
                                "alias");
                    } else {
                        dbUtils.save(data);
                    }
                    return true;
                }

            }
        }
        return false;
    }

    /*
     * 判断是否存在
     */

    public boolean hasExsist(PhoneAlias data) {
        boolean bResult = false;
        String mac = macReplace(data.getMac());
        String userId = data.getUserId();
        if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(userId)) {
            try {
                // The query reads the MAC straight from data. saveOrUpdate has already replaced it
                // with the normalised form before calling here.
                PhoneAlias tempData = dbUtils.findFirst(Selector.from(
                        PhoneAlias.class).where(
                        WhereBuilder.b("user_id", "=", data.getUserId()).and(
                                "mac", "=", data.getMac())));
                // 如果MAC和user_id相同，则用新的内容覆盖旧的
                if (tempData != null) {
                    bResult = true;
                }

            } catch (DbException e) {
                // A failed lookup is swallowed and reported as "not found", which sends
                // saveOrUpdate to an insert.
                e.printStackTrace();
            }
        }
        return bResult;
    }

    // 添加手机别名
    public boolean add(List<PhoneAlias> lstData) throws DbException {
        // Entries with an empty MAC or user id are dropped silently. The method still returns true
        // when every entry was dropped and an empty list is saved.
        if (lstData == null || lstData.isEmpty())
            return false;

        List<PhoneAlias> temp = new ArrayList<PhoneAlias>();
        for (PhoneAlias data : lstData) {

            String mac = macReplace(data.getMac());
            String userId = data.getUserId();

            if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(userId)) {
                data.setMac(mac);
                temp.add(data);
            }
        }

        synchronized (lock) {
            dbUtils.saveOrUpdateAll(temp);
        }

        return true;

    }

    /*
     * 删除某手机别名
     */

    public boolean delete(String mac, String user_id) throws DbException {
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(user_id)){
            return false;
        }

        synchronized (lock) {
            // The MAC is not normalised here, so "AA:BB" will not match a stored "AA-BB". Returns
            // true whether or not a row was removed.
            dbUtils.delete(PhoneAlias.class,
                    WhereBuilder.b("mac", "=", mac).and("user_id", "=",
                            user_id));
        }

        return true;
    }

    public boolean delete(String user_id) throws DbException {
        if (TextUtils.isEmpty(user_id)) {
            return false;
        }

        synchronized (lock) {
            // Removes every alias stored for the user, whatever the MAC.
            dbUtils.delete(PhoneAlias.class, WhereBuilder.b("user_id", "=", user_id));
        }

        return true;
    }

    // 删除所有内容
    public void deleteAll() throws DbException {
        synchronized (lock) {
            // Empties the table for all users.
            dbUtils.deleteAll(PhoneAlias.class);
        }
    }

    // 更新手机别名
    public boolean update(String user_id, String mac, String newAlias) throws DbException {

        if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(mac)) {
            return false;
        }

        // The object only carries values for the update, and only its alias column is written. No
        // row is inserted when none matches, yet true is still returned.
        PhoneAlias temData = new PhoneAlias();
        temData.setAlias(newAlias);
        temData.setMac(mac);
        temData.setUserId(user_id);

        synchronized (lock) {
            dbUtils.update(temData,
                    WhereBuilder.b("mac", "=", mac).and("user_id", "=", user_id),
                    "alias");
        }

        return true;
    }

    public List<PhoneAlias> getPhoneAliasLst(String userId) throws DbException {

        if (TextUtils.isEmpty(userId))
            return null;

        // Runs without the lock and passes any DbException to the caller.
        return dbUtils.findAll(Selector.from(PhoneAlias.class).where("user_id",
                "=", userId));

    }

    /**
     * Turns "AA:BB:CC" into "AA-BB-CC". A value that already contains "-" comes back unchanged
     * even if it also has colons. Empty input becomes null, which the callers treat as invalid.
     */
    private String macReplace(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        } else {
            // 将:替换为-
            if (!mac.contains("-")) {
                mac = mac.replaceAll(":", "-");
            }
        }
        return mac;
    }

}
