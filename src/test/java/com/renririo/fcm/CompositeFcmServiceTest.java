/*
 * Checks CompositeFcmService, which passes each Firebase callback on to listener classes named in
 * the manifest meta-data. Tests feed RemoteMessages built from bundles straight into the service.
 * They then observe three things: the JSON string that PushFcmListener hands to a registered push
 * callback, what HelpshiftUnity last received, and the event log the recording listeners append
 * to. Static state that would outlive a test (the push callback, the Helpshift fields, the
 * instance counter and the events) is reset before each test.
 */
package com.renririo.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.unityproxy.HelpshiftUnity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CompositeFcmServiceTest {
    /**
     * Static, because the service creates the listener instances through reflection and they have
     * no other way to reach the test.
     */
    static final List<String> events = new ArrayList<>();
    private final List<String> pushes = new ArrayList<>();

    public static class Recording implements FcmListener {
        /**
         * Numbers instances in creation order, so each event shows which listener produced it.
         */
        private static int count;
        private final int id = ++count;
        @Override public void onCreate(Context context) { events.add(id + " onCreate"); }
        @Override public void onNewToken(FirebaseMessagingService service, String token) { events.add(id + " onNewToken " + token); }
        @Override public void onMessageReceived(FirebaseMessagingService service, RemoteMessage message) { events.add(id + " onMessageReceived"); }
    }

    /**
     * Throws from every callback, to show that one failing listener does not stop the rest. Its
     * constructor still takes an id, so the next Recording created gets 3.
     */
    public static class Throwing extends Recording {
        @Override public void onCreate(Context context) { throw new IllegalStateException(); }
        @Override public void onNewToken(FirebaseMessagingService service, String token) { throw new IllegalStateException(); }
        @Override public void onMessageReceived(FirebaseMessagingService service, RemoteMessage message) { throw new IllegalStateException(); }
    }

    @Before
    public void clearPushCallback() throws Exception {
        // Clears the private static callback field directly, so no callback from an earlier test
        // survives.
        Field proxy = PushFcmListener.class.getDeclaredField("messageReceivedProxy");
        proxy.setAccessible(true);
        proxy.set(null, null);
        // HelpshiftUnity keeps the last push in static fields, so a push from another test could
        // otherwise satisfy the null checks.
        HelpshiftUnity.pushData = null;
        Recording.count = 0;
        events.clear();
    }

    /**
     * Returns the live meta-data Bundle from the package info, so entries put into it are seen by
     * a service created afterwards.
     */
    private static Bundle metaData() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Every message carries the same sender, id and sent time, followed by the given alternating
     * key and value strings.
     */
    private static RemoteMessage message(String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("google.message_id", "m1");
        bundle.putString("google.sent_time", "1700");
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void messageReachesTheGameAsJson() {
        CompositeFcmService service = Robolectric.buildService(CompositeFcmService.class).create().get();
        PushFcmListener.setPushCallback(pushes::add);
        service.onMessageReceived(message("google.to", "device", "collapse_key", "c", "message_type", "t", "k", "v"));

        assertEquals(1, pushes.size());
        // Header fields become top-level JSON keys without the google. prefix, and sent_time
        // becomes a number. The remaining pair k=v lands under data.
        assertEquals("{\"from\":\"sender\",\"to\":\"device\",\"collapse_key\":\"c\",\"message_id\":\"m1\","
                + "\"message_type\":\"t\",\"sent_time\":1700,\"data\":{\"k\":\"v\"}}", pushes.get(0));
    }

    @Test
    public void pushCallbackRules() {
        CompositeFcmService service = Robolectric.buildService(CompositeFcmService.class).create().get();
        service.onMessageReceived(message());
        PushFcmListener.setPushCallback(pushes::add);
        PushFcmListener.setPushCallback(null);
        // The two messages are identical, so this pins down a count of one across registering and
        // then clearing the callback. It also fixes the minimal JSON shape, where absent headers
        // are omitted and empty data still gives {}.
        service.onMessageReceived(message());

        assertEquals(1, pushes.size());
        assertEquals("{\"from\":\"sender\",\"message_id\":\"m1\",\"sent_time\":1700,\"data\":{}}", pushes.get(0));
    }

    @Test
    public void onlyHelpshiftPushesReachHelpshift() {
        CompositeFcmService service = Robolectric.buildService(CompositeFcmService.class).create().get();
        // Data whose origin is something other than helpshift, or that has no origin, is not
        // forwarded, so pushData stays null.
        service.onMessageReceived(message("origin", "other"));
        service.onMessageReceived(message());
        assertNull(HelpshiftUnity.pushData);

        service.onMessageReceived(message("origin", "helpshift", "k", "v"));
        // The whole data map, origin included, is passed on together with the application context.
        assertEquals(Map.of("origin", "helpshift", "k", "v"), HelpshiftUnity.pushData);
        assertSame(service.getApplicationContext(), HelpshiftUnity.pushContext);
    }

    @Test
    public void listenersRunInOrderAndSurviveBadEntries() {
        String key = "com.renririo.novaplatform.FcmListener";
        Bundle metaData = metaData();
        // The index starts at 0 here. Entry 2 names a class that does not exist and entry 3 is not
        // an FcmListener, so both are skipped.
        metaData.putString(key + 0, Recording.class.getName());
        metaData.putString(key + 1, Throwing.class.getName());
        metaData.putString(key + 2, "com.renririo.fcm.Missing");
        metaData.putString(key + 3, Object.class.getName());
        metaData.putString(key + 4, Recording.class.getName());
        // Index 5 is left out, so the entry at 6 is never read, because the scan stops at the
        // first gap.
        metaData.putString(key + 6, Recording.class.getName());

        CompositeFcmService service = Robolectric.buildService(CompositeFcmService.class).create().get();
        service.onNewToken("token");
        service.onMessageReceived(message());

        // The listeners created are Recording 1, Throwing 2 (whose events all throw) and Recording
        // 3 from entry 4. Each callback reaches 1 and then 3, in entry order.
        assertEquals(List.of("1 onCreate", "3 onCreate", "1 onNewToken token", "3 onNewToken token",
                "1 onMessageReceived", "3 onMessageReceived"), events);
    }

    @Test
    public void noMetaDataLeavesNoListeners() {
        Context context = RuntimeEnvironment.getApplication();
        // Without meta-data there are no listeners at all, so even a registered push callback
        // receives nothing; creating the service must still succeed.
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
        PushFcmListener.setPushCallback(pushes::add);

        Robolectric.buildService(CompositeFcmService.class).create().get().onMessageReceived(message());
        assertEquals(List.of(), pushes);
    }
}
