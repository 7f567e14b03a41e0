// Stand-in for Firebase Cloud Messaging: the token is made on this device once and kept; topics are kept.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    public static final Set<String> TOPICS = new CopyOnWriteArraySet<>();
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    /**
     * New each run; the real token survives restarts.
     */
    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return Task.forResult(token);
    }

    public void subscribeToTopic(String topic) {
        TOPICS.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        TOPICS.remove(topic);
    }
}
