/*
 * Checks NovaPlatformActivity's two jobs. The first is handing each launch or new-intent deep link
 * to Adjust. The second is forwarding every lifecycle callback to ActivityDelegateListener classes
 * named in the manifest meta-data under numbered keys. Listener tests plant entries in the live
 * package meta-data before the activity is built. They then compare the ordered event log and the
 * error messages logged under Constants.TAG.
 */
package com.renririo.platformutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NovaPlatformActivityTest {
    /**
     * Each meta-data key is this prefix plus an index. Indexes are read upward, and the scan stops
     * at the first index that has no entry at all.
     */
    private static final String KEY = "com.renririo.novaplatform.MainActivityEventListener";
    /**
     * Static, because the activity creates the listeners through reflection.
     */
    static final List<String> events = new ArrayList<>();

    public static class Recording implements ActivityDelegateListener {
        private static int count;
        /**
         * Numbers instances in creation order; reset to 0 before each activity is built.
         */
        private final int id = ++count;
        private void record(String event) { events.add(id + " " + event); }
        @Override public void onCreate(Bundle savedInstanceState) { record("onCreate"); }
        @Override public void onNewIntent(Intent intent) { record("onNewIntent " + intent.getData()); }
        @Override public void onStart() { record("onStart"); }
        @Override public void onStop() { record("onStop"); }
        @Override public void onPause() { record("onPause"); }
        @Override public void onResume() { record("onResume"); }
        @Override public void onWindowFocusChanged(boolean hasFocus) { record("onWindowFocusChanged " + hasFocus); }
        @Override public void onDestroy() { record("onDestroy"); }
        @Override public void onBackPressed() { record("onBackPressed"); }
    }

    /**
     * Throws only from onCreate and onResume, so its other callbacks still record under its id.
     */
    public static class Throwing extends Recording {
        @Override public void onCreate(Bundle savedInstanceState) { throw new IllegalStateException(); }
        @Override public void onResume() { throw new IllegalStateException(); }
    }

    private static Intent launchIntent(String uri) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Returns the manifest's launcher intent, carrying the given deep link as data, or with no
        // data when uri is null.
        return uri == null ? intent : intent.setData(Uri.parse(uri));
    }

    /** Adjust keeps its adjust_preferences from the first application it saw in this JVM. */
    private static String savedDeepLink() {
        return SharedPreferencesManager.getDefaultInstance(RuntimeEnvironment.getApplication()).getDeeplinkUrl();
    }

    @Test
    public void launchAndNewIntentHandTheDeepLinkToAdjust() {
        ActivityController<NovaPlatformActivity> controller = Robolectric
                .buildActivity(NovaPlatformActivity.class, launchIntent("myapp://open?adjust_reftag=abc"))
                .create().start().resume();
        // The launch intent's data has reached Adjust unchanged by the time resume returns.
        assertEquals("myapp://open?adjust_reftag=abc", savedDeepLink());

        // A new intent replaces the stored link with its own data.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://open?adjust_reftag=def")));
        assertEquals("myapp://open?adjust_reftag=def", savedDeepLink());
    }

    @Test
    public void launchWithoutDataPassesNullToAdjust() {
        Robolectric.buildActivity(NovaPlatformActivity.class, launchIntent(null)).create().start().resume();
        // With no intent data, Adjust logs that it skipped deep link processing, which shows the
        // launch went through without a link.
        assertTrue(ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("Skipping deep link processing (null or empty)")));
    }

    @Test
    public void activityRunsWithoutManifestMetaData() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
        // Null meta-data must not break any lifecycle step from create through destroy.
        Robolectric.buildActivity(NovaPlatformActivity.class, launchIntent(null))
                .create().start().resume().pause().stop().destroy();
    }

    @Test
    public void everyCallbackReachesEachListenerInOrderSkippingBadEntries() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.putString(KEY + 1, Recording.class.getName());
        metaData.putString(KEY + 2, Throwing.class.getName());
        metaData.putString(KEY + 3, "com.renririo.platformutils.Missing");
        metaData.putString(KEY + 4, Object.class.getName());
        // A non-string value at index 5 is skipped silently: nothing is logged for it, and the
        // scan still goes on to index 6.
        metaData.putInt(KEY + 5, 7);
        metaData.putString(KEY + 6, Recording.class.getName());
        metaData.putString(KEY + 8, Recording.class.getName());
        Recording.count = 0;
        events.clear();

        ActivityController<NovaPlatformActivity> controller = Robolectric
                .buildActivity(NovaPlatformActivity.class, launchIntent(null))
                .create().start().resume();
        // Focus and back press are called directly, because the controller only drives lifecycle
        // transitions and newIntent.
        controller.get().onWindowFocusChanged(true);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://x")));
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        List<String> expected = new ArrayList<>();
        for (String event : new String[] {"onCreate", "onStart", "onResume", "onWindowFocusChanged true",
                "onNewIntent myapp://x", "onBackPressed", "onPause", "onStop", "onDestroy"}) {
            // Ids 1 to 3 are the listeners built from entries 1, 2 and 6. The entry at 8 lies past
            // the gap at 7 and is never loaded.
            for (int id = 1; id <= 3; id++) {
                // Throwing is id 2, so only onCreate and onResume lack an id 2 entry, and the
                // later listener 3 still receives both events.
                boolean thrown = id == 2 && (event.equals("onCreate") || event.equals("onResume"));
                if (!thrown) {
                    expected.add(id + " " + event);
                }
            }
        }
        assertEquals(expected, events);
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag(Constants.TAG).forEach(log -> messages.add(log.msg));
        // Messages are logged in the order they occur: first the two creation failures while the
        // listeners are built, then one per thrown callback, naming the class by its canonical
        // name.
        assertEquals(List.of(
                "Fail create listener for class: com.renririo.platformutils.Missing",
                "Fail create listener for class: java.lang.Object",
                "onCreate failed with listener " + Throwing.class.getCanonicalName(),
                "onResume failed with listener " + Throwing.class.getCanonicalName()), messages);
    }
}
