/*
 * Holds the log tag shared by this package's Log calls.
 */
package com.renririo.platformutils

class Constants {
	companion object {
		const val TAG = "PlatformUtils"
	}
}
