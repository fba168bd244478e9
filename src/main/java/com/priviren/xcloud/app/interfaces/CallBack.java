/*
 * Single no-argument, no-result call method; IAdapterInterface.setDataAndUpdateUI also accepts
 * one.
 */
package com.priviren.xcloud.app.interfaces;

public interface CallBack {

    void call();

}
