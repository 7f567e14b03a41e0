// Stand-in for the Facebook SDK. This machine has no Facebook account: sign-in and dialogs report cancel and
// Graph requests an error, unless a test's or run's own call signs an account in with signInAccount.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FacebookSdk {
    private static JSONObject account;
    private static JSONArray friends = new JSONArray();

    /** A test's or run's own call: the Facebook account on this device ("id", "name", "email", "picture") and its friends. */
    public static synchronized void signInAccount(JSONObject me, JSONArray myFriends) {
        account = me;
        friends = myFriends;
    }

    /** A test's own call: no Facebook account on this device any more. */
    public static synchronized void signOutAccount() {
        account = null;
        friends = new JSONArray();
        AccessToken.setCurrentAccessToken(null);
    }

    static synchronized JSONObject getAccount() {
        return account;
    }

    static synchronized JSONArray getFriends() {
        return friends;
    }

    public static void setAutoInitEnabled(boolean flag) {
    }

    public static void fullyInitialize() {
    }

    /**
     * Fixed here; the real SDK returns its version number.
     */
    public static String getSdkVersion() {
        return "local";
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
    }
}
