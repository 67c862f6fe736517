package com.meituan.msc.dev.command;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads a command argument from a debug intent: the extra of that name, else the query parameter
 * of that name in the intent's uri.
 */
class IntentArguments {

    static Object getArgument(Intent intent, String name) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(name)) {
            return extras.get(name);
        }
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            return uri.getQueryParameter(name);
        }
        return null;
    }
}
