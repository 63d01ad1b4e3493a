/*
 * Callback interface that receives a completed query's response object.
 */
package com.renririo.debugconfigstorage.nativeapi

interface NativeQueryProxy {
	fun onQueryResponseReceived(response: NativeQueryResponse)
}
