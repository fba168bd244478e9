// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

/**
 * 按名字查资源 ID：context.getResources().getIdentifier(name, type, 包名)；找不到时为 0。
 * 各个方法名都是同一个查找。
 */
public class ResourceHelper {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int getResId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int findResourceId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int getLayoutIdentifier(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int getResIdentifier(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int lookupResId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }

    public static int getShortNameId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }
}
