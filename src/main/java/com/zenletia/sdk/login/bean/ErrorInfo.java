package com.zenletia.sdk.login.bean;

/**
 * Why a login call failed: code 0 other, 1 network, 2 server status; msg is shown to the user.
 */
public class ErrorInfo {
    private int code;
    private String msg;
    private Throwable throwable;
    private String raw;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }
}
