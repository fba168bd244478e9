/*
 * Groups general client enums: network type, UI language, comparison result, LAN connection
 * result, net and transport type, and connection-info operation codes. Most value-carrying enums
 * offer a static lookup that scans values() for a matching code. Each lookup picks its own
 * fallback for an unknown code (FAILED, NONE, EN or null), so callers must check which one they
 * get.
 */
package com.priviren.xcloud.model.enumType;

import java.util.Locale;

public class CommonCode
{
    public enum NetworkType
    {
        WIFI, // Wifi网络
        GPRS, // GPRS网络
        NONE
        // 无网络
    }

    public enum Language
    {
        /**
         * Each constant holds its Locale in a mutable field, and enum constants are single shared
         * instances, so setLocale changes the mapping for the whole process.
         */
        ZH(Locale.SIMPLIFIED_CHINESE), EN(Locale.ENGLISH), TW(Locale.TRADITIONAL_CHINESE);

        private Locale locale;

        private Language(Locale locale)
        {
            this.locale = locale;
        }

        public Locale getLocale()
        {
            return locale;
        }

        public void setLocale(Locale locale)
        {
            this.locale = locale;
        }

        /**
         * Tries an exact Locale match first, then a match on language alone, then falls back to
         * EN; a null locale gives EN. For example zh_TW matches TW exactly, en_US has no exact
         * match but language "en" gives EN, zh_HK gives ZH because ZH is declared before TW, and
         * fr_FR gives EN.
         */
        public static Language getLanguageByLocal(Locale locale)
        {
            Language language;
            if (locale != null)
            {
                Language[] types = Language.values();
                for (Language type : types)
                {
                    Locale tempLocal = type.locale;
                    if (tempLocal.equals(locale))
                    {
                        language = type;
                        return language;
                    }
                }
                language = getLanguageByValue(locale);
            }
            else
            {
                language = Language.EN;
            }
            return language;
        }

        /**
         * Compares only the language part and returns the first constant in declaration order, so
         * for any "zh" locale ZH wins over TW.
         */
        private static Language getLanguageByValue(Locale locale)
        {
            Language[] types = Language.values();
            for (Language type : types)
            {
                if (type.getLocale().getLanguage().equals(locale.getLanguage()))
                {
                    return type;
                }
            }
            return Language.EN;
        }
    }

    // 比较结果类型枚举：大于, 等于, 小于
    public enum CompareResult
    {
        /**
         * NONE stands for no comparison result besides the three outcomes.
         */
        MORE_THAN, EQUALS, LESS_THAN, NONE
    }

    public enum LanConnectResult
    {
        /**
         * Codes are not ordered by outcome: 1 is a failure (old protocol, auth code needed) while
         * 0, 2, 3 and 4 are successes, so callers cannot test success with a sign or a range
         * check.
         */
        FAILED(-1), // 失败
        FAILED_NEED_AUTH_CODE_NEW(-2), // 失败需要授权码(新协议)
        FAILED_NEED_AUTH_CODE_OLD(1), // 失败需要授权码(旧协议)
        FAILED_WINDOWS_REFUSE(-3), // Windows客户端拒绝
        FAILED_PARAMS_ERROR(-5), // 参数错误
        SUCCESS_USER_MAPPING(0), // 成功（用户之间映射）
        SUCCESS_CONFIRM(2), // 成功
        SUCCESS_VERIFICATION_CODE_MAPPING(3), // 成功（验证码映射）
        SUCCESS_RECONNECT(4); // 成功重连

        private int value;

        private LanConnectResult(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Any code not listed, such as 5 or -4, maps to FAILED, so the result is never null.
         */
        public static LanConnectResult getObjectByValue(int value)
        {
            LanConnectResult result;
            LanConnectResult[] results = LanConnectResult.values();
            for (LanConnectResult temp : results)
            {
                if (temp.value == value)
                {
                    result = temp;
                    return result;
                }
            }
            result = LanConnectResult.FAILED;
            return result;
        }
    }

    public enum ConnectedNetType
    {
        NONE(-1), INTRANET(0), INTERNET(1);

        private int value;

        private ConnectedNetType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * An unknown code maps to NONE, the same constant as -1.
         */
        public static ConnectedNetType getObjectByValue(int value)
        {
            ConnectedNetType result;
            ConnectedNetType[] results = ConnectedNetType.values();
            for (ConnectedNetType temp : results)
            {
                if (temp.value == value)
                {
                    result = temp;
                    return result;
                }
            }
            result = ConnectedNetType.NONE;
            return result;
        }
    }

    public enum ConnectedConnectType
    {
        NONE(-1), TCP(0), UDT(1), TRANSITION(2);

        private int value;

        private ConnectedConnectType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * An unknown code such as 3 maps to NONE, so the result is never null.
         */
        public static ConnectedConnectType getObjectByValue(int value)
        {
            ConnectedConnectType result;
            ConnectedConnectType[] results = ConnectedConnectType.values();
            for (ConnectedConnectType temp : results)
            {
                if (temp.value == value)
                {
                    result = temp;
                    return result;
                }
            }
            result = ConnectedConnectType.NONE;
            return result;
        }
    }

    public enum ConnInfoOperationCode
    {
        CONN_MODE(1), // 连接类型 内网/公网
        CONN_PROTOCAL_TYPE(2), // 首选连接类型 TCP/UDT/中转
        CLIENT_TYPE(3), // 客户端类型值
        CLIENT_VERSION(4), // 客户端版本号
        XCLOUD_IS_PAY(5); // 设备是否购买维护

        private int value;

        private ConnInfoOperationCode(int value)
        {
            this.value = value;
        }

        /**
         * Changing a constant's value shifts what getObjByValue finds for every caller, because
         * the lookup reads the current field.
         */
        public void setValue(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        public static ConnInfoOperationCode getObjByValue(int value)
        {
            // Unlike the other lookups here, an unknown code returns null, so callers must check
            // for it.
            ConnInfoOperationCode codeTemp = null;
            ConnInfoOperationCode[] codes = ConnInfoOperationCode.values();
            for (ConnInfoOperationCode code : codes)
            {
                if (code.value == value)
                {
                    codeTemp = code;
                    break;
                }
            }
            return codeTemp;
        }
    }
}
