package com.sankuai.common.utils.shortcut;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the shortcut library: launcher shortcuts through the system ShortcutManager.
 * Shortcut types: 1 a dynamic shortcut, 2 a pinned shortcut, 3 a pinned app widget. Operation
 * types: 1 add, 16 query, 17 update, 256 remove.
 */
@TargetApi(Build.VERSION_CODES.O)
public final class ShortcutUtils {

    public static final int TYPE_DYNAMIC = 1;
    public static final int TYPE_PINNED = 2;
    public static final int TYPE_WIDGET = 3;
    public static final int ERROR_UNSUPPORTED = 1;
    public static final int ERROR_REJECTED = 2;
    public static final int ERROR_NOT_FOUND = 3;

    private ShortcutUtils() {
    }

    private static ShortcutManager manager(Context context) {
        return context.getSystemService(ShortcutManager.class);
    }

    public static boolean isSupported(Context context, int shortcutType, int operationType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || manager(context) == null) {
            return false;
        }
        if (shortcutType == TYPE_WIDGET) {
            return operationType != 1 || AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported();
        }
        if (shortcutType == TYPE_PINNED && operationType == 1) {
            return manager(context).isRequestPinShortcutSupported();
        }
        return true;
    }

    private static ShortcutInfo toSystem(Context context, ShortcutInfoCompat info) {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, info.id)
                .setShortLabel(info.shortLabel != null ? info.shortLabel : info.id);
        if (info.longLabel != null) {
            builder.setLongLabel(info.longLabel);
        }
        if (info.icon != null) {
            builder.setIcon(info.icon);
        }
        if (info.intents != null && info.intents.length > 0 && info.intents[0] != null) {
            builder.setIntents(info.intents);
        }
        return builder.build();
    }

    /**
     * The app's shortcuts on the launcher: its dynamic ones and its pinned ones still enabled.
     */
    private static List<ShortcutInfo> known(Context context, int shortcutType) {
        ShortcutManager manager = manager(context);
        List<ShortcutInfo> list = new ArrayList<>(manager.getDynamicShortcuts());
        for (ShortcutInfo pinned : manager.getPinnedShortcuts()) {
            if (pinned.isEnabled()) {
                list.add(pinned);
            }
        }
        return list;
    }

    public static boolean isShortcutExist(Context context, ShortcutInfoCompat info, int shortcutType) {
        if (shortcutType == TYPE_WIDGET) {
            ComponentName provider = info.widgetProvider != null ? new ComponentName(context, info.widgetProvider) : null;
            return provider != null && AppWidgetManager.getInstance(context).getAppWidgetIds(provider).length > 0;
        }
        for (ShortcutInfo shortcut : known(context, shortcutType)) {
            if (shortcut.getId().equals(info.id)) {
                return true;
            }
        }
        return false;
    }

    public static ShortcutResult addShortcut(Context context, ShortcutInfoCompat info, int shortcutType) {
        if (shortcutType == TYPE_WIDGET) {
            if (info.widgetProvider == null) {
                return ShortcutResult.fail(ERROR_NOT_FOUND, "no widget provider for " + info.widgetName);
            }
            boolean requested = AppWidgetManager.getInstance(context)
                    .requestPinAppWidget(new ComponentName(context, info.widgetProvider), new Bundle(), null);
            return requested ? ShortcutResult.success() : ShortcutResult.fail(ERROR_REJECTED, "pin widget request rejected");
        }
        ShortcutInfo shortcut = toSystem(context, info);
        if (shortcutType == TYPE_PINNED) {
            boolean requested = manager(context).requestPinShortcut(shortcut, null);
            return requested ? ShortcutResult.success() : ShortcutResult.fail(ERROR_REJECTED, "pin shortcut request rejected");
        }
        boolean added = manager(context).addDynamicShortcuts(Collections.singletonList(shortcut));
        return added ? ShortcutResult.success() : ShortcutResult.fail(ERROR_REJECTED, "rate limited");
    }

    public static ShortcutResult updateShortcut(Context context, ShortcutInfoCompat info, int shortcutType) {
        if (!isShortcutExist(context, info, shortcutType)) {
            return ShortcutResult.fail(ERROR_NOT_FOUND, "no shortcut " + info.id);
        }
        boolean updated = manager(context).updateShortcuts(Collections.singletonList(toSystem(context, info)));
        return updated ? ShortcutResult.success() : ShortcutResult.fail(ERROR_REJECTED, "rate limited");
    }

    public static ShortcutResult removeShortcuts(Context context, ShortcutInfoCompat info, int shortcutType) {
        if (!isShortcutExist(context, info, shortcutType)) {
            return ShortcutResult.fail(ERROR_NOT_FOUND, "no shortcut " + info.id);
        }
        List<String> ids = Collections.singletonList(info.id);
        manager(context).removeDynamicShortcuts(ids);
        for (ShortcutInfo pinned : manager(context).getPinnedShortcuts()) {
            if (pinned.getId().equals(info.id)) {
                manager(context).disableShortcuts(ids);
                break;
            }
        }
        return ShortcutResult.success();
    }
}
