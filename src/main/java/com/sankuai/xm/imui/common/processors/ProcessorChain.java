/*
 * Runs text through a fixed pipeline. The emoji, mention and link processors each hold one slot
 * and run in that order, followed by any other processors in the order they were added. Link
 * settings are stored here and pushed into the link processor on the next process call, with
 * configured marking them as applied. Each setter clears that flag, so a change reaches the
 * processor once. Setters that concern links or emoji also create the processor they need.
 */
package com.sankuai.xm.imui.common.processors;

import android.support.annotation.ColorInt;

import com.sankuai.xm.base.BaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProcessorChain {
    /**
     * Processors beyond the three slotted kinds, run in insertion order after them.
     */
    private List<TextProcessor> processors = new ArrayList<>();
    private EmojiProcessor emojiProcessor;
    private MentionProcessor mentionProcessor;
    private LinkProcessor linkProcessor;

    /**
     * These settings are boxed so that null means not set, in which case the processor's own
     * default applies.
     */
    private Integer emojiSize;
    private boolean configured = false;
    private Integer color;
    private Set<String> linkKeywords;
    private Boolean underline;

    /**
     * 注册一种文本处理器<br>
     * 以下三种处理器各只保留一个，后注册的替换先注册的：<br>
     * 1. 表情处理<br>
     * 2. @处理<br>
     * 3. 链接处理<br>
     * 其余处理器依次追加
     *
     * @param processor 文本处理器
     */
    public void addProcessor(TextProcessor processor) {
        if (processor instanceof EmojiProcessor) {
            emojiProcessor = (EmojiProcessor) processor;
        } else if (processor instanceof MentionProcessor) {
            mentionProcessor = (MentionProcessor) processor;
        } else if (processor instanceof LinkProcessor) {
            linkProcessor = (LinkProcessor) processor;
        } else if (processor != null) {
            processors.add(processor);
        }
    }

    public CharSequence process(CharSequence text) {
        if (text == null) {
            // Null input yields an empty string rather than null.
            return "";
        }

        if (emojiProcessor != null) {
            if (emojiSize != null) {
                text = emojiProcessor.processWithSize(text, emojiSize);
            } else {
                text = emojiProcessor.process(text);
            }
        }

        if (mentionProcessor != null) {
            text = mentionProcessor.process(text);
        }

        if (linkProcessor != null) {
            // Only settings that were set are pushed, and only once per change. addProcessor does
            // not clear configured, so a link processor registered afterwards receives them only
            // after one of the setters runs.
            if (!configured) {
                if (color != null) {
                    linkProcessor.setColor(color);
                }
                if (linkKeywords != null) {
                    linkProcessor.setLinkKeywords(linkKeywords);
                }
                if (underline != null) {
                    linkProcessor.setUnderline(underline);
                }
                configured = true;
            }
            text = linkProcessor.process(text);
        }

        for (TextProcessor processor : processors) {
            text = processor.process(text);
        }

        return text;
    }

    public final ProcessorChain useDefaultEmoji() {
        if (emojiProcessor == null) {
            // Keeps any emoji processor already set; otherwise takes the shared one for the
            // current config.
            emojiProcessor = PageEventDispatcher.getInstance().getEmojiProcessor(BaseManager.getInstance().getConfig());
        }
        return this;
    }

    public final ProcessorChain ensureLinkProcessor() {
        if (linkProcessor == null) {
            linkProcessor = new LinkProcessor();
        }
        return this;
    }

    public final ProcessorChain setColor(@ColorInt int color) {
        this.color = color;
        this.configured = false;
        return ensureLinkProcessor();
    }

    public final ProcessorChain setLinkKeywords(Set<String> linkKeywords) {
        this.linkKeywords = linkKeywords;
        this.configured = false;
        return ensureLinkProcessor();
    }

    public final ProcessorChain setUnderline(boolean underline) {
        this.underline = underline;
        this.configured = false;
        return ensureLinkProcessor();
    }

    /**
     * Also makes sure an emoji processor exists, so setting a size alone turns on emoji
     * replacement.
     */
    public final ProcessorChain setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
        return useDefaultEmoji();
    }
}
