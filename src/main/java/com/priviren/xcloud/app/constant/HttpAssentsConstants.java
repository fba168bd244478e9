/*
 * Collects fixed web addresses: fifteen static help pages on one host and one API URL template
 * that is filled in at call time. The help pages are plain strings and can be opened as they
 * stand. Only APP_UPDATE needs formatting before use.
 */
package com.priviren.xcloud.app.constant;

public class HttpAssentsConstants {
    public static final String ROUTER_BINDING_HELP = "http://www.router-help.example/help_data/bangdingbanzhu.html";
    public static final String ROUTER_RESET_HELP = "http://www.router-help.example/help_data/reset.html";
    public static final String ROUTER_MANAGE_HELP = "http://www.router-help.example/help_data/faq.html";
    public static final String ROUTER_HOW_BINDING="http://www.router-help.example/help_data/binding.html";
    public static final String ROUTER_NOT_INTERNET="http://www.router-help.example/help_data/lianjie.html";
    public static final String ROUTER_USER_PROTOCAL="http://www.router-help.example/help_data/newifiProtocol.html";
    public static final String ROUTER_HARD_RESET_HELP = "http://www.router-help.example/help_data/resert.html";
    public static final String NEW_USER_HELP = "http://www.router-help.example/help_data/newuser.html";
    public static final String OLD_USER_HELP = "http://www.router-help.example/help_data/olduser.html";
    public static final String ACCOUNT_BIND_HELP = "http://www.router-help.example/help_data/accountBindHelp.html";
    public static final String MINE_DESC="http://www.router-help.example/help_data/shiyongshuom.html";
    public static final String MINE_PROTOCAOL="http://www.router-help.example/help_data/mine-protocol.html";
    /**
     * Template for String.format with four arguments in order: three %s values fill the products,
     * version and mac path segments, and %b fills force. For example, format(APP_UPDATE, "x", "y",
     * "z", true) ends in /mac/z/language/sc/force/true. A null fourth argument prints false, and
     * any other non-Boolean object prints true. The language segment is fixed to sc.
     */
    public static final String APP_UPDATE = "http://api.router-help.example/products/data/getProducts/products/%s/version/%s/mac/%s/language/sc/force/%b";
    public static final String DISK_FORMAT_HELP = "http://www.router-help.example/help_data/disk-error.html";
    public static final String DISK_FORMAT_CONVERT = "http://www.router-help.example/help_data/convert.html";
    public static final String DISK_MOUNT_ERROR_HELP = "http://www.router-help.example/help_data/opt-error.html";
}
