// Stand-in for Facebook Login (a sign-in service, not rebuilt here): the "me" request answers, on the main
// thread, with the profile of the token's user (the requested fields of id, name, email).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only the very token object that is current passes; another one, even with the same
            // token string, gets an error and a null object.
            if (accessToken != AccessToken.getCurrentAccessToken()) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError("Invalid OAuth access token.")));
                return;
            }
            // With no fields parameter this splits "null", so the answer holds only id; a field
            // written with a space after its comma is not matched.
            List<String> fields = Arrays.asList(String.valueOf(parameters.getString("fields")).split(","));
            JSONObject me = new JSONObject();
            try {
                me.put("id", accessToken.userId);
                if (fields.contains("name")) me.put("name", accessToken.name);
                if (fields.contains("email")) me.put("email", accessToken.email);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse(null));
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
