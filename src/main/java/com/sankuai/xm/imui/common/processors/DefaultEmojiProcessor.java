/*
 * Turns emoji codes in text into image spans. Construction flattens the items of every type-1
 * emoji group into an ordered map from code to drawable resource, then compiles one regex that
 * alternates over all the codes. process and processWithSize scan a copy of the text and place an
 * EmojiSpan on each match. With no codes the pattern is null, and text comes back unchanged.
 */
package com.sankuai.xm.imui.common.processors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.imui.common.entity.EmojiEntity;
import com.sankuai.xm.imui.common.util.EmojiLoader;
import com.sankuai.xm.imui.common.view.EmojiSpan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情处理
 */

public class DefaultEmojiProcessor implements EmojiProcessor {
    private final Pattern emojiPattern;
    private final Map<String, Integer> emojiMap;
    private final Context context;
    private final List<EmojiEntity> emojis;

    /**
     * Loads and parses the emoji data for the given size, then delegates to the list constructor.
     */
    public DefaultEmojiProcessor(Context context, int size) {
        this(context, EmojiLoader.parseEmojiList(context, EmojiLoader.loadEmojiData(context, size, 0)));
    }

    public DefaultEmojiProcessor(Context context, List<EmojiEntity> emojis) {
        // Keeps the application context, which is used only to load drawables.
        this.context = context.getApplicationContext();
        this.emojis = emojis;
        this.emojiMap = buildEmojiMap(emojis);
        this.emojiPattern = buildPattern(emojiMap.keySet());
    }

    @Override
    public List<EmojiEntity> getEmojis() {
        return emojis;
    }

    /**
     * Builds one alternation of quoted codes: "[smile]" and "[cry]" give (\Q[smile]\E|\Q[cry]\E).
     * The map is a LinkedHashMap, so the alternatives follow list order. At each position the
     * regex takes the first alternative that matches, not the longest. Returns null for an empty
     * set.
     */
    private Pattern buildPattern(Set<String> emoticons) {
        if (CollectionUtils.isEmpty(emoticons)) {
            return null;
        }

        // The capacity is only an estimate; the builder grows as needed.
        StringBuilder pattern = new StringBuilder((emoticons.size() + 1) * 6);
        pattern.append('(');

        for (String entry : emoticons) {
            if (entry == null) {
                continue;
            }
            pattern.append(Pattern.quote(entry)).append('|');
        }

        // Replaces the trailing '|' with ')' when at least one code was appended.
        if (pattern.indexOf("|") != -1) {
            pattern.replace(pattern.length() - 1, pattern.length(), ")");
        } else {
            pattern.append(')');
        }

        return Pattern.compile(pattern.toString());
    }

    private Map<String, Integer> buildEmojiMap(List<EmojiEntity> emojis) {
        if (CollectionUtils.isEmpty(emojis)) {
            return Collections.emptyMap();
        }
        Map<String, Integer> emojiMap = new LinkedHashMap<>();
        for (EmojiEntity emoji : emojis) {
            // Null groups and groups of any other type are skipped. A code that repeats later
            // overwrites the earlier resource id but keeps its first position in the map.
            if (emoji == null || emoji.type != 1) {
                continue;
            }
            for (EmojiEntity.Item item : emoji.items) {
                emojiMap.put(item.text, item.resId);
            }
        }
        return emojiMap;
    }

    @Override
    public CharSequence process(CharSequence text) {
        // Size 0 skips setBounds, so each drawable keeps the bounds it already has.
        return processWithSize(text, 0);
    }

    @Override
    public CharSequence processWithSize(CharSequence text, int iconSize) {
        if (emojiPattern == null) {
            return text;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Selection 0 disables the early return, so every match gets a span.
        replaceEmojis(ssb, iconSize, 0);
        return ssb;
    }

    /**
     * Spans each match in place and returns a selection index. When leftSelection is positive it
     * stops early. A match covering leftSelection returns the match start: selection 5 inside a
     * match from 3 to 8 gives 3. The first match starting after leftSelection returns it
     * unchanged, and later codes are left without spans.
     */
    private int replaceEmojis(SpannableStringBuilder text, int iconSize, int leftSelection) {
        if (emojiPattern == null || emojiMap.size() <= 0) {
            return leftSelection;
        }

        // Matching runs on a plain string copy. Its indices line up with the builder because
        // setSpan never changes the text length.
        Matcher matcher = emojiPattern.matcher(text.toString());
        while (matcher.find()) {
            Integer resourceId = emojiMap.get(matcher.group());
            // Skips a match that has no mapped resource.
            if (resourceId == null) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resourceId);

            if (iconSize > 0) {
                drawable.setBounds(0, 0, iconSize, iconSize);
            }
            text.setSpan(new EmojiSpan(drawable, 2), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (leftSelection > 0) {
                if (matcher.start() <= leftSelection && matcher.end() > leftSelection) {
                    return matcher.start();
                } else if (matcher.start() > leftSelection) {
                    return leftSelection;
                }
            }
        }
        return leftSelection;
    }
}
