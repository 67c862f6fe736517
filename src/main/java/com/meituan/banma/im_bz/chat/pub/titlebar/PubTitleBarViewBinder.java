/*
 * Binds the full-screen title bar. render finds the back button, icon, two text lines and status
 * button under the root view. It wires back to closing the session activity and the status button
 * to the order detail route. It fills the texts by replacing #{field} placeholders in the
 * navigation title and subtitle with public field values read by reflection from the waybill's
 * compatibleData.
 */
package com.meituan.banma.im_bz.chat.pub.titlebar;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.pub.titlebar.base.PubTitleBarRenderer;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;
import com.meituan.banma.router.base.BanmaRouter;
import com.sankuai.xm.imui.common.util.ViewUtils;
import com.sankuai.xm.imui.session.SessionFragment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全屏模式TitleBar外观。
 */
public class PubTitleBarViewBinder implements PubTitleBarRenderer {
    // 左键
    private ImageView leftButton;
    // 图标
    private ImageView iconView;
    // 标题
    private TextView orderInfoView;
    // 副标题
    private TextView orderAddrView;
    // 按钮
    private TextView orderStatusView;

    /**
     * The view fields are looked up again on each call that passes the null check, so afterwards
     * they refer to that call's root view.
     */
    @Override
    public void render(View rootView, ImStartupConfig.Detail detail, ImPubWaybillInfo.PubWaybillData waybillData) {
        if (rootView == null || waybillData == null) {
            return;
        }

        leftButton = rootView.findViewById(ImBzResources.Id.iv_pub_title_left);
        iconView = rootView.findViewById(ImBzResources.Id.iv_pub_title_icon);
        orderInfoView = rootView.findViewById(ImBzResources.Id.tv_pub_title_order_info);
        orderAddrView = rootView.findViewById(ImBzResources.Id.tv_pub_title_order_addr);
        orderStatusView = rootView.findViewById(ImBzResources.Id.tv_pub_title_order_status);

        // 关闭页面
        leftButton.setOnClickListener(PubTitleBarViewBinder::closeSession);
        //设置头像
        com.sankuai.xm.integration.imageloader.ImageLoaderUtils
                .load(waybillData.compatibleData.channelShopIcon)
                .priority(2)
                .placeholder(ImBzResources.Drawable.xm_sdk_img_default)
                .into(iconView);
        // 标题
        orderInfoView.setText(resolvePlaceholders(waybillData.compatibleData, detail.navigation.title));
        // 副标题
        orderAddrView.setText(resolvePlaceholders(waybillData.compatibleData, detail.navigation.subTitle));
        // 详情
        if (waybillData.compatibleData.hasOrder == 1) {
            // Only hasOrder equal to 1 shows the status title and makes it open the order detail;
            // any other value hides it.
            orderStatusView.setText(waybillData.compatibleData.orderStatusTitle);
            // 打开订单详情
            orderStatusView.setOnClickListener((v)->openOrderDetail(waybillData, v));
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            orderStatusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the soft keyboard, then finishes the activity that hosts the session fragment found
     * from the clicked view; if no fragment or activity is found, it stops there.
     */
    private static void closeSession(View view) {
        ViewUtils.hideSoftInput(view, 0);
        SessionFragment sessionFragment = com.sankuai.xm.imui.session.SessionUtils.getSessionFragment(view);
        if (sessionFragment == null) return;

        FragmentActivity activity = sessionFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Routes to the order_detail page with the waybill's orderId as the only parameter.
     */
    private static void openOrderDetail(ImPubWaybillInfo.PubWaybillData waybillData, View v) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", waybillData.compatibleData.orderId);
        BanmaRouter.jump("order_detail", params);
    }

    /**
     * Returns an empty string for empty input or null data, and otherwise the template with each
     * placeholder replaced. For example, "Order #{orderId}" with orderId "123" gives "Order 123".
     * An unknown, non-public or null field is replaced by nothing.
     */
    @NonNull
    private String resolvePlaceholders(Object data, String origin) {
        // 参数校验
        if (TextUtils.isEmpty(origin)) {
           return "";
        }
        if (data == null) {
            return "";
        }

        // 定义正则表达式，用于匹配类似于 #{...} 的占位符内容
        String regex = "#\\{(.+?)\\}";

        // 编译正则表达式
        Pattern pattern = Pattern.compile(regex);

        // 对原始字符串进行匹配
        Matcher matcher = pattern.matcher(origin);

        StringBuffer sb = new StringBuffer();

        // The reluctant .+? makes "#{a}-#{b}" match two separate placeholders instead of one
        // spanning both.
        while (matcher.find()) {
            // 完整的占位符 例如#{abc}
            String matchStr = matcher.group();
            // 取出占位符中的属性名
            String varName = matchStr.substring(2, matchStr.length() - 1);
            if (varName.isEmpty()) {
                // 属性名为空时替换为空串
                matcher.appendReplacement(sb, "");
                continue;
            }

            Field field;
            // 该属性值
            Object fieldObj = "";

            Class<?> clz = data.getClass();
            try {
                // getField finds only public fields, including inherited ones, so private fields
                // are treated as missing.
                field = clz.getField(varName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                fieldObj = field.get(data);
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                matcher.appendReplacement(sb, "");
                continue;
            }

            // A null value drops the placeholder. Non-null values pass through quoteReplacement,
            // so any $ or \ in them stays literal instead of being read as a group reference.
            if (fieldObj == null) {
                matcher.appendReplacement(sb, "");
                continue;
            }

            // 取对象的值
            String target = fieldObj.toString();
            // 替换掉占位符为对应结果
            matcher.appendReplacement(sb, Matcher.quoteReplacement(target));
        }

        // Copies the text after the last placeholder, or the whole string when there is none.
        matcher.appendTail(sb);

        return sb.toString();
    }
}
