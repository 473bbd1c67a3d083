/*
 * Failure details: HTTP or status code, response text, message and cause; code is null when no
 * status could be read.
 */
package com.zenletia.sdk.base.http;

public class ApiError {

    public String raw;
    public String msg;
    public Integer code;
    public Throwable exception;

}
