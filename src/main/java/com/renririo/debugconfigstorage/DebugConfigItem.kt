package com.renririo.debugconfigstorage

/**
 * One stored value under its key, as set and query pass it between the game and the provider.
 */
public data class DebugConfigItem(val key: String, val value: DebugConfigValue)
