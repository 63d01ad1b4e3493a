/*
 * Wraps a Boolean config value as a DebugConfigValue.
 */
package com.renririo.debugconfigstorage

public data class DebugConfigBooleanValue(val value: Boolean) : DebugConfigValue
