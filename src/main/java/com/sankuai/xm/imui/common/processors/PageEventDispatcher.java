package com.sankuai.xm.imui.common.processors;

import android.content.Context;

import com.sankuai.xm.base.BaseManager;
import com.sankuai.xm.base.SdkConfig;

/**
 * Hands the chat pages the processors they share: one emoji processor built from the emoji
 * packages the app ships, made on first use once the SDK knows its context.
 */
public class PageEventDispatcher {
    private static final PageEventDispatcher INSTANCE = new PageEventDispatcher();

    private volatile EmojiProcessor emojiProcessor;

    public static PageEventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized EmojiProcessor getEmojiProcessor(SdkConfig config) {
        if (emojiProcessor == null) {
            Context context = BaseManager.getInstance().getContext();
            if (context != null) {
                emojiProcessor = new DefaultEmojiProcessor(context, 0);
            }
        }
        return emojiProcessor;
    }
}
