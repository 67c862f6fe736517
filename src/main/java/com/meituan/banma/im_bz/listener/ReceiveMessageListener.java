/*
 * Turns incoming IM message batches into chat reminders and support-info checks. Processing
 * happens only in IM dialog mode, and the batch is handed to TaskRunner so the per-message work
 * runs off the callback. Each message is sorted by category and channel into a site chat path, an
 * order single-chat path or an order-group path. Each path may start an IMRemindService popup,
 * notify ImBzPresenter and check cached support info. Popups are started only for online messages
 * while the process is in the foreground; the foreground and background callbacks toggle the
 * shared remindEnabled flag.
 */
package com.meituan.banma.im_bz.listener;

import android.text.TextUtils;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.csi.base.CsiProcessLifecycleModel;
import com.meituan.banma.im_bz.business.IMRemindService;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.common.IMMsgExtension;
import com.meituan.banma.im_bz.common.ImBzRemindParam;
import com.meituan.banma.im_bz.request.userinfo.ImUserInfo;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfoRequestParam;
import com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSessionRequest;
import com.meituan.banma.im_bz.util.ImMsiEvents;
import com.meituan.banma.im_bz.util.ImUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.message.bean.GifMessage;

import java.util.List;

/**
 * 接收消息回调监听器， 处理接收到的消息。
 */
public class ReceiveMessageListener implements
        CsiProcessLifecycleModel.ForegroundListener, IMClient.ReceiveMessageListener{
    /**
     * Starts as true and is flipped by onForeground and onBackground. Both remind paths read it,
     * and it gates only popups, not presenter updates.
     */
    private boolean remindEnabled = true;

    @Override
    public void onReceived(final List<IMMessage> messageList, final boolean isOffline) {
        Logger.info("DXReceiveMessageListenerImpl", "onReceived, offline: " + isOffline);
        if (!ImBzPresenter.getInstance().isDialogMode()) {
            Logger.info("DXReceiveMessageListenerImpl", "onReceived, im off, do nothing.");
            return;
        }
        // The list reference is captured and processed later on TaskRunner, after onReceived has
        // returned.
        TaskRunner.execute(() -> processMessages(messageList, isOffline));
    }

    private void processMessages(List messageList, boolean isOffline) {
        processMessageList(messageList, isOffline);
    }

    /**
     * Null or empty lists do nothing. Each continue inside the loop skips only the current
     * message, and the rest of the batch is still processed.
     */
    private void processMessageList(List<IMMessage> messageList, boolean isOffline) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        for (IMMessage imMessage : messageList) {

            Logger.info("DXReceiveMessageListenerImpl", "onReceived, imMessage: " + imMessage );
            //消息属于当前打开的会话时，跳过该条消息
            if (imMessage.getChatId() == com.sankuai.xm.imui.CurrentSession.getInstance().e()) {
                continue;
            }
            // Only messages with status 7, a type other than 12 and a non-empty extension are
            // parsed. All other messages are only logged in the else branch below.
            if(imMessage.getMsgStatus() == 7 && imMessage.getMsgType() != 12 && !TextUtils.isEmpty(imMessage.getExtension())) {
                IMMsgExtension extension = IMMsgExtension.formatMsgExtension(imMessage.getExtension());
                // An unparsable extension skips only this message.
                if(extension == null) {
                    continue;
                }
                if (imMessage.getCategory() == 1) {
                    /*私聊部分*/

                    if (ImUtils.matchesChannelGroupTwo(imMessage.getChannel())) {
                        handleSingleMessage(imMessage, isOffline);
                    }else { //处理订单单聊

                        boolean sBUsePackageId = (!TextUtils.isEmpty(extension.package_id) && TextUtils.isEmpty(extension.getChatfid()));
                        boolean sBUseChatId = (!TextUtils.isEmpty(extension.getChatfid()) && TextUtils.isEmpty(extension.package_id));
                        boolean sBUseBoth = (!TextUtils.isEmpty(extension.package_id) && !TextUtils.isEmpty(extension.getChatfid()));

                        //package_id 与 chatfid 至少有一个不为空
                        if (sBUsePackageId || sBUseChatId || sBUseBoth) {

                            String packageId = extension.package_id;
                            String chatFid = extension.getChatfid();

                            ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId waybillInfoRequestParamId =
                                    new ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId
                                            (packageId, chatFid, extension.getPlatformId(),
                                                    extension.getPoiID(), extension.getPoiIdEncrypted(), extension.getBmCityId());
                            // check() gates both the popup and receiveOrderChatMsg. The
                            // support-info check below runs on packageId alone, even when check()
                            // fails.
                            if (waybillInfoRequestParamId.check()) {
                                if (remindEnabled && !isOffline) {
                                    //弹窗提醒
                                    IMRemindService.startRemind(buildWaybillRemindParam(waybillInfoRequestParamId, imMessage, extension));
                                }
                                ImBzPresenter.getInstance().receiveOrderChatMsg(waybillInfoRequestParamId);
                            }


                            //检查会话相关的支持信息
                            if (!TextUtils.isEmpty(packageId)) {
                                // This check is keyed by package id, using the sender's app id and
                                // channel.
                                ImBzPresenter.getInstance().checkSupportInfoCache(packageId, imMessage.getChatId(),
                                        imMessage.getFromAppId(), imMessage.getChannel());
                            }
                        }
                    }
                } else if (imMessage.getCategory() == 2) {
                    /*群聊部分*/

                    if (ImUtils.matchesChannelGroupThree(imMessage.getChannel())) {
                        //文本消息的 extension 中带有 at 信息且包含自己时，视为 at 自己
                        boolean atToMe = false;
                        // Needs all three: a TextMessage, the raw extension containing "at", and
                        // a parsed at list. The list is then searched for the string form of
                        // the logged-in user's uid.
                        if (imMessage instanceof TextMessage && imMessage.getExtension().contains("at") && extension.getAt() != null) {
                            atToMe = extension.getAt().contains(String.valueOf(com.sankuai.xm.account.AccountManager.getInstance().getUid()));
                        }
                        ImUserInfo userInfo = ImBzPresenter.getInstance().fetchUserInfo();
                        // 是否是禁言用户
                        boolean isShutUp = false;
                        // The message counts as muted only when a silenced entry matches both its
                        // chat id and its channel.
                        if (userInfo != null && userInfo.silenceChatInfo != null && userInfo.silenceChatInfo.chatList != null && userInfo.silenceChatInfo.chatList.size() > 0) {
                            for (ImUserInfo.Chat chat : userInfo.silenceChatInfo.chatList) {
                                if (chat.chatId == imMessage.getChatId() && chat.channel == imMessage.getChannel()) {
                                    isShutUp = true;
                                    break;
                                }
                            }
                        }
                        // Muted chats still get the reminder and support check when the user is
                        // mentioned.
                        if (atToMe || !isShutUp) {
                            handleSingleMessage(imMessage, isOffline);
                        }
                    } else if (imMessage.getChannel() == 1025) {
                        //订单群

                        if (TextUtils.isEmpty(extension.getOrder_id()) && TextUtils.isEmpty(extension.package_id)) {
                            continue;
                        }

                        String packageId = extension.package_id;
                        String orderId = extension.getOrder_id();
                        ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId waybillInfoRequestParamId =
                                new ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId(packageId, orderId,
                                        extension.getPlatformId(), extension.getPoi_id(), extension.getPoiIdEncrypted(), extension.getBmCityId());

                        //处理提醒、获取运单基础数据
                        if (waybillInfoRequestParamId.check()) {
                            if (remindEnabled && !isOffline) {
                                //弹窗提醒
                                IMRemindService.startRemind(buildWaybillRemindParam(waybillInfoRequestParamId, imMessage, extension));
                            }
                            ImBzPresenter.getInstance().receiveOrderChatMsg(waybillInfoRequestParamId);
                        }

                        //检查群相关的支持信息
                        if (!TextUtils.isEmpty(packageId)) {
                            // Group support checks pass app id 0 rather than the sender's app id.
                            ImBzPresenter.getInstance().checkSupportInfoCache(packageId, imMessage.getChatId(),
                                    (short) 0, imMessage.getChannel());
                        }
                    }
                }
            }else  {
                Logger.info("DXReceiveMessageListenerImpl", "onReceived, imMessage: " + imMessage );
            }
        }
    }

    private void handleSingleMessage(IMMessage imMessage, boolean isOffline) {
        //检查当前聊相关的支持消息
        int category = ImUtils.matchesChannelGroupTwo(imMessage.getChannel()) ? 1 : 2;
        String chatId = ImMsiEvents.toChatIdString(imMessage.getChatId(), imMessage.getChannel(), category, 0L);
        if (!TextUtils.isEmpty(chatId)) {
            ImBzPresenter.getInstance().checkSupportInfoCache(chatId, imMessage.getChatId(),
                    imMessage.getFromAppId(), imMessage.getChannel());
        }

        if (remindEnabled && !isOffline) {
            //弹窗提醒
            IMRemindService.startSiteChatRemind(buildChatRemindParam(imMessage));
        }
    }

    /**
     * 组装运单聊提醒参数
     */
    private ImBzRemindParam buildWaybillRemindParam(ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId waybillInfoRequestParamId,
                                                    IMMessage imMessage, IMMsgExtension extension) {
        ImBzRemindParam param = new ImBzRemindParam();
        param.waybillInfoRequestParamId = waybillInfoRequestParamId;
        // The flag is set only for order-group messages with im_role 3. IMRemindService uses it to
        // show the sender's name instead of the recipient's.
        if (imMessage.getChannel() == 1025 && extension.getIm_role() == 3) {
            param.isCBDFromM = true;
        }
        param.msgContent = getMessagePreview(imMessage);
        return param;
    }

    /**
     * 组装其它（非运单）聊提醒参数
     */
    private ImBzRemindParam buildChatRemindParam(IMMessage imMessage) {
        ImBzRemindParam param = new ImBzRemindParam();
        // For group-two channels, the title is the sender's name; for group-three channels, it is
        // the group name. Any other channel leaves the title at its default.
        if (ImUtils.matchesChannelGroupTwo(imMessage.getChannel())){
            param.title = imMessage.getFromName();
        } else  if (ImUtils.matchesChannelGroupThree(imMessage.getChannel())) {
            param.title = imMessage.getGroupName();
        }
        // chatType 2 is later copied into StartSiteChatParam when the popup is tapped.
        param.chatType = 2;
        param.msgContent = getMessagePreview(imMessage);
        // chatInfo holds everything the tap handler needs to reopen this conversation.
        // IMRemindService drops requests that arrive without it.
        param.chatInfo = new OpenIMSessionRequest.ChatInfo();
        param.chatInfo.chatId = imMessage.getChatId();
        param.chatInfo.channel = imMessage.getChannel();
        param.chatInfo.peerAppId = imMessage.getPeerAppId();
        param.chatInfo.chatCategory = imMessage.getCategory();
        param.chatInfo.peerUid = imMessage.getPeerUid();
        return param;
    }

    /**
     * Unlisted types keep the generic text. Types 1 and 19 assume the message is a TextMessage or
     * GifMessage instance, because of the casts. For 19, getName() returning "ok" gives ":[ok]",
     * and an empty value gives ":[动画表情]".
     */
    private String getMessagePreview(IMMessage imMessage) {
        String previewText = "发来一条消息";
        switch (imMessage.getMsgType()) {
            case 1:
                previewText = ((TextMessage) imMessage).getText();
                break;

            case 4:
                previewText = "发来一张图片";
                break;

            case 2:
                previewText = "发来一段语音";
                break;

            case 9:
                previewText = "发来一个位置";
                break;

            case 19:
                GifMessage gifMessage = (GifMessage) imMessage;
                String gifDefaultName = gifMessage == null || TextUtils.isEmpty(gifMessage.getName()) ? "动画表情" : gifMessage.getName();
                previewText = ":[" + gifDefaultName + "]";
                break;
        }
        return previewText;
    }

    @Override
    public void onForeground() {
        remindEnabled = true;
    }

    @Override
    public void onBackground() {
        remindEnabled = false;
    }
}
