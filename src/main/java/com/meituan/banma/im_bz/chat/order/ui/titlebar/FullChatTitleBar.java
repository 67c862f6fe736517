/*
 * Sets up the shared title bar layout for dialog-mode chat. It gives the container a dialog
 * background, shows a close icon and a "完整聊天" text entry, hides the back icon and the three
 * right-side buttons, and fills in the title. Both click handlers look up the SessionFragment that
 * holds the clicked view and call a method on it. The title comes from detail.navigation.title,
 * shown as is or with #{field} placeholders filled from waybillData.compatibleData.
 */
package com.meituan.banma.im_bz.chat.order.ui.titlebar;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.chat.order.ui.titlebar.base.PermissionActionListener;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.sankuai.xm.imui.session.SessionFragment;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 弹窗模式的标题栏：显示关闭按钮和“完整聊天”入口，并隐藏全屏模式的按钮。
 */
public class FullChatTitleBar implements PermissionActionListener {

    /**
     * Reassigned on every onActionClick call, so it refers to the container of the most recently
     * configured view.
     */
    private RelativeLayout titleBarContainer;

    @Override
    public void onActionClick(View mImBzTitleBarView, ImPermissionList.Permission permission, ImWaybillInfo.WaybillData waybillData,
                              ImStartupConfig.Detail detail) {
        // A null view makes the whole setup a no-op, and every child view keeps its current state.
        if (mImBzTitleBarView == null) {
            return;
        }

        titleBarContainer = (RelativeLayout) mImBzTitleBarView.findViewById(R.id.ll_title_bar_container);
        // Only dialog mode sets a container background; FullScreenTitleBar leaves the container
        // untouched.
        titleBarContainer.setBackgroundResource(R.drawable.bg_imbz_title_bar_dialog_mode);

        // 关闭按钮
        ImageView closeImageView = (ImageView) mImBzTitleBarView.findViewById(R.id.imbz_title_bar_close);
        // The close icon is hidden in full-screen mode, so it has to be made visible again here.
        closeImageView.setVisibility(View.VISIBLE);
        closeImageView.setOnClickListener(v -> {
            FullChatTitleBar.onCloseClick(v);
        });

        // “完整聊天”按钮
        TextView backImageView = (TextView) mImBzTitleBarView.findViewById(R.id.tv_imbz_title_left);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setText("完整聊天");
        backImageView.setOnClickListener(v -> {
            FullChatTitleBar.onBackClick(v);
        });

        // 隐藏全屏模式的相关view
        ImageView im_toolbar_back = (ImageView) mImBzTitleBarView.findViewById(R.id.iv_imbz_title_left);
        // The back icon, both right icons and the more button belong to full-screen mode, and
        // hiding them keeps the two modes from mixing on the same layout.
        im_toolbar_back.setVisibility(View.GONE);
        mImBzTitleBarView.findViewById(R.id.btn_imbz_title_bar_right_second).setVisibility(View.GONE);
        mImBzTitleBarView.findViewById(R.id.btn_imbz_title_bar_right_first).setVisibility(View.GONE);
        mImBzTitleBarView.findViewById(R.id.btn_imbz_title_bar_more).setVisibility(View.GONE);

        // 标题
        TextView titleBarText = (TextView) mImBzTitleBarView.findViewById(R.id.tv_imbz_session_title);
        // Without navigation config, the title is cleared and nothing more is set up.
        if (detail == null || detail.navigation == null) {
            titleBarText.setText("");
            return;
        }
        ImStartupConfig.Navigation navigation = detail.navigation;
        // For a supported channel the configured title is shown verbatim, placeholders included;
        // otherwise the placeholders are resolved against waybillData.compatibleData.
        if (ImUtils.isCurrentChannelSupported()) {
            titleBarText.setText(navigation.title);
        } else {
            titleBarText.setText(formatTitle(waybillData.compatibleData,navigation.title));
        }
    }

    private static void onCloseClick(View view) {
        SessionFragment fragment = com.sankuai.xm.imui.session.SessionUtils.getSessionFragment(view);
        // The click does nothing if no SessionFragment is found for the view.
        if (fragment != null) {
            fragment.u();
        }
    }

    private static void onBackClick(View view) {
        SessionFragment fragment = com.sankuai.xm.imui.session.SessionUtils.getSessionFragment(view);
        if (fragment != null) {
            fragment.v();
        }
    }

    /**
     * 将标题中的 #{字段名} 替换为 compatibleData 中同名字段的值。
     */
    @NonNull
    private String formatTitle(ImWaybillInfo.CompatibleData compatibleData, String title){
        // An empty title or null data returns "", so the TextView is never handed null, as
        // @NonNull promises.
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        if (compatibleData == null) {
            return "";
        }
        // The lazy .+? stops at the first closing brace, so "#{a}#{b}" gives two matches, a and b,
        // rather than one match spanning both.
        Pattern p = Pattern.compile("#\\{(.+?)\\}");
        Matcher m = p.matcher(title);
        StringBuffer stringBuffer = new StringBuffer();
        while (m.find()){
            String s = m.group();
            // Drops the two-character "#{" prefix and the trailing "}", which leaves the same text
            // as group(1).
            String name = s.substring(2, s.length()-1);
            if (name.isEmpty()){
                m.appendReplacement(stringBuffer, "");
            } else {
                Class<? extends ImWaybillInfo.CompatibleData> aClass = compatibleData.getClass();
                Field field;
                try {
                    // getField finds only public fields, inherited ones included; a private or
                    // unknown name throws NoSuchFieldException and the placeholder becomes empty.
                    field = aClass.getField(name);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object o = field.get(compatibleData);
                    if (o == null) {
                        m.appendReplacement(stringBuffer, "");
                    } else {
                        // quoteReplacement makes $ and \ in the value literal rather than group
                        // references; for example, "A#{f}B" with public field f holding 7 gives
                        // "A7B".
                        m.appendReplacement(stringBuffer, Matcher.quoteReplacement(o.toString()));
                    }
                } catch (NoSuchFieldException | IllegalAccessException e){
                    m.appendReplacement(stringBuffer,"");
                }
            }
        }
        // Copies the text after the last match; without this step "A#{f}B" would stop at "A7".
        m.appendTail(stringBuffer);
        return stringBuffer.toString();
    }
}
