/*
 * Collects constant string keys and identifiers used across screens and saved settings. Readers
 * look values up by exact text, so a value must stay unchanged once anything has been stored or
 * sent under it.
 */
package com.priviren.xcloud.app.constant;

public class ActivityPutExtraConstant {
    /**
     * 上一个页面
     */
    public static final String NAV_PRE_ACTIVITY = "navPreActivity";
    /**
     * 是否需要销毁所有的activity
     */
    public static final String CLEAR_ALL_ACTIVITY = "isClearActivity";
    /**
     * flurry的key
     */
    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

    public static final String KEY_IS_SHOWN_MAIN_GUIDE = "keyIsShownMainGuide";
    /**
     * 是否已经显示过导航页
     */
    public static final String KEY_IS_SHOWN_GUIDE = "keyIsShownGuide";


    /**
     * The four save keys share the keySave prefix, and each must differ from every other key used
     * in the same store.
     */
    public static final String KEY_SAVE_USER = "keySaveUser";
    public static final String KEY_SAVE_SETTING = "keySaveSetting";
    public static final String KEY_SAVE_TOURIST = "keySaveTourist";
    public static final String KEY_SAVE_NETWORK_TYPE = "keySaveNetworkType";

    public static final String KEY_PATH = "path";

    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGE_SIZE = "page_size";
    public static final String KEY_LOCALCOUNT = "localCount";

    public static final String KEY_CHANNEL_VAULE = "keyChannelValue";
}
