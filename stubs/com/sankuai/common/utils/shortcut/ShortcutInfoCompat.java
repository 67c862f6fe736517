package com.sankuai.common.utils.shortcut;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

/**
 * Replacement for the shortcut library's description of a launcher shortcut or pinned widget:
 * its id, labels, icon, the intents it opens and, for a widget, its provider and views.
 */
public class ShortcutInfoCompat {

    String id;
    boolean duplicate;
    CharSequence shortLabel;
    CharSequence longLabel;
    String name;
    Icon icon;
    Intent[] intents;
    Intent launchIntent;
    Intent oldLaunchIntent;
    Class widgetProvider;
    RemoteViews widgetRemoteViews;
    String widgetName;

    public String getId() {
        return id;
    }

    public static class Builder {

        private final ShortcutInfoCompat info = new ShortcutInfoCompat();

        public Builder setShortcutId(String id) {
            info.id = id;
            return this;
        }

        public Builder setDuplicate(boolean duplicate) {
            info.duplicate = duplicate;
            return this;
        }

        public Builder setShortLabel(CharSequence label) {
            info.shortLabel = label;
            return this;
        }

        public Builder setLongLabel(CharSequence label) {
            info.longLabel = label;
            return this;
        }

        public Builder setShortcutName(String name) {
            info.name = name;
            return this;
        }

        public Builder setIcon(Icon icon) {
            info.icon = icon;
            return this;
        }

        public Builder setIntents(Intent[] intents) {
            info.intents = intents;
            return this;
        }

        public Builder setLaunchIntent(Intent intent) {
            info.launchIntent = intent;
            return this;
        }

        public Builder setOldLaunchIntent(Intent intent) {
            info.oldLaunchIntent = intent;
            return this;
        }

        public Builder setWidgetProvider(Class provider) {
            info.widgetProvider = provider;
            return this;
        }

        public Builder setWidgetRemoteViews(RemoteViews views) {
            info.widgetRemoteViews = views;
            return this;
        }

        public Builder setWidgetName(String name) {
            info.widgetName = name;
            return this;
        }

        public ShortcutInfoCompat build() {
            return info;
        }
    }
}
