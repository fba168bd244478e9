/*
 * Pair of no-argument callbacks, isNewifi and unNewifi.
 */
package com.priviren.xcloud.app.interfaces;

public interface RouterNewifiListener {
    void isNewifi();

    void unNewifi();
}
