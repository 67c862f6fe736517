/*
 * Geocoding contract. The sync methods return a result or throw MTMapException. The async variants
 * return nothing, so their answers can only reach the listeners set here: typed objects through
 * OnSearchListener, raw JSON strings through OnSearchForJSONListener.
 */
package com.sankuai.meituan.mapsdk.search.interfaces;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeResult;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeSearch;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeResult;

public interface IGeocodeSearch {
    GeocodeResult getGeocode(GeocodeQuery query) throws MTMapException;

    void getGeocodeAsync(GeocodeQuery query);

    ReGeocodeResult getReGeocode(ReGeocodeQuery query) throws MTMapException;

    void getReGeocodeAsync(ReGeocodeQuery query);

    void setOnSearchListener(GeocodeSearch.OnSearchListener listener);

    void setOnSearchForJSONListener(GeocodeSearch.OnSearchForJSONListener listener);
}
