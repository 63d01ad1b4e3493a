/*
 * Shared constants for the debug config provider: its authority, content URI, item MIME type, the
 * three cursor column names, and the type tags that query writes into the type column.
 */
package com.renririo.debugconfigstorage

import android.net.Uri

public class DebugConfig {
    public companion object {
        public const val AUTHORITY: String = "com.renririo.debugconfig"

        public val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY")

        public const val CONTENT_ITEM_TYPE: String = "vnd.android.cursor.item/vnd.$AUTHORITY"

        /**
         * Each row has one column per name here; query fills the type column with one of the four
         * tags below.
         */
        public const val COLUMN_KEY: String = "key"
        public const val COLUMN_TYPE: String = "type"
        public const val COLUMN_VALUE: String = "value"

        public const val TYPE_STRING: String = "String"
        public const val TYPE_INT: String = "Int"
        public const val TYPE_FLOAT: String = "Float"
        public const val TYPE_BOOLEAN: String = "Boolean"
    }
}
