/*
 * Loads a subtitle implementation at runtime from a dex file on external storage and returns it as
 * GetZiMuInterface. It returns null if loading, instantiation or the cast fails.
 */
package com.priviren.xcloud.app.http;

import android.content.Context;
import android.os.Environment;

import com.priviren.xcloud.app.interfaces.GetZiMuInterface;
import com.priviren.xcloud.tools.FileUtil;

import dalvik.system.DexClassLoader;

import java.io.File;

public class ZiMuProxy {

    /**
     * 动态加载字幕的dex包
     */
    public static GetZiMuInterface newInstanceProxy(Context mContext) {
        try {
            // The dex must already exist at this SD card path. DexClassLoader writes its optimized
            // output under the external storage root.
            File optimizedDexOutputPath = new File(FileUtil.getSDCardPath() + "/xcloud/.res/GetSubTitle.dex");
            DexClassLoader dexClassLoader = new DexClassLoader
                    (optimizedDexOutputPath.getAbsolutePath(), Environment.getExternalStorageDirectory().toString(),
                            null, mContext.getClassLoader());
            try {
                Class clazz = dexClassLoader.loadClass("com.priviren.xcloud.app.http.GetSubTitle");
                // The loaded class needs a public no-argument constructor and must implement
                // GetZiMuInterface; otherwise the exception is caught and null is returned.
                return (GetZiMuInterface) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
