package com.renririo.adjustdeeplinklib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.renririo.mlinks.ActivityEventsListener;

/**
 * Hands each incoming intent's data URI to Adjust, both when the activity is created and on every
 * later intent.
 */
public class MainActivityEventListener implements ActivityEventsListener {
    @Override
    public void onCreate(Activity activity) {
        Log.i("[Adjust]", "MainActivityEventListener.onCreate");
        // getData() is null when the activity was started without a URI, and that null is passed
        // on unchanged.
        Uri launchUri = activity.getIntent().getData();
        Adjust.appWillOpenUrl(launchUri, activity.getApplicationContext());
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i("[Adjust]", "MainActivityEventListener.onNewIntent");
        // Links that arrive while the activity already exists come here instead of through
        // onCreate.
        Uri launchUri = intent.getData();
        Adjust.appWillOpenUrl(launchUri, activity.getApplicationContext());
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }
}
