/*
 * Checked exception that HttpApi puts into an ApiError when a standard JSON response has no
 * readable status field.
 */
package com.zenletia.sdk.base.http;

import android.annotation.TargetApi;

public class InvalidResponseException extends Exception {

    private static final long serialVersionUID = 5797417985462591899L;

    public InvalidResponseException() {

    }

    public InvalidResponseException(String message) {
        super(message);
    }

    public InvalidResponseException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidResponseException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor that controls suppression and stack trace writing, marked for API level 24 and
     * above.
     */
    @TargetApi(24)
    public InvalidResponseException(String msg, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(msg, cause, enableSuppression, writableStackTrace);
    }

}
