/*
 * Tests how PagedLoader asks a page source for successive pages and decides when paging ends.
 * ListSource serves slices of a fixed list from the offset and page size the loader sets, and
 * reports either the true total or 0. With a total, paging ends once the collected items reach it.
 * Without one, a page shorter than the page size ends paging, and asking for another page after
 * that throws.
 */
package com.sankuai.model.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sankuai.model.DataLoader;

import org.apache.http.HttpResponse;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PagedLoaderTest {

    static class ListSource implements PageSource<List<Integer>> {
        final List<Integer> all;
        final boolean reportTotal;
        int offset;
        int pageSize;

        ListSource(List<Integer> all, boolean reportTotal) {
            this.all = all;
            this.reportTotal = reportTotal;
        }

        @Override
        public void setOffset(int offset) {
            this.offset = offset;
        }

        @Override
        public int getTotalCount() {
            // Returning 0 means no total is known, so the loader falls back to the short-page
            // rule.
            return reportTotal ? all.size() : 0;
        }

        @Override
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public List<Integer> load(Source policy) {
            // Both ends are clamped to the list size, so an offset past the end gives an empty
            // page instead of an exception. For example, offset 4 and size 2 over five items
            // returns [5].
            return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + pageSize, all.size())));
        }

        @Override
        public boolean hasLocalData() {
            return false;
        }

        @Override
        public List<Integer> handleResponse(HttpResponse response) {
            return null;
        }
    }

    @Test
    public void pagesAreAppendedUntilTheTotalIsReached() throws Exception {
        ListSource source = new ListSource(Arrays.asList(1, 2, 3, 4, 5), true);
        PagedLoader<List<Integer>> loader = new PagedLoader<>(source, DataLoader.Source.NET, 2, false);

        assertEquals(Arrays.asList(1, 2), loader.nextPage());
        assertEquals(Arrays.asList(3, 4), loader.nextPage());
        assertTrue(loader.isMoreAvailable());
        // Five items at two per page: the third page holds only 5, which brings the count up to
        // the reported total.
        assertEquals(Arrays.asList(5), loader.nextPage());

        assertFalse(loader.isMoreAvailable());
        // getResult holds every page appended in order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), loader.getResult());
    }

    @Test
    public void withoutATotalAShortPageEndsPaging() throws Exception {
        ListSource source = new ListSource(Arrays.asList(1, 2, 3), false);
        PagedLoader<List<Integer>> loader = new PagedLoader<>(source, DataLoader.Source.NET, 2, true);

        loader.nextPage();
        assertTrue(loader.isMoreAvailable());
        // Three items at two per page: the second page holds one item, short of the page size, so
        // no more pages are available.
        loader.nextPage();
        assertFalse(loader.isMoreAvailable());
        // Only an IllegalStateException passes; returning normally falls through to the
        // AssertionError.
        try {
            loader.nextPage();
        } catch (IllegalStateException expected) {
            return;
        }
        throw new AssertionError("no page after the last");
    }
}
