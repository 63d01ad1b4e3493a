/*
 * Receives the outcome of an advertising ID lookup: either the info object or an error message.
 */
package com.renririo.deviceinfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface AdvertisingIdInfoCallback {
    void OnSuccess(AdvertisingIdClient.Info info);
    void OnError(String errorMessage);
}
