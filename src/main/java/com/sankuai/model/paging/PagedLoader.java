/*
 * Fetches successive pages from a PageSource and merges them into one result, which must be a List
 * or a Pageable. Each nextPage call sets offset and page size on the source, loads with the
 * resolved policy and merges the page. It then advances the offset by item count or by page size.
 * Whether more pages exist comes from the total count, or else from a short page. Once
 * isMoreAvailable is false, nextPage throws.
 */
package com.sankuai.model.paging;

import com.sankuai.model.DataLoader;

import java.io.IOException;
import java.util.List;

public class PagedLoader<T> {
    private DataLoader.Source policy;
    private int pageSize;
    private int offset;
    private PageSource<T> source;
    private boolean moreAvailable;
    private T result;
    private boolean countByItems;

    public PagedLoader(PageSource<T> source, DataLoader.Source policy, int pageSize, boolean countByItems) {
        this.source = source;
        this.policy = policy;
        this.pageSize = pageSize;
        this.countByItems = countByItems;
        this.moreAvailable = true;
    }

    public T getResult() {
        return result;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    /**
     * UNSPECIFIED is resolved per page: LOCAL when the source has local data at the current offset
     * and size, otherwise NET. Other policies pass through unchanged.
     */
    public DataLoader.Source resolveSource() {
        if (policy == DataLoader.Source.UNSPECIFIED) {
            source.setOffset(offset);
            source.setPageSize(pageSize);
            return source.hasLocalData() ? DataLoader.Source.LOCAL : DataLoader.Source.NET;
        }
        return policy;
    }

    @SuppressWarnings("unchecked")
    public synchronized T nextPage() throws IOException {
        if (!isMoreAvailable()) {
            throw new IllegalStateException("Doesn't have next");
        }
        source.setOffset(offset);
        source.setPageSize(pageSize);
        T d = source.load(resolveSource());
        int totalCount = source.getTotalCount();
        // A null page ends paging and leaves both result and offset unchanged.
        if (d == null) {
            this.moreAvailable = false;
        } else {
            int count;
            if (d instanceof List) {
                count = ((List<?>) d).size();
                // The first page object itself becomes the accumulator, so later pages are added
                // into it. The returned d is only the current page.
                if (result == null) {
                    result = d;
                } else {
                    ((List<Object>) result).addAll((List<?>) d);
                }
            } else if (d instanceof Pageable) {
                count = ((Pageable<?>) d).size();
                if (result == null) {
                    result = d;
                } else {
                    ((Pageable<T>) result).append((Pageable<T>) d);
                }
            } else {
                throw new IllegalStateException("D must be a List or Pageable");
            }
            if (countByItems) {
                offset += count;
            } else {
                offset += pageSize;
            }
            // Example: total 45, page size 20, counting by page size gives offsets 20, 40 and 60,
            // so paging stops after the third page. With no total, a page shorter than pageSize
            // stops paging.
            if (totalCount > 0) {
                this.moreAvailable = offset < totalCount;
            } else if (count < pageSize) { // 无论验证是否中间有数据丢失，只要有一页数据不满，则认为没有更多数据了
                this.moreAvailable = false;
            }
        }
        return d;
    }
}
