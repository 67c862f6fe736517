/*
 * Receives command broadcasts whose "command" extra holds "<group>.<command>" and finds the
 * registered group by the part before the last dot. A match is handed to
 * BroadcastReceiverHandler.dispatch; an empty command or an unknown group gets an error reply
 * instead.
 */
package com.meituan.msc.dev.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

public class CommandBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getStringExtra("command");
        if (TextUtils.isEmpty(action)) {
            BroadcastReceiverHandler.replyError(intent.getAction(), null, new IllegalArgumentException("command is empty"), goAsync());
            return;
        }
        String commandName;
        int lastDotIndex = action.lastIndexOf('.');
        if (lastDotIndex >= 0) {
            // E.g. "perf.start" gives the group key "perf"; with no dot the key is "" and only a
            // group named "" would match.
            commandName = action.substring(0, lastDotIndex);
        } else {
            commandName = "";
        }
        for (Map.Entry<String, CommandTarget> entry : CommandRegistry.getInstance().getCommandMap().entrySet()) {
            String key = entry.getKey();
            CommandTarget commandTarget = entry.getValue();
            if (TextUtils.equals(commandName, key)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The "command" extra is dropped so it is not offered to the command as an
                    // argument.
                    extras.remove("command");
                }
                BroadcastReceiverHandler.dispatch(context, this, commandTarget, action, extras);
                return;
            }
        }
        BroadcastReceiverHandler.replyError(action, null, new IllegalArgumentException("no handler to handle " + action), goAsync());
    }

}
