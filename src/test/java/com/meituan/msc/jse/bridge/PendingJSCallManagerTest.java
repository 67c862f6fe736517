package com.meituan.msc.jse.bridge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The calls into JS held until the JS side is ready run in their order of arrival, also against a
 * call that another thread makes while they are being released.
 */
public class PendingJSCallManagerTest {

    @Test
    public void aCallMadeWhileTheHeldCallsAreReleasedRunsAfterThem() throws Exception {
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final PendingJSCallManager[] manager = new PendingJSCallManager[1];
        final Thread other = new Thread(() -> manager[0].cacheOrAcceptCall(new PendingJSCall("m", "late", null)));
        manager[0] = new PendingJSCallManager(call -> {
            order.add(call.mMethod);
            if (call.mMethod.equals("first")) {
                other.start();
                try {
                    other.join(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        manager[0].cacheOrAcceptCall(new PendingJSCall("m", "first", null));
        manager[0].cacheOrAcceptCall(new PendingJSCall("m", "second", null));
        manager[0].acceptCalls();
        other.join();
        assertEquals(Arrays.asList("first", "second", "late"), order);
    }
}
