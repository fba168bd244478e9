/*
 * Holds plain int codes from -1 to 23 that identify the maker of a connected device, with -1 for
 * unknown. It also declares a source-retained annotation that callers can use to mark which ints
 * carry these codes.
 */
package com.priviren.xcloud.model.enumType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeviceVendorCode {

    /**
     * Plain int constants rather than an enum, so nothing checks at compile time that a value is
     * in the range -1 to 23.
     */
    public static final int UNKNOWN     = -1;
    public static final int NEWIFI      = 0;
    public static final int APPLE       = 1;
    public static final int SONY        = 2;
    public static final int ACER        = 3;
    public static final int ASUS        = 4;
    public static final int SAMSUNG     = 5;
    public static final int DELL        = 6;
    public static final int HP          = 7;
    public static final int HTC         = 8;
    public static final int LENOVO      = 9;
    public static final int LETV        = 10;
    public static final int MICROSOFT   = 11;
    public static final int NOKIA       = 12;
    public static final int XIAOMI      = 13;
    public static final int MEIZU       = 14;
    public static final int LG          = 15;
    public static final int ZTE         = 16;
    public static final int OPPO        = 17;
    public static final int NUBIA       = 18;
    public static final int VIVO        = 19;
    public static final int HUAWEI      = 20;
    public static final int ONE_PLUS    = 21;
    public static final int SMARTISAN   = 22;
    public static final int COOLPAD     = 23;

    /**
     * SOURCE retention means the annotation is discarded at compile time and cannot be read by
     * reflection at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceVendorType {
    }

}
