/*
 * One callback receiving a User together with a URL string.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.User;

public interface OnUserHeadPortraitUpdateListener {
    void onHeadPortraitUpdate(User user, String url);
}
