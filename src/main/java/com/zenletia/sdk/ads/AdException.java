/*
 * Checked exception for ad loading and display that carries a numeric reason code, one of the CODE
 * constants, plus an optional extra object set after construction.
 */
package com.zenletia.sdk.ads;

public class AdException extends Exception {

    public static final int CODE_NOT_AD_CONTAINER = 1;
    public static final int CODE_NOT_AD_GROUP = 2;
    public static final int CODE_NOT_AD_ADAPTER = 3;
    public static final int CODE_CREATE_AD_VIEW_FAILED = 4;
    public static final int CODE_INVALID_AD_TYPE = 5;
    public static final int CODE_CHANNEL_ERROR = 6;
    public static final int CODE_INVALID_AD_SIZE = 7;
    public static final int CODE_POLL_DESTROYED = 8;
    public static final int CODE_POSITION_USING = 9;
    public static final int CODE_NO_ADS = 10;

    private int code;
    /**
     * Free-form payload attached through setExt; it stays null unless set.
     */
    private Object ext;

    /**
     * The message is null with this constructor, so only the code identifies the failure.
     */
    public AdException(int code) {
        this.code = code;
    }

    public AdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AdException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public AdException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public Object getExt() {
        return ext;
    }
}
