/*
 * Firebase messaging service that fans each event out to FcmListener instances named in the app
 * manifest metadata. onCreate builds the list through FcmListenersCreator and then calls each
 * listener's onCreate. Token and message events first run the base ListenerService handling and
 * then reach the listeners in list order. Each listener call is wrapped, so a listener that throws
 * is logged and the rest still run.
 */
package com.renririo.fcm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;

import java.util.ArrayList;
import java.util.List;

public class CompositeFcmService extends ListenerService {

    /**
     * Starts empty, so the loops do nothing if the metadata cannot be read; initListeners replaces
     * the whole list.
     */
    private List<FcmListener> listeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before the loop below; token and message events later use whatever list this
        // step leaves.
        initListeners();
        Context context = getApplicationContext();

        for (FcmListener listener : listeners) {
            try {
                listener.onCreate(context);
            }
            catch (Throwable e) {
                Log.d(Constants.TAG, "Exception in method onCreate", e);
            }
        }
    }

    private void initListeners() {
        Bundle metadata = getMetadataBundle();
        if (metadata != null) {
            listeners = FcmListenersCreator.createListenersFromMetadata(metadata);
        }
    }

    private Bundle getMetadataBundle() {
        try {
            Context context = getApplicationContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and initListeners treats that the
            // same as a failed lookup.
            return appInfo.metaData;
        } catch (Throwable e) {
            Log.d(Constants.TAG, "Fail get metadata");
            return null;
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        for (FcmListener listener : listeners) {
            try {
                listener.onNewToken(this, token);
            }
            catch (Throwable e) {
                Log.d(Constants.TAG, "Exception in method onNewToken", e);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        for (FcmListener listener : listeners) {
            try {
                listener.onMessageReceived(this, message);
            }
            catch (Throwable e) {
                Log.d(Constants.TAG, "Exception in method onMessageReceived", e);
            }
        }
    }
}
