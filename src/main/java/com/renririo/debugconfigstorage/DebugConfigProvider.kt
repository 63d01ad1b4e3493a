/*
 * Exposes one private SharedPreferences file through ContentProvider calls, addressed by config
 * key. onCreate must succeed first, since every other method uses the preferences it opens.
 * insert, bulkInsert and update read the key and value columns from ContentValues, store the value
 * by its runtime type, apply the edit and notify observers of CONTENT_URI. query returns only the
 * keys passed in selectionArgs, each with a type tag. delete removes the listed keys or clears the
 * file. No method branches on the uri argument.
 */
package com.renririo.debugconfigstorage

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

public class DebugConfigProvider : ContentProvider() {
    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(): Boolean {
        // Returning false leaves the lateinit preferences unset, so any later call throws
        // UninitializedPropertyAccessException.
        if (context == null) return false
        sharedPreferences = context!!.getSharedPreferences(
            SHARED_SETTINGS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor {
        val columns = arrayOf(DebugConfig.COLUMN_KEY, DebugConfig.COLUMN_TYPE, DebugConfig.COLUMN_VALUE)

        val cursor = MatrixCursor(columns)

        // Keys come only from selectionArgs, and the selection text is not read. Without arguments
        // the result is an empty cursor with the three columns, not every entry.
        if (selectionArgs == null || selectionArgs.isEmpty()) return cursor

        for (key in selectionArgs) {
            // Keys absent from the file are skipped, so the cursor can hold fewer rows than there
            // are arguments.
            val value = sharedPreferences.all[key] ?: continue

            // Writes here store only these four types. The else branch is reached only by Long or
            // string-set entries put into the file some other way.
            val type = when (value) {
                is String -> DebugConfig.TYPE_STRING
                is Int -> DebugConfig.TYPE_INT
                is Float -> DebugConfig.TYPE_FLOAT
                is Boolean -> DebugConfig.TYPE_BOOLEAN
                else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass}")
            }

            // Cursor has no boolean getter, so true becomes 1 and false becomes 0. Readers need
            // the Boolean tag to turn it back.
            val actualValue = when (value) {
                is Boolean -> if (value) 1 else 0

                else -> value
            }

            cursor.addRow(arrayOf(key, type, actualValue))
        }

        return cursor
    }

    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        if (values.isEmpty()) return 0

        val editor = sharedPreferences.edit()
        // Every entry goes into one editor. An unsupported value throws before apply, so none of
        // that batch is stored.
        for (v in values) {
            val key = v.getAsString(DebugConfig.COLUMN_KEY)
            val value = v[DebugConfig.COLUMN_VALUE]

            when (value) {
                is String -> editor.putString(key, value)

                is Int -> editor.putInt(key, value)

                is Float -> editor.putFloat(key, value)

                is Boolean -> editor.putBoolean(key, value)

                else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass}")
            }
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following query already sees the new values.
        editor.apply()

        context?.contentResolver?.notifyChange(DebugConfig.CONTENT_URI, null)

        return values.size
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        val editor = sharedPreferences.edit()

        // With no arguments, the count is read before apply, so it is the number of entries that
        // existed. For example, three stored keys make it return 3.
        val count = if (selectionArgs == null || selectionArgs.isEmpty()) {
            editor.clear()
            sharedPreferences.all.size
        } else {
            var deleted = 0
            for (key in selectionArgs) {
                // Only keys present in the file are removed and counted.
                if (sharedPreferences.contains(key)) {
                    editor.remove(key)
                    deleted++
                }
            }
            deleted
        }

        editor.apply()

        context?.contentResolver?.notifyChange(DebugConfig.CONTENT_URI, null)

        return count
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // A null values argument stores nothing and returns Uri.EMPTY.
        if (values == null) return Uri.EMPTY

        val key = values.getAsString(DebugConfig.COLUMN_KEY)
        val value = values[DebugConfig.COLUMN_VALUE]


        val editor = sharedPreferences.edit()

        when (value) {
            is String -> editor.putString(key, value)

            is Int -> editor.putInt(key, value)

            is Float -> editor.putFloat(key, value)

            is Boolean -> editor.putBoolean(key, value)

            else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass}")
        }

        editor.apply()

        context?.contentResolver?.notifyChange(DebugConfig.CONTENT_URI, null)

        return Uri.withAppendedPath(uri, key)
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        // The key is taken from values, not from selection, so update writes exactly as insert
        // does and creates the key when it is missing.
        if (values == null) return 0

        val key = values.getAsString(DebugConfig.COLUMN_KEY)
        val value = values[DebugConfig.COLUMN_VALUE]

        val editor = sharedPreferences.edit()

        when (value) {
            is String -> editor.putString(key, value)

            is Int -> editor.putInt(key, value)

            is Float -> editor.putFloat(key, value)

            is Boolean -> editor.putBoolean(key, value)

            else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass}")
        }

        editor.apply()

        context?.contentResolver?.notifyChange(DebugConfig.CONTENT_URI, null)

        return 1
    }

    override fun getType(uri: Uri): String? {
        // Every uri reports the single-item MIME type.
        return DebugConfig.CONTENT_ITEM_TYPE
    }

    public companion object {
        /**
         * The preferences file takes the same name as the provider authority.
         */
        private const val SHARED_SETTINGS_FILE_NAME: String = "com.renririo.debugconfig"
    }
}
