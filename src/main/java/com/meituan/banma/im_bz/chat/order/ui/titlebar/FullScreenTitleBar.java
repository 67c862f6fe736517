/*
 * Sets up the shared title bar layout for full-screen chat. It hides the close icon and shows a
 * back icon that hides the keyboard and finishes the hosting activity. It fills the title the same
 * way as the dialog mode, with #{field} placeholders resolved from waybillData.compatibleData when
 * the channel is not supported. It then lays out the navigation's right-side items: one or two
 * become icons, and three or more show only the "more" button. An icon click serializes its event
 * action to JSON and passes it to BanmaRouter.jump.
 */
package com.meituan.banma.im_bz.chat.order.ui.titlebar;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.chat.order.ui.titlebar.base.PermissionActionListener;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.router.base.BanmaRouter;
import com.sankuai.xm.imui.common.util.ViewUtils;
import com.sankuai.xm.imui.session.SessionFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全屏模式的标题栏：显示返回按钮和配置的右侧按钮。
 */
public class FullScreenTitleBar implements PermissionActionListener {

    @Override
    public void onActionClick(View titleBarView, ImPermissionList.Permission permission, ImWaybillInfo.WaybillData waybillData,
                              ImStartupConfig.Detail detail) {
        // A null view leaves the whole title bar as it was.
        if (titleBarView == null) {
            return;
        }

        // 关闭按钮
        ((ImageView) titleBarView.findViewById(R.id.imbz_title_bar_close)).setVisibility(View.GONE);

        // 返回按钮
        ImageView im_toolbar_back = (ImageView) titleBarView.findViewById(R.id.iv_imbz_title_left);
        // FullChatTitleBar hides this same view, so it is made visible here and given the black
        // back icon.
        im_toolbar_back.setVisibility(View.VISIBLE);
        im_toolbar_back.setImageResource(R.drawable.im_toolbar_back_black);
        im_toolbar_back.setOnClickListener(v -> {
            FullScreenTitleBar.onBackClick(v);
        });

        // 标题
        TextView titleBarText = (TextView) titleBarView.findViewById(R.id.tv_imbz_session_title);
        // Without navigation config the title is cleared and the method returns before reaching
        // the right-side buttons, so they stay as they were.
        if (detail == null || detail.navigation == null) {
            titleBarText.setText("");
            return;
        }
        ImStartupConfig.Navigation navigation = detail.navigation;
        // Same rule as dialog mode: the raw title for a supported channel, the formatted title
        // otherwise.
        if (ImUtils.isCurrentChannelSupported()) {
            titleBarText.setText(navigation.title);
        } else {
            titleBarText.setText(formatTitle(waybillData.compatibleData,navigation.title));
        }

        // 右侧按钮
        List<ImStartupConfig.Event> rightItems = navigation.rightItems;
        ImageView firstRightBtn = (ImageView) titleBarView.findViewById(R.id.btn_imbz_title_bar_right_first);
        ImageView secondBtnRight = (ImageView) titleBarView.findViewById(R.id.btn_imbz_title_bar_right_second);
        ImageView moreBtn = (ImageView) titleBarView.findViewById(R.id.btn_imbz_title_bar_more);
        // With no configured items, all three right-side buttons are hidden and the empty case is
        // logged.
        if (rightItems == null || rightItems.isEmpty()) {
            firstRightBtn.setVisibility(View.GONE);
            secondBtnRight.setVisibility(View.GONE);
            moreBtn.setVisibility(View.GONE);
            Logger.info("FullScreenTitle", "fullScreenEventList为空");
            return;
        }

        // Holds the two icon slots in display order, so item i goes into slot i.
        List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(firstRightBtn);
        imageViewList.add(secondBtnRight);

        // With three or more items only the more button is shown, and no item is bound to an icon.
        if (rightItems. size() > 2) {
            // 首先隐藏其余按钮
            firstRightBtn.setVisibility(View.GONE);
            secondBtnRight.setVisibility(View.GONE);
            // 显示更多按钮
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.GONE);
            // 按顺序把配置项填到右侧按钮上
            for (int i = 0; i < rightItems.size(); i++) {
                ImageView imageView = imageViewList.get(i);
                imageView.setVisibility(View.VISIBLE);
                ImStartupConfig.Event event = rightItems.get(i);
                // Only events of type 1 get an icon and a click handler; the slot for any other
                // type is still made visible but gets neither.
                if (event.type == 1) {
                    // xm_sdk_img_default is shown until event.icon finishes loading.
                    com.sankuai.xm.integration.imageloader.ImageLoaderUtils.load(event.icon).priority(2)
                            .placeholder(R.drawable.xm_sdk_img_default)
                            .into(imageView);

                    // The lambda captures this iteration's event, so each slot routes its own
                    // action.
                    imageView.setOnClickListener(v -> {
                        FullScreenTitleBar.onEventClick(event, v);
                    });
                }
            }
        }
    }

    private static void onBackClick(View view) {
        // The soft keyboard is hidden before the activity finishes.
        ViewUtils.hideSoftInput(view, 0);
        SessionFragment fragment = com.sankuai.xm.imui.session.SessionUtils.getSessionFragment(view);
        if (fragment != null) {
            // Nothing happens if no SessionFragment is found or the fragment has no activity.
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private static void onEventClick(ImStartupConfig.Event event, View view) {
        try {
            // A null action is ignored; a BusinessException from the jump is logged and not
            // rethrown.
            if (event.action != null) {
                BanmaRouter.jump(JsonUtil.toJson(event.action));
            }
        } catch (BusinessException e) {
            Logger.error("FullScreenTitle", e);
        }
    }

    /**
     * 将标题中的 #{字段名} 替换为 compatibleData 中同名字段的值。
     */
    @NonNull
    private String formatTitle(ImWaybillInfo.CompatibleData compatibleData, String title){
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        if (compatibleData == null) {
            return "";
        }
        Pattern p = Pattern.compile("#\\{(.+?)\\}");
        Matcher m = p.matcher(title);
        StringBuffer stringBuffer = new StringBuffer();
        // appendReplacement copies the text before each match followed by its replacement, and
        // unresolved placeholders become empty, so "A#{missing}B" gives "AB".
        while (m.find()){
            String s = m.group();
            String name = s.substring(2, s.length()-1);
            if (name.isEmpty()){
                m.appendReplacement(stringBuffer, "");
            } else {
                Class<? extends ImWaybillInfo.CompatibleData> aClass = compatibleData.getClass();
                Field field;
                try {
                    field = aClass.getField(name);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object o = field.get(compatibleData);
                    if (o == null) {
                        m.appendReplacement(stringBuffer, "");
                    } else {
                        m.appendReplacement(stringBuffer, Matcher.quoteReplacement(o.toString()));
                    }
                } catch (NoSuchFieldException | IllegalAccessException e){
                    m.appendReplacement(stringBuffer,"");
                }
            }
        }
        m.appendTail(stringBuffer);
        return stringBuffer.toString();
    }
}
