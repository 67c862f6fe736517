/*
 * Picks, once per module instance, the queue configuration used for rendering. When
 * single-shadow-thread mode is on, it wraps the default configuration so that native-module work
 * runs on its own background thread, while the UI and JS queues still come from the default.
 * Otherwise the default is returned as is. Later calls return the cached choice.
 */
package com.meituan.msc.modules.nativemodules;

import android.os.Build;
import android.os.Looper;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.jse.bridge.queue.MessageQueueThread;
import com.meituan.msc.jse.bridge.queue.MessageQueueThreadImpl;
import com.meituan.msc.jse.bridge.queue.MessageQueueThreadSpec;
import com.meituan.msc.jse.bridge.queue.QueueThreadExceptionHandler;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.meituan.msc.modules.exception.QueueThreadProvider;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;

@ModuleName(name = "RenderModule")
public class RenderModule extends ModuleBase {
    /**
     * Volatile so that double-checked locking publishes a fully built configuration to threads
     * that skip the lock.
     */
    private volatile ReactQueueConfiguration queueConfiguration;

    /**
     * The argument is only used on the first call; defaults passed on later calls are ignored.
     */
    public ReactQueueConfiguration resolveQueueConfiguration(ReactQueueConfiguration defaultQueueConfiguration) {
        if (queueConfiguration == null) {
            // The lock is on the class, so every instance waits on it, though each instance caches
            // its own result.
            synchronized (RenderModule.class) {
                if (queueConfiguration == null) {
                    if (MSCRenderConfig.isSingleShadowThreadEnabled()) {
                        QueueThreadProvider queueThreadProvider = new QueueThreadProvider(getRuntime());
                        queueConfiguration = new ShadowQueueConfiguration(defaultQueueConfiguration, queueThreadProvider);
                    } else {
                        queueConfiguration = defaultQueueConfiguration;
                    }
                }
            }
        }
        return queueConfiguration;
    }

    // Runs native modules on a dedicated "shadow" thread; the UI and JS queues come from the delegate.
    private static class ShadowQueueConfiguration implements ReactQueueConfiguration {
        private final ReactQueueConfiguration delegate;
        private final MessageQueueThread nativeModulesThread;

        public ShadowQueueConfiguration(ReactQueueConfiguration defaultQueueConfiguration, QueueThreadProvider queueThreadProvider) {
            delegate = defaultQueueConfiguration;
            // Before Lollipop an explicit stack size is given to the thread spec. Exceptions
            // thrown on this thread go to the runtime's provider.
            nativeModulesThread = MessageQueueThreadImpl.create(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? MessageQueueThreadSpec.newBackgroundThreadSpec("shadow", 2000000L) : MessageQueueThreadSpec.newBackgroundThreadSpec("shadow"), new QueueThreadExceptionHandler() {
                @Override
                public void handleException(Exception e) {
                    queueThreadProvider.handleException(e);
                }
            });
        }

        @Override
        public MessageQueueThread getUIQueueThread() {
            return delegate.getUIQueueThread();
        }

        @Override
        public MessageQueueThread getNativeModulesQueueThread() {
            return nativeModulesThread;
        }

        @Override
        public MessageQueueThread getJSQueueThread() {
            return delegate.getJSQueueThread();
        }

        @Override
        public void destroy() {
            // A thread running on the main looper is left alone, since the main looper cannot be
            // quit. The UI thread is never quit here.
            if (nativeModulesThread.getLooper() != Looper.getMainLooper()) {
                nativeModulesThread.quitSynchronous();
            }
            // The JS thread is taken from the delegate, yet this configuration still shuts it
            // down.
            if (getJSQueueThread().getLooper() != Looper.getMainLooper()) {
                getJSQueueThread().quitSynchronous();
            }
        }
    }
}
