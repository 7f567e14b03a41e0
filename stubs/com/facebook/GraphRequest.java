// Stand-in for the Facebook SDK (see FacebookSdk): Graph "me" and "my friends" answered from the signed-in
// account, in one page; without a signed-in account or token, the response carries an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback) {
        this.accessToken = accessToken;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    /**
     * Ignored here, so asked-for fields change nothing; the real request sends them to the Graph
     * API.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::executeAndWait);
    }

    public void executeAndWait() {
        JSONObject me = FacebookSdk.getAccount();
        boolean signedIn = me != null && accessToken != null && accessToken.getUserId().equals(me.optString("id"));
        if (objectCallback != null) {
            objectCallback.onCompleted(signedIn ? me : null,
                    signedIn ? new GraphResponse(null, me) : new GraphResponse("no signed-in account", null));
            return;
        }
        JSONArray friends = signedIn ? FacebookSdk.getFriends() : new JSONArray();
        JSONObject page = new JSONObject();
        try {
            page.put("data", friends);
            page.put("paging", new JSONObject());
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        arrayCallback.onCompleted(friends, signedIn ? new GraphResponse(null, page) : new GraphResponse("no signed-in account", null));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
