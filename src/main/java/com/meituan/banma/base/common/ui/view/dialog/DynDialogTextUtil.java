/*
 * Fills the content and vice content TextViews of CommonDynamicDialogView and
 * SignAgreementDialogView from DynDialogParams. Content can get paragraph gaps by inserting '\r'
 * after each '\n' and drawing a thin image over it, and vice content can begin with a question
 * icon. Each text can make the first occurrence of its click text a LinkClickSpan. That span is
 * built from the URL in the params, an inner-URL flag and a colour chosen by params.style.
 */
package com.meituan.banma.base.common.ui.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meituan.banma.base.common.ui.ResIds;
import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.base.common.ui.dialog.LinkClickSpan;
import com.meituan.banma.base.common.ui.view.VerticalImageSpan;
import com.meituan.banma.router.banma.DynDialogParams;

/**
 * CommonDynamicDialogView 和 SignAgreementDialogView 的文本构建类
 */
public class DynDialogTextUtil {

    public static void setContent(Context context, DynDialogParams params, TextView tvContent, int marginDp) {
        String content = params.getContent();
        // Unlike setViceContent, empty content returns without hiding the view or setting gravity,
        // so the view keeps its earlier text and visibility.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        SpannableString span;
        if (content.contains("\n") && marginDp != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, ResIds.DrawableIds.base_para_margin);
            // The spacer is 1 px wide and one line plus the margin tall, which adds that margin
            // under each line break.
            drawable.setBounds(0, 0, 1, tvContent.getLineHeight() + UiUtils.dp2px(marginDp));
            // "a\nb" becomes "a\n\rb", and the loop below covers every '\r' with the spacer.
            content = content.replace("\n", "\n\r");
            span = new SpannableString(content);
            for (int i = 0, l = span.length(); i < l; i++) {
                if (span.charAt(i) == '\r') {
                    span.setSpan(new ImageSpan(drawable), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            span = new SpannableString(content);
        }

        // The contains check runs on the unmodified content, but the offset below is taken from
        // content, which may hold the inserted '\r' characters.
        if (TextUtils.isEmpty(params.getContentClickSpan()) || TextUtils.isEmpty(params.getContentClickUrl())
                || !params.getContent().contains(params.getContentClickSpan())) {
            tvContent.setText(span);
        } else {
            int startPos = content.indexOf(params.getContentClickSpan());
            // If the click text is not found in the modified content, no span is set, but the text
            // and movement method are still applied below.
            if (startPos >= 0) {
                // A contentInnerUrl of "1" sets the inner-URL flag, and a style of "1" picks the
                // deep yellow colour instead of light blue.
                LinkClickSpan linkClickSpan = new LinkClickSpan(context, params.getContentClickUrl(),
                        "", "1".equals(params.getContentInnerUrl()),
                        context.getResources().getColor("1".equals(params.style) ? ResIds.ColorIds.base_yellow_deep : ResIds.ColorIds.base_blue_light));
                span.setSpan(linkClickSpan, startPos, startPos + params.getContentClickSpan().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(span);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Only "1" centres the content; any other value aligns it left.
        if ("1".equals(params.getContentGravity())) {
            tvContent.setGravity(Gravity.CENTER);
        } else {
            tvContent.setGravity(Gravity.LEFT);
        }


    }

    public static void setViceContent(Context context, DynDialogParams params, TextView tvViceContent, boolean withIcon) {
        String viceContent = params.getViceContent();
        // Empty or null vice content hides the view, unlike setContent.
        if (TextUtils.isEmpty(viceContent)) {
            tvViceContent.setVisibility(View.GONE);
            return;
        }
        tvViceContent.setVisibility(View.VISIBLE);
        SpannableString viceContentSpan;
        if (withIcon) {
            // The prefix gives the icon a character to cover, followed by a space. indexOf below
            // searches the prefixed string, so for "see terms" with click text "terms" the text is
            // "# see terms" and the link starts at 6.
            viceContent = "# " + viceContent;
            viceContentSpan = new SpannableString(viceContent);
            VerticalImageSpan span = new VerticalImageSpan(context, ResIds.DrawableIds.base_icon_question);
            viceContentSpan.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            viceContentSpan = new SpannableString(viceContent);
        }

        // As in setContent, the contains check uses the unprefixed text and the offset is taken
        // from the prefixed one.
        if (TextUtils.isEmpty(params.getViceContentClickSpan()) || TextUtils.isEmpty(params.getViceContentClickUrl())
                || !params.getViceContent().contains(params.getViceContentClickSpan())) {
            tvViceContent.setText(viceContentSpan);
        } else {
            int startPos = viceContent.indexOf(params.getViceContentClickSpan());
            if (startPos >= 0) {
                LinkClickSpan linkClickSpan = new LinkClickSpan(context, params.getViceContentClickUrl(),
                        "", "1".equals(params.getViceInnerUrl()),
                        context.getResources().getColor("1".equals(params.style) ? ResIds.ColorIds.base_yellow_deep : ResIds.ColorIds.base_blue_light));
                viceContentSpan.setSpan(linkClickSpan, startPos, startPos + params.getViceContentClickSpan().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvViceContent.setText(viceContentSpan);
            tvViceContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
