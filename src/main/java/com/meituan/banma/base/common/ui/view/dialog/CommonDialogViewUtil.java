/*
 * Turns DynDialogParams strings into styled text on dialog TextViews. Title, content and vice
 * content each hide their view when the text is empty and show it otherwise. Title and content go
 * through buildHighlightedSpan, which strips brace markers and colours each braced segment with
 * the next colour in the list. Content can also get paragraph gaps drawn by image spans on
 * inserted carriage returns. Content and vice content can each turn one substring into a link that
 * hands an action string to Csi.open. bindCheckBox shows or hides a check box according to the
 * label in the params.
 */
package com.meituan.banma.base.common.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.ResIds;
import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.base.common.ui.dialog.ColorClickableSpan;
import com.meituan.banma.base.common.ui.view.VerticalImageSpan;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.router.banma.DynDialogParams;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonDialogView 的文本构建类
 */
public class CommonDialogViewUtil {

    /**
     * Build Title element
     *
     * @param tvTitle The view to set the title text on
     */
    public static void setTitleText(TextView tvTitle, DynDialogParams params) {
        setHighlightedText(tvTitle, params.getTitle(), params.getTitleHighlightColor());
    }


    /**
     * Sets highlighted text, hiding the view when the text is empty
     *
     * @param tvTitle The view to set the text on
     */
    public static void setHighlightedText(TextView tvTitle, String title, List<String> highlightColor) {
        // TextUtils.isEmpty also treats null as empty, so a missing title hides the view too.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            return;
        }
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(buildHighlightedSpan(title, highlightColor));
    }

    /**
     * Build Content element
     *
     * @param tvContent The view need to be set text, gravity and clickable span
     */
    public static void setContentText(Context context, TextView tvContent, DynDialogParams params, int marginDp) {
        setContentSpans(context, tvContent, params.getContent(), params.getContentHighlightColor(),
                params.getContentClickSpan(), params.getContentClickAction(), params.getContentGravity(),
                marginDp);

    }


    /**
     * Build Content element
     *  @param context The context used to resolve resources
     * @param tvContent The view need to be set text, gravity and clickable span
     */
    public static void setContentSpans(Context context, TextView tvContent, String content,
                                       List<String> highlightColor,
                                       String clickSpan, String clickAction, String gravity, int marginDp) {
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
            return;
        }
        tvContent.setVisibility(View.VISIBLE);
        String tempContent = content;
        // With a non-zero margin each "\n" becomes "\n\r", so the '\r' can later carry the spacer
        // image; "a\nb" becomes "a\n\rb".
        if (content.contains("\n") && marginDp != 0) {
            tempContent = tempContent.replace("\n", "\n\r");
        }
        // Highlighting runs on the text that already holds the inserted '\r', so the colour
        // offsets and the spacer offsets refer to the same string.
        SpannableString contentSpan = buildHighlightedSpan(tempContent, highlightColor);
        // content is reassigned to the same brace-free text the span holds, so indexOf below gives
        // offsets that are valid in contentSpan; the click text must therefore be given without
        // braces.
        content = tempContent.replace("{", "").replace("}", "");
        if (content.contains("\n") && marginDp != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, ResIds.DrawableIds.base_para_margin);
            // The spacer is 1 px wide and one line plus the margin tall, so each '\r' it covers
            // pushes the next paragraph down by that margin.
            drawable.setBounds(0, 0, 1, tvContent.getLineHeight() + UiUtils.dp2px(marginDp));
            // Every '\r' in the span gets the spacer, including any that were already in the
            // content.
            for (int i = 0, l = contentSpan.length(); i < l; i++) {
                if (contentSpan.charAt(i) == '\r') {
                    contentSpan.setSpan(new ImageSpan(drawable), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Without both a click text and an action, the highlighted text is set as is and no link
        // movement method is installed.
        if (TextUtils.isEmpty(clickSpan) || TextUtils.isEmpty(clickAction)) {
            tvContent.setText(contentSpan);
        } else {
            // Only the first occurrence of the click text becomes a link.
            int spanStart = content.indexOf(clickSpan);
            if (spanStart >= 0) {

                int color = context.getResources().getColor(ResIds.ColorIds.base_blue_dialog_link);

                ColorClickableSpan clickableSpan = new ColorClickableSpan(color) {
                    @Override
                    public void onClick(View widget) {
                        // clickAction is captured by the span and handed to Csi.open on each tap.
                        Csi.open(clickAction);
                    }
                };
                contentSpan.setSpan(clickableSpan, spanStart, spanStart + clickSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(contentSpan);
                // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // When the click text is not found, the text is set without a link.
                tvContent.setText(contentSpan);
            }
        }

        // Only the string "1" centres the content; null or any other value aligns it left.
        if ("1".equals(gravity)) {
            tvContent.setGravity(Gravity.CENTER);
        } else {
            tvContent.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Build Vice Content element
     *
     * @param context         The context used to resolve resources
     * @param tvViceContent   The view need to be set text and clickable span
     * @param withIcon        With leading by ?
     */
    public static void setViceContentText(Context context, TextView tvViceContent, DynDialogParams params, boolean withIcon) {
        setViceContentSpans(context, tvViceContent,
                params.getViceContent(), params.getViceContentClickSpan(), params.getViceContentClickAction(), withIcon);
    }


    /**
     * Build Vice Content element
     *
     * @param context         The context used to resolve resources
     * @param tvViceContent   The view need to be set text and clickable span
     * @param withIcon        With leading by ?
     */
    public static void setViceContentSpans(Context context, TextView tvViceContent, String viceContent,
                                           String viceContentClickSpan, String viceContentClickAction,
                                           boolean withIcon) {
        if (TextUtils.isEmpty(viceContent)) {
            tvViceContent.setVisibility(View.GONE);
            return;
        }
        tvViceContent.setVisibility(View.VISIBLE);
        SpannableString viceContentSpan = null;
        String originVice = viceContent;
        // 是否有问号
        if (withIcon) {
            originVice = "" + originVice;
            viceContentSpan = new SpannableString(originVice);
            VerticalImageSpan span = new VerticalImageSpan(context, ResIds.DrawableIds.base_icon_question);
            // The icon span covers the first character of originVice, index 0 to 1.
            viceContentSpan.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            viceContentSpan = new SpannableString(originVice);
        }

        // 是否有链接
        if (TextUtils.isEmpty(viceContentClickSpan) || TextUtils.isEmpty(viceContentClickAction)) {
            tvViceContent.setText(viceContentSpan);
        } else {
            // The offset is searched in originVice, the same string the span holds, so any prefix
            // added above is already counted.
            int spanStart = originVice.indexOf(viceContentClickSpan);
            if (spanStart >= 0) {

                int color = context.getResources().getColor(ResIds.ColorIds.base_blue_dialog_link);
                ColorClickableSpan clickableSpan = new ColorClickableSpan(color) {
                    @Override
                    public void onClick(View widget) {
                        Csi.open(viceContentClickAction);
                    }
                };
                viceContentSpan.setSpan(clickableSpan, spanStart, spanStart + viceContentClickSpan.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvViceContent.setText(viceContentSpan);
                tvViceContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvViceContent.setText(viceContentSpan);
            }
        }
    }

    public static SpannableString buildHighlightedSpan (String text, List<String> highlightColor) {
        // Null or empty text yields an empty span.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        // With no colours the text is returned with its braces still in place.
        if (highlightColor == null || highlightColor.size() == 0) {
            return new SpannableString(text);
        }
        try {
            List<Pair<Integer, Integer>> positions = new ArrayList<>();
            // Each pass pairs the current '{' with the next '}' found after the previous one. It
            // records the pair as offsets in the brace-free text: every earlier pair removed two
            // characters, and this pair's own '{' removes one more from the end offset. For
            // "a{bc}d{e}" the pairs (1,4) and (6,8) become (1,3) and (4,5), which cover "bc" and
            // "e" in "abcde".
            int startIndex = text.indexOf("{");
            int endIndex = 0;
            while (startIndex >= 0 && highlightColor.size() > 0) {
                endIndex = text.indexOf("}", endIndex + 1);
                // A missing '}' (indexOf returns -1) or a '}' before the '{' ends the scan, so
                // later segments stay uncoloured.
                if (endIndex <= startIndex) {
                    break;
                } else {
                    // 匹配的标签左边会去掉一个，所以在计算纯文字下标位置的时候还要将左边的标签占位算上
                    positions.add(new Pair<>(startIndex - 2 * positions.size(),
                            endIndex - 2 * positions.size() - 1));
                    // The next '{' is searched after the closing brace just matched.
                    startIndex = text.indexOf("{", endIndex + 1);
                }
            }


            // 去除字段分割的标签
            text = text.replace("{", "");
            text = text.replace("}", "");
            SpannableString highlightSpan =  new SpannableString(text);
            int colorIndex = 0;

            // Colours are used in order, one per pair; pairs beyond the list stay uncoloured and
            // extra colours are ignored.
            for (Pair<Integer, Integer> p: positions) {
                if (colorIndex >= highlightColor.size()) {
                    break;
                }
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse;
                // the catch below then logs the error.
                highlightSpan.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor.get(colorIndex))), p.first, p.second, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                colorIndex++;
            }
            return highlightSpan;
        } catch (Exception e) {
            Logger.error("CommonDialogViewUtil", e.toString());

        }
        // Reached only after an exception, by which point text has already had its braces removed,
        // so it is returned without any colour.
        return new SpannableString(text);
    }


    /**
     * extract checkbox logic
     *
     * @param checkBox CheckBox
     * @param params   内容
     * @param checked  是否check
     * @param listener Listener
     */
    public static void bindCheckBox(CheckBox checkBox, DynDialogParams params, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // A null params or a null check box leaves everything untouched.
        if (params == null || checkBox == null) {
            return;
        }
        if(TextUtils.isEmpty(params.getCheckBox())){
            checkBox.setVisibility(View.GONE);
        } else{
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(params.getCheckBox());
            checkBox.setChecked(checked);
            // A null listener leaves any listener already set on the box in place.
            if (listener != null) {
                checkBox.setOnCheckedChangeListener(listener);
            }
        }
    }
}
