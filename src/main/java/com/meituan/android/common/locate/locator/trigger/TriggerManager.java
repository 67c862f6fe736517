package com.meituan.android.common.locate.locator.trigger;

import android.content.Context;

import com.meituan.android.common.locate.reporter.ConfigCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The master locator's triggers: the periodic auto-locate timer and the cell signal watcher. They
 * are made on the first start and report through the bridge while started; a trigger that follows
 * the locate config hears its changes while started.
 */
public class TriggerManager {

    public interface TriggerBridge {

        /** The auto-locate interval has passed. */
        void onTimeout();

        /** The cell location or service state changed. */
        void onSignalChange();
    }

    private final Context context;
    private final TriggerBridge triggerBridge;
    private final List<Trigger> triggers = new ArrayList<>();
    private boolean started;

    public TriggerManager(Context context, TriggerBridge triggerBridge) {
        this.context = context;
        this.triggerBridge = triggerBridge;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        if (triggers.isEmpty()) {
            triggers.add(new AutoLocTrigger(triggerBridge));
            triggers.add(new CellTrigger(triggerBridge, context));
        }
        for (Trigger trigger : triggers) {
            trigger.onStart();
            if (trigger instanceof ConfigCenter.ConfigChangeListener) {
                ConfigCenter.registerConfigChangeListener((ConfigCenter.ConfigChangeListener) trigger);
            }
        }
        started = true;
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        for (Trigger trigger : triggers) {
            if (trigger instanceof ConfigCenter.ConfigChangeListener) {
                ConfigCenter.unregisterConfigChangeListener((ConfigCenter.ConfigChangeListener) trigger);
            }
            trigger.onStop();
        }
        started = false;
    }
}
