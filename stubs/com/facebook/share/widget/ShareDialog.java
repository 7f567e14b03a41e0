// Stand-in for the Facebook SDK's share dialog (see FacebookSdk): with a signed-in account the link is posted;
// without one the dialog reports cancel. Posted to the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdkAccess;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        final String userId = FacebookSdkAccess.accountId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new Sharer.Result(userId + "_" + System.currentTimeMillis()));
            }
        });
    }
}
