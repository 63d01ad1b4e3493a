/*
 * Receives the scope and value of an app set ID; there is no error method.
 */
package com.renririo.deviceinfo;

public interface AppSetIdInfoCallback {
    void OnSuccess(int scope, String id);
}
