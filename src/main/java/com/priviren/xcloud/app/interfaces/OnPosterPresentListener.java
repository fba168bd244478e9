/*
 * Two callbacks: one receiving an AdvertisementPushModel list, and loadImgComplete with no
 * arguments.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.AdvertisementPushModel;

import java.util.List;

public interface OnPosterPresentListener {

    void adResourceGetSucceed(List<AdvertisementPushModel> mAdList);

    void loadImgComplete();
}
