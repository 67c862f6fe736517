/*
 * Serves two places from a local map search server and points the geocoder at it through the
 * locate.geo.url property. It checks that a geocoder built on OkHttp returns the detail, city and
 * district of the place nearer to the fix. It then checks that a geocoder built through the
 * HttpClient constructor throws IOException.
 */
package com.meituan.android.common.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.location.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.OkHttpClient;
import standin.map.MapSearchStandInServer;

/**
 * The geocoder asks the reverse-geocoding service for the address nearest a fix; one built on
 * the old HttpClient refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoCoderImplTest {

    /**
     * Stays null until the test creates it, so tearDown only stops a server that exists.
     */
    private MapSearchStandInServer server;

    @After
    public void tearDown() {
        // Cleared so the URL cannot leak into later tests in the same JVM.
        System.clearProperty("locate.geo.url");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    public void addressOfAFixComesFromTheService() throws Exception {
        server = new MapSearchStandInServer()
                .addPlace("Dongcheng Wangfujing St 1", "Beijing", "Dongcheng", 116.4108, 39.9139)
                .addPlace("Xuhui Tianyaoqiao Rd 2", "Shanghai", "Xuhui", 121.4367, 31.1886);
        server.start();
        System.setProperty("locate.geo.url", server.address());

        Location fix = new Location("gps");
        // The fix at 31.19, 121.44 lies within a few hundred metres of the second place and over a
        // thousand kilometres from the first, so the nearest must be the Xuhui entry.
        fix.setLatitude(31.19);
        fix.setLongitude(121.44);
        AddressResult result = new GeoCoderImpl(new OkHttpClient()).getAddress(fix);
        assertEquals("Xuhui Tianyaoqiao Rd 2", result.getDetail());
        assertEquals("Shanghai", result.getCity());
        assertEquals("Xuhui", result.getDistrict());

        try {
            // The cast selects the HttpClient constructor overload. A bare null would be ambiguous
            // next to the OkHttpClient one.
            new GeoCoderImpl((org.apache.http.client.HttpClient) null).getAddress(fix);
            // Reached only if getAddress returned normally instead of throwing.
            fail();
        } catch (IOException expected) {
            // the HttpClient form has no geo request
        }
    }
}
