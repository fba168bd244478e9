/*
 * Callback interface for SDK initialization: it reports initialized, uninitialized or an
 * initialization error.
 */
package com.priviren.xcloud.interfaces;

/**
 * 描述：用于sdk初始化监听接口<br/>
 */
public interface CheckInitListener {
    void initialized();
    void uninitialized();
    void initError();
}
