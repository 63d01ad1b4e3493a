/*
 * Carries the config items a query returned; null until assigned.
 */
package com.renririo.debugconfigstorage.nativeapi

import com.renririo.debugconfigstorage.DebugConfigItem

class NativeQueryResponse {
	var items: Array<DebugConfigItem>? = null
}
