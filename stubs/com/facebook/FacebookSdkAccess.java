// Stand-in for the Facebook SDK (see FacebookSdk): lets the stand-in's other packages read the device's account.
package com.facebook;

public final class FacebookSdkAccess {
    public static String accountId() {
        return FacebookSdk.getAccount() == null ? null : FacebookSdk.getAccount().optString("id");
    }

    public static org.json.JSONArray friends() {
        return FacebookSdk.getFriends();
    }
}
