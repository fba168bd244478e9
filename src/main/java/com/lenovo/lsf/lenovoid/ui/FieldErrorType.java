/*
 * Plain int constants naming the field an error belongs to; the private constructor stops
 * instances.
 */
package com.lenovo.lsf.lenovoid.ui;

/**
 * Which input of the email registration screen an error belongs to.
 */
public final class FieldErrorType {

    public static final int ACCOUNT = 0;
    public static final int PASSWORD = 1;
    public static final int VERIFY_CODE = 2;

    private FieldErrorType() {
    }
}
