/*
 * A DataLoader that takes an offset and page size and reports a total count.
 */
package com.sankuai.model.paging;

import com.sankuai.model.DataLoader;

public interface PageSource<T> extends DataLoader<T> {

    void setOffset(int offset);

    int getTotalCount();

    void setPageSize(int pageSize);
}
