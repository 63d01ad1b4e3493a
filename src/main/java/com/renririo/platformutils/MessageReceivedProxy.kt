/*
 * Callback interface that receives a single message passed as a string.
 */
package com.renririo.platformutils

interface MessageReceivedProxy {
	fun Invoke(message: String)
}
