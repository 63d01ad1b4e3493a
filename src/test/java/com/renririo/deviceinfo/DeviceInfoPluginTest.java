/*
 * Exercises DeviceInfoPlugin's static getters and its callback-based lookups, with the game
 * activity created, started and resumed before each test. The synchronous getters are compared
 * against settings and build fields that the test sets itself. Each asynchronous lookup is called
 * twice, and the main looper is polled until both callbacks arrive. Both results must be equal and
 * delivered on the main looper thread.
 */
package com.renririo.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renririo.platformutils.NovaPlatformActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPluginTest {
    /**
     * Only record appends here, and it asserts it runs on the main looper, the same looper
     * awaitResults idles.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void launchGameActivity() {
        Robolectric.buildActivity(NovaPlatformActivity.class).create().start().resume();
    }

    /** Idles the main looper, with short sleeps, until the callbacks have delivered the count. */
    private void awaitResults(int count) throws InterruptedException {
        // The loop is bounded at 500 rounds of about 10 ms, roughly five seconds, before the count
        // assertion fails. The sleep gives background work time to post its callback before the
        // next idle.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }

    private void record(String result) {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        results.add(result);
    }

    @Test
    public void deviceValues() {
        // ANDROID_ID, model and manufacturer are set through Robolectric, so each getter can be
        // matched against a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "android-id");
        ShadowBuild.setModel("Pixel");
        ShadowBuild.setManufacturer("Renririo");

        assertEquals("android-id", DeviceInfoPlugin.GetAndroidId());
        assertEquals(Build.VERSION.RELEASE, DeviceInfoPlugin.GetOSVersion());
        // The expected value is the SDK level the runner emulates; running on another level
        // changes this.
        assertEquals(35, DeviceInfoPlugin.GetSdkInt());
        assertEquals("Pixel", DeviceInfoPlugin.GetDeviceModel());
        assertEquals("Renririo", DeviceInfoPlugin.GetDeviceVendor());
    }

    @Test
    public void advertisingIdInfo() throws Exception {
        AdvertisingIdInfoCallback callback = new AdvertisingIdInfoCallback() {
            @Override public void OnSuccess(AdvertisingIdClient.Info info) {
                assertFalse(info.isLimitAdTrackingEnabled());
                record(info.getId());
            }
            @Override public void OnError(String errorMessage) { fail(errorMessage); }
        };
        DeviceInfoPlugin.GetAdvertisingIdInfo(callback);
        DeviceInfoPlugin.GetAdvertisingIdInfo(callback);
        awaitResults(2);
        assertNotNull(results.get(0));
        // The second lookup must return the same non-null id as the first.
        assertEquals(results.get(0), results.get(1));
    }

    @Test
    public void appSetIdInfo() throws Exception {
        // The callback gets a scope and an id. The first result must be scope 1 followed by a
        // 36-character id made of hex digits and dashes.
        AppSetIdInfoCallback callback = (scope, id) -> record(scope + " " + id);
        DeviceInfoPlugin.GetAppSetIdInfo(callback);
        // The first result is awaited before the second call is made, so the second lookup starts
        // only after the first has been delivered.
        awaitResults(1);
        DeviceInfoPlugin.GetAppSetIdInfo(callback);
        awaitResults(2);
        assertTrue(results.get(0).matches("1 [0-9a-f-]{36}"));
        assertEquals(results.get(0), results.get(1));
    }

    @Test
    public void notificationToken() throws Exception {
        UnityCallback callback = new UnityCallback() {
            @Override public void OnSuccess(String response) { record(response); }
            @Override public void OnError(String errorMessage) { fail(errorMessage); }
        };
        DeviceInfoPlugin.GetNotificationToken(callback);
        DeviceInfoPlugin.GetNotificationToken(callback);
        awaitResults(2);
        assertNotNull(results.get(0));
        assertEquals(results.get(0), results.get(1));
    }
}
