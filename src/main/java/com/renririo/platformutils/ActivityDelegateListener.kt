package com.renririo.platformutils

import android.content.Intent
import android.os.Bundle

/**
 * Receives NovaPlatformActivity's lifecycle callbacks. Implementations are created by reflection,
 * so they need a public no-argument constructor.
 */
interface ActivityDelegateListener {
	fun onCreate(savedInstanceState: Bundle?)
	fun onNewIntent(intent: Intent)
	fun onStart()
	fun onStop()
	fun onPause()
	fun onResume()
	fun onWindowFocusChanged(hasFocus: Boolean)
	fun onDestroy()
	fun onBackPressed()
}
