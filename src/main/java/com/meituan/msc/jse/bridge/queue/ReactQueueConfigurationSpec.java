/*
 * Pairs the thread specs for an engine's native-modules and JS queues, which
 * ReactQueueConfigurationImpl.create reads. Passing one spec object for both makes the two queues
 * share a single thread.
 */
package com.meituan.msc.jse.bridge.queue;

/**
 * How to make an engine's native-modules and JS threads.
 */
public class ReactQueueConfigurationSpec {

    private final MessageQueueThreadSpec nativeModulesQueueThreadSpec;
    private final MessageQueueThreadSpec jsQueueThreadSpec;

    public ReactQueueConfigurationSpec(MessageQueueThreadSpec nativeModulesQueueThreadSpec,
                                       MessageQueueThreadSpec jsQueueThreadSpec) {
        this.nativeModulesQueueThreadSpec = nativeModulesQueueThreadSpec;
        this.jsQueueThreadSpec = jsQueueThreadSpec;
    }

    public MessageQueueThreadSpec getNativeModulesQueueThreadSpec() {
        return nativeModulesQueueThreadSpec;
    }

    public MessageQueueThreadSpec getJSQueueThreadSpec() {
        return jsQueueThreadSpec;
    }

    /**
     * A background thread each for the native modules and for JS.
     */
    public static ReactQueueConfigurationSpec createDefault() {
        // Two distinct spec objects, so the default gives two separate background threads, named
        // mqt_native_modules and mqt_js.
        return new ReactQueueConfigurationSpec(
                MessageQueueThreadSpec.newBackgroundThreadSpec("native_modules"),
                MessageQueueThreadSpec.newBackgroundThreadSpec("js"));
    }
}
