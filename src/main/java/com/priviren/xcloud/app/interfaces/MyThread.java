/*
 * Abstract Thread subclass; every concrete subclass must supply stopThread.
 */
package com.priviren.xcloud.app.interfaces;

public abstract class MyThread extends Thread {
    public abstract void stopThread();
}
