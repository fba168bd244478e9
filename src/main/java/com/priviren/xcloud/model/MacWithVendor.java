/*
 * Maps a MAC address prefix to an integer vendor code, stored as a row of the mac_vendor_info
 * table. The two-argument constructor and setMac both pass the address through formatMAC. As a
 * result, the stored key is an upper-cased 8-character prefix rather than the full address.
 */
package com.priviren.xcloud.model;

import android.text.TextUtils;

import com.priviren.xcloud.model.bases.Domain;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：mac地址和供应商<br/>
 */
@Table(name = "mac_vendor_info")
public class MacWithVendor  extends Domain {
    /**
     * Primary key, so addresses that share the same first three octets collapse onto one row. For
     * example, aa:bb:cc:11:22:33 and AA-BB-CC-44-55-66 both become AA-BB-CC.
     */
    @Id(column = "mac")
    private String mac = "";
    @Column(column = "vendor")
    private int vendor;

    public MacWithVendor() {
    }

    public MacWithVendor(int vendor, String mac) {
        this.vendor = vendor;
        this.mac = formatMAC(mac);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = formatMAC(mac);
    }

    public int getVendor() {
        return vendor;
    }

    /**
     * 将mac地址转为以"-"分隔的前8位（厂商前缀）
     */
    public String formatMAC(String mac) {
        String desacc = null;
        if (!TextUtils.isEmpty(mac)) {
            // Only colons are rewritten as separators. Input with no separators is just cut, so
            // aabbccddeeff becomes AABBCCDD.
            if (mac.contains(":")) {
                mac = mac.replace(":", "-");
            }
            // An 8-character value is upper-cased. Longer values are cut to their first 8
            // characters and upper-cased, so "aa:bb:cc:dd:ee:ff" becomes "AA-BB-CC". Null, empty
            // or shorter input returns null.
            if (mac.length() == 8) {
                desacc = mac.toUpperCase();
            } else if (mac.length() > 8) {
                desacc = mac.substring(0, 8).toUpperCase();
            }
        }
        return desacc;
    }

    @Override
    public String toString() {
        return "MacWithVendor{" +
                "vendor='" + vendor + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
