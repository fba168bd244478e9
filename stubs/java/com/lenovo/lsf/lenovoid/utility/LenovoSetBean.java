// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

/**
 * 宿主应用对账号页面的定制：颜色为 "#RRGGBB" 形式的字符串，按钮图和背景为 drawable 名（背景也可以是颜色）。
 * 为 null 的项不定制。
 */
public class LenovoSetBean {

    public String actionbar_color;
    public String default_color;
    public String text_color;
    public String select_button_drawable;
    public String default_button_drawable;
    public String select_background;
    public String default_background;
    public boolean login_coo_phone;
    public boolean login_coo_mail;
    public boolean show_uki = true;
}
