/*
 * Runs the share-image and CCPA helpers against an initialised Facebook SDK, with the game
 * activity resumed before each test. Sharing is checked through the activity the helper starts and
 * through the error it logs on null input. The CCPA helper is checked through the values it leaves
 * in AdSettings' static fields.
 */
package com.renririo.facebookapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.renririo.applovinaddons.FanLduHelper;
import com.renririo.platformutils.NovaPlatformActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FacebookPluginsTest {
    private Activity activity;

    @Before
    public void startGameWithFacebookSdk() {
        // The SDK's own requests stay on this machine, where nothing answers.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
        Context context = RuntimeEnvironment.getApplication();
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.setClientToken("client-token");
        FacebookSdk.sdkInitialize(context);
        activity = Robolectric.buildActivity(NovaPlatformActivity.class).create().start().resume().get();
    }

    @Test
    public void shareImage() {
        // shareImage does not depend on this check: although it reports false, the share below
        // still starts the SDK's FacebookActivity from the resumed activity.
        assertFalse(FBShareImage.checkShareImageSupported());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG gives shareImage real image bytes to decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertTrue(FBShareImage.shareImage(png.toByteArray()));
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertFalse(FBShareImage.shareImage(null));
        // Null input makes shareImage return false, and the first log under the [FBShareImage] tag
        // starts with the share error prefix.
        assertTrue(ShadowLog.getLogsForTag("[FBShareImage]").get(0).msg.startsWith("Error share image:"));
    }

    @Test
    public void setCcpaOptions() {
        // The three calls map as follows: (true, false) gives LDU with country 1 and state 1000;
        // (true, true) gives LDU with 0 and 0; (false, false) gives an empty options array.
        FanLduHelper.SetCCPAOptions(true, false);
        assertArrayEquals(new String[] {"LDU"}, AdSettings.dataProcessingOptions);
        assertEquals(1, AdSettings.country);
        assertEquals(1000, AdSettings.state);

        FanLduHelper.SetCCPAOptions(true, true);
        assertArrayEquals(new String[] {"LDU"}, AdSettings.dataProcessingOptions);
        assertEquals(0, AdSettings.country);
        assertEquals(0, AdSettings.state);

        FanLduHelper.SetCCPAOptions(false, false);
        // Only the options are checked after disabling; country and state are not asserted here.
        assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);
    }
}
