/*
 * Exercises the DataBoard singleton in a Robolectric Application. Typed values round-trip through
 * put and get, and absent or removed keys fall back to the caller's default. An observer on one
 * key hears only real value changes, and each put also sends a broadcast naming the key and the
 * value's type. The test_ key prefix keeps these entries apart in the shared board.
 */
package com.meituan.banma.databoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class DataBoardTaskTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void typedValuesRoundTripAndMissingKeysGiveDefaults() {
        DataBoard board = DataBoard.getInstance();
        board.put("test_int", 7);
        board.put("test_str", "abc");
        // putQuietly still stores the value, as the read below shows.
        board.putQuietly("test_bool", true);

        assertEquals(7, board.getInt("test_int", 0));
        assertEquals("abc", board.getString("test_str", ""));
        assertTrue(board.getBoolean("test_bool", false));
        // A key never written returns the given default, here 42.
        assertEquals(42L, board.getLong("test_missing", 42L));

        board.remove("test_str");
        assertEquals("gone", board.getString("test_str", "gone"));
    }

    @Test
    public void changeObserversHearOnlyRealChangesAndPutBroadcastsToOtherProcesses() {
        final List<Object> changes = new ArrayList<>();
        DataBoard.getInstance().observeKeyAll("test_observed").subscribe(new Action1<Object>() {
            @Override
            public void call(Object value) {
                changes.add(value);
            }
        });

        DataBoard.getInstance().put("test_observed", 1);
        // Putting the same value again produces no change event, so the three puts yield two
        // events: 1, then 2.
        DataBoard.getInstance().put("test_observed", 1);
        DataBoard.getInstance().put("test_observed", 2);

        assertEquals(2, changes.size());
        assertEquals(2, changes.get(1));

        // Robolectric keeps every broadcast the application sent; the last one comes from the
        // final put of 2.
        List<Intent> broadcasts = Shadows.shadowOf(app).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("bm_databoard_broadcast_datachange", last.getAction());
        assertEquals("test_observed", last.getStringExtra("databoard_broadcast_key"));
        assertEquals("Integer", last.getStringExtra("databoard_broadcast_type"));
        assertFalse(broadcasts.isEmpty());
    }
}
