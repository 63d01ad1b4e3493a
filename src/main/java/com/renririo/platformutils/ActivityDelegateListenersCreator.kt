/*
 * Builds listener objects from numbered class names in an application metadata Bundle. Names are
 * collected in index order, then each class is loaded by reflection and built with its no-argument
 * constructor. Any class that fails to load, construct or cast is logged and skipped, so the list
 * can be shorter than the names read.
 */
package com.renririo.platformutils

import android.os.Bundle
import android.util.Log

internal class ActivityDelegateListenersCreator {
	companion object {
		private const val LISTENER_KEY: String = "com.renririo.novaplatform.MainActivityEventListener"

		fun createListenersFromMetadata(metaData: Bundle): List<ActivityDelegateListener> {
			return createListeners(parseClassesFromMetadata(metaData))
		}

		// Reads numbered keys (LISTENER_KEY0, LISTENER_KEY1, ...) until the first missing one
		private fun parseClassesFromMetadata(metaData: Bundle): List<String> {
			val result = mutableListOf<String>()
			var i = 0
			while (true) {
				val key = LISTENER_KEY + i
				if (!metaData.containsKey(key)) {
					break
				}
				val classPath = metaData.getString(key)
				// A null value is skipped without ending the scan.
				classPath?.let { result.add(it) }
				i++
			}
			return result
		}

		private fun createListeners(classes: List<String>): List<ActivityDelegateListener> {
			val listeners = mutableListOf<ActivityDelegateListener>()
			for (cls in classes) {
				try {
					val instance = Class.forName(cls).newInstance()
					listeners.add(instance as ActivityDelegateListener)
				} catch (e: Exception) {
					Log.d(Constants.TAG, "Fail create listener for class: $cls")
				}
			}
			return listeners
		}
	}
}
