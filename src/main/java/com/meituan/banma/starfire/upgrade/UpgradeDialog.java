/*
 * Builds and shows a prompt that cannot be dismissed, from a version and release notes. The text
 * is "V<version> 升级内容:" plus a line break and the description. Every line break is followed by a
 * 1px-wide ImageSpan 31dp tall, which spaces the lines apart. A forced update shows only the
 * upgrade button; otherwise a second button calls onCanceledListener.
 */
package com.meituan.banma.starfire.upgrade;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.meituan.banma.base.common.ui.UiUtils;
import com.meituan.banma.base.common.ui.dialog.v2.BmDialog;
import com.meituan.banma.starfire.R;

public class UpgradeDialog {

    public static void showUpgradeDialog(Activity activity, String appVersion, String description, boolean appForceUpdate,
                                         View.OnClickListener onClickListener, View.OnClickListener onCanceledListener) {
        // A null activity shows nothing, and neither listener ever fires.
        if (activity == null) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(appVersion)) {
            // With an empty version the text begins " 升级内容:" with no V prefix.
            stringBuilder.append("V").append(appVersion);
        }
        stringBuilder.append(" 升级内容:\n");

        if (!TextUtils.isEmpty(description)) {
            stringBuilder.append(description);
        }

        String content = stringBuilder.toString();
        String replacedStr;
        SpannableString spannableString;

        // Always true, since a "\n" was appended above.
        if (content.contains("\n")) {
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.base_para_margin);
            drawable.setBounds(0, 0, 1, UiUtils.dp2px(31.0F));
            // Each "\n" becomes "\n\r", and each '\r' gets an ImageSpan whose 31dp-tall drawable
            // makes that line taller. Example: "V1.2 升级内容:\nfix" becomes "V1.2 升级内容:\n\rfix", with
            // a span on the '\r'.
            replacedStr = content.replace("\n", "\n\r");
            spannableString = new SpannableString(replacedStr);
            int length = spannableString.length();
            for (int i = 0; i < length; i++) {
                if (spannableString.charAt(i) == '\r') {
                    spannableString.setSpan(new ImageSpan(drawable), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            spannableString = new SpannableString(content);
        }


        // No cancel by back press or outside touch, so the user must press a button. The scrolling
        // text is capped at 200dp.
        BmDialog.DialogBuilder builder = new BmDialog.DialogBuilder(activity)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .addTitle("升级提示")
                .withMaxHeight(UiUtils.dp2px(200.0F))
                .addSubtitle(spannableString)
                .setCornerRadius(6)
                .endScrollContent();

        if (appForceUpdate) {
            // Forced: only the upgrade button, so onCanceledListener is never called.
            builder.addButton("立即升级", android.R.color.white, true, R.drawable.base_button_green, onClickListener);
        } else {
            builder.addButton("立即升级", android.R.color.white, true, R.drawable.base_button_green, onClickListener, 45, 0);
            builder.addButton("暂不升级", android.R.color.black, false, R.drawable.base_button_white, onCanceledListener, 15, 21);
        }
        builder.show();
    }
}
