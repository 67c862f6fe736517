package com.meituan.android.common.locate.navipos;

/**
 * Base class for one stage in a chain of position filters that share a FilterDataStore. A stage
 * chooses whether to call nextFilter, and a null successor ends the chain.
 */
public abstract class Filter {
    protected FilterDataStore filterDataStore;
    protected Filter nextFilter;

    public Filter(FilterDataStore filterDataStore, Filter filter) {
        this.filterDataStore = filterDataStore;
        this.nextFilter = filter;
    }

    /**
     * 抽象函数
     *
     * @param locationInfo locationInfo
     */
    public abstract void filterHandle(LocationInfo locationInfo);

    public void nextFilter(LocationInfo locationInfo) {
        if (nextFilter != null) {
            nextFilter.filterHandle(locationInfo);
        }
    }
}
