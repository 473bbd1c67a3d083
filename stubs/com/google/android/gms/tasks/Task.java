// Stand-in for Google Sign-In (a sign-in service, not rebuilt here): a finished task, with its result or
// the exception that ended it.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public T getResult() {
        return result;
    }
}
