/*
 * The emoji button of the send panel. Its option view is one horizontal row of text views: one for
 * every item of every emoji package parsed from the loaded emoji data, in package order and then
 * item order. Tapping an item sends EVENT_EMOTION_SELECTED with the item's text code as the
 * argument. DefaultSendPanelAdapter handles that event by inserting the text at the input's
 * cursor, or at 0 when the input has no selection. onOpen does nothing, so opening the plugin only
 * shows the option view.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.xm.imui.common.entity.EmojiEntity;
import com.sankuai.xm.imui.common.util.EmojiLoader;

import java.util.List;

/**
 * The emoji button of the send panel: opens the emoji list of the app's emoji asset; a tapped
 * emoji goes to the panel, which puts it into the input.
 */
public class EmotionPlugin extends Plugin {
    /**
     * The panel acts on this event only when its argument is a CharSequence, and here it is always
     * the item's text.
     */
    public static final int EVENT_EMOTION_SELECTED = 0x30001;

    public EmotionPlugin(Context context) {
        super(context);
    }

    public EmotionPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPluginIcon() {
        return 0;
    }

    @NonNull
    @Override
    protected CharSequence getPluginName() {
        return "表情";
    }

    @Override
    protected View onCreateOptionView(LayoutInflater inflater, ViewGroup container) {
        Context context = container.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The emoji data is loaded and parsed again each time the option view is created. Nothing
        // is cached between openings.
        List<EmojiEntity> emojis = EmojiLoader.parseEmojiList(context, EmojiLoader.loadEmojiData(context, 0, 0));
        for (EmojiEntity emoji : emojis) {
            // The item is final because the click listener below reads its text after the loop has
            // moved on.
            for (final EmojiEntity.Item emojiItem : emoji.items) {
                TextView item = new TextView(context);
                // Each cell shows the item's text code, not the drawable named by its resId.
                item.setText(emojiItem.text);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPluginEvent(EVENT_EMOTION_SELECTED, emojiItem.text);
                    }
                });
                row.addView(item);
            }
        }
        return row;
    }

    @Override
    protected void onOpen() {
    }
}
