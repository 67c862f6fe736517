/*
 * Supplies the default engine settings to BaseEngineConfig: the default queue spec, an empty event
 * prefix and fixed event names for status changes and init begin and end.
 */
package com.meituan.msc.modules.service;

import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationSpec;

public class DefaultEngineConfig extends BaseEngineConfig {
    @Override
    protected ReactQueueConfigurationSpec getQueueConfigurationSpec() {
        // The queue layout comes straight from ReactQueueConfigurationSpec.createDefault, with no
        // custom threads.
        return ReactQueueConfigurationSpec.createDefault();
    }

    @Override
    protected String getEventPrefix() {
        // No prefix is added here, unlike subclasses that may return one.
        return "";
    }

    @Override
    protected String getStatusChangedEvent() {
        return "msc_event_engine_status_changed";
    }

    @Override
    protected String getInitBeginEvent() {
        return "native_js_engine_init_begin";
    }

    @Override
    protected String getInitEndEvent() {
        return "native_js_engine_init_end";
    }
}
