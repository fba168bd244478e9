// Small stand-in for the xUtils 2 library (com.lidroid.xutils), written from its callers.
package com.lidroid.xutils.exception;

/**
 * Thrown by the database helpers when a query or update fails.
 */
public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }
}
