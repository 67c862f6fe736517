/*
 * Turns a server text string into a SpannableStringBuilder plus the name of the last style
 * applied. Text that does not start with { comes back unstyled with the default name
 * text-style-14-0002. Otherwise the text is split on {, and each segment of the form
 * content|styleName} gets colour, size and bold spans from TextStyleCache. baseStyle and
 * fontColor, when given, override the looked-up style.
 */
package com.meituan.banma.im_bz.chat.order.ui.xinglian.content;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;

import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.styles.TextStyleBean;
import com.meituan.banma.im_bz.chat.order.ui.xinglian.styles.TextStyleCache;

import java.util.regex.Pattern;

/**
 * 响应文本转展示文本
 *
 */
public class StyledTextParser {

    /**
     * 处理文本样式
     *
     * @param text      源文本
     * @param baseStyle 默认样式，非空时优先使用
     * @param fontColor 字体颜色，非空时优先使用
     * @return
     */
    public static Pair<SpannableStringBuilder, String> buildStyledText(String text, String baseStyle, String fontColor) {
        //step 1：使用默认样式处理，直接应用对应样式属性
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Used only on the braced path, where it replaces each segment's own style.
        TextStyleBean styleBean = null;
        if (baseStyle != null) {
            styleBean = TextStyleCache.getInstance().getTextStyle(baseStyle);
        }
        //简单处理，无自定义样式
        if (!text.startsWith("{")) {
            sb.append(text);
            // This simple path ignores baseStyle and fontColor.
            return new Pair<>(sb, "text-style-14-0002");
        }

        //step2：有自定义样式，按照自定义规则处理样式
        String[] rawTextList = text.split(Pattern.quote("{"));
        //保存最后使用的样式，用于设置maxline
        String styleName = "text-style-14-0002";
        // Example: {12|s1}{分钟|s2} splits into an empty segment, 12|s1} and 分钟|s2}. The first
        // appends nothing, the others append 12 and 分钟 styled by s1 and s2, and styleName ends as
        // s2.
        for (String localString : rawTextList) {
            //文本带有自定义样式,格式为：{textContent|styleName}
            if (localString.contains("|")) {
                String[] strings = localString.split(Pattern.quote("|"));
                if (strings.length >= 2) {
                    // The style name is the part after the last |, and the displayed text is
                    // everything before it, so a | inside the text stays visible: a|b|s1} shows
                    // a|b.
                    String content = strings[strings.length - 1];
                    String prefix = localString.replace("|" + content, "");
                    // Only a segment ending in } updates styleName; otherwise the whole tail after
                    // the last | is used as the lookup name.
                    if (content.endsWith("}")) {
                        content = content.substring(0, content.length() - 1);
                        styleName = content;
                    }
                    TextStyleBean bean = TextStyleCache.getInstance().getTextStyle(content);
                    if (styleBean != null) {
                        bean = styleBean;
                    }
                    String color = bean.getFontColor();
                    if (fontColor != null && !fontColor.isEmpty()) {
                        color = fontColor;
                    }
                    int textSize = bean.getFontSize();
                    int textBoldWeight = bean.getFontBlod();
                    // Spans cover only the text appended for this segment, start inclusive and end
                    // exclusive, so neighbouring segments keep their own styles.
                    int index = sb.length();
                    sb.append(prefix);
                    sb.setSpan(new ForegroundColorSpan(Color.parseColor(color)), index,
                            index + prefix.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.setSpan(new AbsoluteSizeSpan(UiUtils.spToPx(textSize)), index,
                            index + prefix.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Bold only when the style's weight equals Typeface.BOLD; any other value
                    // renders as normal.
                    sb.setSpan(new StyleSpan(Typeface.BOLD == textBoldWeight ? Typeface.BOLD : Typeface.NORMAL), index, index + prefix.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // A segment without | loses a trailing } and is appended unstyled.
                if (localString.endsWith("}")) {
                    localString = localString.substring(0, localString.length() - 1);
                }
                sb.append(localString);
            }
        }
        return new Pair<>(sb, styleName);
    }

}
