/*
 * FcmListener that turns each incoming push message into a JSON string and passes it to a
 * MessageReceivedProxy registered through setPushCallback. The proxy sits in a static field shared
 * by all instances, so it can be registered apart from the instance that CompositeFcmService
 * creates. Messages that arrive before any proxy is set are dropped.
 */
package com.renririo.fcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renririo.platformutils.MessageReceivedProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFcmListener implements FcmListener {
    private static final String TAG = "PushFcmListener";
    private static MessageReceivedProxy messageReceivedProxy;

    @Override
    public void onNewToken(FirebaseMessagingService service, String token) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onMessageReceived(FirebaseMessagingService service, RemoteMessage message) {
        if (messageReceivedProxy == null) {
            return;
        }

        String messageJson = convertMessageToJson(message);
        messageReceivedProxy.Invoke(messageJson);
    }

    /**
     * A null argument is logged and ignored, leaving any earlier proxy in place; a later non-null
     * call replaces it.
     */
    public static void setPushCallback(MessageReceivedProxy messageReceivedProxy) {
        if (messageReceivedProxy == null) {
            Log.d(TAG, "setPushCallback - Invalid proxy parameter is provided.");
            return;
        }

        PushFcmListener.messageReceivedProxy = messageReceivedProxy;
    }

    /**
     * Builds an object with from, to, collapse_key, message_id, message_type, sent_time and data.
     * A null value removes its key instead of storing it, and if a put fails, the fields added so
     * far are still returned.
     */
    private String convertMessageToJson(RemoteMessage message) {
        JSONObject result = new JSONObject();
        try {
            result.put("from", message.getFrom());
            result.put("to", message.getTo());
            result.put("collapse_key", message.getCollapseKey());
            result.put("message_id", message.getMessageId());
            result.put("message_type", message.getMessageType());
            result.put("sent_time", message.getSentTime());
            result.put("data", new JSONObject(message.getData()));
        } catch (JSONException e) {
            Log.i(TAG, String.format("Failed to create JSON from remote message due to error: '%s'", e.getMessage()));
        }

        return result.toString();
    }
}
