/*
 * Checked exception for bus access that carries an integer error code alongside the message. The
 * static from helpers turn arbitrary exceptions into this type and never wrap an instance twice.
 * The error message is looked up from the code rather than taken from the detail text.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

/**
 * Title: MBUS访问异常<br>
 */
public class BusAccessException extends Exception implements MBusErrorCode {

    private static final long serialVersionUID = 6058661068428304831L;

    private final int mErrorCode;

    public BusAccessException(final int errorCode, final String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public BusAccessException(final int errorCode, final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
        mErrorCode = errorCode;
    }

    /**
     * An existing BusAccessException is returned unchanged; any other exception is wrapped with
     * code -1 and its own message.
     */
    public static BusAccessException from(Exception e) {
        if (e instanceof BusAccessException) {
            return (BusAccessException) e;
        } else {
            return from(e, -1, null);
        }
    }

    /**
     * A null exception returns null. When e is already a BusAccessException, errorCode and
     * errorMessage are ignored. A null errorMessage falls back to e.getMessage().
     */
    public static BusAccessException from(Exception e, int errorCode, String errorMessage) {
        if (e == null) {
            return null;
        } else if (e instanceof BusAccessException) {
            return (BusAccessException) e;
        } else {
            if (errorMessage == null) {
                errorMessage = e.getMessage();
            }
            return new BusAccessException(errorCode, errorMessage, e);
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * The message comes from the code through MBusErrorUtils and can differ from the detail
     * message given to the constructor.
     */
    public String getErrorMessage() {
        return MBusErrorUtils.getErrorMessage(mErrorCode);
    }
}
