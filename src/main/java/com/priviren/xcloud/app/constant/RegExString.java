/*
 * Holds regular expressions as strings for callers to compile. Some check input such as digit-only
 * text, ID numbers and phone numbers. Others strip release tags, episode markers, dates, site
 * names and path parts out of video file names. Inside square brackets a | is a literal character,
 * not alternation, so [a|b] also matches a pipe.
 */
package com.priviren.xcloud.app.constant;

/**
 * 输入值的合法性判断
 */
public class RegExString {
    //含有中文的特殊标志,处理：\u0020-\u002e
    public static final String CHINESE_STR = "[\\u4e00-\\u9fa5|！][\\u4e00-\\u9fa5|！|@|#|：|\\u0020-\\.-：|^\\.?\\-\\?aA-zZ|0-9]*[\\u4e00-\\u9fa5|！|\\？|0-9]";
    /**
     * The ^[0-9]\d* form allows a leading zero, so "007" passes while an empty string fails.
     */
    public static final String FULLNUMBER = "^[0-9]\\d*$";
    /**
     * The first alternative accepts 15 digits; the second accepts 18 characters whose last may be
     * X or x. Month positions take 00 to 12 and day positions 00 to 31.
     */
    public static final String AUTH_ID = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";

    /**
     * After an optional +86 or 86 prefix comes a three-digit prefix from the listed ranges and
     * eight more digits. A number starting 138 followed by eight digits matches.
     */
    public static final String MOBILE_PHONE_REGEX = "^((\\+86)|(86))?((13[0-9])|(14[5|7|9])|(15([0-3]|[5-9]))|(17([0-3]|[6-8]))|(18[0-9]))\\d{8}$";

    public static final String BOOK_NAME = "《[\\s\\S]+》";
    /**
     * Each alternative matches one kind of noise in a title: S01E02-style codes, bracketed tags,
     * quality and codec markers, language tags, episode and season counts and copy suffixes.
     * Several alternatives end in [\s\S]*, so in "Movie.1080p.x264" the match runs from ".1080p"
     * to the end.
     */
    public static final String COMMON_FILE_DESCIPTION_WORD = "\\.?(S\\d+)+(E\\d+)+[\\s\\S]*"
            + //季

            "|-\\d+\\(高清晰[\\s\\S]+"
            + //添加 “-" 和 “(” , Black.Clover.Season.-01(高清晰国粤双语合体)
            "|(【BT乐园】|【BT606.com】)" //新增备注名称
            + "|(梦幻天堂.龙网\\([\\s|\\S]+\\)\\.\\d+p\\.)" //梦幻天堂.龙网(...)版本
            + "|\\.未分级加长版" //未分级加长版
            + "|(\\[\\d{1,4}[\\u4e00-\\u9fa5]*\\])" //[01], [2011]
            + "|[\\[|\\(|【](SUBPIG|BTPIG|TSKS|YYeTs|720p|1080p|EtHD|KO_CN)[\\]|\\)|】]" //(720p)，【BTPIG】
            + "|[\\[|\\.]?(BD|Full HD-BDRIP|HD|CHT|CHS|4K|[B|b][l|L][U|u]-?[R|r][A|a][Y|y]|蓝光|足够震撼|x264|X264|DVDRip|DVDScr|AAC|aac|TC|HR-HDTV|ITV|hk|HK|[-|\\.]?\\d+p|WEB-DL)[\\S|\\s]*"
            //[1080p, -1080p, .1080p(.和-开头)
            + "|[\\[|\\(|【][\\]|\\)|】]" //[ ]
            + "|[\\[|\\.]?(中英|日语|韩语|中俄|中法|国语|泰语|德语|西班牙语|丹麦语)[\\s|\\S]*"
            + "|\\.?第\\d+集"
            + "|\\.?第[\\s\\S]+季"
            + "|.全集[\\s\\S]+"
            + "|\\s?[-|\\.|-]\\s?副本\\s?[\\(|\\（]?\\d*[\\)|\\）]?"//副本
            + "|\\s\\([\\s\\S]+\\)"//(中文字幕)
            + "|\\[E\\d+\\(\\d+P\\)\\]"//机动战士高达 ZZ-[E08(1080P)]
            + "|.EP\\d+";//Grancrest Senki.EP16.[多版.solar]

    //符合格式的影片判断,判断格式在字符串后
    public static final String VIDEO_FILE_FORMAT_REG = "\\.(rmvb|mp4|wmv|mkv|bdmv|avi|rm|mov|MP4|ts|iso)";

    /**
     * The lookahead allows a match only on the last run of digits. In "Show.S2.E12.mkv", "2" fails
     * because digits follow it, and "12" matches.
     */
    public static final String regExNumber = "[0-9]+(?=[^0-9]*$)";//只过滤掉集数到文件名的部分,保留前面的内容，集数全为数字，不可为字母等

    public static final String regEx = "(IMAX.)|[\\S|\\s]+[\\)]\\.\\d*p|[\\S|\\s]*[\\[|\\【|\\(|《][\\S|\\s]+[\\]\\】|\\)|》]\\.?[\\s-\\s]*|\\d{4}[\\.|\\u4e00-\\u9fa5]\\d{2}[\\.|\\u4e00-\\u9fa5]\\d{2}[\\.|\\u4e00-\\u9fa5]";

    public static final String ENGLISH_NAME = "[aA-zZ|0-9|\\s]*(The)[aA-zZ|0-9|\\s]+";

    /**
     * Greedy between the first and last slash, so "/a/b/c.mkv" matches "/a/b/" and leaves the file
     * name.
     */
    public static final String FILTER_FILE_NAME = "\\/[\\S|\\s]+\\/";
    //过滤掉清晰度标记之前的文字
    public static final String regValueOfHDBefore = "\\.(BD|HD|\\d{3,4}p?|[B|b][l|L][U|u]-?[R|r][A|a][Y|y]|蓝光|x264|X264|DVDRip|DVDScr|AAC|aac|TC|HR-HDTV|ITV)[\\S|\\s]+";
    //过滤掉年份之前的文字
    public static final String regValueOfYearBefore = "\\.(19[5-9][0-9]|20[0-5][0-9])[\\S|\\s]+";

    //判断括号值是否在字符串开头或结尾;
    public static final String CHECK_BRACKET_START_AND_END = "^[\\[|\\(|\\【]|[\\]|\\)|\\】]$";

    /**
     * Matches a closing bracket directly followed by an opening one, such as "][" in "[A][B]",
     * where two tags meet.
     */
    public static final String REG_BARCKET = "\\]\\[|\\)\\(|\\】\\【";

    /**
     * Takes four digits, then one- or two-digit parts, separated by dots or Chinese year and month
     * markers; the final day marker is optional.
     */
    public static final String DATE_REGEX = "\\d{4}[\\.|年]\\d{1,2}[\\.|月]\\d{1,2}[\\.|日]?";

    /**
     * Anchored with $ and requiring a two-digit month, so it matches only a year-month that ends
     * the string.
     */
    public static final String DATE_REGEX_YEAR_AND_MONTH = "\\d{4}[\\.|年|/]\\d{2}[\\.|月]?$";

    public static final String WEBSITE = "www\\.[a-z-0-9]*\\.[a-z]{2,3}|https?://www\\.[a-z-0-9]+\\.[a-z]{2,3}";

    //特殊的起始符号
    public static final String SPECIAL_START_SYSBOL = "^HR-HDTV|ITV\\.";

    //蓝光目录的判断条件,在元数据中为资源的资源的条件
    public static final String BLUE_LIGHT_NAME = "BDMV/";
    //蓝光的扩展名
    public static final String BLUE_EXTION_NAME = ".bdmv";

    /**
     * Matches from /BDMV to the end of a path, so the text before the match is the folder that
     * holds the BDMV directory.
     */
    public static final String REX_EX_BLUE_DIR_TAG = "\\/BDMV[\\S|\\s]+";

}
