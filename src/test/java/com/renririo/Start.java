/*
 * Drives the app's startup path as a single test that asserts nothing, so it passes unless some
 * step throws. Log output is echoed to standard out so the run can be followed. The deep link
 * printed afterwards is read back from Adjust's own preferences, which shows what the launch
 * actually handed on.
 */
package com.renririo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renririo.fcm.CompositeFcmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start under Robolectric: the manifest's launcher activity, opened with the deep
 * link given as -Duri, through create, start and resume, then the push-message service.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String uri = System.getProperty("uri");
        if (uri != null) {
            launch.setData(Uri.parse(uri));
        }
        // The class is resolved by name from the launch intent, so whichever activity the manifest
        // marks as launcher is the one driven; asSubclass throws ClassCastException if that class
        // is not an Activity.
        Class<?> activity = Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class), launch).create().start().resume();
        System.out.println("Adjust deep link kept for launch: "
                + context.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE).getString("deeplink_url", null));
        Robolectric.buildService(CompositeFcmService.class).create();
    }
}
