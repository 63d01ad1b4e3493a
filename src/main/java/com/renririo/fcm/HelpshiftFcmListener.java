/*
 * FcmListener that hands push data to Helpshift only when its origin field is "helpshift"; token
 * and creation events are ignored.
 */
package com.renririo.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.unityproxy.HelpshiftUnity;

import java.util.Map;

public class HelpshiftFcmListener implements FcmListener {
    @Override
    public void onNewToken(FirebaseMessagingService service, String token) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onMessageReceived(FirebaseMessagingService service, RemoteMessage message) {
        Context context = service.getApplicationContext();
        Map<String, String> data = message.getData();
        String origin = data.get("origin");

        // Messages with no origin key, or with any other origin, are left to the other listeners.
        if (origin != null && origin.equals("helpshift")) {
            HelpshiftUnity.handlePush(context, data);
        }
    }
}
