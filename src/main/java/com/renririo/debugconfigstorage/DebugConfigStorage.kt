/*
 * Wraps a content provider of typed key-value debug settings behind set, query, remove and clear
 * calls. Every public operation first checks availability, which is computed once per instance.
 * The check requires that a provider resolves for a fixed authority and that its package's signing
 * certificate has a matching SHA-256 fingerprint. Values travel as rows with key, type tag and
 * value columns. Set maps each value class to a tag and query maps the tag back, while query runs
 * on a coroutine and answers through the proxy callback.
 */
package com.renririo.debugconfigstorage

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.renririo.debugconfigstorage.nativeapi.NativeQueryProxy
import com.renririo.debugconfigstorage.nativeapi.NativeQueryRequest
import com.renririo.debugconfigstorage.nativeapi.NativeQueryResponse
import com.renririo.debugconfigstorage.nativeapi.NativeRemoveRequest
import com.renririo.debugconfigstorage.nativeapi.NativeSetRequest
import com.unity3d.player.UnityPlayer
import java.security.MessageDigest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Storage for debug config values.
 * Provides a way to set, get and remove debug config values.
 * Use [isAvailable] to check if the storage is available before using it.
 * @see [isAvailable]
 */
public class DebugConfigStorage {

    /**
     * The activity is read once at construction, so an instance must be created while UnityPlayer
     * has a current activity; every resolver and package-manager call goes through it.
     */
    private val context: Context = UnityPlayer.currentActivity

    /**
     * Lazy, so the package lookup and certificate hashing run on the first availability check and
     * the result is then cached for this instance; a provider installed or removed later is not
     * noticed.
     */
    private val isContentProviderAvailable: Boolean by lazy {
        checkIsContentProviderAvailable()
    }

    /**
     * @return true if the storage is available, false otherwise.
     */
    public fun isAvailable(): Boolean {
        return isContentProviderAvailable
    }

    /**
     * Removes values from the storage by keys listed in the request.
     * @param [request] contains the keys to remove.
     */
    public fun remove(request: NativeRemoveRequest) {
        // The selection is null and the keys go in as selection arguments, so the provider alone
        // decides how the keys pick rows.
        throwIfNotAvailable()
        context.contentResolver.delete(
            DebugConfig.CONTENT_URI,
            null,
            request.keys
        )
    }

    /**
     * Clears the storage.
     */
    public fun clear() {
        throwIfNotAvailable()
        // Null selection and null arguments ask the provider to delete every row.
        context.contentResolver.delete(
            DebugConfig.CONTENT_URI,
            null,
            null
        )
    }

    /**
     * Queries the storage for values by keys listed in the request.
     * Queries the storage asynchronously and calls [NativeQueryProxy.onQueryResponseReceived] when the response is received.
     * If the request has no keys, the proxy is called immediately with an empty response.
     * @param [request] contains the keys to query.
     * @param [proxy] is the proxy that will be called when the response is received.
     */
    public fun query(
        request: NativeQueryRequest,
        proxy: NativeQueryProxy
    ) {
        throwIfNotAvailable()
        val keys = request.keys
        val response = NativeQueryResponse()
        // A null or empty key list is answered synchronously on the caller's thread with the
        // response's default items, without touching the provider.
        if (keys == null || keys.isEmpty()) {
            proxy.onQueryResponseReceived(response)
            return
        }

        // From here on, the proxy is invoked from the coroutine's dispatcher thread, not the
        // caller's thread.
        GlobalScope.launch {
            val cursor = context.contentResolver.query(
                DebugConfig.CONTENT_URI,
                null,
                null,
                keys,
                null
            )

            // A null cursor or zero rows yields an explicit empty array rather than the response's
            // default items.
            if (cursor == null || cursor.count == 0) {
                cursor?.close()
                response.items = emptyArray()
                proxy.onQueryResponseReceived(response)
                return@launch
            }

            val items = mutableListOf<DebugConfigItem>()
            cursor.use {
                // Column indexes are resolved once per cursor, before iterating the rows.
                val keyIndex = it.getColumnIndex(DebugConfig.COLUMN_KEY)
                val typeIndex = it.getColumnIndex(DebugConfig.COLUMN_TYPE)
                val valueIndex = it.getColumnIndex(DebugConfig.COLUMN_VALUE)
                while (it.moveToNext()) {
                    val key = it.getString(keyIndex)
                    val type = it.getString(typeIndex)
                    val value: DebugConfigValue? = when (type) {
                        DebugConfig.TYPE_STRING -> {
                            DebugConfigStringValue(it.getString(valueIndex))
                        }

                        DebugConfig.TYPE_INT -> {
                            DebugConfigIntValue(it.getInt(valueIndex))
                        }

                        DebugConfig.TYPE_FLOAT -> {
                            DebugConfigFloatValue(it.getFloat(valueIndex))
                        }

                        DebugConfig.TYPE_BOOLEAN -> {
                            // Booleans are read back as integers and only 1 counts as true, so a
                            // stored 2 becomes false.
                            DebugConfigBooleanValue(it.getInt(valueIndex) == 1)
                        }

                        else -> null
                    }
                    // Rows with a missing or unrecognized tag are logged and skipped; for example,
                    // three rows with one unknown tag produce two items.
                    if (type == null || value == null) {
                        Log.e(
                            "DebugConfigStorage",
                            "Unknown type: $type"
                        )
                        continue
                    }
                    items.add(DebugConfigItem(key, value))
                }

                // This runs inside use, so the cursor is closed only after the proxy returns.
                response.items = items.toTypedArray()
                proxy.onQueryResponseReceived(response)
            }
        }
    }

    /**
     * Sets values in the storage listed in the request.
     * @param [request] contains the values to set.
     */
    public fun set(request: NativeSetRequest) {
        throwIfNotAvailable()
        val items = request.items
        // A null or empty item list returns without any provider call.
        if (items == null || items.isEmpty()) return
        val values = items.map {
            val contentValues = ContentValues()
            contentValues.put(DebugConfig.COLUMN_KEY, it.key)
            // Each value class writes its own type tag next to the value, using the same tags that
            // query decodes.
            when (val value = it.value) {
                is DebugConfigStringValue -> {
                    contentValues.put(DebugConfig.COLUMN_VALUE, value.value)
                    contentValues.put(DebugConfig.COLUMN_TYPE, DebugConfig.TYPE_STRING)
                }

                is DebugConfigIntValue -> {
                    contentValues.put(DebugConfig.COLUMN_VALUE, value.value)
                    contentValues.put(DebugConfig.COLUMN_TYPE, DebugConfig.TYPE_INT)
                }

                is DebugConfigFloatValue -> {
                    contentValues.put(DebugConfig.COLUMN_VALUE, value.value)
                    contentValues.put(DebugConfig.COLUMN_TYPE, DebugConfig.TYPE_FLOAT)
                }

                is DebugConfigBooleanValue -> {
                    // Query reads this column back with getInt and treats only 1 as true.
                    contentValues.put(DebugConfig.COLUMN_VALUE, value.value)
                    contentValues.put(DebugConfig.COLUMN_TYPE, DebugConfig.TYPE_BOOLEAN)
                }

                else -> {
                    Log.e(
                        "DebugConfigStorage",
                        "Unknown type: ${it.value}"
                    )
                    // An unrecognized value class is logged and produces no ContentValues for that
                    // item.
                    return@map null
                }
            }
            contentValues
        }.toTypedArray()

        // All items go to the provider in one bulkInsert call, and how repeated keys are resolved
        // is left to the provider.
        context.contentResolver.bulkInsert(
            DebugConfig.CONTENT_URI,
            values
        )
    }

    /**
     * The provider is trusted only if its app is signed with the expected certificate.
     */
    public fun checkIsContentProviderAvailable(): Boolean {
        // If no provider is registered under this authority, the storage is reported unavailable.
        val resolveInfo = context.packageManager.resolveContentProvider("com.renririo.debugconfig", 0)
            ?: return false

        val packageName = resolveInfo.packageName
        // Availability is judged from the package that owns the provider, compared against one
        // fixed fingerprint.
        return isAppSignedWithKey(
            packageName,
            "01:A7:31:02:EE:71:91:6E:E2:18:03:B0:FF:D2:CF:98:92:31:DD:FC:E2:EF:E0:FE:54:53:90:1C:AE:28:EE:B2"
        )
    }

    @Suppress("DEPRECATION")
    private fun isAppSignedWithKey(packageName: String, expectedSignature: String): Boolean {
        try {
            // On API 28 and later, the signers come from signingInfo; older releases read the
            // deprecated signatures field, which the suppression above covers.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val flags = PackageManager.GET_SIGNING_CERTIFICATES
                val packageInfo = context.packageManager.getPackageInfo(packageName, flags)
                packageInfo.signingInfo.apkContentsSigners
            } else {
                val flags = PackageManager.GET_SIGNATURES
                val packageInfo = context.packageManager.getPackageInfo(packageName, flags)
                packageInfo.signatures
            }

            // One digest instance is reused, because digest() resets it after each call and so
            // each signature is hashed independently.
            val digest = MessageDigest.getInstance("SHA-256")
            for (signature in signatures) {
                val hash = digest.digest(signature.toByteArray())
                // Each byte becomes two uppercase hex digits joined by colons; for example, bytes
                // 0x01 and 0xA7 give "01:A7", and the comparison ignores case.
                val fingerprint = hash.joinToString(":") { String.format("%02X", it) }
                if (expectedSignature.equals(fingerprint, ignoreCase = true)) {
                    return true
                }
            }
        } catch (e: Exception) {
            // Any failure, such as getPackageInfo not finding the package, counts as unavailable.
            return false
        }

        return false
    }

    /**
     * Each public storage operation calls this first, so using an unavailable storage fails fast
     * instead of reaching the resolver.
     */
    private fun throwIfNotAvailable() {
        if (!isAvailable()) {
            throw IllegalStateException(
                "Content provider is not available, check isAvailable() before using this method"
            )
        }
    }
}
