/*
 * Holds one process-wide map from command group name to CommandTarget, seeded when the class loads
 * with four built-in groups. Other code can add groups, look them up for broadcast dispatch, or
 * hand every group to DevUriHandler.
 */
package com.meituan.msc.dev.command;

import android.content.Context;

import com.meituan.msc.dev.devtools.DebugIntentHandler;
import com.meituan.msc.dev.devtools.LoganCommands;
import com.meituan.msc.dev.performance.PerformanceCommand;
import com.meituan.msc.dev.perf.PerfTraceCommands;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandRegistry {
    private static final CommandRegistry instance = new CommandRegistry();
    private final Map<String, CommandTarget> handlers = new ConcurrentHashMap<>();

    private CommandRegistry() {
        // Each target's class must carry @CommandGroup; otherwise getGroupName throws and the
        // singleton cannot be created.
        register(new PerfTraceCommands(), DebugIntentHandler.getInstance(), LoganCommands.class, PerformanceCommand.class);
    }

    public static CommandRegistry getInstance() {
        return instance;
    }

    public void register(Object... target) {
        for (Object item : target) {
            CommandTarget commandTarget = new CommandTarget(item);
            // A second target with the same group name replaces the first.
            this.handlers.put(commandTarget.getGroupName(), commandTarget);
        }
    }

    @Deprecated
    public void registerReceivers(Context context) {
        for (CommandTarget commandTarget : handlers.values()) {
            BroadcastReceiverHandler.register(context, commandTarget);
        }
    }

    public void registerUriHandlers(Context context) {
        for (CommandTarget commandTarget : handlers.values()) {
            DevUriHandler.getInstance().addHandler(context, commandTarget);
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, CommandTarget> getCommandMap() {
        return handlers;
    }
}
