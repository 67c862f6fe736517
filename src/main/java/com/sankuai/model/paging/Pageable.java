/*
 * Page result that reports its size and can absorb a following page.
 */
package com.sankuai.model.paging;

public interface Pageable<D> {
	public int size();

	public Pageable<D> append(Pageable<D> next);
}
