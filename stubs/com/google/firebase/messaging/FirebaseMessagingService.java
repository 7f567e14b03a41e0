// Stand-in for Firebase Cloud Messaging's service: a plain Service that never calls onNewToken itself; an app's
// service gets a new token only when its caller hands one to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
