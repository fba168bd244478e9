/*
 * Column name constants for mac_vendor_info, mapping a MAC address to its vendor; its id column is
 * _id rather than id.
 */
package com.priviren.xcloud.datebases.model;

public class MacVendorTable {
    /** 表名 */
    public static final String TABLE_NAME = "mac_vendor_info";

    /** comm id */
    public static final String ID = "_id";

    public static final String MAC = "mac";// MAC

    public static final String VENDOR = "vendor";// 厂商信息

}
