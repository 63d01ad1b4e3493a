/*
 * Static helpers that report device identifiers and properties to the Unity layer, each finding
 * its Context through UnityPlayer.currentActivity. The plain getters return values straight from
 * Build and Settings.Secure. The advertising ID, app set ID and push token are fetched
 * asynchronously, and their results reach callbacks posted to the activity's UI thread, mostly
 * through UnityCallbackExtensions. The advertising ID lookup runs on a new background thread
 * because the Play services call blocks, while the other two rely on Task listeners.
 */
package com.renririo.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.unity3d.player.UnityPlayer;

public class DeviceInfoPlugin {
    private static final String TAG = "DeviceInfoPlugin";

    /**
     * Returns at once; the lookup result or error later reaches proxy through
     * UnityCallbackExtensions, which posts it to the UI thread.
     */
    public static void GetAdvertisingIdInfo(final AdvertisingIdInfoCallback proxy) {
        try {
            // The application context is read here, before the thread starts, so the worker does
            // not touch UnityPlayer.currentActivity to get it.
            final Context currentContext = UnityPlayer.currentActivity.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info info = null;
                    try {
                        // Blocking Play services call that must not run on the main thread, which
                        // is why it sits inside the worker.
                        info = AdvertisingIdClient.getAdvertisingIdInfo(currentContext);
                    }
                    catch(Exception e) {
                        Log.e(TAG, "Failed to get advertising id info", e);
                        UnityCallbackExtensions.InvokeError(proxy, e.toString());
                        return;
                    }

                    // Keeps a null info from ever reaching OnSuccess by reporting it as an error
                    // instead.
                    if (info == null) {
                        UnityCallbackExtensions.InvokeError(proxy, "Advertising id info is null");
                        return;
                    }

                    UnityCallbackExtensions.InvokeSuccess(proxy, info);
                }
            }).start();
        } catch (Exception ex) {
            // Catches failures while setting up, such as reading the context or starting the
            // thread, and reports them as errors.
            Log.e(TAG, "Failed to get advertising id info", ex);
            UnityCallbackExtensions.InvokeError(proxy, ex.toString());
        }
    }

    /**
     * Returns the ANDROID_ID setting, or an empty string if the lookup throws, so callers get a
     * string instead of an exception.
     */
    public static String GetAndroidId() {
        String id;
        try {
            id = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, "Fail get Android Id", e);
            id = "";
        }

        return id;
    }

    public static String GetOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Numeric API level, for example 30, unlike GetOSVersion's release string such as "11".
     */
    public static int GetSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String GetDeviceModel() {
        return Build.MODEL;
    }

    public static String GetDeviceVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * Only a success listener is attached, so callback is called on success only; a failed task
     * produces no call.
     */
    public static void GetAppSetIdInfo(final AppSetIdInfoCallback callback) {
        Task<AppSetIdInfo> appSetIdInfoTask = AppSet.getClient(
                UnityPlayer.currentActivity.getApplicationContext()).getAppSetIdInfo();
        appSetIdInfoTask.addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
            @Override
            public void onSuccess(AppSetIdInfo appSetIdInfo) {
                // Read scope and id from appSetIdInfo

                final int scope = appSetIdInfo.getScope();
                final String id = appSetIdInfo.getId();
                // Posts to the UI thread directly because UnityCallbackExtensions has no overload
                // for AppSetIdInfoCallback.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.OnSuccess(scope, id);
                    }
                });
            }
        });
    }

    /**
     * Requests the Firebase instance ID, then passes its token to callback on success or the task
     * exception's text on failure.
     */
    public static void GetNotificationToken(final UnityCallback callback) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.e(TAG, "Failed to get push token",
                                        task.getException());
                                UnityCallbackExtensions.InvokeError(callback,
                                        task.getException().toString());
                                return;
                            }

                            String token = task.getResult().getToken();
                            UnityCallbackExtensions.InvokeSuccess(callback, token);
                        }
                    });
        } catch (Exception ex) {
            // Handles exceptions thrown while requesting the instance ID or registering the
            // listener, before any task completes.
            Log.e(TAG, "Failed to get push token", ex);
            UnityCallbackExtensions.InvokeError(callback, ex.toString());
        }
    }
}
