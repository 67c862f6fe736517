/*
 * Renders the same title middle as SiteChatTitleActionView, but on a dialog-style title bar base
 * and without action routing. It shows a templated title from the chat info response, a member
 * count for group chats and a do-not-disturb icon. setupMiddle inflates the views. refreshTitle
 * reruns from onBeanChanged and onPermissionChanged.
 */
package com.meituan.banma.im_bz.chat.site.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.base.titlebar.ImBzDialogTitleBar;
import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;
import com.meituan.banma.csi.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteChatTitleMiddleView extends ImBzDialogTitleBar<AccessSiteChatParam> {

    private TextView titleTextView;
    private ImageView dndIconView;

    @Override
    protected void setupMiddle() {
        // Without a response nothing is inflated and the title views stay unset.
        if (bean == null || bean.chatInfoResponse == null) {
            return;
        }

        // Existing children are removed before inflating into the container, which inflate also
        // returns.
        middleContainer.removeAllViews();
        View view = LayoutInflater.from(rootView.getContext()).inflate(ImBzResources.Layout.layout_site_chat_title_middle, middleContainer);
        titleTextView = view.findViewById(ImBzResources.Id.tv_site_chat_title_name);
        dndIconView = view.findViewById(ImBzResources.Id.iv_site_chat_title_dnd);

        refreshTitle();
    }

    private void refreshTitle() {
        String title = resolveTitleTemplate(bean.chatInfoResponse, navigation.title);
        titleTextView.setText(title);

        if(bean.chatInfoResponse.chatInfo!=null && bean.chatInfoResponse.chatInfo.chatType == 2){
            // Example: a chat type 2 response whose groupInfo.memberCount is 8 turns "Station"
            // into "Station（8）".
            int count = bean.chatInfoResponse.groupInfo == null ? 0 : bean.chatInfoResponse.groupInfo.memberCount;
            titleTextView.setText(String.format("%s（%s）", title, count));
        }

        // Reserves 140dp beside the title while the icon shows and 125dp otherwise, both
        // subtracted from the screen width.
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
        // Any one function with code 501 is enough; a null permission or list means no icon.
        for (ImPermissionList.Function function : permission.chatDisplayArea) {
            if (function.code == 501) {
                return true;
            }
        }
        return false;
    }

    private boolean isSilencedChat(AccessSiteChatParam data) {
        if(data.chatInfoResponse.chatInfo!=null && data.silenceChatList!=null){
            long chatId = data.chatInfoResponse.chatInfo.chatId;
            int channel = data.chatInfoResponse.chatInfo.channel;
            int chatType = data.chatInfoResponse.chatInfo.chatType;
            // Linear scan of the silence list; a null chatInfo or list means not silenced.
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
        // An empty template or null source yields an empty title rather than the raw template.
        if (TextUtils.isEmpty(text) || object == null) {
            return "";
        }
        String START = "#{";
        String END = "}";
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
                // Each dot-separated segment names a field on the previous value, resolved by
                // readFieldValue.
                String[] fieldsNameArr = fieldsName.split("\\.");
                Object property = object;
                if (fieldsNameArr != null && fieldsNameArr.length > 0) {
                    for (String name : fieldsNameArr) {
                        property = readFieldValue(property, name);
                    }
                }
                // Non-String results such as an int memberCount are not substituted, so
                // "#{groupInfo.memberCount}" stays in the title literally.
                if (property != null && property instanceof String) {
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(property.toString()));
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // An unknown or inaccessible field removes the placeholder instead.
                matcher.appendReplacement(sb, "");
            }
        }
        // Copies whatever follows the last replaced match, including any placeholders left
        // unreplaced.
        matcher.appendTail(sb);
        return sb.toString();
    }

    private Object readFieldValue(Object instance, String name) throws NoSuchFieldException, IllegalAccessException {
        if (instance == null) {
            return null;
        }
        // Lookup is by exact declared name on the instance's own class.
        Field field = instance.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }
}
