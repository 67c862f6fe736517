/*
 * Customizes the chat send panel on top of the base send-panel adapter: createView takes the base
 * view, looks up each input plugin, shows or hides them from permission codes and, with code 402,
 * builds one @ shortcut button per configured entry. A shortcut click either uses member ids
 * cached per chat or requests them from ShortcutAtModel, whose answer arrives on the event bus in
 * getDxUserIdsOk or getDxUserIdsError. An @ event (code 3) with permission 403 opens the
 * group-member page and subscribes to the mention event, whose members are inserted into the
 * editor. The constructor registers on the bus, so destroy must run to undo that and the other
 * subscriptions.
 */
package com.meituan.banma.im_bz.chat.base.sendpanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.bus.BusHolder;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.base.QuickPhraseModel;
import com.meituan.banma.im_bz.chat.base.ShortcutAtModel;
import com.meituan.banma.im_bz.chat.base.bean.AtResultBean;
import com.meituan.banma.im_bz.chat.base.sendpanel.plugins.ImBzCalendarPlugin;
import com.meituan.banma.im_bz.chat.base.sendpanel.plugins.ImBzPhotoPlugin;
import com.meituan.banma.im_bz.chat.base.sendpanel.plugins.ImBzTakePhotoPlugin;
import com.meituan.banma.im_bz.chat.base.sendpanel.plugins.ImBzVideoPlugin;
import com.meituan.banma.im_bz.chat.base.sendpanel.plugins.QuickPhrasesPlugin;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.nativecore.NativeUi;
import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.msi.MsiEvents;
import com.meituan.msi.event.MsiEventListener;
import com.sankuai.xm.base.service.ThreadService;
import com.sankuai.xm.imui.ImSession;
import com.sankuai.xm.imui.common.utils.KeyboardUtils;
import com.sankuai.xm.imui.common.util.ViewUtils;
import com.sankuai.xm.imui.common.entity.AtInfo;
import com.sankuai.xm.imui.common.panel.adapter.DefaultSendPanelAdapter;
import com.sankuai.xm.imui.common.panel.plugin.EmotionPlugin;
import com.sankuai.xm.imui.common.panel.plugin.ExtraPlugin;
import com.sankuai.xm.imui.common.panel.plugin.IInputEditorPlugin;
import com.sankuai.xm.imui.common.panel.plugin.InputEditorPlugin;
import com.sankuai.xm.imui.common.panel.plugin.Plugin;
import com.sankuai.xm.imui.common.panel.plugin.SendPlugin;
import com.sankuai.xm.imui.common.panel.plugin.VoicePlugin;
import com.sankuai.xm.imui.session.SessionUtils;
import com.sankuai.xm.ui.draft.InputDraft;
import com.sankuai.xm.ui.service.UiService;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImBzSendPanelAdapter extends DefaultSendPanelAdapter {

    /**
     * Kept so insertShortcutAt can search it for the editor plugin; this and the plugin fields
     * below stay null until createView runs.
     */
    private View rootView;
    private VoicePlugin voicePlugin;
    private InputEditorPlugin editorPlugin;
    private EmotionPlugin emotionPlugin;
    private ExtraPlugin extraPlugin;
    private SendPlugin sendPlugin;
    private QuickPhrasesPlugin quickPhrasesPlugin;
    /**
     * Found by tag, not id; whenever onPluginEvent forces the send plugin visible it hides this
     * one.
     */
    private Plugin sendAltPlugin;

    private int channel;
    private ImStartupConfig.Detail detail;
    private ImPermissionList.AreaPermission areaPermission;

    public ImBzSendPanelAdapter(ImStartupConfig.Detail detail, ImWaybillInfo.WaybillData waybillData,
                                ImPermissionList.AreaPermission areaPermission, int channel) {
        // Registering here means each instance must be paired with destroy, which unregisters.
        BusHolder.getBus().register(this);
        this.detail = detail;
        this.areaPermission = areaPermission;
        this.channel = channel;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Every lookup below depends on the base adapter having built this view.
        rootView = super.createView(context, parent);
        voicePlugin = rootView.findViewById(ImBzResources.Id.voice_plugin);
        editorPlugin = rootView.findViewById(ImBzResources.Id.editor_plugin);
        emotionPlugin = rootView.findViewById(ImBzResources.Id.emotion_plugin);
        extraPlugin = rootView.findViewById(ImBzResources.Id.extra_plugin);
        sendPlugin = rootView.findViewById(ImBzResources.Id.send_plugin);
        quickPhrasesPlugin = rootView.findViewById(ImBzResources.Id.imbz_quick_phrases_plugin);
        sendAltPlugin = rootView.findViewWithTag("ALT:SEND");

        // 去掉原生产品设计的输入面板顶部的分隔线
        View divider = rootView.findViewById(ImBzResources.Id.xm_sdk_send_panel_top_divider);
        divider.setVisibility(View.GONE);

        // 初始化输入框
        rootView.post(this::initInputEditor);

        // SendPanel上的插件显示控制
        if (areaPermission != null && areaPermission.sendArea != null && !areaPermission.sendArea.isEmpty()) {
            // Send-area codes only turn plugins on: 1 voice, 2 emotion, 3 quick phrases, which
            // gets the channel before showing; other codes are ignored and unlisted plugins keep
            // their layout visibility.
            for (ImPermissionList.Function function : areaPermission.sendArea) {
                if (function.code == 1) {
                    voicePlugin.setVisibility(View.VISIBLE);
                } else if (function.code == 2) {
                    emotionPlugin.setVisibility(View.VISIBLE);
                } else if (function.code == 3) {
                    quickPhrasesPlugin.setChannel(channel);
                    quickPhrasesPlugin.setVisibility(View.VISIBLE);
                }
            }

            // 获取扩展工具
            List<Plugin> plugins = new ArrayList<>();
            // Each extend code adds exactly one plugin, in order; see createExtraPlugin for the
            // fallback on unknown codes.
            List<ImPermissionList.Function> extendArea = areaPermission.extendArea;
            if (extendArea != null && !extendArea.isEmpty()) {
                for (ImPermissionList.Function function : extendArea) {
                    Plugin plugin = createExtraPlugin(function.code, context);
                    plugins.add(plugin);
                }
            } else {
                // With no extend tools, the extra plugin is hidden, the send plugin shown, and
                // extendAreaEmpty lets onPluginEvent re-show send on editor and voice events.
                Logger.info("ImBzSendPanel", "extendArea为空");
                extraPlugin.setVisibility(View.GONE);
                sendPlugin.setVisibility(View.VISIBLE);
                extendAreaEmpty = true;
            }
            // Called even when the list is empty.
            extraPlugin.setPlugins(plugins);

            // Without startup detail or chat-common permissions there is nothing to build for the
            // shortcut @ row, so it keeps its layout visibility.
            if (detail == null) {
                return rootView;
            }

            if (areaPermission.chatCommonArea == null || areaPermission.chatCommonArea.isEmpty()) {
                return rootView;
            }
            // Code 402 in the chat-common area gates the shortcut @ row.
            boolean shortcutAt402HasCode = false;
            for (ImPermissionList.Function function : areaPermission.chatCommonArea) {
                if (function.code == 402) {
                    shortcutAt402HasCode = true;
                    break;
                }
            }

            // 给plugin添加点击事件
            LinearLayout shortcutAtArea = rootView.findViewById(ImBzResources.Id.imbz_sendpanel_action_view);
            if (!shortcutAt402HasCode) {
                Logger.info("ImBzSendPanel", "权限数据中没有ShortcutAt");
                shortcutAtArea.setVisibility(View.GONE);
            } else {
                List<ImStartupConfig.ShortcutAt> shortcutAtList = detail.shortcutAtList;
                if (shortcutAtList != null && !shortcutAtList.isEmpty()) {
                    shortcutAtArea.setVisibility(View.VISIBLE);
                    // One inflated TextView per entry, labeled with @ followed by its name; the
                    // click captures that entry and its type for the cache lookup.
                    for (ImStartupConfig.ShortcutAt shortcutAt : shortcutAtList) {
                        String name = shortcutAt.name;
                        int shortcutAtType = shortcutAt.shortcutAtType;
                        TextView shortcutAtView = (TextView) LayoutInflater.from(shortcutAtArea.getContext())
                                .inflate(ImBzResources.Layout.imbz_send_panel_shortcutat, shortcutAtArea, false);
                        shortcutAtView.setText("@" + name);
                        shortcutAtView.setOnClickListener(v -> onShortcutAtClicked(shortcutAtType, shortcutAt, v));
                        shortcutAtArea.addView(shortcutAtView);
                    }
                } else {
                    shortcutAtArea.setVisibility(View.GONE);
                    Logger.info("ImBzSendPanel", "detail数据中没有ShortcutAt");
                }
            }
        } else {
            // Without permission data, voice, emotion and quick phrases are hidden; the extra and
            // send plugins keep their layout state.
            Logger.info("ImBzSendPanel", "permissionConfig == null || areaPermission == null");
            voicePlugin.setVisibility(View.GONE);
            emotionPlugin.setVisibility(View.GONE);
            quickPhrasesPlugin.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Posted from createView, so it runs on a later UI loop pass after the view has been returned;
     * the EditText is null-checked before styling.
     */
    private void initInputEditor() {
        voicePlugin.setReverse(true);
        if (editorPlugin.getEditText() != null) {
            editorPlugin.getEditText().setBackgroundResource(ImBzResources.Drawable.bg_imbz_input);
            editorPlugin.getEditText().setHint("请输入内容...");
        }
    }

    /**
     * Member ids are cached per chat, then keyed by the type as a string, e.g. type 5 looks up
     * "5". A miss shows a loading dialog and starts an async load; the result comes back through
     * getDxUserIdsOk or getDxUserIdsError, which hide it.
     */
    private void onShortcutAtClicked(int shortcutAtType, ImStartupConfig.ShortcutAt shortcutAt, View view) {
        long chatId = ImSession.getInstance().getChatId();
        Map<String, List<Long>> remindMembers = ShortcutAtModel.getInstance().getRemindMembers(chatId);
        if (remindMembers == null || remindMembers.isEmpty() || !remindMembers.containsKey(String.valueOf(shortcutAtType))) {
            TaskRunner.execute(() -> showLoading());
            ShortcutAtModel.getInstance().loadDXUserIds(shortcutAt, channel, chatId);
        } else {
            List<Long> dxUserIds = remindMembers.get(String.valueOf(shortcutAtType));
            insertShortcutAt(shortcutAt, dxUserIds);
        }
    }

    private static void showLoading() {
        NativeUi.showLoading("加载中");
    }

    /**
     * Any code other than 201, 202, 203 or 205, such as 204, falls through to a take-photo plugin,
     * so unknown codes still add a tool.
     */
    private Plugin createExtraPlugin(int cmd, Context context) {
        switch (cmd) {
            // 拍摄
            case 201:
                return new ImBzTakePhotoPlugin(context);
            // 录制
            case 202:
                return new ImBzVideoPlugin(context);
            // 从手机相册选择
            case 203:
                return new ImBzPhotoPlugin(context);
            // 选择日程
            case 205:
                return new ImBzCalendarPlugin(context);
        }
        return new ImBzTakePhotoPlugin(context);
    }

    @Override
    public void destroy() {
        // Undoes the constructor's bus registration, then the quick-phrase plugin and mention
        // subscriptions, before the base cleanup; the plugin null check covers destroy without
        // createView.
        BusHolder.getBus().unregister(this);

        if (quickPhrasesPlugin != null) {
            quickPhrasesPlugin.unregister();
        }
        unregisterMentionListener();

        super.destroy();
    }

    /**
     * Set only in createView; once true it changes how onPluginEvent handles editor and voice
     * events.
     */
    private boolean extendAreaEmpty; // extendArea为空的标记
    /**
     * Nothing in this class sets it back to true, so only the first lone-@ event per instance is
     * absorbed.
     */
    private boolean originalAtAllowed = true; // 不由本地发起跳转的at，仅允许一次。用于区分用户输入的@和键盘中@键输入的@

    @Override
    public boolean onPluginEvent(Plugin plugin, int eventCode, Object arg) {
        if (extendAreaEmpty) { // extendArea为空时，显示发送按钮并隐藏替代的发送插件
            // For events 1 or 458752 from the visible editor, the real send plugin replaces the
            // alternate one and the event is consumed.
            if (editorPlugin == plugin && editorPlugin.getVisibility() == View.VISIBLE && (eventCode == 1 || eventCode == 458752)) {
                ViewUtils.setVisibility(View.VISIBLE, sendPlugin);
                ViewUtils.setVisibility(View.GONE, sendAltPlugin);
                return true;
            }
            // Net result for event 65536: editor hidden, voice stretched to fill the row through
            // weight 1 and width 0, send shown and the alternate send hidden.
            if (voicePlugin == plugin && eventCode == 65536) {
                // Cast assumes the voice plugin sits in a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) voicePlugin.getLayoutParams();
                ViewUtils.setVisibility(View.GONE, editorPlugin, sendPlugin);
                ViewUtils.setVisibility(View.VISIBLE, voicePlugin);
                layoutParams.weight = 1;
                layoutParams.width = 0;
                voicePlugin.requestLayout();
                if (editorPlugin != null) {
                    ViewUtils.setVisibility(View.VISIBLE, sendPlugin);
                    ViewUtils.setVisibility(View.GONE, sendAltPlugin);
                }
                return true;
            }
        }
        // 输入框草稿仅有@字符时，首次只聚焦输入框并弹出键盘，不跳转
        // 其余情况跳转群成员选择页面
        if (eventCode == 3 && areaPermission != null && hasPermission(areaPermission.chatCommonArea, 403)) {
            // Event 3 is intercepted only with code 403 in the chat-common area; otherwise it goes
            // to the base adapter.
            if (originalAtAllowed && hasAtInputOnly()) {
                NativeLogger.info("ImBzSendPanel", "InputEditorPlugin original @, do not dispatch EVENT_AT");
                originalAtAllowed = false;
                editorPlugin.getEditText().requestFocus();
                KeyboardUtils.showSoftInput(editorPlugin.getEditText(), 0);
                return true;
            }

            // @跳转群成员选择页面
            NativeLogger.info("ImBzSendPanel", "user input at, jump to group select member page");
            // Subscribed before the jump so the member page's selection event reaches
            // onMentionEvent.
            registerMentionListener();
            // Type comes from ImUtils.classifyChannel on the channel; chatId is the current
            // session's.
            Map<String, String> param = new HashMap<>();
            param.put("channel", String.valueOf(channel));
            param.put("type", String.valueOf(ImUtils.classifyChannel(channel)));
            param.put("chatId", String.valueOf(ImSession.getInstance().getChatId()));
            param.put("operateType", "2");
            BanmaRouter.jump("im_groupMembers", param);
            return true;
        }
        return super.onPluginEvent(plugin, eventCode, arg);
    }

    private boolean hasAtInputOnly() {
        UiService uiService = ThreadService.getService(UiService.class);
        if (uiService == null) {
            return false;
        }
        InputDraft inputDraft = uiService.getDraft(ImSession.getInstance().getSessionId());
        if (inputDraft != null) {
            CharSequence text = inputDraft.getText();
            if (!TextUtils.isEmpty(text) && text.length() == 1 && text.charAt(0) == '@') {
                return true;
            }
        }
        return false;
    }

    /**
     * Held in a field so unsubscribe receives the same listener instance that subscribe
     * registered.
     */
    private MsiEventListener mentionListener = (eventName, scope, data, fromModule) -> onMentionEvent(eventName, scope, data, fromModule);

    private void registerMentionListener() {
        MsiEvents.subscribe("im_mentionGroupMember", "banma", mentionListener);
    }

    private void unregisterMentionListener() {
        MsiEvents.unsubscribe("im_mentionGroupMember", "banma", mentionListener);
    }

    /**
     * Parses the payload into AtResultBean, drops events for another chat or channel, and inserts
     * one AtInfo per member in list order. A non-numeric uid makes Long.valueOf throw, which the
     * catch only logs, so members before it stay inserted and those after are skipped.
     */
    private void onMentionEvent(String eventName, String scope, JsonObject data, String fromModule) {
        NativeLogger.info("ImBzSendPanel", "eventName: " + eventName + ", scope: " + scope + ", fromModule: " + fromModule + ", data: " + (data != null ? data.toString() : "null"));
        try {
            AtResultBean atResultBean = JsonUtil.fromJson(data, AtResultBean.class);
            if (atResultBean != null) {
                long chatId = atResultBean.chatId;
                int channel = atResultBean.channel;
                long imChatId = ImSession.getInstance().getChatId();
                // The local channel shadows the field, hence this.channel for the panel's own
                // value.
                if (imChatId != chatId || channel != this.channel) { // 过滤非本会话事件
                    return;
                }

                List<AtResultBean.AtMember> atList = atResultBean.atList;
                if (atList != null && !atList.isEmpty()) {
                    for (AtResultBean.AtMember atMember : atList) {
                        AtInfo atInfo = new AtInfo(Long.valueOf(atMember.uid), atMember.name);
                        editorPlugin.insertAtInfo(atInfo, true);
                    }
                }

            }
        } catch (Exception e) {
            NativeLogger.error("ImBzSendPanel", e);
        }
    }

    /**
     * Linear scan for the first matching code; null or empty lists give false.
     */
    private boolean hasPermission(List<ImPermissionList.Function> list, int target) {
        if (list == null || list.isEmpty()) return false;
        for (ImPermissionList.Function func : list) {
            if (func.code == target) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getInputBarLayout(Context context) {
        return ImBzResources.Layout.imbz_send_panel;
    }

    @Override
    protected int getForbiddenLayout(Context context) {
        return ImBzResources.Layout.imbz_send_panel_forbidden;
    }

    @Subscribe
    public void fetchQuickPhrasesSuccess(QuickPhraseModel.QuickPhraseListEvent event) {

    }

    @Subscribe
    public void getDxUserIdsOk(ShortcutAtModel.DXUserIds userIds) {
        // Loading is hidden before the chat check, so a reply for another chat still clears it; an
        // empty id list inserts nothing.
        TaskRunner.execute(ImBzSendPanelAdapter::hideLoadingOnSuccess);
        if (userIds.chatId != ImSession.getInstance().getChatId()) {
            return;
        }
        if (userIds.userIds.isEmpty()) {
            return;
        }
        insertShortcutAt(userIds.shortcutAt, userIds.userIds);
    }

    /**
     * Static helper passed to TaskRunner as a method reference; it only hides the loading dialog.
     */
    private static void hideLoadingOnSuccess() {
        NativeUi.hideLoading();
    }

    @Subscribe
    public void getDxUserIdsError(ShortcutAtModel.GetDXUserIdsError error) {
        // As in the success path, loading hides first; the toast shows only for the current chat.
        TaskRunner.execute(ImBzSendPanelAdapter::hideLoadingOnError);
        if (error.chatId != ImSession.getInstance().getChatId()) {
            return;
        }
        ToastUtil.showToast(error.msg, true);
    }

    private static void hideLoadingOnError() {
        NativeUi.hideLoading();
    }

    /**
     * Unboxes the ids into an array for AtInfo, e.g. [11, 12] with name N becomes one AtInfo over
     * both ids. The editor is found again through SessionUtils.findPlugin on rootView rather than
     * the editorPlugin field, and nothing is inserted if none is found.
     */
    private void insertShortcutAt(ImStartupConfig.ShortcutAt shortcutAt, List<Long> dxUserIds) {
        if (dxUserIds == null || dxUserIds.isEmpty()) {
            Logger.info("ImBzSendPanel", "doShortcutAt userIds为空");
        } else {
            String name = shortcutAt.name;
            long[] userIds = new long[dxUserIds.size()];
            int index = 0;
            for (Long userId : dxUserIds) {
                userIds[index] = userId;
                index++;
            }
            AtInfo atInfo = new AtInfo(userIds, name);
            IInputEditorPlugin inputEditorPlugin = SessionUtils.findPlugin(rootView,
                    IInputEditorPlugin.class);
            if (inputEditorPlugin != null) {
                inputEditorPlugin.insertAtInfo(atInfo, true);
            }
        }
    }

    /**
     * Does nothing before createView or for empty text; otherwise replaces the whole editor text.
     */
    public void setInputText(String text) {
        if (editorPlugin == null || TextUtils.isEmpty(text)) {
            return;
        }
        editorPlugin.getEditText().setText(text);
    }

    /**
     * Only stores the value: createView reads it once for visibility, while onPluginEvent reads it
     * per event, so a later change affects @ handling but not which plugins are shown.
     */
    public void setAreaPermission(ImPermissionList.AreaPermission areaPermission) {
        this.areaPermission = areaPermission;
    }
}
