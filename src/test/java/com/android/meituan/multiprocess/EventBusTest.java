/*
 * Checks the event publisher and subscriber pair. A HashMap published by a LifecycleSender reaches
 * a listener subscribed to that sender class as an equal but distinct object. A LinkedHashMap is
 * delivered to a HashMap listener. A map holding a plain Object is refused with an error whose
 * message contains "can not transfer". Each test checks the received list right after publish
 * returns, so delivery must have completed by then.
 */
package com.android.meituan.multiprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.android.meituan.multiprocess.event.EventListener;
import com.android.meituan.multiprocess.event.EventPublisher;
import com.android.meituan.multiprocess.event.EventSubscriber;
import com.android.meituan.multiprocess.exception.TransferException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * Empty subclass used as the publisher type; subscribers name this class to receive what it
     * publishes.
     */
    public static class LifecycleSender extends EventPublisher<HashMap> {
    }

    @Test
    public void publishedValueReachesTheSubscriberAsACopy() throws TransferException {
        final List<Map<?, ?>> received = new ArrayList<>();
        EventSubscriber<HashMap> subscriber = new EventSubscriber<>(LifecycleSender.class);
        assertTrue(subscriber.subscribe(new EventListener<HashMap>() {
            @Override
            public void onEvent(String event, HashMap message) {
                received.add(message);
            }
        }));

        HashMap<String, Object> message = new HashMap<>();
        message.put("appId", "demo");
        message.put("lifecycle", 3);
        // A nested list checks that values inside the map also survive the transfer.
        message.put("params", new ArrayList<>(java.util.Arrays.asList("a", "b")));
        new LifecycleSender().publish("msc_app", message);

        assertEquals(1, received.size());
        assertEquals(message, received.get(0));
        // Equal content in a different instance shows the message was carried as a copy, not
        // handed over by reference.
        assertNotSame(message, received.get(0));
    }

    @Test
    public void subclassValueReachesTheSubscriberOfTheDeclaredType() throws TransferException {
        final List<Map<?, ?>> received = new ArrayList<>();
        new EventSubscriber<HashMap>(LifecycleSender.class).subscribe(new EventListener<HashMap>() {
            @Override
            public void onEvent(String event, HashMap message) {
                received.add(message);
            }
        });

        // LinkedHashMap is a HashMap subclass, so it fits the sender's type, yet it must still
        // reach the HashMap listener.
        java.util.LinkedHashMap<String, Object> message = new java.util.LinkedHashMap<>();
        message.put("appId", "demo");
        new LifecycleSender().publish("msc_app", message);

        assertEquals(1, received.size());
        assertEquals(message, received.get(0));
    }

    @Test
    public void valueWithoutATransferIsRefused() {
        HashMap<String, Object> message = new HashMap<>();
        message.put("thread", new Object());
        try {
            new LifecycleSender().publish("msc_app", message);
            // This is reached only if publish accepts the map. Either exception type counts as the
            // refusal.
            fail("an Object has no type transfer");
        } catch (TransferException | IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("can not transfer"));
        }
    }
}
