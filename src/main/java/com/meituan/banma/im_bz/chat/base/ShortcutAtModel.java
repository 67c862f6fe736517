/*
 * Caches, per chat, the member ids that can be reminded, grouped by shortcut type and fetched from
 * a remind-member endpoint. loadAllRemindMembers only fills the cache. loadDXUserIds also picks
 * the ids for one shortcut type and posts DXUserIds, or toasts and posts GetDXUserIdsError.
 * getRemindMembers reads the cache, which keeps the last non-empty response per chat id; this
 * class never removes an entry.
 */
package com.meituan.banma.im_bz.chat.base;

import android.support.annotation.Nullable;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseModel;
import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BanmaRetrofitService;
import com.meituan.banma.base.net.engine.BaseSubscriber;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.order.model.OrderChatApi;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.util.ImUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortcutAtModel extends BaseModel {

    /**
     * {@code remindMembers[chatId][shortcutAtType] = userIds}
     */
    private Map<Long, Map<String, List<Long>>> remindMembers;

    private ShortcutAtModel() {
        remindMembers = new HashMap<>();
    }

    public static ShortcutAtModel getInstance() {
        return ShortcutAtModelHolder.instance;
    }

    private static class ShortcutAtModelHolder {
        private static ShortcutAtModel instance = new ShortcutAtModel();
    }

    @Nullable
    public Map<String, List<Long>> getRemindMembers(long chatId) {
        // Returns null for a chat that has not had a non-empty response yet.
        if (remindMembers.containsKey(chatId)) {
            return remindMembers.get(chatId);
        }
        return null;
    }

    public void loadDXUserIds(final ImStartupConfig.ShortcutAt shortcutAt, int channel, final long chatId) {
        requestRemindMembers(channel, chatId, new BaseSubscriber<Map<String, List<Long>>>() {
            @Override
            public void onSuccess(int tag, String message, Map<String, List<Long>> data) {
                if (data == null || data.isEmpty()) {
                    Logger.error("ShortcutAtModel", "返回的列表为空");
                    // An empty response goes through this subscriber's own onFailure, so it toasts
                    // and posts the error just like a network failure.
                    onFailure(BanmaNetError.getResponseDataIsNullNetError());
                    return;
                }
                // The cache is updated before the type lookup, so a response lacking this type
                // still serves later getRemindMembers calls.
                remindMembers.put(chatId, data);
                // Response keys are strings, so the type is converted: type 2 looks up "2".
                List<Long> ids = data.get(String.valueOf(shortcutAt.shortcutAtType));
                if (ids == null || ids.isEmpty()) {
                    onFailure(BanmaNetError.getResponseDataIsNullNetError());
                } else {
                    postEvent(new DXUserIds(ids, chatId, shortcutAt));
                }
            }

            @Override
            public void onFailure(BanmaNetError error) {
                // Unlike loadDXUserIds, a failure here only shows a toast and posts no event.
                ToastUtil.showToast(error.msg, true);
                postEvent(new GetDXUserIdsError(error, chatId));
            }
        });
    }

    public void loadAllRemindMembers(int channel, final long chatId) {
        requestRemindMembers(channel, chatId, new BaseSubscriber<Map<String, List<Long>>>() {
            @Override
            public void onSuccess(int tag, String message, Map<String, List<Long>> data) {
                if (data == null || data.isEmpty()) {
                    Logger.error("ShortcutAtModel", "返回的列表为空");
                    onFailure(BanmaNetError.getResponseDataIsNullNetError());
                    return;
                }
                remindMembers.put(chatId, data);
            }

            @Override
            public void onFailure(BanmaNetError error) {
                ToastUtil.showToast(error.msg, true);
            }
        });

    }

    /**
     * 请求群组内可提醒的成员
     */
    private void requestRemindMembers(int channel, long groupId,
                                      BaseSubscriber<Map<String, List<Long>>> subscriber) {
        // The URL is the swimlane prefix from the presenter followed by the endpoint path.
        String url = ImBzPresenter.getInstance().getSwimlane() + "im/getAllRemindMemberXmIdByGroupId";
        // With a user id of 0 the method returns without subscribing, so neither onSuccess nor
        // onFailure of the subscriber ever runs.
        if (ImBzPresenter.getInstance().getUserId() == 0) {
            Logger.error("ShortcutAtModel", "mtUserId 解析失败");
            return;
        }
        Map<String, String> headers = ImBzPresenter.getInstance().getSwimlaneParams();
        Map<String, Object> map = ImBzPresenter.getInstance().getImParams();
        // The chat id is sent as groupId, next to the channel, a chatType of 1 when
        // ImUtils.isChannel1025 accepts the channel and 2 otherwise, and the app type.
        map.put("groupId", groupId);
        map.put("channel", channel);
        map.put("chatType", ImUtils.isChannel1025(channel) ? 1 : 2);
        map.put("imAppId", ImBzPresenter.getInstance().getAppType());
        BanmaRetrofitService.init().createService(OrderChatApi.class)
                .getAllRemindMemberXmIdByGroupId(url, map, headers)
                .subscribe(subscriber);
    }

    /**
     * Carries the chat id so listeners can match the error to the chat whose load failed.
     */
    public static class GetDXUserIdsError extends BanmaNetError {

        public long chatId;

        public GetDXUserIdsError(BanmaNetError error, long chatId) {
            super(error);
            this.chatId = chatId;
        }
    }

    /**
     * Posted only when the chosen shortcut type has a non-empty id list; the shortcut config is
     * passed through unchanged.
     */
    public static class DXUserIds extends BaseBean {
        public List<Long> userIds;
        public long chatId;
        public ImStartupConfig.ShortcutAt shortcutAt;

        public DXUserIds(List<Long> userIds, long chatId, ImStartupConfig.ShortcutAt shortcutAt) {
            this.userIds = userIds;
            this.chatId = chatId;
            this.shortcutAt = shortcutAt;
        }
    }


}
