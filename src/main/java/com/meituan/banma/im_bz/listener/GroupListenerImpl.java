/*
 * Turns group lifecycle, card and member callbacks into MSI events or ImMsiEvents notifications,
 * with one shared, lazily created instance serving all three listener interfaces. Create and
 * destroy publish the group id as chatId. Card and member changes first drop the cached chat info
 * for the group, then publish a payload-free event when CurrentSession's e() equals the group id.
 * For a card change on any other group, two card queries are sent, and each non-null result is
 * forwarded with its query's channel.
 */
package com.meituan.banma.im_bz.listener;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;
import com.meituan.banma.im_bz.util.ImMsiEvents;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.msi.MsiEvents;

public class GroupListenerImpl implements com.sankuai.xm.imui.controller.group.GroupLifeListener,
        com.sankuai.xm.imui.controller.group.GroupMemberChangeListener, com.sankuai.xm.imui.controller.group.GroupKickListener {
    private static class SingletonHolder {
        private static final GroupListenerImpl INSTANCE = new GroupListenerImpl();
    }

    private GroupListenerImpl() {
    }

    public static GroupListenerImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onCreate(long gid) {
        NativeLogger.info("DXGroupListenerImpl", "onCreate, gid: " + gid);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("chatId", gid);
        MsiEvents.publish("im_createGroup", "banma", jsonObject);
    }

    @Override
    public void onDestroy(long gid) {
        NativeLogger.info("DXGroupListenerImpl", "onDestroy, gid: " + gid);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("chatId", gid);
        MsiEvents.publish("im_dissolveGroup", "banma", jsonObject);
    }

    @Override
    public void onGVCardChange(long gid) {
        NativeLogger.info("DXGroupListenerImpl", "onGVCardChange, gid: " + gid);
        // 群V卡变化后刷新IM聊天信息数据信息
        ImChatInfoResponse.ChatInfo chatInfo = new ImChatInfoResponse.ChatInfo();
        chatInfo.chatId = gid;
        ImBzPresenter.getInstance().removeChatInfoCache(chatInfo);

        // 通知页面聊天信息变化
        if (com.sankuai.xm.imui.CurrentSession.getInstance().e() == gid) {
            MsiEvents.publish("current_group_chat_info_changed", "banma", (JsonObject) null);
        } else {
            com.sankuai.xm.im.vcard.VCardQuery firstCard = com.sankuai.xm.im.vcard.VCardQuery.create(gid, 2, (short) 0);
            // Both queries use the group id and type 2 and differ only in channel, 0 and 1146.
            // Each query has its own callback, so one card change can produce up to two
            // notifications.
            com.sankuai.xm.im.vcard.VCardQuery[] heboCardUidTypes = new com.sankuai.xm.im.vcard.VCardQuery[] {
                    firstCard,
                    com.sankuai.xm.im.vcard.VCardQuery.create(gid, 2, (short) 1146),
            };
            // card is final and captured by the callback, so each callback reports the id and
            // channel of its own query rather than those of the last loop item.
            for (final com.sankuai.xm.im.vcard.VCardQuery card : heboCardUidTypes) {
                com.sankuai.xm.ui.a_2.a().a(card, new com.sankuai.xm.im.a_2<com.sankuai.xm.im.vcard.entity.VCard>() {

                    @Override
                    public void onSuccess(com.sankuai.xm.im.vcard.entity.VCard vCardInfo) {
                        handleVCard(vCardInfo);
                    }

                    private void handleVCard(com.sankuai.xm.im.vcard.entity.VCard vCardInfo) {
                        // A successful call that returns a null card is dropped without logging;
                        // only onFailure writes a log.
                        if (vCardInfo != null) {
                            ImMsiEvents.notifyGroupInfoChanged(gid, card.getChannel(), vCardInfo.avatarUrl, vCardInfo.name);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        NativeLogger.error("DXGroupListenerImpl", "加载群信息失败: /" + card.getId() + errorCode + "/" + errorMsg);
                    }
                });
            }
        }
    }

    @Override
    public void onChanged(long chatId) {
        NativeLogger.info("DXGroupListenerImpl", "onChanged, gid: " + chatId);
        // 群成员有变化后刷新IM聊天信息数据信息
        ImChatInfoResponse.ChatInfo chatInfo = new ImChatInfoResponse.ChatInfo();
        chatInfo.chatId = chatId;
        ImBzPresenter.getInstance().removeChatInfoCache(chatInfo);

        // 通知页面群成员变化
        if (com.sankuai.xm.imui.CurrentSession.getInstance().e() == chatId) {
            MsiEvents.publish("current_group_member_changed", "banma", (JsonObject) null);
        }
    }

    @Override
    public void onKick(long gid) {
        // A kick is only logged: no cache is cleared and no event is sent.
        NativeLogger.info("DXGroupListenerImpl", "onKick, gid: " + gid);
    }

}
