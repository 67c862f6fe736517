/*
 * Runs commands named by an Intent against every CommandTarget added to one shared list. handle
 * builds a single argument provider that reads values from the Intent. It first runs the command
 * named in the "msc_dev_action" extra, if present, then treats each query parameter name of the
 * Intent's data URI as a command name. runCommand calls the command in every target that has it
 * and logs the result.
 */
package com.meituan.msc.dev.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msc.common.concurrent.core.async.callback.CompletionCallback;
import com.meituan.msc.common.concurrent.core.async.future.Completer;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DevUriHandler {
    private static final DevUriHandler instance = new DevUriHandler();
    protected final String tag = "DevUriHandler";
    private final List<CommandTarget> handlers = new ArrayList<>();

    private DevUriHandler() {

    }

    public static DevUriHandler getInstance() {
        return instance;
    }

    public void addHandler(Context context, CommandTarget commandTarget) {
        handlers.add(commandTarget);
    }

    public void handle(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        CommandInfoManager.ArgumentProvider argumentProvider = new CommandInfoManager.ArgumentProvider() {
            @Override
            public Object provide(String argumentName, CommandInfoManager.CommandMethod commandName) {
                Object argVal = IntentArguments.getArgument(intent, argumentName);
                // E.g. a command whose one argument is "level", with no "level" value in the
                // Intent, is looked up under the command's own name instead.
                if (argVal == null && commandName.getArgumentCount() == 1) {
                    // 只有一个参数且按参数名取不到值时，改用命令名作为参数名取值
                    return IntentArguments.getArgument(intent, commandName.getName());
                }
                return argVal;
            }
        };
        String action = IntentUtils.getStringExtra(intent, "msc_dev_action");
        if (!TextUtils.isEmpty(action)) {
            // The extra runs before any URI commands; one Intent can trigger both.
            runCommand(context, action, argumentProvider);
        }
        final Uri uri = intent.getData();
        if (uri != null) {
            // 判断uri对应的执行命令
            final Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
                // Every query parameter name is tried as a command; names no target knows are
                // skipped without notice in runCommand.
                for (String actionName : queryParameterNames) {
                    runCommand(context, actionName, argumentProvider);
                }
            }
        }
    }

    private void runCommand(final Context context, final String actionName, final CommandInfoManager.ArgumentProvider argumentProvider) {
        // There is no break: a command name found in several groups runs in each of them.
        for (CommandTarget target : handlers) {
            CommandInfoManager manager = target.getManager();
            if (!manager.containsAction(actionName)) {
                continue;
            }
            MSCLogger.d(tag, "开始执行调试面板指令成功, 命令:", actionName);
            // The listener is null, so argument values are not collected on this path.
            final Completer<Object> completer = manager.execute(context, actionName, target.getTarget(), argumentProvider, null);
            completer.then(new CompletionCallback<Object, Throwable, Object>() {
                @Override
                public Object onComplete(Object o, Throwable throwable) {
                    if (throwable != null) {
                        // Failures are rethrown from the completion callback, with the command
                        // name in the message.
                        throw new RuntimeException(String.format("执行调试面板指令失败, 命令: %s", actionName), throwable);
                    } else {
                        MSCLogger.d(tag, "执行调试面板指令成功, 命令:", actionName, ", 执行结果:", o);
                    }
                    return null;
                }
            });
        }
    }
}
