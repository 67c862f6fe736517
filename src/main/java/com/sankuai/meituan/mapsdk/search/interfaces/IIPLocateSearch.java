/*
 * IP-location contract: getIPLocate answers directly or throws MTMapException, while
 * getIPLocateAsync returns nothing, so its answer can only arrive through the listener set here.
 */
package com.sankuai.meituan.mapsdk.search.interfaces;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateQuery;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateResult;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateSearch;

public interface IIPLocateSearch {
    IPLocateResult getIPLocate(IPLocateQuery query) throws MTMapException;

    void getIPLocateAsync(IPLocateQuery query);

    void setOnSearchListener(IPLocateSearch.OnSearchListener listener);
}
