/*
 * Marker type that the storage's string, int, float and boolean values implement.
 */
package com.renririo.debugconfigstorage

public interface DebugConfigValue
