/*
 * A text DebugConfigValue, carried inside a DebugConfigItem.
 */
package com.renririo.debugconfigstorage

public data class DebugConfigStringValue(val value: String) : DebugConfigValue
