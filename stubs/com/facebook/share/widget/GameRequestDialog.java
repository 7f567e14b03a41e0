// Stand-in for the Facebook SDK's game request dialog (see FacebookSdk): with a signed-in account the request
// goes to all of its friends; without one the dialog reports cancel. Posted to the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdkAccess;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final boolean signedIn = FacebookSdkAccess.accountId() != null;
        final JSONArray friends = FacebookSdkAccess.friends();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!signedIn) {
                callback.onCancel();
                return;
            }
            List<String> recipients = new ArrayList<>();
            for (int i = 0; i < friends.length(); i++) {
                recipients.add(friends.optJSONObject(i).optString("id"));
            }
            callback.onSuccess(new Result(recipients));
        });
    }

    public static final class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
