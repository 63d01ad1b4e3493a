/*
 * Carries the config items to store; null until a caller assigns them.
 */
package com.renririo.debugconfigstorage.nativeapi

import com.renririo.debugconfigstorage.DebugConfigItem

class NativeSetRequest {
	var items: Array<DebugConfigItem>? = null
}
