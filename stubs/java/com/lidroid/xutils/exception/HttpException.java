// Small stand-in for the xUtils 2 library (com.lidroid.xutils), written from its callers.
package com.lidroid.xutils.exception;

/**
 * Failure of an HTTP request made through HttpUtils: either no response could be obtained
 * (the cause is the I/O error) or the server answered with an error status.
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    /** No HTTP response; {@link #getExceptionCode()} is 0. */
    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
        this.exceptionCode = 0;
    }

    /** The server answered with the given (error) status code. */
    public HttpException(int statusCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = statusCode;
    }

    /** The HTTP status code, or 0 when there was no response. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
