/*
 * The "more" button of the send panel. It keeps its own copy of the plugins given to setPlugins
 * and shows them as one horizontal row in its option view. setPlugins may be called before or
 * after that row exists. Before, the plugins wait until onCreateOptionView builds and fills the
 * row. After, the row is refilled at once.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" button of the send panel: opens a row with the extra plugins (camera, album, video,
 * ...) that the panel gave it.
 */
public class ExtraPlugin extends Plugin {
    private final List<Plugin> plugins = new ArrayList<>();
    private LinearLayout pluginRow;

    public ExtraPlugin(Context context) {
        super(context);
    }

    public ExtraPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the whole list, and null leaves it empty. The plugins are copied into this list, so
     * later changes to the caller's list do not reach the row.
     */
    public void setPlugins(List<Plugin> plugins) {
        this.plugins.clear();
        if (plugins != null) {
            this.plugins.addAll(plugins);
        }
        // pluginRow stays null until the option view has been created.
        if (pluginRow != null) {
            fillRow();
        }
    }

    @Override
    protected int getPluginIcon() {
        return 0;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return "更多";
    }

    @Override
    protected View onCreateOptionView(LayoutInflater inflater, ViewGroup container) {
        pluginRow = new LinearLayout(container.getContext());
        pluginRow.setOrientation(LinearLayout.HORIZONTAL);
        fillRow();
        return pluginRow;
    }

    private void fillRow() {
        // Clearing first keeps a refill from showing any plugin twice.
        pluginRow.removeAllViews();
        for (Plugin plugin : plugins) {
            // A view can have only one parent, and addView throws if the plugin is still attached
            // elsewhere. Each plugin is detached before it is added here.
            if (plugin.getParent() instanceof ViewGroup) {
                ((ViewGroup) plugin.getParent()).removeView(plugin);
            }
            pluginRow.addView(plugin);
        }
    }

    @Override
    protected void onOpen() {
    }
}
