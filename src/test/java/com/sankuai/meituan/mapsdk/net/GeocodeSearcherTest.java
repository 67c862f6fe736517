/*
 * Checks the geocode searcher against a local HTTP search server seeded with two places; setUp
 * points the searcher at it through the map.search.url system property. One test runs an
 * asynchronous address search, waits for the listener result to be posted to the main looper, then
 * inspects the headers the server last received. The other test runs a blocking point-to-address
 * search and an address search with no match. setUp must run before any searcher call so the
 * property names the running server, and tearDown clears the property before stopping the server.
 */
package com.sankuai.meituan.mapsdk.net;

import android.os.Looper;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeResult;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeSearch;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.map.MapSearchStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeocodeSearcherTest {

    private MapSearchStandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each place has an address, city, district, longitude and latitude. The Beijing entry at
        // 116.48, 40.0 is the one the address search expects back, and the Shanghai entry is the
        // one nearest the point used in the reverse search.
        server = new MapSearchStandInServer()
                .addPlace("北京市朝阳区望京东路4号", "北京", "朝阳区", 116.48, 40.0)
                .addPlace("上海市黄浦区南京东路100号", "上海", "黄浦区", 121.48, 31.24);
        server.start();
        System.setProperty("map.search.url", server.address());
    }

    @After
    public void tearDown() {
        // Cleared so a later test class in the same JVM does not pick up the stopped server's
        // address.
        System.clearProperty("map.search.url");
        server.stop();
    }

    @Test
    public void addressSearchAnswersWithThePlaceAndSendsTheKeyAsXInfo() throws Exception {
        GeocodeSearcher searcher = new GeocodeSearcher(RuntimeEnvironment.getApplication());
        final List<Object[]> answers = new ArrayList<>();
        searcher.setOnSearchListener(new GeocodeSearch.OnSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeQuery query, GeocodeResult result, int code) {
                answers.add(new Object[]{result, code});
            }

            @Override
            public void onReGeocodeSearched(ReGeocodeQuery query, ReGeocodeResult result, int code) {
            }
        });
        searcher.getGeocodeAsync(new GeocodeQuery("mapkey-0123", "delivery", SearchPlatform.NATIVE, "望京东路", "北京"));
        // Polls up to 250 times at 20 ms, about five seconds in all. Each round drains the main
        // looper so the posted listener callback can run, and the loop stops as soon as one answer
        // is recorded.
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        // The listener receives 1000 as its code on a hit.
        assertEquals(1000, answers.get(0)[1]);
        GeocodeResult result = (GeocodeResult) answers.get(0)[0];
        assertEquals(1, result.getGeocodes().size());
        // The location is formatted as longitude,latitude with six decimals, so 116.48 and 40.0
        // become 116.480000,40.000000.
        assertEquals("116.480000,40.000000", result.getGeocodes().get(0).getLocation());

        assertEquals("platform=android&version=4.1217.2&product=examplecorp", server.lastHeaders().get("platinfo"));
        assertNotNull(server.lastHeaders().get("x-info"));
        // The query's map key does not go out as its own header; the test only checks that an
        // x-info header is present.
        assertFalse(server.lastHeaders().containsKey("mapkey"));
        assertEquals("gzip", server.lastHeaders().get("accept-encoding"));
    }

    @Test
    public void pointSearchGivesTheNearestAddressAndAMissIsCode1404() throws Exception {
        GeocodeSearcher searcher = new GeocodeSearcher(RuntimeEnvironment.getApplication());
        // The point is given latitude first: (31.2, 121.5) lies far nearer the Shanghai place at
        // 31.24, 121.48 than the Beijing one.
        ReGeocodeResult near = searcher.getReGeocode(new ReGeocodeQuery("mapkey-0123", "", SearchPlatform.NATIVE,
                new com.sankuai.meituan.mapsdk.search.core.LatLngPoint(31.2, 121.5)));
        assertEquals("上海市黄浦区南京东路100号", near.getAddress());
        assertEquals("黄浦区", near.getDistrict());
        try {
            // 广州塔 matches neither seeded place, so the blocking call throws instead of returning
            // an empty result.
            searcher.getGeocode(new GeocodeQuery("mapkey-0123", "", SearchPlatform.NATIVE, "广州塔", null));
            fail("a miss must throw");
        } catch (MTMapException e) {
            assertEquals(1404, e.getCode());
            assertTrue(e.getReason().contains("no result"));
        }
    }
}
