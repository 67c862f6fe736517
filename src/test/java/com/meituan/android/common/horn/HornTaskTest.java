/*
 * Holds two tests of the Horn client. The first registers a callback for a type the local server
 * serves and waits for the first delivery. It then changes the served value and keeps handing a
 * push message that names the type to HornConfig.deliver until a listener takes it, and expects a
 * refetch that delivers the new value. The second test seeds the storage center with launch
 * timestamps and checks that FileLocalStorage reports no launch exception for counts under its
 * limits.
 */
package com.meituan.android.common.horn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.sharkpush.HornConfig;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn2.storage.FileLocalStorage;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.horn.HornStandInServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HornTaskTest {

    static {
        Backend.get();
    }

    private final HornStandInServer server = new HornStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registeredTypeGetsTheBackendConfigAndASharkPushNamingItFetchesItAgain() throws Exception {
        // Put before start, so the very first fetch already finds this value.
        server.put("banma_test_switch", "{\"enable\":true}");
        server.start();
        System.setProperty("horn.base.url", server.address());
        StartDriver.confirmAgreement();
        // The two latches split the callback's deliveries. delivered opens on the first non-empty
        // value; pushed opens only once a value containing "false" arrives, which happens after
        // the push.
        final CountDownLatch delivered = new CountDownLatch(1);
        final CountDownLatch pushed = new CountDownLatch(1);
        // A one-element array, so the anonymous callback can store the last value it saw for the
        // asserts to read.
        final String[] content = new String[1];
        Horn.register("banma_test_switch", new HornCallback() {
            @Override
            public void onChanged(boolean enable, String value) {
                // Deliveries with enable false, a null value or an empty value are ignored, so
                // they neither count nor overwrite content.
                if (enable && value != null && !value.isEmpty()) {
                    content[0] = value;
                    delivered.countDown();
                    if (value.contains("false")) {
                        pushed.countDown();
                    }
                }
            }
        });

        assertTrue("no config delivered", delivered.await(30, TimeUnit.SECONDS));
        assertEquals("{\"enable\":true}", content[0]);
        assertTrue(server.requestedTypes().contains("banma_test_switch"));
        // The delivered value must also be readable back from the client's cache.
        assertEquals("{\"enable\":true}", Horn.accessCache("banma_test_switch"));

        // the push service is registered with the second batch (10 s after the start)
        server.put("banma_test_switch", "{\"enable\":false}");
        boolean registered = false;
        long until = System.currentTimeMillis() + 20000;
        // A false return counts as "not yet registered". The loop retries every 200 ms for up to
        // 20 seconds, and the first true both proves a listener exists and sends the push.
        while (!registered && System.currentTimeMillis() < until) {
            Thread.sleep(200);
            registered = HornConfig.deliver("horn_single|horn_multiple", "{\"from\":\"banma_test_switch\"}".getBytes());
        }
        assertTrue("no shark push listener registered", registered);
        // Waits up to 10 seconds for the refetch caused by the push to deliver the updated value.
        assertTrue("the push fetched nothing", pushed.await(10, TimeUnit.SECONDS));
        assertEquals("{\"enable\":false}", content[0]);
    }

    @Test
    public void launchesBelowTheLimitsOfTheLastHourAreNoLaunchException() {
        // 8 launches in the last ten minutes and 14 more in the last hour: under 10 and 30
        long now = System.currentTimeMillis();
        // Timestamps are epoch milliseconds: 8 at five minutes ago and 14 at thirty minutes ago.
        // That puts 8 in the last ten minutes and 8 + 14 = 22 in the last hour.
        JSONArray launches = new JSONArray();
        for (int i = 0; i < 8; i++) {
            launches.put(now - 5 * 60 * 1000L);
        }
        for (int i = 0; i < 14; i++) {
            launches.put(now - 30 * 60 * 1000L);
        }
        // Stored as a JSON array string under launchRecords before the storage object is built, so
        // its initStorage call finds these records.
        CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "horn", 2)
                .setString("launchRecords", launches.toString());
        FileLocalStorage storage = new FileLocalStorage();
        storage.initContext(RuntimeEnvironment.getApplication());
        // The context is handed over first, then initStorage evaluates the seeded launches.
        storage.initStorage();

        assertFalse(storage.isLaunchException());
    }
}
