/*
 * Holds the log tag shared by the FCM listener classes.
 */
package com.renririo.fcm;

public class Constants {
    public static final String TAG = "CompositeFcmService";
}
