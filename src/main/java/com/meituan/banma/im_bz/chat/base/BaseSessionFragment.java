/*
 * Serves as the base for chat-session screens built on the IM kit's SessionFragment. On creation
 * it reads a serialized parameter object from the current session's bundle. From it, it derives
 * the channel, the startup detail and the permission area for the current role, then flattens that
 * area's function lists into a map keyed by function code. The map gates entries in the long-press
 * message menu and the bottom-side layout, while the channel and detail configure the lazily built
 * send panel. When the overridden a(boolean) runs, the auto-fill text, auto text and auto images
 * from the parameters go into the panel or are sent.
 */
package com.meituan.banma.im_bz.chat.base;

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
import com.meituan.banma.im_bz.chat.base.sendpanel.ImBzSendPanelAdapter;
import com.meituan.banma.im_bz.chat.base.titlebar.ImBzTitleBar;
import com.meituan.banma.im_bz.chat.base.watermark.ImBzWaterMarkView;
import com.meituan.banma.im_bz.common.IMSendImageInfo;
import com.meituan.banma.im_bz.common.StartChatAutoParams;
import com.meituan.banma.im_bz.core.base.BaseAccessChatParam;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.util.SchemeChecker;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.message.bean.IMMessage;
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

public abstract class BaseSessionFragment<T extends BaseAccessChatParam> extends SessionFragment {

    /**
     * Stays -1 until initData copies supportInfo.channel, and initData rejects any negative
     * channel, so -1 marks a channel that was never set.
     */
    protected int channel = -1;
    protected T chatParams;
    /**
     * Selects which permission area getAreaPermission returns; set from getDefaultRole in initData
     * or later through setRole.
     */
    protected int role;
    protected ImPermissionList.AreaPermission areaPermission;
    /**
     * Maps function code to Function and is rebuilt from areaPermission by initPermissions; the
     * message adapter checks codes 301, 304, 311 and 405 in it.
     */
    protected Map<Integer, ImPermissionList.Function> functions;
    protected ImSupportInfo supportInfo;
    protected ImStartupConfig.Detail detail;
    private ImStartupConfig startupConfig;
    protected StartChatAutoParams chatAutoParams;
    private ImPermissionList.Permission permission;
    /**
     * Created lazily in b(); fillSendPanel does nothing until that has happened.
     */
    protected ImBzSendPanelAdapter sendPanelAdapter;
    private ImBzTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On failure initData has already finished the host activity, so this branch only logs.
        if (initData()) {
            NativeLogger.info("BaseSessionFragment", "initData succ。");
        } else {
            NativeLogger.info("BaseSessionFragment", "initData failed.");
            return;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // The watermark goes onto the message-list wrapper inside the view that super
            // inflated; a null view is returned without it.
            ViewGroup layout = (ViewGroup) view.findViewById(R.id.xm_sdk_msg_list_wrapper);
            ImBzWaterMarkView.addWaterMark(layout, getContext());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Quick phrases are requested again on every resume for this channel, and skipped when
        // supportInfo was never set.
        if (supportInfo != null) {
            QuickPhraseModel.getInstance().loadQuickPhrases(supportInfo.channel);
        }
    }

    @Override
    public TitleBarAdapter a() {
        // The subclass's title bar is created once and cached, so repeated calls return the same
        // instance.
        if (titleBar == null) {
            titleBar = createTitleBar();
        }
        return titleBar;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // hideTopDivider reads getView(), which is only available after onCreateView has returned,
        // so the divider is hidden here.
        hideTopDivider();
        initViews();
    }

    @Override
    public void a(boolean b) {
        // Super runs first, then the auto params are applied in order: fill the input, send the
        // text, send the images; without chatAutoParams nothing is applied.
        super.a(b);
        if (chatAutoParams == null) return;
        fillSendPanel(chatAutoParams.fillingMessage);
        sendAutoText(chatAutoParams.autoSendText);
        sendAutoImages(chatAutoParams.autoSendImages);
    }

    @Override
    public ISendPanelAdapter b() {
        if (sendPanelAdapter == null) {
            // Built with the area permission of the role current at creation time; a later setRole
            // refreshes functions but leaves this adapter as it was created.
            sendPanelAdapter = new ImBzSendPanelAdapter(detail, null, getAreaPermission(), channel);
        }
        return sendPanelAdapter;
    }

    @Override
    public IMsgViewAdapter c() {

        // A new adapter is returned on each call, and its methods delegate to the overridable
        // hooks of this fragment.
        return new IMsgViewAdapter() {

            @Override
            public ICommonAdapter getCommonAdapter() {
                return new CommonAdapter() {
                    @Override
                    public int getInnerSideLayout(Context context, UIMessage item) {
                        return getCustomInnerSideLayout(item);
                    }

                    @Override
                    public int getBottomSideLayout(Context context, UIMessage item) {
                        // The custom bottom-side layout is used only when function code 405 is
                        // present; otherwise 0 is returned.
                        if (functions.containsKey(405)) {
                            return getCustomBottomSideLayout(item);
                        }
                        return 0;
                    }

                    @Override
                    public Map<Integer, String> a(UIMessage item) {

                        // Starts from the menu built by super and edits it by key: for example a
                        // message of type 1 without code 301 loses entry 2, and with code 304
                        // entry 7 is set to the im_menu_cancel string.
                        Map<Integer, String> myMenuMap = super.a(item);
                        if (item.a().getMsgType() == 1) {
                            if (!functions.containsKey(301)) {
                                myMenuMap.remove(2);
                            }
                        }
                        if (functions.containsKey(304)) {
                            myMenuMap.put(7, getString(R.string.im_menu_cancel));
                        }
                        if (functions.containsKey(311)) {
                            // With code 311, entry 12 is removed first and put back as
                            // im_admin_cancel only when item.g() is 1; when it is 2, entry 7 is
                            // set instead, and any other value leaves entry 12 out.
                            myMenuMap.remove(12);
                            if (item.g() == 1) {
                                myMenuMap.put(12, getString(R.string.im_admin_cancel));
                            } else if (item.g() == 2) {
                                myMenuMap.put(7, getString(R.string.im_menu_cancel));
                            }
                        }
                        // Entry 4 is removed whatever the permissions are.
                        myMenuMap.remove(4);

                        return myMenuMap;

                    }

                    @Override
                    public boolean onLongClick(View view, UIMessage data) {
                        // Passes the view and message to the adapter's a(View, UIMessage) and
                        // returns true, so every long click is reported as handled.
                        a(view, data);
                        return true;
                    }

                    @Override
                    public int getBackgroundResource(UIMessage item) {
                        int res = getCustomBackgroundResource(item);
                        // -1 from the hook means no custom background and falls back to super; any
                        // other value, including 0, is used as it is.
                        if (res == -1) return super.getBackgroundResource(item);
                        else return res;
                    }

                    @Override
                    public boolean onTextLinkClick(View view, String url) {
                        boolean ret = false;
                        // A link passing isPeisongScheme is routed only when it has a non-empty
                        // target query parameter; ret becomes true once the jump is issued,
                        // whatever its later outcome.
                        if (SchemeChecker.isPeisongScheme(url)) {
                            try {
                                Uri uri = Uri.parse(url);
                                String request = uri.getQueryParameter("target");
                                if (!TextUtils.isEmpty(request)) {
                                    BanmaRouter.jumpUrl(url, new JumpCallback() {
                                        @Override
                                        public void onError(@NonNull String request, int resultCode) {
                                            NativeLogger.info("BaseSessionFragment", "onTextLinkClick open scheme fail! resultCode=" + resultCode + ", request=" + request);
                                        }

                                        @Override
                                        public void onSuccess(@NonNull String request) {
                                        }
                                    });
                                    ret = true;
                                }
                            } catch (Exception e) {
                                // A parse failure leaves ret false, so the link still reaches
                                // super below.
                                NativeLogger.error("BaseSessionFragment", "onTextLinkClick parse url is error, url:" + url);
                            }
                        } else {
                            NativeLogger.info("BaseSessionFragment", "onTextLinkClick");
                        }
                        // Any link that was not routed here, whether it has another scheme, no
                        // target or failed to parse, is handled by super.
                        if (!ret) ret = super.onTextLinkClick(view, url);
                        return ret;
                    }

                    @Override
                    public Set<String> getTextLinkSchema() {
                        return super.getTextLinkSchema();
                    }
                };
            }

            @Override
            public IExtraAdapter getExtraAdapter(int i) {
                return null;
            }

        };
    }

    @Override
    public void d() {
        super.d();
        // After super, the IM SDK delegate is asked to reconnect.
        ImSdkDelegate.getInstance().reconnect();
    }

    /**
     * Returns true only when every piece is present. A null session params, a null bundle, an
     * exception while reading, or a null or negative value in the final check each finish the host
     * activity and return false. An absent key gives a null chatParams, whose use throws and is
     * caught below.
     */
    protected boolean initData() {

        SessionParams sessionParams = com.sankuai.xm.imui.CurrentSession.getInstance().getParams();
        if (sessionParams == null) {
            NativeLogger.error("BaseSessionFragment", "start site chat error, sessionParams is null");
            getActivity().finish();
            return false;
        }
        Bundle bundle = sessionParams.i();
        if (bundle == null) {
            NativeLogger.error("BaseSessionFragment", "start site chat error, chatParams is null");
            getActivity().finish();
            return false;
        }
        try {
            // The cast is checked only against the erased bound BaseAccessChatParam; a value of
            // another type throws and is caught below.
            chatParams = (T) bundle.getSerializable(getParamsKey());
            chatAutoParams = chatParams.getChatAutoParams();
            supportInfo = chatParams.supportInfo;
            channel = supportInfo.channel;
            permission = ImUtils.findPermission(channel, chatParams);
            startupConfig = chatParams.startupConfig;
            detail = ImUtils.findDetail(channel, startupConfig);
            // The role must be set before initPermissions, because getAreaPermission switches on
            // it; permission must already be found as well.
            role = getDefaultRole();
            initPermissions();
        } catch (Exception e) {
            NativeLogger.error("BaseSessionFragment", "start chat error, getSerializable site chat params exception. " + e.getMessage());
            getActivity().finish();
            return false;
        }
        // areaPermission is null here when the chosen role has no entry in permission.
        if (permission == null || startupConfig == null
                || supportInfo == null || channel < 0 || detail == null || areaPermission == null) {
            NativeLogger.error("BaseSessionFragment", "start chat error, some site chat params is null. ");
            getActivity().finish();
            return false;
        }
        return true;

    }

    /**
     * 初始化权限配置
     */
    private void initPermissions() {
        // The area comes first because buildFunctionMap reads areaPermission.
        areaPermission = getAreaPermission();
        functions = buildFunctionMap();
    }

    /**
     * 设置当前的角色
     */
    protected void setRole(int role) {
        this.role = role;
        // Rebuilding after the change makes later menu and layout checks follow the new role.
        initPermissions();
    }

    //隐藏顶部的分割线
    private void hideTopDivider() {
        View view = getView();
        if (view != null) {
            View topDivider = view.findViewById(R.id.xm_sdk_msg_list_top_divider);
            if (topDivider != null) {
                topDivider.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    private Map<Integer, ImPermissionList.Function> buildFunctionMap() {
        // Returns an empty map when there is no area. On a duplicate code, later lists overwrite
        // earlier ones: a code in both sendArea and chatDisplayArea keeps the chatDisplayArea
        // entry.
        Map<Integer, ImPermissionList.Function> functionMap = new HashMap<>();
        if (areaPermission == null) {
            return functionMap;
        }
        putFunctions(functionMap, areaPermission.chatCommonArea, areaPermission.sendArea,
                areaPermission.extendArea, areaPermission.msgHandleArea,
                areaPermission.groupManagerArea, areaPermission.chatDisplayArea);
        return functionMap;
    }

    private void putFunctions(Map<Integer, ImPermissionList.Function> map, List<ImPermissionList.Function>... args) {

        if (args == null || args.length == 0) {
            return;
        }

        for (List<ImPermissionList.Function> list : args) {
            // Null lists are skipped, and within a list each function is stored under its code.
            if (list != null) {
                for (ImPermissionList.Function function : list) {
                    map.put(function.code, function);
                }
            }
        }
    }

    // 1: 主持人, 2: 管理员, 其他: 参与者
    private ImPermissionList.AreaPermission getAreaPermission() {
        // The default role 3 from getDefaultRole matches neither case, so it gets the participant
        // area.
        switch (role) {
            case 1:
                return permission.moderator;
            case 2:
                return permission.administrator;
            default:
                return permission.participant;
        }
    }

    private void fillSendPanel(String fillingMessage) {
        // Does nothing before b() has created the adapter; the text is passed on unchecked, even
        // when empty or null.
        if (sendPanelAdapter != null) {
            sendPanelAdapter.setInputText(fillingMessage);
        }
    }

    private void sendAutoText(String autoSendText) {
        // Null or empty text sends nothing; otherwise one text message is sent with false as the
        // second argument.
        if (!TextUtils.isEmpty(autoSendText)) {
            TextMessage textMessage = com.sankuai.xm.imui.common.util.MessageFactory.createTextMessage(autoSendText);
            com.sankuai.xm.imui.ImUiManager.getInstance().sendMessage(textMessage, false);
        }
    }


    private void sendAutoImages(List<IMSendImageInfo> autoSendImages) {

        // Images with an empty local path are skipped with a log, and the rest are sent in one
        // batch: three images with one empty path send two messages, and if all are skipped no
        // call is made.
        if (autoSendImages == null || autoSendImages.isEmpty()) return;

        List<IMMessage> imageMessages = new ArrayList<>();
        for (IMSendImageInfo image : autoSendImages) {
            if (TextUtils.isEmpty(image.localUrl)) {
                NativeLogger.info("BaseSessionFragment", "send image message fail, because image url is empty");
                continue;
            }
            IMMessage imageMessage = com.sankuai.xm.imui.common.util.MessageFactory.createImageMessage(image.localUrl, true);
            imageMessages.add(imageMessage);
        }
        if (!imageMessages.isEmpty()) {
            com.sankuai.xm.imui.ImUiManager.getInstance().sendMessages(imageMessages, false);
        }
    }

    /**
     * 用于业务定制，默认不是定制场景
     */
    protected int getCustomBackgroundResource(UIMessage item) {
        // -1 is the value the message adapter reads as no customisation, so the default background
        // is used.
        return -1;
    }

    /**
     * 用于消息进行业务定制，默认不是定制场景
     */
    protected int getCustomInnerSideLayout(UIMessage item) {
        return 0;
    }

    /**
     * 底部定制化布局
     */

    protected int getCustomBottomSideLayout(UIMessage item) {
        return 0;
    }

    /**
     * Key under which initData reads the serialized parameters from the session bundle.
     */
    protected abstract String getParamsKey();

    /**
     * Called only from a(), once, and the result is cached.
     */
    protected abstract ImBzTitleBar createTitleBar();

    /**
     * 子类覆盖此方法，修改角色
     */

    protected int getDefaultRole() {
        // 3 matches no named case in getAreaPermission, so the default role gets the participant
        // area.
        return 3;
    }

    /**
     * 子类覆盖此方法进行 view 的初始化操作
     */
    protected void initViews() {

    }
}
