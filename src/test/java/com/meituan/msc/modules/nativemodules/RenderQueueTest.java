/*
 * Checks RenderModule.resolveQueueConfiguration on an engine. Given main-thread queues from
 * MainThreadQueueConfiguration, it must return a configuration that keeps their UI and JS queues
 * and adds a native modules queue running on its own thread named mqt_shadow. A second call must
 * return the first result, and destroying that result must end the shadow thread. tearDown
 * destroys the configuration unless the test already did and set the field to null, then releases
 * the engine.
 */
package com.meituan.msc.modules.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.bridge.MainThreadQueueConfiguration;
import com.meituan.msc.jse.bridge.queue.MessageQueueThread;
import com.meituan.msc.jse.bridge.queue.QueueThreadExceptionHandler;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The render queues of an engine as its renderer creation resolves them: with the single shadow
 * thread on (the default config), the renderers' native modules run on one "shadow" thread while
 * the UI and JS queues stay the given ones; the first resolved configuration is kept for the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderQueueTest {

    static {
        Backend.get();
    }

    private MSCEngine engine;
    private ReactQueueConfiguration config;

    @After
    public void tearDown() {
        if (config != null) {
            config.destroy();
        }
        EngineHelper.releaseEngine(engine);
    }

    @Test
    public void nativeModulesOfTheRenderersRunOnOneShadowThread() throws Exception {
        StartDriver.confirmAgreement();
        engine = EngineHelper.obtainEngine("render-queue-app");
        RenderModule renderModule = engine.getModule(RenderModule.class);
        assertNotNull(renderModule);

        // Any exception a queue reports is turned into an AssertionError.
        QueueThreadExceptionHandler handler = new QueueThreadExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                throw new AssertionError(e);
            }
        };
        ReactQueueConfiguration mainQueues = MainThreadQueueConfiguration.create(handler);
        config = renderModule.resolveQueueConfiguration(mainQueues);

        assertSame(mainQueues.getUIQueueThread(), config.getUIQueueThread());
        assertSame(mainQueues.getJSQueueThread(), config.getJSQueueThread());
        MessageQueueThread shadow = config.getNativeModulesQueueThread();
        // The native modules queue must not run on the main looper.
        assertNotSame(Looper.getMainLooper(), shadow.getLooper());
        // callOnQueue runs the callable on the queue's thread and returns a future; the wait is
        // bounded at 5 seconds.
        String threadName = shadow.callOnQueue(new Callable<String>() {
            @Override
            public String call() {
                return Thread.currentThread().getName();
            }
        }).get(5, TimeUnit.SECONDS);
        assertEquals("mqt_shadow", threadName);

        // A call with freshly created main queues still returns the first configuration, so the
        // new queues are not used.
        assertSame(config, renderModule.resolveQueueConfiguration(MainThreadQueueConfiguration.create(handler)));

        config.destroy();
        // The field is cleared so tearDown does not destroy the configuration a second time.
        config = null;
        // The thread is checked right after destroy, with no wait.
        assertFalse(shadow.getLooper().getThread().isAlive());
    }
}
