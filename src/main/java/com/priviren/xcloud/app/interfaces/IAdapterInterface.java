/*
 * Operations that replace, append or clear a list of Domain subtypes, then refresh the display.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.bases.Domain;

import java.util.List;

public interface IAdapterInterface {
    void setDataAndUpdateUI(List<? extends Domain> data);

    /**
     * Variant that also takes a CallBack; when it runs is left to implementers.
     */
    void setDataAndUpdateUI(List<? extends Domain> data,CallBack callBack);

    void addDataAndUpdateUI(List<? extends Domain> data);

    void clearDataAndUpdateUI();

    void updateUI();
}
