/*
 * Turns a command broadcast into a reflective command call and answers it through the broadcast's
 * result. dispatch takes the text after the last dot of the action as the command name and holds
 * the broadcast open with goAsync. It feeds the call with Bundle extras looked up by argument name
 * and collects each converted argument. When the command's Completer finishes, it writes a JSON
 * reply holding either the result or the error. register is the older path: it registers one
 * receiver per command group, with one action per command.
 */
package com.meituan.msc.dev.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.meituan.msc.common.concurrent.core.async.callback.CompletionCallback;
import com.meituan.msc.common.process.ProcessManager;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

class BroadcastReceiverHandler {
    /**
     * Actions take the form "<group>.<command>", e.g. group "perf" and command "start" give
     * "perf.start"; dispatch splits them back at the last dot.
     */
    public static String getActionPrefix(CommandTarget commandTarget) {
        return commandTarget.getGroupName() + ".";
    }

    @Deprecated
    public static void register(Context context, final CommandTarget target) {
        IntentFilter intentFilter = new IntentFilter();
        // An empty manager only reports an error; the receiver is still registered, with an empty
        // filter.
        if (target.getManager().isEmpty()) {
            MSCLogger.reportError(new IllegalArgumentException("没有检测到 @Command注解 修饰的方法，是否没有配置 @Command 的混淆？"));
        }
        for (String action : target.getManager().getCommandNames()) {
            String fullAction = getActionPrefix(target) + action;
            intentFilter.addAction(fullAction);
            MSCLogger.d("BroadcastReceiverHandler", "已注册BroadcastReceiver处理器, action:", fullAction, ", 处理函数:", action);
        }

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(context, this, target, intent.getAction(), intent.getExtras());
            }
        }, intentFilter);
    }

    /**
     * Result code 0 marks success; the JSON holds the action, the converted args, the process name
     * and the command's return value. finish releases the pending broadcast, so it must run
     * exactly once per goAsync.
     */
    private static void replySuccess(String action, Map<String, Object> arguments, Object result, BroadcastReceiver.PendingResult pendingResult) {
        pendingResult.setResultCode(0);
        Map<String, Object> reply = new HashMap<>();
        putCommonFields(reply, action, arguments);
        reply.put("result", result);
        pendingResult.setResultData(ConversionUtil.getGson().toJson(reply));
        pendingResult.finish();
    }

    private static void putCommonFields(Map<String, Object> result, String action, Map<String, Object> arguments) {
        result.put("action", action);
        result.put("args", arguments);
        result.put("processName", ProcessManager.getCurrentProcessName());
    }

    public static void replyError(String action, Map<String, Object> arguments, Throwable throwable, BroadcastReceiver.PendingResult pendingResult) {
        // -1 marks failure; the reply carries the throwable's message and full stack trace instead
        // of a result.
        pendingResult.setResultCode(-1);
        Map<String, Object> result = new HashMap<>();
        putCommonFields(result, action, arguments);
        result.put("message", throwable.getMessage());
        result.put("errorStack", Log.getStackTraceString(throwable));
        pendingResult.setResultData(ConversionUtil.getGson().toJson(result));
        pendingResult.finish();
    }

    public static void dispatch(Context context, BroadcastReceiver receiver, final CommandTarget target, final String action, final Bundle extras) {
        MSCLogger.d("BroadcastReceiverHandler", "receive action", action);
        // With no dot the whole action is the command name.
        int dotIndex = action.lastIndexOf('.');
        final String commandName = dotIndex >= 0 ? action.substring(dotIndex + 1) : action;
        // goAsync keeps the broadcast alive past onReceive so an asynchronous command can still
        // reply. It must be called while onReceive is running, and both completion branches below
        // end in finish through a reply.
        final BroadcastReceiver.PendingResult pendingResult = receiver.goAsync();
        MSCLogger.d("BroadcastReceiverHandler", "收到广播，正在处理中，action:", action);
        // The listener fills this with each argument after conversion, so the reply shows what the
        // command actually received.
        final Map<String, Object> results = new HashMap<>();
        target.getManager().execute(context, commandName, target.getTarget(), new CommandInfoManager.ArgumentProvider() {
            @Override
            public Object provide(String name, CommandInfoManager.CommandMethod method) {
                // A missing key or missing extras give null, which convertArgument turns into a
                // default value.
                return extras != null ? extras.get(name) : null;
            }
        }, new CommandInfoManager.ArgumentListener() {
            @Override
            public void accept(String name, Object result) {
                results.put(name, result);
            }
        }).then(new CompletionCallback<Object, Throwable, Object>() {
            @Override
            public Object onComplete(Object result, Throwable throwable) {
                if (throwable != null) {
                    BroadcastReceiverHandler.replyError(action, results, throwable, pendingResult);
                } else {
                    BroadcastReceiverHandler.replySuccess(action, results, result, pendingResult);
                }
                return null;
            }
        });
    }
}
