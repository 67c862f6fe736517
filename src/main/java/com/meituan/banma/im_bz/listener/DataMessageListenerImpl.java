/*
 * Receives batches of SDK data messages and treats those whose f() equals 216 as intercom notices,
 * decoding their UTF-8 JSON payload into an IntercomMessageBean. The bean's type picks the action.
 * Types 1 and 2 request user-info data. Types 3 to 6 may clear cached support or chat info for
 * data.chatId, then either publish an MSI event or call an ImMsiEvents notifier; for types 3 and 4
 * the choice depends on whether CurrentSession's e() equals that chat id. One lazily created
 * instance is shared through getInstance.
 */
package com.meituan.banma.im_bz.listener;

import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.common.IntercomMessageBean;
import com.meituan.banma.im_bz.request.chatinfo.ImChatInfoResponse;
import com.meituan.banma.im_bz.util.ImMsiEvents;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.msi.MsiEvents;
import com.sankuai.xm.a.a.b_2;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

public class DataMessageListenerImpl implements com.sankuai.xm.a.c.a_2.a_3 {
    private static class SingletonHolder {
        private static final DataMessageListenerImpl INSTANCE = new DataMessageListenerImpl();
    }

    private DataMessageListenerImpl() {
    }

    public static DataMessageListenerImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null or empty batch returns before anything is logged, and the boolean argument is not
     * read. Messages are handled in list order. A BusinessException while parsing one message is
     * caught inside handleIntercomMessage, so the rest of the batch still runs.
     */
    @Override
    public void a(List<b_2> list, boolean b2) {
        if (list == null || list.isEmpty()) {
            return;
        }
        NativeLogger.info("DXDataMessageListenerImpl", "onReceiveMessage: " + list);
        Iterator<b_2> iterator = list.iterator();
        while (iterator.hasNext()) {
            b_2 next = iterator.next();
            // 216: intercom message
            if (next.f() == 216) {
                handleIntercomMessage(next);
            } else {
                NativeLogger.info("DXDataMessageListenerImpl", "unknown message type");
            }

        }
    }

    @Override
    public void a(int code, b_2 dataMessage) {

    }

    private void handleIntercomMessage(b_2 dataMessage) {
        IntercomMessageBean intercomMessageBean = null;
        // The byte array from d() is decoded as UTF-8. A BusinessException from JsonUtil is logged
        // and leaves the bean null, so malformed JSON ends at the null check below.
        String json = new String(dataMessage.d(), StandardCharsets.UTF_8);
        try {
            intercomMessageBean = JsonUtil.fromJson(json, IntercomMessageBean.class);
        } catch (BusinessException e) {
            NativeLogger.error("DXDataMessageListenerImpl", e);
        }
        if (intercomMessageBean == null) {
            NativeLogger.info("DXDataMessageListenerImpl", "get message is null");
            return;
        }
        if (intercomMessageBean.customData == null) {
            NativeLogger.info("DXDataMessageListenerImpl", "message data is null");
            return;
        }
        NativeLogger.info("DXDataMessageListenerImpl", "deal intercomMessage: " + intercomMessageBean);
        IntercomMessageBean.IntercomData data = intercomMessageBean.customData;
        switch (intercomMessageBean.type) {
            case 1:
                // Types 1 and 2 share one path: the request runs only when fetchUserInfo returns
                // non-null, and the type number is passed on unchanged.
                if (ImBzPresenter.getInstance().fetchUserInfo() != null) {
                    ImBzPresenter.getInstance().requestUserInfoApiData(1, data);
                }
                break;
            case 2:
                if (ImBzPresenter.getInstance().fetchUserInfo() != null) {
                    ImBzPresenter.getInstance().requestUserInfoApiData(2, data);
                }
                break;
            case 3:
                // When e() differs from data.chatId, nothing is cleared and the notifier is called
                // instead. When it matches, all three inner branches publish the same event with
                // data as payload. Only when userInfo is non-null and its dxId equals the
                // logged-in account's uid are the caches cleared first.
                if (com.sankuai.xm.imui.CurrentSession.getInstance().e() == data.chatId) {
                    if (data.userInfo != null) {
                        if (data.userInfo.dxId == com.sankuai.xm.account.AccountManager.getInstance().getUid()) {
                            // removeSupportInfoCache receives the chat id as text (for example, 42
                            // becomes "42"), while removeChatInfoCache receives a ChatInfo with
                            // only chatId filled in.
                            ImBzPresenter.getInstance().removeSupportInfoCache(String.valueOf(data.chatId));
                            ImChatInfoResponse.ChatInfo chatInfo = new ImChatInfoResponse.ChatInfo();
                            chatInfo.chatId = data.chatId;
                            ImBzPresenter.getInstance().removeChatInfoCache(chatInfo);
                            MsiEvents.publish("group_member_forbid_status_change_event", "banma", ImMsiEvents.toJsonObject(data));
                        } else {
                            MsiEvents.publish("group_member_forbid_status_change_event", "banma", ImMsiEvents.toJsonObject(data));
                        }
                    } else {
                        MsiEvents.publish("group_member_forbid_status_change_event", "banma", ImMsiEvents.toJsonObject(data));
                    }
                } else {
                    ImMsiEvents.notifyMemberMuteStatusChanged(data);
                }
                break;
            case 4:
                // Unlike type 3, type 4 always clears both caches, before the current-session
                // check.
                ImBzPresenter.getInstance().removeSupportInfoCache(String.valueOf(data.chatId));
                ImChatInfoResponse.ChatInfo chatInfo = new ImChatInfoResponse.ChatInfo();
                chatInfo.chatId = data.chatId;
                ImBzPresenter.getInstance().removeChatInfoCache(chatInfo);
                if (com.sankuai.xm.imui.CurrentSession.getInstance().e() == data.chatId) {
                    MsiEvents.publish("group_forbid_status_change_event", "banma", ImMsiEvents.toJsonObject(data));
                } else {
                    ImMsiEvents.notifyGroupMuteStatusChanged(data);
                }
                break;
            case 5:
                // Types 5 and 6 clear only the chat-info cache and always go to a notifier, with
                // no current-session check.
                ImChatInfoResponse.ChatInfo chatInfo1 = new ImChatInfoResponse.ChatInfo();
                chatInfo1.chatId = data.chatId;
                ImBzPresenter.getInstance().removeChatInfoCache(chatInfo1);
                ImMsiEvents.notifyGroupRoleChanged(data);
                break;
            case 6:
                ImChatInfoResponse.ChatInfo chatInfo2 = new ImChatInfoResponse.ChatInfo();
                chatInfo2.chatId = data.chatId;
                ImBzPresenter.getInstance().removeChatInfoCache(chatInfo2);
                ImMsiEvents.notifyRemoveGroupMembers(data);
                break;
            default:
                NativeLogger.info("DXDataMessageListenerImpl", "unknown message type");
                break;

        }
    }
}
