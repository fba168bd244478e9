/*
 * Identifies the vendor ROM of the device from system build properties read through
 * BuildProperties. getRomType maps the presence of known keys to a ROM_TYPE, checking EMUI keys
 * first, then MIUI, then Flyme, then a display id containing "Flyme". getRomTypeName builds a
 * readable label from the same keys. Both load the properties anew on each call and fall back to
 * OTHER or "unknown" when loading throws IOException or nothing matches.
 */
package com.priviren.xcloud.app.tools;

import android.text.TextUtils;

import java.io.IOException;

/**
 * OS version tools.
 */
public class OSUtils {

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_VERSION_INCRE = "ro.build.version.incremental";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    private static final String KEY_FLYME_ID_FALG_KEY = "ro.build.display.id";
    private static final String KEY_FLYME_ID_FALG_VALUE_KEYWORD = "Flyme";
    private static final String KEY_FLYME_ICON_FALG = "persist.sys.use.flyme.icon";
    private static final String KEY_FLYME_SETUP_FALG = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_PUBLISH_FALG = "ro.flyme.published";

    /**
     * rom type.
     * 
     * @return rom type.
     */
    public static ROM_TYPE getRomType() {

        ROM_TYPE romType = ROM_TYPE.OTHER;
        try {
            // An IOException here skips all checks and leaves OTHER.
            BuildProperties buildProperties = BuildProperties.newInstance();

            // Order decides overlaps: a device carrying both EMUI and MIUI keys is reported as
            // EMUI.
            if (buildProperties.containsKey(KEY_EMUI_VERSION_CODE) || buildProperties.containsKey(KEY_EMUI_API_LEVEL)
                    || buildProperties.containsKey(KEY_EMUI_CONFIG_HW_SYS_VERSION)) {
                romType = ROM_TYPE.EMUI;
            } else if (buildProperties.containsKey(KEY_MIUI_VERSION_CODE) || buildProperties.containsKey(KEY_MIUI_VERSION_NAME)
                    || buildProperties.containsKey(KEY_MIUI_INTERNAL_STORAGE)) {
                romType = ROM_TYPE.MIUI;
            } else if (buildProperties.containsKey(KEY_FLYME_ICON_FALG) || buildProperties.containsKey(KEY_FLYME_SETUP_FALG)
                    || buildProperties.containsKey(KEY_FLYME_PUBLISH_FALG)) {
                romType = ROM_TYPE.FLYME;
            } else if (buildProperties.containsKey(KEY_FLYME_ID_FALG_KEY)) {
                String romName = buildProperties.getProperty(KEY_FLYME_ID_FALG_KEY);
                if (!TextUtils.isEmpty(romName)) {
                    if (romName.contains(KEY_FLYME_ID_FALG_VALUE_KEYWORD)) {
                        romType = ROM_TYPE.FLYME;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return romType;
    }

    /**
     * this rom type name.
     * @return typename
     */
    public static String getRomTypeName() {
        try {
            BuildProperties buildProperties = BuildProperties.newInstance();

            // On EMUI the label is the EMUI version, "_", then the display id; e.g. version "A"
            // and id "B" give "A_B". Without a display id nothing is returned here and the MIUI
            // checks run next.
            if (buildProperties.containsKey(KEY_EMUI_VERSION_CODE) || buildProperties.containsKey(KEY_EMUI_API_LEVEL)
                    || buildProperties.containsKey(KEY_EMUI_CONFIG_HW_SYS_VERSION)) {
                // Stays "" when only the API-level or system-version key is present, so the label
                // then starts with "_".
                String versionName = "";
                if (buildProperties.containsKey(KEY_EMUI_VERSION_CODE)) {
                    versionName = buildProperties.getProperty(KEY_EMUI_VERSION_CODE);
                }

                if (buildProperties.containsKey(KEY_FLYME_ID_FALG_KEY)) {
                    String romName = buildProperties.getProperty(KEY_FLYME_ID_FALG_KEY);
                    if (!TextUtils.isEmpty(romName)) {
                        return versionName + "_" + romName;
                    }
                }
            }

            if (buildProperties.containsKey(KEY_MIUI_VERSION_CODE) || buildProperties.containsKey(KEY_MIUI_VERSION_NAME)
                    || buildProperties.containsKey(KEY_MIUI_INTERNAL_STORAGE)) {
                String versionName = "";
                if (buildProperties.containsKey(KEY_MIUI_VERSION_NAME)) {
                    versionName = buildProperties.getProperty(KEY_MIUI_VERSION_NAME);
                }

                // Example: version name "V9" and incremental "X1" give "MIUI V9 X1"; with no
                // incremental value the method moves on to the display id.
                if (buildProperties.containsKey(KEY_MIUI_VERSION_INCRE)) {
                    String romName = buildProperties.getProperty(KEY_MIUI_VERSION_INCRE);
                    if (!TextUtils.isEmpty(romName)) {
                        return "MIUI " + versionName + " " + romName;
                    }
                }
            }

            // Last resort for any ROM, Flyme included: the raw display id; only when it is absent
            // or empty is "unknown" returned.
            if (buildProperties.containsKey(KEY_FLYME_ID_FALG_KEY)) {
                String property = buildProperties.getProperty(KEY_FLYME_ID_FALG_KEY);
                if (!TextUtils.isEmpty(property)) {
                    return property;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "unknown";
    }

    /**
     * rom type enum.
     */
    public enum ROM_TYPE {
        /**
         * OTHER is the result when no vendor keys match or the properties could not be read.
         */
        MIUI, FLYME, EMUI, OTHER
    }
}
