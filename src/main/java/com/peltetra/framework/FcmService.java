package com.peltetra.framework;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Firebase messaging service: a new token reaches the push plugin, which reports it to the game.
 */
public class FcmService extends FirebaseMessagingService {
    private static InterfacePush fPush;

    public static void setfPush(InterfacePush push) {
        fPush = push;
    }

    @Override
    public void onNewToken(String token) {
        // fPush only gates forwarding; the token goes to PushFcm, and a token that arrives before
        // setfPush is not forwarded.
        if (fPush != null) {
            PushFcm.sendRegistrationToServer(token);
        }
    }
}
