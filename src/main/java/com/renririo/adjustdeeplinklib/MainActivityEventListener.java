/*
 * Passes the URI that opened the app to the Adjust SDK so deep links are attributed, both on a
 * cold launch (the activity's own intent in onCreate) and when the running activity receives a new
 * intent. All other ActivityDelegateListener callbacks are left empty.
 */
package com.renririo.adjustdeeplinklib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.renririo.platformutils.ActivityDelegateListener;
import com.unity3d.player.UnityPlayer;

public class MainActivityEventListener implements ActivityDelegateListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity activity = UnityPlayer.currentActivity;
        Log.i("[Adjust]", "MainActivityEventListener.onCreate");
        // getData() is null when the launch intent carries no URI, and that null is handed to
        // Adjust.appWillOpenUrl as is.
        Uri launchUri = activity.getIntent().getData();
        Adjust.appWillOpenUrl(launchUri, activity.getApplicationContext());
    }

    @Override
    public void onNewIntent(Intent intent) {
        Activity activity = UnityPlayer.currentActivity;
        Log.i("[Adjust]", "MainActivityEventListener.onNewIntent");
        // Uses the intent passed in, because the activity's getIntent() is not updated by a new
        // intent unless setIntent is called.
        Uri launchUri = intent.getData();
        Adjust.appWillOpenUrl(launchUri, activity.getApplicationContext());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }
}
