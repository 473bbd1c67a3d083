// Stand-in for Facebook Login (a sign-in service, not rebuilt here): why a Graph request failed.
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public FacebookException getException() {
        return new FacebookException(errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
