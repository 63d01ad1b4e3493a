/*
 * Delivers results to Unity-facing callbacks by wrapping each call in a Runnable posted to the UI
 * thread of UnityPlayer.currentActivity. Background threads and task listeners therefore never
 * call the callback themselves. Each method returns before its callback runs.
 */
package com.renririo.deviceinfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

public class UnityCallbackExtensions {
    /**
     * The overloads differ only by callback type, so DeviceInfoPlugin's choice between them
     * follows the static type of its argument.
     */
    public static void InvokeSuccess(final UnityCallback callback, final String value) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.OnSuccess(value);
            }
        });
    }

    public static void InvokeSuccess(final AdvertisingIdInfoCallback proxy, final AdvertisingIdClient.Info value)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxy.OnSuccess(value);
            }
        });
    }

    public static void InvokeError(final UnityCallback callback, final String value) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.OnError(value);
            }
        });
    }

    public static void InvokeError(final AdvertisingIdInfoCallback proxy, final String value)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proxy.OnError(value);
            }
        });
    }
}
