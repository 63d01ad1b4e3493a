/*
 * Hook that CompositeFcmService calls on service creation, on a new token and for each incoming
 * message.
 */
package com.renririo.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public interface FcmListener {
    void onCreate(Context context);
    void onNewToken(FirebaseMessagingService service, String token);
    void onMessageReceived(FirebaseMessagingService service, RemoteMessage message);
}
