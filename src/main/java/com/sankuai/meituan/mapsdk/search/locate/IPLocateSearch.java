package com.sankuai.meituan.mapsdk.search.locate;

/**
 * The answer of an IP search: the result (null on failure) and the SDK code.
 */
public final class IPLocateSearch {

    private IPLocateSearch() {
    }

    public interface OnSearchListener {
        void onIPLocateSearched(IPLocateQuery query, IPLocateResult result, int code);
    }
}
