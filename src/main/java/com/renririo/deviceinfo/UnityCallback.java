/*
 * Success or error callback that carries a string result, such as a push token.
 */
package com.renririo.deviceinfo;

public interface UnityCallback {
    void OnSuccess(String response);
    void OnError(String errorMessage);
}
