/*
 * Loads a subtitle implementation at runtime from a dex file in app storage and returns it as a
 * GetZiMuInterface, or null on failure.
 */
package com.priviren.xcloud.app.http;

import android.content.Context;

import com.priviren.xcloud.app.interfaces.GetZiMuInterface;

import dalvik.system.DexClassLoader;

import java.io.File;

public class ZiMuProxy {

    /**
     * 动态加载字幕的dex包
     * The dex and its optimized output are kept in the app's own storage, which other apps cannot write.
     */
    public static GetZiMuInterface newInstanceProxy(Context mContext) {
        try {
            File optimizedDexOutputPath = new File(mContext.getFilesDir(), "xcloud/.res/GetSubTitle.dex");
            // The app's class loader is the parent, so the loaded class shares the app's
            // GetZiMuInterface and the cast below succeeds.
            DexClassLoader dexClassLoader = new DexClassLoader
                    (optimizedDexOutputPath.getAbsolutePath(), mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(),
                            null, mContext.getClassLoader());
            try {
                Class clazz = dexClassLoader.loadClass("com.priviren.xcloud.app.http.GetSubTitle");
                // The class needs a public no-argument constructor.
                return (GetZiMuInterface) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any failure, so callers must check for null.
        return null;
    }
}
