// Stand-in for Facebook Login (a sign-in service, not rebuilt here): a Graph answer, with its error if any.
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
