/*
 * Carries the keys a query asks for; null until assigned.
 */
package com.renririo.debugconfigstorage.nativeapi

class NativeQueryRequest {
	var keys: Array<String>? = null
}
