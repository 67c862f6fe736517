/*
 * Checks that a minimal subclass of the list adapter reports its item count and returns items by
 * position, and that a null list gives a count of 0.
 */
package com.meituan.android.common.ui.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * An adapter counts and hands out the items it was made with, and none when made without.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMtListAdapterTest {

    /**
     * The smallest item the adapter accepts, always reporting the one-line style.
     */
    private static class Item implements MtListItemDataInterface {
        @Override
        public MtListItem.Style getStyle() {
            return MtListItem.Style.ONELINE;
        }
    }

    /**
     * bindData is left empty because the test never creates item views.
     */
    private static class Adapter extends BaseMtListAdapter<Item> {
        Adapter(List<Item> data) {
            super(RuntimeEnvironment.getApplication(), data);
        }

        @Override
        public void bindData(Item item, MtListItem itemView) {
        }
    }

    @Test
    public void adapterCountsTheItemsItWasGiven() {
        Item first = new Item();
        Item second = new Item();
        Adapter adapter = new Adapter(Arrays.asList(first, second));
        assertEquals(2, adapter.getCount());
        assertSame(second, adapter.getItem(1));
        // A null list must yield a count of 0 rather than an exception.
        assertEquals(0, new Adapter(null).getCount());
    }
}
