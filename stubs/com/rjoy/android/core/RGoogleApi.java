// Stand-in for the rjoy account SDK, an account service that can't run here: an account exists only when a
// test's or run's own call makes one (signIn). Binding a social account already bound is a cancel; with no
// account, binding and unbinding fail.
package com.rjoy.android.core;

import java.util.UUID;

public class RGoogleApi {
    private static final RGoogleApi instance = new RGoogleApi();
    private ApiUser user;

    public static RGoogleApi getInstance() {
        return instance;
    }

    /** A test's or run's own call: the account on this device, or null for none. */
    public synchronized void signIn(ApiUser account) {
        user = account;
    }

    public synchronized ApiUser getUser() {
        return user;
    }

    /** Replaces the device's account by a new one, as switching to a new user does. */
    public synchronized ApiUser createUser() {
        user = new ApiUser(UUID.randomUUID().toString().substring(0, 8));
        return user;
    }

    public synchronized void bindSocialAccount(String type, ApiCenter.BindListener listener) {
        if (user == null) {
            listener.onFail("{\"message\":\"no account\"}");
        } else if (user.bindList.contains(type)) {
            listener.onCancel("1", "{\"message\":\"" + type + " already bound\"}");
        } else {
            user.bindList.add(type);
            listener.onSuccess(user);
        }
    }

    public synchronized void unbindSocialAccount(String type, ApiCenter.UnbindListener listener) {
        if (user == null || !user.bindList.remove(type)) {
            listener.onFail("{\"message\":\"" + type + " not bound\"}");
        } else {
            listener.onSuccess(user);
        }
    }
}
