/*
 * Builds a customer-operations chat screen on top of the IM SDK's SessionFragment. onCreate reads
 * an AccessPubChatParam from the current session's bundle and derives the channel, permission,
 * startup detail and first waybill record from it; if any of them is missing, it finishes the host
 * activity. The title bar, send panel and message view adapters read those fields later, so they
 * depend on that setup having succeeded. Outgoing messages get extension fields copied from the
 * last listed message, or else from pubExtras, which holds order fields or parsed extension JSON.
 * For channel 1079, a peer-avatar provider is registered on create and removed on destroy.
 */
package com.meituan.banma.im_bz.chat.pub.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.chat.base.QuickPhraseModel;
import com.meituan.banma.im_bz.chat.base.sendpanel.ImBzSendPanelAdapter;
import com.meituan.banma.im_bz.chat.base.watermark.ImBzWaterMarkView;
import com.meituan.banma.im_bz.chat.pub.beans.AccessPubChatParam;
import com.meituan.banma.im_bz.chat.pub.msg.PubCancelEventMsgAdapter;
import com.meituan.banma.im_bz.chat.pub.msg.PubCustomMsgAdapter;
import com.meituan.banma.im_bz.chat.pub.titlebar.ImBzPubTitleBarAdapter;
import com.meituan.banma.im_bz.common.IMSendImageInfo;
import com.meituan.banma.im_bz.common.StartChatAutoParams;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.waybill.pub.ImPubWaybillInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.util.SchemeChecker;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.imui.common.panel.adapter.ISendPanelAdapter;
import com.sankuai.xm.imui.common.view.titlebar.TitleBarAdapter;
import com.sankuai.xm.imui.CurrentSession;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.entity.SessionParams;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.ICommonAdapter;
import com.sankuai.xm.imui.session.view.adapter.IExtraAdapter;
import com.sankuai.xm.imui.session.view.adapter.IMsgViewAdapter;
import com.sankuai.xm.imui.session.view.adapter.impl.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ImBzPubSessionFragment extends SessionFragment {
    private static final String TAG = "ImBzPubSessionFragment";

    /**
     * Set by initSessionParams from pubChatParam. A null value fails the startup check and
     * finishes the activity.
     */
    private ImSupportInfo supportInfo;

    private ImPermissionList.Permission permission;

    private ImStartupConfig startupConfig;

    /**
     * Function entries keyed by function code, merged from the participant's four areas. The
     * message long-press menu checks codes in this map.
     */
    private Map<Integer, ImPermissionList.Function> functionMap;

    private ImPubWaybillInfo.PubWaybillData waybillData;

    private AccessPubChatParam pubChatParam;

    private ImStartupConfig.Detail startupDetail;

    private StartChatAutoParams chatAutoParams;

    /**
     * Stays -1 until initSessionParams copies supportInfo.channel. Any negative value fails the
     * startup check.
     */
    private int channel = -1;

    /**
     * Both adapters are created lazily on first request and then reused.
     */
    private ImBzPubTitleBarAdapter titleBarAdapter;
    private ImBzSendPanelAdapter sendPanelAdapter;

    /**
     * Extension fields used for an outgoing message whose extension is still empty after a_ runs.
     * fillExtraParams fills this map once, during onCreate.
     */
    private Map<String, Object> pubExtras = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is already finishing at this point, so avatar registration and extras
        // filling are both skipped.
        if (!initSessionParams()) {
            NativeLogger.info(TAG, "initData failed.");
            return;
        }
        NativeLogger.info(TAG, "客户运营会话启动成功。");

        // Both steps below read fields that initSessionParams set: channel, waybillData and
        // pubChatParam.
        registerAvatarProvider();

        fillExtraParams();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The watermark is added over the message list wrapper only when the superclass produced a
        // view.
        if (view != null) {
            ViewGroup messageWrapperView = (ViewGroup) view.findViewById(R.id.xm_sdk_msg_list_wrapper);
            ImBzWaterMarkView.addWaterMark(messageWrapperView, getContext());
        }
        return view;
    }

    /**
     * Returns true only when every needed parameter resolved. Each failure path logs, finishes the
     * host activity and returns false.
     */
    private boolean initSessionParams() {
        SessionParams sessionParams = CurrentSession.getInstance().getParams();
        if (sessionParams == null) {
            NativeLogger.error(TAG, "start order chat error, sessionParams is null");
            getActivity().finish();
            return false;
        }

        Bundle orderChatBundle = sessionParams.i();

        if (orderChatBundle == null) {
            NativeLogger.error(TAG, "start order chat error, orderChatParams is null");
            getActivity().finish();
            return false;
        }

        // Any exception in this block ends in the catch. That includes a failed cast of the
        // serializable, or a null pubChatParam, supportInfo or waybillInfo being dereferenced.
        try {
            pubChatParam = (AccessPubChatParam) orderChatBundle.getSerializable("key_access_pub_session_param");

            chatAutoParams = pubChatParam.getChatAutoParams();

            supportInfo = pubChatParam.supportInfo;
            // channel must be set before findPermission and findDetailForOrder, which both take it
            // as input.
            channel = supportInfo.channel;
            permission = ImUtils.findPermission(channel, pubChatParam);
            startupConfig = pubChatParam.startupConfig;
            waybillData = pubChatParam.waybillInfo.getFirstWaybillData();
            startupDetail = ImUtils.findDetailForOrder(channel, startupConfig, waybillData);
            // buildFunctionMap dereferences permission, so a null permission ends in the catch
            // block rather than in the check below.
            functionMap = buildFunctionMap();
        } catch (Exception e) {
            NativeLogger.error(TAG,
                    "start order chat error, getSerializable oder chat params exception. " + e.getMessage());
            getActivity().finish();
            return false;
        }

        // Covers helper results that came back null without throwing, plus a negative channel.
        if (permission == null
                || startupConfig == null
                || waybillData == null
                || waybillData.compatibleData == null
                || supportInfo == null
                || channel < 0
                || startupDetail == null) {
            NativeLogger.error(TAG, "start order chat error, some oder chat params is null. ");
            getActivity().finish();
            return false;
        }
        return true;
    }

    private void registerAvatarProvider() {
        NativeLogger.info(TAG, "registerAvatarProvider, channel: " + channel);
        // Registration happens only for this channel. onDestroy removes it under the same
        // condition.
        if (channel == 1079) {
            // 该渠道由业务数据提供对方头像
            com.sankuai.xm.ui.a_2.a().a((short) channel, (vCard, option, callback) -> applyPeerAvatar(vCard, option, callback));
        }
    }

    /**
     * The callback is invoked even when vCard is null. vCard.avatarUrl is kept only when vCard.uid
     * is the logged-in user's; otherwise it becomes the peer avatar URL from the waybill.
     */
    private void applyPeerAvatar(com.sankuai.xm.im.vcard.entity.VCard vCard, com.sankuai.xm.im.vcard.VCardQuery option, com.sankuai.xm.im.a_2 callback) {
        if (vCard != null) {
            // The provider is registered only after initSessionParams succeeded, so waybillData
            // and compatibleData are non-null when this callback reads them.
            vCard.avatarUrl = vCard.uid == com.sankuai.xm.account.AccountManager.getInstance().getUid() ? vCard.avatarUrl :
                    waybillData.compatibleData.peerUserAvatarUrl;
        }
        callback.onSuccess(vCard);
    }

    @NonNull
    private Map<Integer, ImPermissionList.Function> buildFunctionMap() {
        Map<Integer, ImPermissionList.Function> functionMap = new HashMap<>();
        if (permission.participant == null) {
            return functionMap;
        }
        List<ImPermissionList.Function> commonFunctions = permission.participant.chatCommonArea;
        if (commonFunctions != null) {
            for (ImPermissionList.Function function : commonFunctions) {
                functionMap.put(function.code, function);
            }
        }
        List<ImPermissionList.Function> sendFunctions = permission.participant.sendArea;
        if (sendFunctions != null) {
            for (ImPermissionList.Function function : sendFunctions) {
                functionMap.put(function.code, function);
            }
        }
        List<ImPermissionList.Function> extendFunctions = permission.participant.extendArea;
        if (extendFunctions != null) {
            for (ImPermissionList.Function function : extendFunctions) {
                functionMap.put(function.code, function);
            }
        }
        List<ImPermissionList.Function> msgHandleFunctions = permission.participant.msgHandleArea;
        if (msgHandleFunctions != null) {
            for (ImPermissionList.Function function : msgHandleFunctions) {
                functionMap.put(function.code, function);
            }
        }

        return functionMap;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the fragment's layout is in place. A missing view or
        // divider is ignored.
        hideTopDivider();
    }

    private boolean hasOrder() {
        // Only the value 1 counts as having an order. Any other value, including 0, takes the
        // extension-JSON branch in fillExtraParams.
        return waybillData != null && waybillData.compatibleData != null
                && waybillData.compatibleData.hasOrder == 1;
    }

    // 填充扩展字段，消息透传sdk
    private void fillExtraParams() {
        // Copies eleven fields from compatibleData. The map accepts null values, so absent fields
        // are stored as null keys rather than skipped.
        if (hasOrder()) {
            pubExtras.put("orderId", waybillData.compatibleData.orderId);
            pubExtras.put("openUserId", waybillData.compatibleData.openUserId);
            pubExtras.put("channelOrderId", waybillData.compatibleData.channelOrderId);
            pubExtras.put("poiSeq", waybillData.compatibleData.poiSeq);
            pubExtras.put("channelId", waybillData.compatibleData.channelId);
            pubExtras.put("channelName", waybillData.compatibleData.channelName);
            pubExtras.put("channelShopId", waybillData.compatibleData.channelShopId);
            pubExtras.put("channelShopName", waybillData.compatibleData.channelShopName);
            pubExtras.put("peerUserNameDM", waybillData.compatibleData.peerUserNameDM);
            pubExtras.put("peerUserGender", waybillData.compatibleData.peerUserGender);
            pubExtras.put("peerUserPhoneLastNumber", waybillData.compatibleData.peerUserPhoneLastNumber);
        } else {
            // Without an order, the extension string is parsed as a JSON object and every
            // top-level key except withdrawReason is copied. For example,
            // {"a":1,"withdrawReason":"x"} leaves pubExtras as {a=1}. An empty extension or
            // invalid JSON leaves pubExtras empty.
            String extension = pubChatParam.extension;
            if (TextUtils.isEmpty(extension)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(extension);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if ("withdrawReason".equals(key)) {
                        continue;
                    }
                    Object value = jsonObject.get(key);
                    pubExtras.put(key, value);
                }
            } catch (JSONException e) {
                NativeLogger.error(TAG, e);
            }
        }
    }

    private void hideTopDivider() {
        View fragmentView = getView();
        if (fragmentView != null) {
            View topDivider = fragmentView.findViewById(R.id.xm_sdk_msg_list_top_divider);
            if (topDivider != null) {
                topDivider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void a(boolean reconnect) {
        // The reconnect flag is only passed to super. The input fill and the auto sends below run
        // on every call, in order: input text, then text message, then images.
        super.a(reconnect);
        if (chatAutoParams == null) {
            return;
        }
        fillInputText(chatAutoParams.fillingMessage);
        sendAutoText(chatAutoParams.autoSendText);
        sendAutoImages(chatAutoParams.autoSendImages);
    }

    private void fillInputText(String inputText) {
        // The send panel exists only after b() has created it; before that, the fill text is
        // dropped.
        if (sendPanelAdapter != null) {
            sendPanelAdapter.setInputText(inputText);
        }
    }

    private void sendAutoText(String autoText) {
        // A null or empty text sends nothing.
        if (!TextUtils.isEmpty(autoText)) {
            TextMessage textMsg = com.sankuai.xm.imui.common.util.MessageFactory.createTextMessage(autoText);
            com.sankuai.xm.imui.ImUiManager.getInstance().sendMessage(textMsg, false);
        }
    }

    private void sendAutoImages(List<IMSendImageInfo> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        List<IMMessage> imageMsgs = new ArrayList<>();
        // Entries with an empty localUrl are logged and skipped. The rest go out as one batch in
        // their original order.
        for (IMSendImageInfo info : images) {
            if (TextUtils.isEmpty(info.localUrl)) {
                NativeLogger.info(TAG, "send image message fail, because image url is empty");
                continue;
            }
            imageMsgs.add(com.sankuai.xm.imui.common.util.MessageFactory.createImageMessage(info.localUrl, true));
        }
        // The batch send is skipped when every entry was skipped.
        if (!imageMsgs.isEmpty()) {
            com.sankuai.xm.imui.ImUiManager.getInstance().sendMessages(imageMsgs, false);
        }
    }

    @Override
    public boolean a_(UIMessage entity) {
        // Returns false in every path. Before returning, it may pass extension fields to a(...) on
        // the IMMessage returned by entity.a().
        if (entity == null || entity.a() == null) {
            return false;
        }

        // 沿用最后一条消息的扩展字段
        Map<String, Object> extraParams = new HashMap<>();
        // The last element of the list returned by w() is the source of the copied extension
        // fields.
        List<UIMessage> chatEntities = w();
        if (chatEntities != null && !chatEntities.isEmpty()) {
            UIMessage lastEntity = chatEntities.get(chatEntities.size() - 1);
            if (lastEntity != null) {
                IMMessage lastMsg = lastEntity.a();
                if (lastMsg != null) {
                    long lastMsgId = lastMsg.getMsgId();
                    String lastMsgExtension = lastMsg.getExtension();
                    // A zero id or an empty extension on that last message skips copying. For
                    // example, an extension of {"orderId":5,"withdrawReason":"r"} gives
                    // extraParams {orderId=5}.
                    if (lastMsgId != 0 && !TextUtils.isEmpty(lastMsgExtension)) {
                        try {
                            JSONObject jsonObject = new JSONObject(lastMsgExtension);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if ("withdrawReason".equals(key)) {
                                    continue;
                                }
                                extraParams.put(key, jsonObject.get(key));
                            }
                            // Invalid JSON throws in the constructor before this line, so nothing
                            // is passed here and the pubExtras fallback below can still apply.
                            entity.a().a(extraParams);
                        } catch (JSONException e) {
                            NativeLogger.error(TAG, e);
                        }
                    }
                }
            }
        }

        // pubExtras is used only when the message's extension is still empty at this point and
        // pubExtras holds at least one entry.
        if (TextUtils.isEmpty(entity.a().getExtension())) {
            if (!pubExtras.isEmpty()) {
                entity.a().a(pubExtras);
            }
        }
        return false;
    }

    @Override
    public boolean a(int type, UIMessage entity) {
        // Returns true for every type and entity.
        return true;
    }

    @Override
    public TitleBarAdapter a() {
        // Built once from startupDetail and waybillData, so it needs initSessionParams to have
        // succeeded.
        if (titleBarAdapter == null) {
            titleBarAdapter = new ImBzPubTitleBarAdapter(startupDetail, waybillData);
        }
        return titleBarAdapter;
    }

    @Override
    public IMsgViewAdapter c() {
        // A new adapter object is built on each call, unlike the title bar and send panel
        // adapters.
        return new IMsgViewAdapter() {
            @Override
            public ICommonAdapter getCommonAdapter() {
                return new CommonAdapter() {
                    @Override
                    public int getDefaultAvatarDrawableResource(UIMessage entity) {
                        // Entries whose g() returns 2 get the business icon as their default
                        // avatar; all others use the superclass default.
                        if (entity.g() == 2) {
                            return R.drawable.icon_qingyun_business;
                        }
                        return super.getDefaultAvatarDrawableResource(entity);
                    }

                    @Override
                    public Map<Integer, String> a(UIMessage entity) {
                        // Starts from the superclass menu map and edits it by key. Key 2 is
                        // removed for msgType 1 unless function 301 is granted. Key 7 is added
                        // with the cancel label when 304 is granted. Key 4 is removed in every
                        // case.
                        Map<Integer, String> messageMapItem = super.a(entity);
                        if (entity.a().getMsgType() == 1 && !functionMap.containsKey(301)) {
                            // 文本
                            messageMapItem.remove(2);
                        }
                        if (functionMap.containsKey(304)) {
                            // 撤回
                            messageMapItem.put(7, getString(R.string.im_menu_cancel));
                        }
                        messageMapItem.remove(4);
                        return messageMapItem;
                    }

                    @Override
                    public boolean onLongClick(View view, UIMessage entity) {
                        // Delegates to a(view, entity) and always reports the long click as
                        // consumed.
                        a(view, entity);
                        return true;
                    }

                    @Override
                    public int getBackgroundResource(UIMessage entity) {
                        // g() values 1 and 2 pick the left and right bubble backgrounds; any other
                        // value returns 0.
                        int resId = 0;
                        if (entity.g() == 1) {
                            resId = R.drawable.bg_imbz_chat_msg_bg_left;
                        } else if (entity.g() == 2) {
                            resId = R.drawable.bg_imbz_chat_msg_bg_right;
                        }
                        return resId;
                    }

                    @Override
                    public boolean onTextLinkClick(View view, String url) {
                        // Only URLs that pass isPeisongScheme and have a non-empty target query
                        // parameter are routed through BanmaRouter and reported as handled. All
                        // others, and parse failures, fall through to the superclass.
                        if (SchemeChecker.isPeisongScheme(url)) {
                            try {
                                Uri uri = Uri.parse(url);
                                String userTarget = uri.getQueryParameter("target");
                                if (!TextUtils.isEmpty(userTarget)) {
                                    BanmaRouter.jumpUrl(url, new JumpCallback() {
                                        @Override
                                        public void onSuccess(@NonNull String schemeUrl) {

                                        }

                                        @Override
                                        public void onError(@NonNull String schemeUrl, int resultCode) {
                                            NativeLogger.info(TAG, "onTextLinkClick open scheme fail! resultCode="
                                                    + resultCode + ", request=" + schemeUrl);
                                        }
                                    });
                                    // Returns true as soon as the jump starts. A routing error
                                    // reported later to the callback is only logged.
                                    return true;
                                }
                            } catch (Exception e) {
                                NativeLogger.error(TAG, "onTextLinkClick parse url is error, url:" + url);
                            }
                        } else {
                            NativeLogger.info(TAG, "onTextLinkClick");
                        }
                        return super.onTextLinkClick(view, url);
                    }

                    @Override
                    public Set<String> getTextLinkSchema() {
                        return super.getTextLinkSchema();
                    }

                    @Override
                    public int getInnerSideLayout(Context context, UIMessage entity) {
                        return 0;
                    }

                    @Override
                    public int getNickNameVisibility(UIMessage entity) {
                        // Nicknames are hidden for every message.
                        return View.GONE;
                    }
                };
            }

            @Override
            public IExtraAdapter getExtraAdapter(int msgType) {
                // msgType 16 gets the custom message adapter and 11 gets the cancel-event adapter.
                // Every other type returns null.
                if (msgType == 16) {
                    return new PubCustomMsgAdapter();
                } else if (msgType == 11) {
                    return new PubCancelEventMsgAdapter();
                } else if (msgType == 16) {
                    return new PubCustomMsgAdapter();
                }
                return null;
            }
        };
    }

    @Override
    public ISendPanelAdapter b() {
        if (sendPanelAdapter == null) {
            // Dereferences permission, so this relies on a successful initSessionParams. A null
            // participant is passed through unchanged, and the second argument is always null.
            sendPanelAdapter = new ImBzSendPanelAdapter(startupDetail, null, permission.participant, channel);
        }
        return sendPanelAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Quick phrases are reloaded on every resume. The channel is read from
        // pubChatParam.supportInfo, the same value copied into channel during init.
        QuickPhraseModel.getInstance().loadQuickPhrases(pubChatParam.supportInfo.channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in registerAvatarProvider. If init failed before channel was
        // copied, channel is still -1 and nothing is removed.
        if (channel == 1079) {
            com.sankuai.xm.ui.a_2.a().a((short) channel);
        }
    }

    @Override
    public void d() {
        super.d();
        // After the superclass handling, asks ImSdkDelegate to reconnect.
        ImSdkDelegate.getInstance().reconnect();
    }
}
