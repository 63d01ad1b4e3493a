/*
 * Wraps a Float config value as a DebugConfigValue.
 */
package com.renririo.debugconfigstorage

public data class DebugConfigFloatValue(val value: Float) : DebugConfigValue
