/*
 * Constants passed to reportFieldError as the field argument; callers also pass -1, a value not
 * defined here.
 */
package com.lenovo.lsf.lenovoid.ui;

/**
 * Which input of the phone registration's second step an error belongs to.
 */
public final class SecondStepErrorType {

    public static final int VERIFY_CODE = 0;
    public static final int PASSWORD = 1;

    private SecondStepErrorType() {
    }
}
