package com.sankuai.xm.imui.common.processors;

import com.sankuai.xm.imui.common.entity.EmojiEntity;

import java.util.List;

/**
 * Replaces the emoji codes of a text ("[微笑]") by their pictures.
 */
public interface EmojiProcessor extends TextProcessor {
    List<EmojiEntity> getEmojis();

    /**
     * As process, with the pictures drawn iconSize pixels square (0: their own size).
     */
    CharSequence processWithSize(CharSequence text, int iconSize);
}
