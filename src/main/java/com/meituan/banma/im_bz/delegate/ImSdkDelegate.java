/*
 * Acts as the single process-wide entry point that connects the app to the IM SDK. initImSdk sets
 * up the three helpers and the session-list config. onUserLogin and onUserLogout pair a login or
 * logout with restoring or releasing sessions and with adding or removing the background listener.
 * The three start*Session methods each find a context, trigger a login and stop when the
 * connection check fails, build a SessionId and SessionParams with their inputs in a Bundle, pick
 * the first emoji package for the chat's channel, then call imCore.startSession and turn its
 * result code into toasts. A -1 result also reruns initImSdk, so initialization can run more than
 * once.
 */
package com.meituan.banma.im_bz.delegate;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.csi.base.CsiActivityManager;
import com.meituan.banma.csi.base.CsiProcessLifecycleModel;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.ImBzResources.ImBzStrings;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.chat.order.ui.ImBzOrderSessionFragment;
import com.meituan.banma.im_bz.chat.pub.beans.AccessPubChatParam;
import com.meituan.banma.im_bz.chat.pub.ui.ImBzPubSessionFragment;
import com.meituan.banma.im_bz.chat.site.beans.AccessSiteChatParam;
import com.meituan.banma.im_bz.chat.site.ui.ImBzSiteSessionFragment;
import com.meituan.banma.im_bz.common.StartChatAutoParams;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.im_bz.request.startup.ImStartupConfig;
import com.meituan.banma.im_bz.request.support.ImSupportInfo;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.base.service.IMServiceNotFoundException;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.controller.group.bean.AtMeInfo;
import com.sankuai.xm.imui.session.SessionFragment;
import com.sankuai.xm.imui.session.SessionProvider;
import com.sankuai.xm.imui.session.entity.SessionParams;

import java.util.Arrays;
import java.util.List;

public class ImSdkDelegate {
    /**
     * The constructor creates these three helpers once and nothing replaces them, so every call on
     * the delegate goes to the same instances.
     */
    private ImCoreWrapper imCore;
    private SessionManager sessionManager;
    private DataMessageManager dataManager;

    /**
     * The holder class is loaded on the first getInstance call, so the delegate and its helpers
     * are built lazily. JVM class initialization makes that creation happen once even when several
     * threads call getInstance at the same time.
     */
    private static class SingletonHolder {
        private static ImSdkDelegate INSTANCE = new ImSdkDelegate();
    }

    /**
     * This listener is active only while a user is logged in: onUserLogin adds it and onUserLogout
     * removes it. onForeground does nothing, and onBackground refreshes API data only when dialog
     * mode is on and the connection check passes.
     */
    private CsiProcessLifecycleModel.ForegroundListener lifecycleListener = new CsiProcessLifecycleModel.ForegroundListener() {
        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
            boolean enabled = ImBzPresenter.getInstance().isDialogMode();
            Logger.info("ImSDKDelegate", "onBackground, imSwitch: " + enabled);
            if (!enabled) {
                return;
            }

            // IM 未连接不执行刷新
            boolean connected = com.sankuai.xm.ui.a_2.a().f();
            if (!connected) {
                Logger.info("ImSDKDelegate", "onBackground, checkConnected: " + connected);
                return;
            }
            // 刷新点：切后台
            ImBzPresenter.getInstance().refreshApiData();
        }
    };

    private ImSdkDelegate() {
        imCore = new ImCoreWrapper();
        sessionManager = new SessionManager();
        dataManager = new DataMessageManager();
    }

    public static ImSdkDelegate getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Without an Application it returns before touching any helper. Otherwise it initializes in a
     * fixed order: the core, then the session manager, then the data manager, and last the
     * session-list service config.
     */
    public void initImSdk() {
        Application application = AppContext.getApplication();
        if (application == null) {
            return;
        }
        Logger.info("ImSDKDelegate", "initIMSDK.");
        imCore.init(application);
        sessionManager.init();
        dataManager.init();

        // ui会话服务
        initSessionService();
    }

    public void setImEnabled(boolean enabled) {
        imCore.setEnabled(enabled);
    }

    /**
     * Whether the chat opening now shows its order's platform info; kept with that chat's params.
     */
    public void setPlatformEnabled(boolean enabled) {
        imCore.setPlatformEnabled(enabled);
    }

    public void registerSessionCallback(com.sankuai.xm.im.session.SessionId sessionId, SessionCallback callback) {
        sessionManager.registerCallback(sessionId, callback);
    }


    /**
     * Only the SDK's IMServiceNotFoundException is caught and logged; any other exception reaches
     * the caller of initImSdk.
     */
    private void initSessionService() {
        try {
            /**
             * 会话服务UI配置
             **/
            com.sankuai.xm.ui.service.SessionListService loader = com.sankuai.xm.ui.a_2.a().a(com.sankuai.xm.ui.service.SessionListService.class);
            if (loader != null) {
                com.sankuai.xm.ui.service.SessionListService.Config conf = com.sankuai.xm.ui.service.SessionListService.Config.create(
                        Arrays.asList(
                                "101",
                                "102",
                                "103",
                                "104",
                                "105"
                        ),
                        24 * 3600 * 1000
                );
                loader.setConfig(conf);
            }
        } catch (IMServiceNotFoundException e) {
            Logger.error("ImSDKDelegate", e);
        }
    }

    public void connect() {
        imCore.connect();
    }

    public void updateSessionEntries(List<com.sankuai.xm.im.session.entry.a_2> sessionEntries) {
        imCore.updateSessionEntries(sessionEntries);
    }

    /**
     * The current login info is published under BMPIMLoginInfoKey before the core is asked to log
     * in. The start*Session methods and ConnectListenerImpl's auth-failure retry both log in
     * through here.
     */
    public void loginIm() {
        ImUtils.sendEvent("BMPIMLoginInfoKey", ImBzPresenter.getInstance().getLoginInfo());
        imCore.login();
    }

    /**
     * Login runs first, then the session manager restores, and the background listener is added
     * last. onUserLogout mirrors this with logout, release, then listener removal.
     */
    public void onUserLogin() {
        loginIm();
        sessionManager.restore();
        CsiProcessLifecycleModel.getInstance().addForegroundListener(lifecycleListener);
    }

    public void onUserLogout() {
        imCore.logout();
        sessionManager.release();
        CsiProcessLifecycleModel.getInstance().removeForegroundListener(lifecycleListener);
    }

    public void reconnect() {
        imCore.reconnect();
    }

    /**
     * supportInfo, awsData with its compatibleData, and imStartupConfig are dereferenced without
     * null checks and must be non-null. A null context falls back to the current activity, and if
     * that is also null the method returns silently. Unlike the other start methods it returns no
     * code, so callers can't see the outcome.
     */
    public void startOrderSession(Context context, boolean enableDialogModeFromActivity,
                                  StartChatAutoParams autoSendConfig,
                                  ImPermissionList.Permission imPermission,
                                  ImStartupConfig imStartupConfig,
                                  ImWaybillInfo.WaybillData awsData,
                                  ImSupportInfo supportInfo) {
        Context ctx = context;
        if (context == null) {
            ctx = CsiActivityManager.getInstance().getCurrentActivity();
        }
        if (ctx == null) {
            return;
        }
        boolean connected = com.sankuai.xm.ui.a_2.a().f();
        if (!connected) {
            Logger.info("ImSDKDelegate", "startOrderSession, IM disconnect.");
            // On a failed check a login is started and no chat opens; the caller has to call again
            // later.
            loginIm();
            return;
        }

        long chatId = supportInfo.chatId;
        int channel = supportInfo.channel;
        // The cast to short keeps only the low 16 bits, so an appId or channel outside
        // -32768..32767 wraps; for example, 40000 becomes -25536.
        short termType = (short) supportInfo.appId;
        // The third argument is 2 only when channel equals 1025 and 1 for every other channel, and
        // the second argument is fixed at 0.
        com.sankuai.xm.im.session.SessionId sessionId = com.sankuai.xm.im.session.SessionId.create(
                chatId,
                0,
                (channel == 1025) ? 2 : 1,
                termType,
                (short) channel);
        SessionParams params = new SessionParams();
        params.a(enableDialogModeFromActivity, 0.0F);
        params.a(2);
        // The 1000L literal keeps the multiplication in long arithmetic, so the result can exceed
        // int range; for example, 3,000,000 × 1000L gives 3,000,000,000.
        params.a(awsData.compatibleData.platformOrderTime * 1000L);
        params.b(Long.MAX_VALUE);

        // The five inputs are stored under fixed string keys in the Bundle taken from params, so
        // any code that reads them must use the same key strings.
        Bundle bundle = params.i();
        bundle.putSerializable("key_auto_send_config", autoSendConfig);
        bundle.putSerializable("key_permission_config", imPermission);
        bundle.putSerializable("key_startup_config", imStartupConfig);
        bundle.putSerializable("key_waybill_data", awsData);
        bundle.putSerializable("key_support_info", supportInfo);

        // Only a null list is guarded, and the matched package's channelEmojiPackage must be
        // non-null. The first package whose channel matches wins and break ends the scan, so later
        // entries for the same channel are ignored. With no match, no emoji packages are set.
        if (imStartupConfig.emojiPackage != null) {
            for (ImStartupConfig.EmojiPackage emojiPackage : imStartupConfig.emojiPackage) {
                if (emojiPackage.channel == channel) {
                    List<String> emojiPackages = emojiPackage.channelEmojiPackage;
                    params.a(emojiPackages.toArray(new String[emojiPackages.size()]));
                    break;
                }
            }
        }

        // The provider returns a new ImBzOrderSessionFragment on every call, so the order chat
        // always uses that fragment class.
        int ret = imCore.startSession(ctx, sessionId, new SessionProvider() {
            @Override
            public SessionFragment createSessionFragment() {
                return new ImBzOrderSessionFragment();
            }
        }, params);
        Logger.info("ImSDKDelegate", "startOrderSession result code: " + ret);

        // Any nonzero code shows the not-supported toast. A code of -1 also shows a retry message
        // and reruns initImSdk, so -1 produces two toasts while, for example, -2 produces only the
        // first.
        if (ret != 0) {
            ToastUtil.showToastById(ImBzResources.ImBzStrings.im_not_support);
        }

        if (ret == -1) {
            ToastUtil.showToast("聊天页面打开失败,请重试");
            initImSdk();
        }
    }

    public void setAtMeCallback(com.sankuai.xm.im.a_2<List<AtMeInfo>> callback) {
        imCore.setAtMeCallback(callback);
    }

    /**
     * Always opens the pub chat with dialog mode off.
     */
    public int startPubSession(AccessPubChatParam param) {
        return startPubSessionInternal(false, param);
    }

    /**
     * It returns -103 when there is no current activity and -104 when the connection check fails,
     * after starting a login. Otherwise it returns the code from imCore.startSession, with the
     * same toast and -1 re-init handling as the order chat. param.supportInfo and
     * param.startupConfig must be non-null.
     */
    public int startPubSessionInternal(boolean enableDialogModeFromActivity, AccessPubChatParam param ) {
        if (CsiActivityManager.getInstance().getCurrentActivity() == null) {
            return -103;
        }
        boolean connected = com.sankuai.xm.ui.a_2.a().f();
        if (!connected) {
            NativeLogger.info("ImSDKDelegate", "startPubSession, IM disconnect.");
            loginIm();
            return -104;
        }

        ImSupportInfo supportInfo = param.supportInfo;
        long chatId = supportInfo.chatId;
        // The pub chat always passes 3 as the third argument and 0 as the term type; only chatId,
        // peerUid and channel come from supportInfo.
        com.sankuai.xm.im.session.SessionId sessionId = com.sankuai.xm.im.session.SessionId.create(
                chatId,
                supportInfo.peerUid,
                3,
                (short) 0,
                (short) supportInfo.channel);
        SessionParams params = new SessionParams();
        params.a(enableDialogModeFromActivity, 0.0F);
        params.c(true);
        params.a(1);

        Bundle bundle = params.i();
        bundle.putSerializable("key_access_pub_session_param", param);

        if (param.startupConfig.emojiPackage != null && !param.startupConfig.emojiPackage.isEmpty()) {
            for (ImStartupConfig.EmojiPackage emojiPackage: param.startupConfig.emojiPackage) {
                if (emojiPackage.channel == supportInfo.channel) {
                    List<String> emojiPackages = emojiPackage.channelEmojiPackage;
                    params.a(emojiPackages.toArray(new String[emojiPackages.size()]));
                    break;
                }
            }
        }

        int ret = imCore.startSession(CsiActivityManager.getInstance().getCurrentActivity(), sessionId, new SessionProvider() {
            @Override
            public SessionFragment createSessionFragment() {
                return new ImBzPubSessionFragment();
            }
        }, params);
        NativeLogger.info("ImSDKDelegate", "startPubSession result code: " + ret);

        if (ret != 0) {
            ToastUtil.showToastById(ImBzStrings.im_not_support);
        }

        if (ret == -1) {
            ToastUtil.showToastById(ImBzStrings.im_open_failed_sdk_not_init);
            initImSdk();
        }
        return ret;
    }

    /**
     * It uses the same -103 and -104 early returns and the same -1 re-init as
     * startPubSessionInternal. It differs by taking dialog mode from param.isImDialogMode and by
     * showing the site-specific not-supported toast.
     */
    public int startSiteSession(AccessSiteChatParam param) {
        if (CsiActivityManager.getInstance().getCurrentActivity() == null) {
            return -103;
        }
        boolean connected = com.sankuai.xm.ui.a_2.a().f();
        if (!connected) {
            NativeLogger.info("ImSDKDelegate", "startPubSession, IM disconnect.");
            loginIm();
            return -104;
        }

        ImSupportInfo supportInfo = param.supportInfo;
        long chatId = supportInfo.chatId;
        // A channel for which isSpecialChannel is true gets type 1, and every other channel gets
        // type 2.
        int sessionType = ImUtils.isSpecialChannel(supportInfo.channel) ? 1 : 2;
        com.sankuai.xm.im.session.SessionId sessionId = com.sankuai.xm.im.session.SessionId.create(
                chatId,
                supportInfo.peerUid,
                sessionType,
                (short) supportInfo.appId,
                (short) supportInfo.channel);
        SessionParams params = new SessionParams();
        params.b(true);
        params.a(true);
        params.a(param.isImDialogMode, 0.0F);
        params.c(true);
        params.a(1);

        Bundle bundle = params.i();
        bundle.putSerializable("key_access_site_session_param", param);

        if (param.startupConfig.emojiPackage != null && !param.startupConfig.emojiPackage.isEmpty()) {
            for (ImStartupConfig.EmojiPackage emojiPackage: param.startupConfig.emojiPackage) {
                if (emojiPackage.channel == supportInfo.channel) {
                    List<String> emojiPackages = emojiPackage.channelEmojiPackage;
                    params.a(emojiPackages.toArray(new String[emojiPackages.size()]));
                    break;
                }
            }
        }

        int ret = imCore.startSession(CsiActivityManager.getInstance().getCurrentActivity(), sessionId, new SessionProvider() {
            @Override
            public SessionFragment createSessionFragment() {
                return new ImBzSiteSessionFragment();
            }
        }, params);
        NativeLogger.info("ImSDKDelegate", "startSiteSession result code: " + ret);

        if (ret != 0) {
            ToastUtil.showToastById(ImBzStrings.im_not_support_site);
        }

        if (ret == -1) {
            ToastUtil.showToastById(ImBzStrings.im_open_failed_sdk_not_init);
            initImSdk();
        }
        return ret;
    }

    /**
     * registerSessionCallback hands implementations to the session manager together with a
     * SessionId. onSuccess receives a session id string, and onError receives a numeric code and a
     * message.
     */
    public interface SessionCallback {
        void onSuccess(String sessionId);

        void onError(int code, String msg);
    }
}
