/*
 * Builds FcmListener instances from manifest metadata by reading class names stored under numbered
 * keys and instantiating each one reflectively.
 */
package com.renririo.fcm;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FcmListenersCreator {
    /**
     * Manifest keys are this prefix followed by 0, 1, 2 and so on, for example
     * "com.renririo.novaplatform.FcmListener0".
     */
    static final String LISTENER_KEY = "com.renririo.novaplatform.FcmListener";

    public static List<FcmListener> createListenersFromMetadata(Bundle metadata) {
        return createListeners(parseClassesFromMetadata(metadata));
    }

    /**
     * Reads the keys prefix+0, prefix+1 and so on, and stops at the first missing index; with keys
     * 0, 1 and 3, only 0 and 1 are read.
     */
    private static List<String> parseClassesFromMetadata(Bundle metadata) {
        List<String> classes = new ArrayList<>();
        int i = 0;
        String key = LISTENER_KEY + i;

        while (metadata.containsKey(key)) {
            classes.add(metadata.getString(key));
            key = LISTENER_KEY + ++i;
        }

        return classes;
    }

    private static List<FcmListener> createListeners(List<String> classes) {
        List<FcmListener> listeners = new ArrayList<>();

        for (String clazz : classes) {
            try {
                Class<?> listenerClass = Class.forName(clazz);
                // Needs a public no-argument constructor. A missing class, a failing constructor
                // or a class that does not implement FcmListener is logged and skipped, so the
                // result can be shorter than the key list.
                FcmListener listener = (FcmListener) listenerClass.newInstance();
                listeners.add(listener);
            } catch (Exception e) {
                Log.d(Constants.TAG, "Fail create listener for class: " + clazz);
            }
        }

        return listeners;
    }
}
