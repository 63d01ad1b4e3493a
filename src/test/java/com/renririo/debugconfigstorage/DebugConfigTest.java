/*
 * Checks debug config storage at two levels. The first is directly against the content provider at
 * DebugConfig's URI, through the app's ContentResolver. The second is through DebugConfigStorage,
 * which reaches stored values only behind an availability check. Provider tests cover typed
 * inserts, keyed queries, deletes and the rejection of unsupported types. Storage tests cover the
 * refusal message when the check fails, and a set, query, remove and clear round trip once
 * availability is forced on.
 */
package com.renririo.debugconfigstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.renririo.debugconfigstorage.nativeapi.NativeQueryRequest;
import com.renririo.debugconfigstorage.nativeapi.NativeQueryResponse;
import com.renririo.debugconfigstorage.nativeapi.NativeRemoveRequest;
import com.renririo.debugconfigstorage.nativeapi.NativeSetRequest;
import com.renririo.platformutils.NovaPlatformActivity;

import kotlin.LazyKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DebugConfigTest {
    private static final Uri URI = DebugConfig.Companion.getCONTENT_URI();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * putObject accepts any boxed type, so the tests can also hand the provider the types it
     * rejects, such as Long and Double.
     */
    private static ContentValues values(String key, Object value) {
        ContentValues values = new ContentValues();
        values.put(DebugConfig.COLUMN_KEY, key);
        values.putObject(DebugConfig.COLUMN_VALUE, value);
        return values;
    }

    /**
     * Keys go in as selectionArgs with no selection string, and each row is flattened to "key type
     * value" from its first three columns.
     */
    private List<String> query(String... keys) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(URI, null, null, keys, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        return rows;
    }

    @Test
    public void providerStoresTypedValues() {
        resolver.insert(URI, values("s", "text"));
        // update with a key not yet stored still stores it, so here it acts like an insert.
        resolver.update(URI, values("i", 7), null, null);
        assertEquals(2, resolver.bulkInsert(URI,
                new ContentValues[] {values("f", 1.5f), values("b", true)}));

        // x was never stored and yields no row. The Boolean true comes back as 1, while Int and
        // Float come back as their text forms.
        assertEquals(List.of("s String text", "i Int 7", "f Float 1.5", "b Boolean 1"), query("s", "i", "x", "f", "b"));
        assertEquals(DebugConfig.CONTENT_ITEM_TYPE, resolver.getType(URI));
    }

    @Test
    public void providerRules() {
        resolver.bulkInsert(URI, new ContentValues[] {values("a", 1), values("b", false)});
        // An empty key list returns no rows rather than everything that is stored.
        assertEquals(List.of(), query());
        assertEquals(List.of("b Boolean 0"), query("b"));

        // Long is not an accepted type, so insert throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(URI, values("l", 1L)));
        // The Double in the second row fails the whole bulk insert, and the following query shows
        // the valid row c before it was not kept either.
        assertThrows(IllegalArgumentException.class, () -> resolver.bulkInsert(URI,
                new ContentValues[] {values("c", "kept out"), values("d", 2.0)}));
        assertEquals(List.of(), query("l", "c", "d"));

        // The count covers only keys that existed: a is removed and x is ignored, giving 1.
        assertEquals(1, resolver.delete(URI, null, new String[] {"a", "x"}));
        assertEquals(List.of(), query("a"));
        resolver.insert(URI, values("e", "e"));
        // null selectionArgs clears every row; b and e were left, so the count is 2.
        assertEquals(2, resolver.delete(URI, null, null));
        assertEquals(List.of(), query("b", "e"));
    }

    @Test
    public void storageRefusesWhenTheProviderIsNotSignedWithTheKey() {
        Robolectric.buildActivity(NovaPlatformActivity.class).create();
        DebugConfigStorage storage = new DebugConfigStorage();

        // The provider is not signed with the expected key, so every operation throws the same
        // IllegalStateException before it looks at its request, which is why empty requests are
        // enough here.
        assertFalse(storage.isAvailable());
        String message = "Content provider is not available, check isAvailable() before using this method";
        assertEquals(message, assertThrows(IllegalStateException.class, () -> storage.set(new NativeSetRequest())).getMessage());
        assertEquals(message, assertThrows(IllegalStateException.class,
                () -> storage.query(new NativeQueryRequest(), response -> { })).getMessage());
        assertEquals(message, assertThrows(IllegalStateException.class, () -> storage.remove(new NativeRemoveRequest())).getMessage());
        assertEquals(message, assertThrows(IllegalStateException.class, storage::clear).getMessage());
    }

    @Test
    public void storageSetsQueriesRemovesAndClearsBehindTheCheck() throws Exception {
        Robolectric.buildActivity(NovaPlatformActivity.class).create();
        DebugConfigStorage storage = new DebugConfigStorage();
        // Test only: the availability this build can't reach, set on this one instance.
        Field available = DebugConfigStorage.class.getDeclaredField("isContentProviderAvailable$delegate");
        available.setAccessible(true);
        available.set(storage, LazyKt.lazyOf(true));

        DebugConfigItem[] all = {
                new DebugConfigItem("s", new DebugConfigStringValue("text")),
                new DebugConfigItem("i", new DebugConfigIntValue(7)),
                new DebugConfigItem("f", new DebugConfigFloatValue(1.5f)),
                new DebugConfigItem("b", new DebugConfigBooleanValue(true))};
        NativeSetRequest set = new NativeSetRequest();
        set.setItems(all);
        storage.set(set);
        // Each typed item comes back equal to the one set, with its type kept, and the unknown key
        // x is dropped.
        assertArrayEquals(all, query(storage, "s", "i", "x", "f", "b"));

        NativeRemoveRequest remove = new NativeRemoveRequest();
        remove.setKeys(new String[] {"s", "i"});
        storage.remove(remove);
        // remove deletes only the named keys, so f and b come back.
        assertArrayEquals(new DebugConfigItem[] {all[2], all[3]}, query(storage, "s", "i", "f", "b"));
        storage.clear();
        // After clear, the query returns an empty array, not null.
        assertArrayEquals(new DebugConfigItem[0], query(storage, "f", "b"));

        List<NativeQueryResponse> responses = new ArrayList<>();
        storage.query(new NativeQueryRequest(), responses::add);
        // This size check runs straight after query returns, so a request with no keys must call
        // back synchronously, and its items are null rather than an empty array.
        assertEquals(1, responses.size());
        assertNull(responses.get(0).getItems());
    }

    /** Queries through the storage and waits for its one callback, which comes on a worker thread. */
    private static DebugConfigItem[] query(DebugConfigStorage storage, String... keys) throws InterruptedException {
        LinkedBlockingQueue<NativeQueryResponse> responses = new LinkedBlockingQueue<>();
        Thread caller = Thread.currentThread();
        NativeQueryRequest request = new NativeQueryRequest();
        request.setKeys(keys);
        storage.query(request, response -> {
            // If the callback ran on the calling thread, this throws before the response is
            // queued. The poll below then returns null and getItems fails, which fails the test.
            assertNotSame(caller, Thread.currentThread());
            responses.add(response);
        });
        NativeQueryResponse response = responses.poll(5, TimeUnit.SECONDS);
        // A second, short poll checks that the callback fires only once per query.
        assertSame(null, responses.poll(100, TimeUnit.MILLISECONDS));
        return response.getItems();
    }
}
