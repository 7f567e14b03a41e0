// Stand-in for the Facebook SDK's sign-in (see FacebookSdk): signs the device's account in with the
// permissions asked for, or reports cancel when there is none. Results are posted to the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdkAccess;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The manager is ignored; the real SDK delivers results through its onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String userId = FacebookSdkAccess.accountId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken("fb-token-" + userId, userId, new HashSet<>(permissions));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
