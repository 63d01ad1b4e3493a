/*
 * Extends the Unity player activity so that listener classes named in the app's manifest metadata
 * receive its lifecycle events. onCreate loads the listeners once, after the superclass has run.
 * Each later callback first calls the superclass method, then forwards the same arguments to every
 * listener in list order. A listener that throws is logged and skipped, so one failure neither
 * stops the remaining listeners nor the activity.
 */
package com.renririo.platformutils

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log

import com.unity3d.player.UnityPlayerActivity

class NovaPlatformActivity : UnityPlayerActivity() {
	/**
	 * Empty until onCreate fills it, and stays empty when no metadata bundle is available, so
	 * every forwarding loop then does nothing.
	 */
	private var listeners: List<ActivityDelegateListener> = emptyList()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Must come before the loop below, or listeners would miss this onCreate call.
		createActivityEventListeners()

		for (listener in listeners) {
			try {
				listener.onCreate(savedInstanceState)
			} catch (e: Exception) {
				Log.d(Constants.TAG, "onCreate failed with listener ${listener::class.qualifiedName}")
			}
		}
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)

		for (listener in listeners) {
			try {
				listener.onNewIntent(intent)
			} catch (e: Exception) {
				Log.d(Constants.TAG, "onNewIntent failed with listener ${listener::class.qualifiedName}")
			}
		}
	}

	override fun onStart() {
		super.onStart()

		for (listener in listeners) {
			try {
				listener.onStart()
			} catch (e: Exception) {
				Log.d(Constants.TAG, "onStart failed with listener ${listener::class.qualifiedName}")
			}
		}
	}

	override fun onStop() {
		super.onStop()

		for (listener in listeners) {
			try {
				listener.onStop()
			} catch (e: Exception) {
				Log.d(Constants.TAG, "onStop failed with listener ${listener::class.qualifiedName}")
			}
		}
	}

	override fun onPause() {
		super.onPause()

		for (listener in listeners) {
			try {
				listener.onPause()
			} catch (e: Exception) {
				Log.d(Constants.TAG, "onPause failed with listener ${listener::class.qualifiedName}")
			}
		}
	}

	override fun onResume() {
		super.onResume()

		for (listener in listeners) {
			try {
				listener.onResume()
			} catch (e: Exception) {
				Log.d(Constants.TAG, "onResume failed with listener ${listener::class.qualifiedName}")
			}
		}
	}

	override fun onWindowFocusChanged(hasFocus: Boolean) {
		super.onWindowFocusChanged(hasFocus)

		for (listener in listeners) {
			try {
				listener.onWindowFocusChanged(hasFocus)
			} catch (e: Exception) {
				Log.d(Constants.TAG, "onWindowFocusChanged failed with listener ${listener::class.qualifiedName}")
			}
		}
	}

	/**
	 * Listeners run only after super.onDestroy has completed.
	 */
	override fun onDestroy() {
		super.onDestroy()

		for (listener in listeners) {
			try {
				listener.onDestroy()
			} catch (e: Exception) {
				Log.d(Constants.TAG, "onDestroy failed with listener ${listener::class.qualifiedName}")
			}
		}
	}

	/**
	 * Listeners are notified after the superclass has already handled the back press.
	 */
	override fun onBackPressed() {
		super.onBackPressed()

		for (listener in listeners) {
			try {
				listener.onBackPressed()
			} catch (e: Exception) {
				Log.d(Constants.TAG, "onBackPressed failed with listener ${listener::class.qualifiedName}")
			}
		}
	}

	private fun createActivityEventListeners() {
		val metaData = getMetadataBundle()
		metaData?.let {
			listeners = ActivityDelegateListenersCreator.createListenersFromMetadata(it)
		}
	}

	private fun getMetadataBundle(): Bundle? {
		// Catches Throwable, so a missing package or any other failure yields null instead of
		// crashing onCreate.
		try {
			val ctx = applicationContext
			val appInfo = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
			// metaData is null when the application declares no metadata;
			// createActivityEventListeners then keeps the empty list.
			return appInfo.metaData
		} catch (e: Throwable) {
			Log.d(Constants.TAG, "Fail to get metadata")
		}
		return null
	}
}
