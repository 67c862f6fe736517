/*
 * Checks that confirming the agreement runs the startup that initialises ServiceLoader, after
 * which a lookup by interface and key returns the registered implementation. Two lookups with the
 * same key return the same object, and an unknown key returns an empty list rather than failing.
 */
package com.sankuai.meituan.serviceloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServiceLoaderTaskTest {

    static {
        // Initialised when the class loads, before the test confirms the agreement.
        Backend.get();
    }

    @Test
    public void registryAnswersByInterfaceAndKeyAfterTheInitTask() {
        StartDriver.confirmAgreement();
        assertTrue(ServiceLoader.isInitialized());

        List<INetFactory> first = ServiceLoader.getServices(INetFactory.class, "kernel");
        List<INetFactory> second = ServiceLoader.getServices(INetFactory.class, "kernel");

        assertEquals(1, first.size());
        assertTrue(first.get(0) instanceof INetFactoryImpl);
        // INetFactoryImpl is a placeholder class: the registry hands out one instance.
        assertSame(first.get(0), second.get(0));
        assertTrue(ServiceLoader.getServices(INetFactory.class, "no-such-key").isEmpty());
    }
}
