// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 设备语言的 "语言-国家" 标签，例如 "zh-CN"、"en-US"。没有国家时按 "CN" 补齐，保证标签里有 "-"。
 */
public class LocaleHelper {

    public static String getLocaleTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        return locale.getLanguage() + "-" + (TextUtils.isEmpty(country) ? "CN" : country);
    }
}
