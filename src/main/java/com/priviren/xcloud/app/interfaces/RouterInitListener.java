/*
 * Pair of no-argument callbacks, initialized and uninitialized.
 */
package com.priviren.xcloud.app.interfaces;

public interface RouterInitListener {
    void initialized();

    void uninitialized();
}
