/*
 * Carries the keys to remove; the array stays null until set.
 */
package com.renririo.debugconfigstorage.nativeapi

class NativeRemoveRequest {
	var keys: Array<String>? = null
}
