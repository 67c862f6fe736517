/*
 * Puts a callback that returns true straight into the registry's listeners map under "unlock",
 * selects that key with setKey and expects invokeCallback to return the callback's true.
 */
package com.meituan.passport;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

/**
 * invokeCallback runs the callback registered under the registry's key and gives its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackRegistryTest {

    @Test
    public void theCallbackOfTheKeyIsInvoked() {
        CallbackRegistry registry = new CallbackRegistry();
        CallbackRegistry.Callback callback = () -> true;
        // The local variable callback keeps the lambda strongly reachable, so the WeakReference
        // cannot be cleared before the assert.
        registry.listeners.put("unlock", new WeakReference<>(callback));
        registry.setKey("unlock");

        assertTrue(registry.invokeCallback());
    }
}
