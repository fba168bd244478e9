/*
 * Generic callback pair: a loaded income model, or a failure message.
 */
package com.priviren.xcloud.app.presenter.interfaces;

public interface IMiningLast7IncomView<T> {
    void onSuccess(T incomeModel);
    void onFailed(String msg);
}
