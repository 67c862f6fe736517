package com.sankuai.meituan.mapsdk.search.geocode;

/**
 * The answers of address and point searches: the result (null on failure) and the SDK code.
 */
public final class GeocodeSearch {

    private GeocodeSearch() {
    }

    public interface OnSearchListener {
        void onGeocodeSearched(GeocodeQuery query, GeocodeResult result, int code);

        void onReGeocodeSearched(ReGeocodeQuery query, ReGeocodeResult result, int code);
    }

    public interface OnSearchForJSONListener {
        void onGeocodeSearched(GeocodeQuery query, String result, int code);

        void onReGeocodeSearched(ReGeocodeQuery query, String result, int code);
    }
}
