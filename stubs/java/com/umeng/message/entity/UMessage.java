// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves: a plain local
// replacement written from its callers; it reaches no push service.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/** One push message. */
public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public String img;
    public String url;
    public String activity;
    /** go_app, go_url, go_activity or go_custom */
    public String after_open;
    public int builder_id;
    public Map<String, String> extra = new HashMap<String, String>();
}
