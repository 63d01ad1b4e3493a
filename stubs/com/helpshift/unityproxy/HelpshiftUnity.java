// Stand-in for Helpshift's Unity SDK, which no registry serves: it keeps and logs the push it was
// handed.
package com.helpshift.unityproxy;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class HelpshiftUnity {
    public static Context pushContext;
    public static Map<String, String> pushData;

    public static void handlePush(Context context, Map<String, String> data) {
        pushContext = context;
        pushData = data;
        Log.i("HelpshiftUnity", "handlePush " + data);
    }
}
