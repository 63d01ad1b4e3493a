// Stand-in for the Audience Network SDK's AdSettings, whose data processing options no served
// version has: it keeps and logs what it was given.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    public static String[] dataProcessingOptions;
    public static int country;
    public static int state;

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        AdSettings.country = country;
        AdSettings.state = state;
        Log.i("AdSettings", "Data processing options " + Arrays.toString(options) + ", " + country + ", " + state);
    }
}
