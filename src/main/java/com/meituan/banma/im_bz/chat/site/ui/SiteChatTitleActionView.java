/*
 * Builds the middle of the site chat title bar: a title resolved from a #{field.path} template
 * over the chat info response, an optional member count and a do-not-disturb icon. setupMiddle
 * inflates the views, and refreshTitle redraws them on every bean or permission change. onAction
 * routes title bar actions through the response's actionMap.
 */
package com.meituan.banma.im_bz.chat.site.ui;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.base.titlebar.ImBzNormalTitleBar;
import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;
import com.meituan.banma.csi.utils.ScreenUtils;
import com.meituan.banma.router.base.BanmaRouter;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteChatTitleActionView extends ImBzNormalTitleBar<AccessSiteChatParam> {

    private TextView titleTextView;
    private ImageView dndIconView;

    @Override
    protected void onAction(String action, @Nullable AccessSiteChatParam data) {
        // Only actions present in actionMap are routed; empty actions, missing data and unknown
        // keys are ignored.
        if (!TextUtils.isEmpty(action) && data != null
                && data.chatInfoResponse != null && data.chatInfoResponse.actionMap != null
                && data.chatInfoResponse.actionMap.containsKey(action)) {
            BanmaRouter.jump(data.chatInfoResponse.actionMap.get(action));
            return;
        }
    }

    @Override
    protected void setupMiddle() {
        if (bean == null || bean.chatInfoResponse == null) {
            return;
        }

        // Cleared first so repeated setup does not stack layouts; inflate with a root returns that
        // root, so the lookups search the container.
        middleContainer.removeAllViews();
        View view = LayoutInflater.from(rootView.getContext()).inflate(ImBzResources.Layout.layout_site_chat_title_middle, middleContainer);
        titleTextView = view.findViewById(ImBzResources.Id.tv_site_chat_title_name);
        dndIconView = view.findViewById(ImBzResources.Id.iv_site_chat_title_dnd);

        refreshTitle();
    }

    private void refreshTitle() {
        String title = resolveTitleTemplate(bean.chatInfoResponse, navigation.title);
        titleTextView.setText(title);

        // Group chats (chat type 2) append the member count in full-width brackets, e.g. "Site A"
        // with 12 members shows "Site A（12）"; a missing groupInfo shows 0.
        if(bean.chatInfoResponse.chatInfo!=null && bean.chatInfoResponse.chatInfo.chatType == 2){
            int count = bean.chatInfoResponse.groupInfo == null ? 0 : bean.chatInfoResponse.groupInfo.memberCount;
            titleTextView.setText(String.format("%s（%s）", title, count));
        }

        // The icon needs both function code 501 and a silenced chat; the extra 15dp reserved
        // leaves it room, e.g. a 1080px screen at density 3 caps the title at 660px instead of
        // 705px.
        if (hasChatDisplayArea(areaPermission) && isSilencedChat(bean)) {
            dndIconView.setVisibility(View.VISIBLE);
            titleTextView.setMaxWidth(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(140));
        } else {
            dndIconView.setVisibility(View.GONE);
            titleTextView.setMaxWidth(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(125));
        }
    }

    private boolean hasChatDisplayArea(ImPermissionList.AreaPermission permission) {
        if (permission == null || permission.chatDisplayArea == null) {
            return false;
        }
        for (ImPermissionList.Function function : permission.chatDisplayArea) {
            if (function.code == 501) {
                return true;
            }
        }
        return false;
    }

    private boolean isSilencedChat(AccessSiteChatParam data) {
        // A chat counts as silenced only when chatId, channel and chatType all match one entry.
        if(data.chatInfoResponse.chatInfo!=null && data.silenceChatList!=null){
            long chatId = data.chatInfoResponse.chatInfo.chatId;
            int channel = data.chatInfoResponse.chatInfo.channel;
            int chatType = data.chatInfoResponse.chatInfo.chatType;
            for(ImUserInfo.Chat chat : data.silenceChatList){
                if(chat.chatId == chatId && chat.channel == channel && chat.chatType== chatType){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onBeanChanged() {
        refreshTitle();
    }

    @Override
    protected void onPermissionChanged() {
        refreshTitle();
    }

    private String resolveTitleTemplate(Object object, String text) {
        if (TextUtils.isEmpty(text) || object == null) {
            return "";
        }
        String START = "#{";
        String END = "}";
        // The lazy match stops each placeholder at its nearest closing brace, so "#{a}-#{b}"
        // yields two matches.
        Pattern pattern = Pattern.compile("#\\{(.+?)\\}");
        Matcher matcher = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String body = matcher.group();
            String fieldsName = body.substring(START.length(), body.length() - END.length());
            if(fieldsName.isEmpty()){
                matcher.appendReplacement(sb, "");
                continue;
            }
            try {
                // Walks the dotted path field by field, e.g. "groupInfo.name" reads groupInfo from
                // the response, then name from it; a null link makes the rest of the chain null.
                String[] fieldsNameArr = fieldsName.split("\\.");
                Object property = object;
                if (fieldsNameArr != null && fieldsNameArr.length > 0) {
                    for (String name : fieldsNameArr) {
                        property = readFieldValue(property, name);
                    }
                }
                // Only non-null String values replace the placeholder, quoted so $ and \ stay
                // literal; otherwise the placeholder text is copied through unchanged by the next
                // append.
                if (property != null && property instanceof String) {
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(property.toString()));
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A missing field drops the placeholder from the result.
                matcher.appendReplacement(sb, "");
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private Object readFieldValue(Object instance, String name) throws NoSuchFieldException, IllegalAccessException {
        if (instance == null) {
            return null;
        }
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones; setAccessible lets private fields be read.
        Field field = instance.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }
}
