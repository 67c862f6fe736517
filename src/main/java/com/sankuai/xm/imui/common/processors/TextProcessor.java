package com.sankuai.xm.imui.common.processors;

/**
 * One step of the message text processing: takes the text (possibly with spans from earlier steps)
 * and returns it with its own changes.
 */
public interface TextProcessor {
    CharSequence process(CharSequence text);
}
