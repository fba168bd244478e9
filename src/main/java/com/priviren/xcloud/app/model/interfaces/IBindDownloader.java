/*
 * Contract for binding a downloader to a user, checking its bind status and connecting to it. Each
 * method reports its result through the PresenterCallback it is given.
 */
package com.priviren.xcloud.app.model.interfaces;

import android.content.Context;

import com.priviren.xcloud.model.xcloud.CheckBindInfoResponse;
import com.priviren.xcloud.model.xcloud.Device;

public interface IBindDownloader {
    void Bind(final String userId, final String devId, final PresenterCallback<Void> callback);
    void CheckBindInfo(final String devId, final String userId, final PresenterCallback<CheckBindInfoResponse> callback);
    void connDev(final Context context,final Device dev,final String userId, final String userName, final String pwd, final PresenterCallback<Integer> callback);
}
