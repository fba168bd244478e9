/*
 * Small Domain subclass that holds the text of a notice and a jump URL string. GoldMineIncomeModel
 * carries it as its nested notice.
 */
package com.priviren.xcloud.model.goldmine;

import com.priviren.xcloud.model.bases.Domain;

public class GoldMineNoticeInfo extends Domain {
    private String content;
    private String jumpurl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }
}
