package com.sankuai.meituan.mapsdk.search.geocode;

import java.util.List;

/**
 * The places an address search found, each with its address and "lon,lat" location.
 */
public class GeocodeResult {
    private List<Geocode> geocodes;

    public List<Geocode> getGeocodes() {
        return geocodes;
    }

    public static class Geocode {
        private String address;
        private String city;
        private String location;

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getLocation() {
            return location;
        }
    }
}
