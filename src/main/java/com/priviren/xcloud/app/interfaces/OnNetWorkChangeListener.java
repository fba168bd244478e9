/*
 * One callback that receives a CommonCode.NetworkType value.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.enumType.CommonCode;

public interface OnNetWorkChangeListener {
    void onNetWorkChange(CommonCode.NetworkType networkType);
}
