/*
 * Wraps an Int config value as a DebugConfigValue.
 */
package com.renririo.debugconfigstorage

public data class DebugConfigIntValue(val value: Int) : DebugConfigValue
