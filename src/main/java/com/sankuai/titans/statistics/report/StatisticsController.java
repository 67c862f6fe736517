/*
 * Turns a report-model event into a statistics entity named "titans-exception" and hands it to the
 * host's statistics service through a single shared instance. The service is looked up again on
 * every report rather than kept, so a service installed later is picked up by the next call.
 */
package com.sankuai.titans.statistics.report;

import com.sankuai.titans.base.TitansContext;
import com.sankuai.titans.protocol.common.statistics.StatisticsEntity;
import com.sankuai.titans.protocol.services.ServiceManager;
import com.sankuai.titans.protocol.utils.TitansServices;
import com.sankuai.titans.statistics.report.model.StatisticsEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the container's own events (code + message) as "titans-exception" statistics through the
 * ServiceManager's statistics service; without one they go to the container's log.
 */
public class StatisticsController {
    private static final StatisticsController INSTANCE = new StatisticsController();

    public static StatisticsController getInstance() {
        return INSTANCE;
    }

    public void report(StatisticsEvent event) {
        if (event == null) {
            return;
        }
        ServiceManager services = TitansServices.getService();
        // With no manager or no statistics service, only code and message reach the log line; the
        // event time is dropped.
        if (services == null || services.getStatisticsService() == null) {
            TitansContext.getInstance().getLogger().logInfo("statistics", event.code + " " + event.message);
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("code", event.code);
        // The entity carries the time the event was created, not the time it is sent, and the code
        // is its only map value.
        services.getStatisticsService().report(new StatisticsEntity.Builder()
                .setName("titans-exception")
                .setValueMap(values)
                .setTime(event.time)
                .setDetail(event.message)
                .build());
    }
}
