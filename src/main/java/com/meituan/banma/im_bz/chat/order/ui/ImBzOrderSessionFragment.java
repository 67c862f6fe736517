/*
 * Runs the chat screen for one order on top of the IM UI SessionFragment. onCreate reads
 * serialized settings from the current session's parameter bundle through initParams, checks them,
 * and derives the channel, the matching layout detail and a code-to-function map. If any step
 * fails, the hosting activity is finished. After that, the overridden hooks build the title bar,
 * send panel, banner and message-view adapters from that state. The permission codes decide which
 * menus, side layouts and link handling the chat offers. Later lifecycle calls refresh the status
 * text, reload quick phrases and run the auto-fill and auto-send settings.
 */
package com.meituan.banma.im_bz.chat.order.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.im_bz.R;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.base.QuickPhraseModel;
import com.meituan.banma.im_bz.chat.base.ShortcutAtModel;
import com.meituan.banma.im_bz.chat.base.sendpanel.ImBzSendPanelAdapter;
import com.meituan.banma.im_bz.chat.base.watermark.ImBzWaterMarkView;
import com.meituan.banma.im_bz.chat.order.ui.banner.ImBzSessionBannerAdapter;
import com.meituan.banma.im_bz.chat.order.ui.titlebar.ImBzTitleBarAdapter;
import com.meituan.banma.im_bz.common.IMSendImageInfo;
import com.meituan.banma.im_bz.common.ImBzWaybillId;
import com.meituan.banma.im_bz.common.StartChatAutoParams;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.util.SchemeChecker;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.imui.common.adapter.IBannerAdapter;
import com.sankuai.xm.imui.common.panel.adapter.ISendPanelAdapter;
import com.sankuai.xm.imui.common.view.titlebar.TitleBarAdapter;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.entity.SessionParams;
import com.sankuai.xm.imui.session.entity.UIMessage;
import com.sankuai.xm.imui.session.view.adapter.ICommonAdapter;
import com.sankuai.xm.imui.session.view.adapter.IExtraAdapter;
import com.sankuai.xm.imui.session.view.adapter.IMsgViewAdapter;
import com.sankuai.xm.imui.session.view.adapter.impl.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 订单聊天页
 */

public class ImBzOrderSessionFragment extends SessionFragment {

    private static final String TAG = "ImBzOrderSessionFragment";

    /**
     * 启动时传入的自动发送配置
     */
    private StartChatAutoParams autoParams;

    /**
     * 会话权限
     */
    private ImPermissionList.Permission permission;

    /**
     * 会话功能列表 (根据会话权限转map， 对应功能是否存在）
     */
    private Map<Integer, ImPermissionList.Function> functionMap;

    /**
     * 启动时的支持信息
     */
    private ImSupportInfo supportInfo;

    /**
     * 启动时配置
     */
    private ImStartupConfig startupConfig;

    /**
     * 运单数据
     */
    private ImWaybillInfo.WaybillData waybillData;

    /**
     * 对应chatType的详情配置
     */
    private ImStartupConfig.Detail detail;

    /**
     * chatType
     */
    private int channel = -1;

    /**
     * Adapters are created on first request and then reused, so they keep the permission, waybill
     * and detail values that were present at that moment.
     */
    private ImBzSessionBannerAdapter bannerAdapter;
    private ImBzTitleBarAdapter titleBarAdapter;
    private ImBzSendPanelAdapter sendPanelAdapter;

    /**
     * 是否启用平台信息
     */
    private boolean isPlatformEnabled() {
        // Both waybillData and its compatibleData must be non-null before the platformId is read;
        // otherwise the platform is treated as disabled.
        if (waybillData != null && waybillData.compatibleData != null) {
            return ImUtils.isPlatformEnabled( waybillData.compatibleData.platformId);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If validation fails, initParams has already finished the activity, so setup stops here
        // and the shared singletons below are not updated.
        if (!initParams()) {
            Logger.info(TAG, "initData failed.");
            return;
        }

        // Copies the three order identifiers into the shared presenter. initParams has already
        // confirmed that waybillData.compatibleData is non-null, so this cannot fail on a missing
        // waybill.
        ImBzPresenter.getInstance().setWaybillId(new ImBzWaybillId(waybillData.compatibleData.logisticsOrderId,
                waybillData.compatibleData.platformOrderId,
                waybillData.compatibleData.platformId));

        // Stores the platform flag on the shared SDK delegate, where code outside this fragment
        // can read it.
        ImSdkDelegate.getInstance().setPlatformEnabled(isPlatformEnabled());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // The watermark goes onto the message-list wrapper view. The null check skips it when
            // the superclass returns no view.
            ViewGroup contentGroup = (ViewGroup) view.findViewById(R.id.xm_sdk_msg_list_wrapper);
            ImBzWaterMarkView.addWaterMark(contentGroup, getContext());
        }

        return view;
    }

    /**
     * 检查参数有效性
     */
    private boolean initParams() {
        // Each required value is checked in turn. The first failure logs an error, finishes the
        // activity and returns false, so callers only go on with a complete set of fields.
        SessionParams sessionParams = com.sankuai.xm.imui.CurrentSession.getInstance().getParams();
        if (sessionParams == null) {
            Logger.error(TAG, "start order chat error, sessionParams is null");
            getActivity().finish();
            return false;
        }

        Bundle orderChatParams = sessionParams.i();
        if (orderChatParams == null) {
            Logger.error(TAG, "start order chat error, orderChatParams is null");
            getActivity().finish();
            return false;
        }

        // A bundle entry with the wrong type throws ClassCastException here. That exception is
        // handled the same way as a missing entry.
        try {
            autoParams = (StartChatAutoParams) orderChatParams.getSerializable("key_auto_send_config");
            permission = (ImPermissionList.Permission) orderChatParams.getSerializable("key_permission_config");
            startupConfig = (ImStartupConfig) orderChatParams.getSerializable("key_startup_config");
            waybillData = (ImWaybillInfo.WaybillData) orderChatParams.getSerializable("key_waybill_data");
            supportInfo = (ImSupportInfo) orderChatParams.getSerializable("key_support_info");
        } catch (Exception ex) {
            Logger.error(TAG, "start order chat error, getSerializable oder chat params exception. " + ex.getMessage());
            getActivity().finish();
            return false;
        }

        // The auto-send settings may be null and are not checked. Every other entry is required,
        // and so is the waybill's compatibleData.
        if (permission == null || startupConfig == null || waybillData == null || waybillData.compatibleData == null || supportInfo == null) {
            Logger.error(TAG, "start order chat error, some oder chat params is null. ");
            getActivity().finish();
            return false;
        }

        // channel has to be set before findDetailForChannel runs, because that method matches each
        // detail against this field.
        channel = supportInfo.channel;

        findDetailForChannel();

        functionMap = buildFunctionMap();

        // A negative channel, or no layout detail whose channel matches, makes the chat unusable.
        // The adapters depend on detail.
        if (channel < 0 || detail == null) {
            Logger.error(TAG, "start order chat error, channel or detail check illegal. ");
            getActivity().finish();
            return false;
        }

        // Group member loading is started here, only when the shortcut-at feature is on, using the
        // validated channel.
        if (ImUtils.isShortcutAtEnabled()) { //imui-sdk加载群员数据
            ShortcutAtModel.getInstance().loadAllRemindMembers(channel, com.sankuai.xm.imui.CurrentSession.getInstance().e());
        }

        return true;
    }

    /**
     * 根据配置权限以及功能，生成map，便于快速查询是否存在
     */
    @NonNull
    private Map<Integer, ImPermissionList.Function> buildFunctionMap() {
        // The four permission areas are merged into one map keyed by function code. If the same
        // code appears in more than one area, the later area wins, so msgHandleArea overrides
        // extendArea, sendArea and chatCommonArea.
        Map<Integer, ImPermissionList.Function> map = new HashMap<Integer, ImPermissionList.Function>();

        // A permission with no participant gives an empty map, so every containsKey check later
        // returns false.
        if (permission.participant == null) {
            return map;
        }

        List<ImPermissionList.Function> functionList;
        functionList = permission.participant.chatCommonArea;
        if (functionList != null) {
            for (ImPermissionList.Function function : functionList) {
                map.put(function.code, function);
            }
        }

        functionList = permission.participant.sendArea;
        if (functionList != null) {
            for (ImPermissionList.Function function : functionList) {
                map.put(function.code, function);
            }
        }

        functionList = permission.participant.extendArea;
        if (functionList != null) {
            for (ImPermissionList.Function function : functionList) {
                map.put(function.code, function);
            }
        }

        functionList = permission.participant.msgHandleArea;
        if (functionList != null) {
            for (ImPermissionList.Function function : functionList) {
                map.put(function.code, function);
            }
        }
        return map;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hide top divider
        hideTopDivider();

        // set avatar
        setTitleBarAvatar();
    }

    @Override
    public void onStart() {
        super.onStart();

        // 状态文本更新
        updateStatusText();
    }

    @Override
    public void onResume() {
        super.onResume();

        //每次恢复到前台时重新加载短语配置
        QuickPhraseModel.getInstance().loadQuickPhrases(channel);
    }

    /**
     * 更新状态文本
     */
    private void updateStatusText() {
        if (waybillData == null || waybillData.compatibleData == null) {
            return;
        }


        // 根据运单状态生成状态文本
        ImWaybillInfo.CompatibleData compatibleData = waybillData.compatibleData;
        // statusMsg stays empty unless a case below sets it, and an empty message leaves the
        // status line unchanged.
        String statusMsg = "";
        // Status 99 always shows the canceled text. Status 50 shows the finished text when
        // supportInfo.chatState is 2, or when the continue-chat window has passed.
        if (compatibleData.status == 99) {
            // 已取消
            statusMsg = getString(R.string.im_waybill_canceled);
        } else if (compatibleData.status == 50) {
            if (supportInfo.chatState == 2) {
                //已完成
                statusMsg = getString(R.string.im_waybill_finished);
            } else {
                // The window is paotuiContinueTime when businessType is 1 or 2, and
                // defaultContinueTime otherwise.
                int continueTime = isPaotuiBusiness()? startupConfig.paotuiContinueTime: startupConfig.defaultContinueTime;
                // The synced time is divided by 1000 before the comparison. For example,
                // finishTime 1000, continueTime 300 and currentTime 1400000 give 1300 < 1400, so
                // the finished text is shown.
                if (waybillData.compatibleData.finishTime + continueTime < TimeSyncManager.currentTime() / 1000L ) {
                    //已完成且超过可继续聊天的时间
                    statusMsg = getString(R.string.im_waybill_finished);
                }
            }
        }

        if (!TextUtils.isEmpty(statusMsg)) {
            a(false, statusMsg);
        }
    }

    private boolean isPaotuiBusiness() {
        // Only businessType values 1 and 2 count here; any other value uses the default continue
        // time.
        int businessType = waybillData.compatibleData.businessType;
        return businessType == 1 || businessType == 2;
    }

    /**
     * 查找对应chatType的配置信息
     */
    private void findDetailForChannel() {
        if (startupConfig == null || startupConfig.layout == null || startupConfig.layout.detail== null) {
            return;
        }
        List<ImStartupConfig.Detail> detailList = startupConfig.layout.detail;
        if (detailList.isEmpty()) {
            return;
        }

        // The first detail whose channel equals this.channel is used. If none matches, detail
        // stays null and initParams rejects the session.
        for (ImStartupConfig.Detail detail : detailList) {
            if (detail.channel == channel) {
                this.detail = detail;
                break;
            }
        }

    }

    /**
     * 隐藏分隔线
     */
    private void hideTopDivider() {
        View fragmentView = getView();
        if (fragmentView != null) {
            // Both the root view and the divider may be missing, so each is null-checked before it
            // is hidden.
            View divider = fragmentView.findViewById(R.id.xm_sdk_msg_list_top_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置titlebar的头像
     */
    private void setTitleBarAvatar() {
        Logger.info(TAG, "setTitleBarAvatar.");
    }

    @Override
    public void a(boolean isEnter) {
        super.a(isEnter);

        // With no auto-send settings from the bundle, this override only calls the superclass.
        if (this.autoParams == null) {
            return;
        }

        //处理启动时的自动填充与自动发送
        fillInputText(this.autoParams.fillingMessage);

        sendAutoText(this.autoParams.autoSendText);

        sendAutoImages(this.autoParams.autoSendImages);
    }

    /**
     * 填充输入框中的文本
     */
    private void fillInputText(String autoFillText) {
        if (sendPanelAdapter != null) {
            sendPanelAdapter.setInputText(autoFillText);
        }
    }

    /**
     * 自动发送文本消息
     */
    private void sendAutoText(String autoSendText) {
        // Null or empty auto text sends nothing; otherwise it is sent as one text message.
        if (!TextUtils.isEmpty(autoSendText)) {
            TextMessage autoSendMsg = com.sankuai.xm.imui.common.util.MessageFactory.createTextMessage(autoSendText);
            com.sankuai.xm.imui.ImUiManager.getInstance().sendMessage(autoSendMsg, false);
        }
    }

    /**
     * 自动发送图片消息
     */
    private void sendAutoImages(List<IMSendImageInfo> autoSendImages) {
        // Entries with an empty localUrl are logged and skipped. The rest are sent in a single
        // batch call. For example, three images with one empty URL send one batch of two messages.
        if (autoSendImages == null || autoSendImages.isEmpty()) {
            return;
        }

        List<IMMessage> sendImageMessages = new ArrayList<>();
        for (IMSendImageInfo autoSendImage : autoSendImages) {
            if (TextUtils.isEmpty(autoSendImage.localUrl)) {
                Logger.info(TAG, "send image message fail, because image url is empty");
                continue;
            }

            IMMessage imageMsg = com.sankuai.xm.imui.common.util.MessageFactory.createImageMessage(autoSendImage.localUrl, true);
            sendImageMessages.add(imageMsg);
        }

        // No send call is made when every entry was skipped.
        if (!sendImageMessages.isEmpty()){
            com.sankuai.xm.imui.ImUiManager.getInstance().sendMessages(sendImageMessages, false);
        }

    }

    /**
     * 是否要拦截
     */
    @Override
    public boolean a_(UIMessage piece) {
        // fromId stays 0 unless the startup config has riderInfo.
        long fromId = 0L;
        if (piece != null) {
            if (startupConfig != null && startupConfig.riderInfo != null) {
                fromId = startupConfig.riderInfo.id;
            }
        }

        // Each non-null message is reported together with the waybill. The method always returns
        // false, whatever was reported.
        if (piece != null &&  waybillData != null && waybillData.compatibleData != null) {
            ImUtils.reportMessage(fromId, piece.a(), waybillData, null);
        }
        return false;
    }

    /**
     * 标题栏适配器
     */
    @Override
    public TitleBarAdapter a() {
        // Built once with the permission, waybill and detail values held at the first call.
        if (titleBarAdapter == null) {
            titleBarAdapter = new ImBzTitleBarAdapter(permission, waybillData, detail);
        }
        return titleBarAdapter;
    }

    /**
     * 消息气泡适配器
     */
    @Override
    public IMsgViewAdapter c() {
         // Unlike the other adapters, a new message-view adapter is returned on every call. Its
         // handlers read the permission and functionMap fields when they run.
         return new IMsgViewAdapter() {

             @Override
             public ICommonAdapter getCommonAdapter() {
                 return new CommonAdapter(){

                     @Override
                     public int getInnerSideLayout(Context context, UIMessage piece) {
                         // Returns 0 for every message, so no inner side layout resource is
                         // supplied.
                         return 0;
                     }

                     @Override
                     public int getBottomSideLayout(Context context, UIMessage piece) {
                         boolean isContainsSideBtn = false;
                         // Only chatCommonArea is scanned for code 405. The same code found in
                         // another area through functionMap does not add the side layout.
                         if (permission.participant != null && permission.participant.chatCommonArea!= null && !permission.participant.chatCommonArea.isEmpty()) {
                             List<ImPermissionList.Function> functionList = permission.participant.chatCommonArea;
                             for(ImPermissionList.Function function: functionList) {
                                 if (function.code == 405) {
                                     isContainsSideBtn = true;
                                     break;
                                 }
                             }
                         }
                         if (isContainsSideBtn) {
                             return R.layout.imbz_bottom_msg_side_view;
                         }
                         return 0;
                     }

                     @Override
                     public boolean onLongClick(View v, UIMessage piece) {
                         // Passes the long press to a(v, piece) and returns true, so the event is
                         // consumed.
                         a(v, piece);
                         return true;
                     }

                     @Override
                     public Map<Integer, String> a(UIMessage piece) {
                         // Edits the menu from the superclass. Key 2 is removed for type-1
                         // messages when function 301 is missing, key 7 is added when function 304
                         // is present, and key 4 is always removed.
                         Map<Integer, String> menuMap = super.a(piece);

                         if (piece.a().getMsgType() == 1 &&
                                 !functionMap.containsKey(301)) {
                             //类型为1的消息没有301功能时去掉2号菜单
                             menuMap.remove(2);
                         }

                         if (functionMap.containsKey(304)) {
                             //有304功能时加入撤回菜单
                             menuMap.put(7, ImBzOrderSessionFragment.this.getString(R.string.im_menu_cancel));
                         }

                         //始终去掉4号菜单
                         menuMap.remove(4);

                         return menuMap;
                     }

                     @Override
                     public Set<String> getTextLinkSchema() {
                         return super.getTextLinkSchema();
                     }

                     @Override
                     public boolean onTextLinkClick(View view, String url) {

                         //判断是否是配送的scheme
                         if (SchemeChecker.isPeisongScheme(url)) {
                             // Only a matching scheme that has a non-empty target query parameter
                             // is handled here. The full original URL, not the target value, goes
                             // to the router, and true is returned.
                             try {
                                 Uri uri = Uri.parse(url);
                                 String targetUrl = uri.getQueryParameter("target");
                                 if (!TextUtils.isEmpty(targetUrl)){
                                     BanmaRouter.jumpUrl(url, new JumpCallback(){
                                         @Override
                                         public void onSuccess(@NonNull String request) {
                                         }

                                         @Override
                                         public void onError(@NonNull String request, int httpStatusCode) {
                                             Logger.info(TAG, "onTextLinkClick open scheme fail! resultCode=" + httpStatusCode + ", request=" + request);
                                         }
                                     });
                                     return true;
                                 }
                             } catch (Exception ex) {
                                 // A parse failure is logged and falls through to the default link
                                 // handling below.
                                 Logger.error(TAG, "onTextLinkClick parse url is error, url:" + url);
                             }

                         } else {
                             Logger.info(TAG, "onTextLinkClick");
                         }
                         return super.onTextLinkClick(view, url);
                     }

                     @Override
                     public int getBackgroundResource(UIMessage piece) {
                         // piece.g() values 1 and 2 choose the left and right bubble backgrounds.
                         // Any other value returns 0.
                         if (piece.g() == 1) {
                             return R.drawable.bg_imbz_chat_msg_bg_left;
                         } else if (piece.g() == 2) {
                             return R.drawable.bg_imbz_chat_msg_bg_right;
                         }
                         return 0;
                     }
                 };
             }

             @Override
             public IExtraAdapter getExtraAdapter(int cmdType) {
                 // Returns null for every cmdType.
                 return null;
             }
         };

    }

    /**
     * 发送面板适配器
     */
    @Override
    public ISendPanelAdapter b() {
        if (sendPanelAdapter == null) {
            // Created once with the permission's participant and the channel. permission must
            // already be set, which initParams guarantees on success.
            sendPanelAdapter = new ImBzSendPanelAdapter(detail, waybillData, permission.participant, channel);
        }
        return sendPanelAdapter;
    }

    /**
     * 横幅区域适配器
     */
    @Override
    public IBannerAdapter C_() {
        if (bannerAdapter == null) {
            // Created once and cached, like the title bar and send panel adapters.
            bannerAdapter = new ImBzSessionBannerAdapter(channel, permission, waybillData, detail);
        }
        return bannerAdapter;
    }

    @Override
    public boolean a(int msgId, UIMessage piece) {
        // Returns true for every msgId and message.
        return true;
    }

    @Override
    public void d() {
        // After the superclass handling, asks the SDK delegate to reconnect.
        super.d();
        ImSdkDelegate.getInstance().reconnect();
    }
}
