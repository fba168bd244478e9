/*
 * Maps a device vendor code to the drawable resource id of its icon, using a SparseIntArray filled
 * once in a static block when the class is first used. Codes -1 through 23 are stored. Any other
 * code returns 0 from get, which is not a valid resource id, so callers have to handle that case.
 */
package com.priviren.xcloud.app.constant;

import android.util.SparseIntArray;

import com.priviren.xcloud.app.R;

/**
 * 设备厂商代码对应的icon
 * -1 表示未知设备;
 * 0 表示newifi;
 * 1 表示Apple;
 * 2 表示Sony;
 * 3 表示Acer;
 * 4 表示Asus;
 * 5 表示Samsung;
 * 6 表示dell;
 * 7 表示Hp;
 * 8 表示HTC;
 * 9 表示Lenovo;
 * 10 表示LETV;
 * 11 表示Microsoft;
 * 12 表示Nokia;
 * 13 表示小米;
 * 14 表示Meizu;
 * 15 表示LG;
 * 16 表示ZTE;
 * 17 表示oppo;
 * 18 表示nubia;
 * 19 表示vivo;
 * 20 表示华为;
 * 21 表示OnePlus;
 * 22 表示TONE;
 * 23 表示coolpad;
 */
public class DeviceIconMap {
    /**
     * 26 is only the initial capacity; 25 entries are added below.
     */
    private static SparseIntArray devIons = new SparseIntArray(26);

    static {
        devIons.append(-1, R.mipmap.unknow_device);
        devIons.append(1, R.mipmap.apple);
        devIons.append(2, R.mipmap.sony);
        devIons.append(3, R.mipmap.acer);
        devIons.append(4, R.mipmap.asus);
        devIons.append(5, R.mipmap.samsung);
        devIons.append(6, R.mipmap.dell);
        devIons.append(7, R.mipmap.hp);
        devIons.append(8, R.mipmap.htc);
        devIons.append(9, R.mipmap.lenovo);
        devIons.append(10, R.mipmap.letv);
        devIons.append(11, R.mipmap.microsoft);
        devIons.append(12, R.mipmap.nokia);
        devIons.append(13, R.mipmap.mi);
        devIons.append(14, R.mipmap.meizu);
        devIons.append(15, R.mipmap.lg);
        devIons.append(16, R.mipmap.zte);
        devIons.append(17, R.mipmap.oppo);
        devIons.append(18, R.mipmap.nubia);
        devIons.append(19, R.mipmap.vivo);
        devIons.append(20, R.mipmap.huawei);
        devIons.append(21, R.mipmap.one_plus_icon);
        devIons.append(22, R.mipmap.tone);
        // append expects increasing keys. Code 0 comes after 22, so append falls back to a sorted
        // insert and lookups still find it.
        devIons.append(0, R.mipmap.newifi_device_icon);
        devIons.append(23, R.mipmap.coolpad);
    }

    /**
     * Binary search on the code. An unknown code returns 0 rather than the -1 entry's icon, so
     * getIconResId(99) gives 0.
     */
    public static int getIconResId(int deviceVendorCode) {
        return devIons.get(deviceVendorCode);
    }
}
