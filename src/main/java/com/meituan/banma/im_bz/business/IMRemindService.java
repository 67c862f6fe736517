/*
 * Shows a short-lived overlay popup when an IM message arrives, for either a waybill chat or
 * another (site) chat. Callers use the two static start methods, which queue an intent under one
 * shared job id. onHandleWork then runs on the JobIntentService worker thread and fills in display
 * data; for waybill chats this data comes from a cache or a network request. It then posts to a
 * main-thread handler, which adds the single reused remind view to the WindowManager and removes
 * it three seconds later. Tapping the popup opens the matching chat and removes the view.
 */
package com.meituan.banma.im_bz.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.im_bz.ImBzResources;
import com.meituan.banma.im_bz.chat.order.beans.StartOrderChatParams;
import com.meituan.banma.im_bz.chat.site.beans.StartSiteChatParam;
import com.meituan.banma.im_bz.common.ImBzRemindParam;
import com.meituan.banma.im_bz.request.base.ImApiRequest;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfo;
import com.meituan.banma.im_bz.request.waybill.ImWaybillInfoRequestParam;
import com.meituan.banma.im_bz.util.WindowViewUtils;
import com.meituan.banma.im_bz.view.ImBzRemindView;
import com.meituan.banma.nativecore.NativeChatLauncher;
import com.meituan.banma.nativecore.NativeLogger;

import java.util.Arrays;

/**
 * im收到消息的提示弹窗
 */
public class IMRemindService extends JobIntentService {

    /**
     * Static, so it is shared by every service instance in the process. It is set once the
     * permission activity has been launched, and nothing here resets it, so the prompt appears at
     * most once per process.
     */
    private static boolean overlayPermissionRequested = false;

    private static final String ACTION_REMIND_CUSTOMER = "com.sankuai.meituan.im_bz.IMRemindService.remind";
    private static final String ACTION_REMIND_SITE_CHAT = "com.sankuai.meituan.im_bz.IMRemindService.remind.sitechat";
    private static final String KEY_REMIND_PARAM = "key_order_chat_remind_param";
    private static final int MSG_REMOVE = 100;
    /**
     * Both actions are enqueued under this one id, because enqueueWork expects a consistent job id
     * for a given service class.
     */
    private static final int REMIND_JOB_ID = 1001;

    //提醒弹窗
    ImBzRemindView remindView;
    /**
     * Created in onCreate and shared with RemindHandler, which removes the view through this same
     * manager.
     */
    WindowManager windowManager;
    /**
     * The handler is built in onCreate, which runs on the main thread. Its posts therefore move
     * all window work off the worker thread that runs onHandleWork.
     */
    Handler handler;

    /**
     * Drops the request when there is no app context, no param, or an id that fails check(). The
     * same check() gate exists in the listener, so ids reaching onHandleWork are expected to be
     * valid.
     */
    public static void startRemind(ImBzRemindParam remindParam) {
        if (AppContext.getContext() == null || remindParam == null ||
                remindParam.waybillInfoRequestParamId == null ||
                !remindParam.waybillInfoRequestParamId.check()) {
            return;
        }

        Logger.info("IMRemindService", "startRemind: " + remindParam);
        Intent intent = new Intent();
        intent.setAction(ACTION_REMIND_CUSTOMER);
        intent.putExtra(KEY_REMIND_PARAM, remindParam);
        enqueueWork(AppContext.getContext(), IMRemindService.class, REMIND_JOB_ID, intent);
    }

    /**
     * Unlike startRemind, this only rejects a null param. A missing chatInfo is filtered later in
     * onHandleWork, on the worker thread.
     */
    public static void startSiteChatRemind(ImBzRemindParam remindParam) {
        if (AppContext.getContext() == null || remindParam == null) {
            return;
        }
        NativeLogger.info("IMRemindService", "startSiteChatRemind: " + remindParam);
        Intent intent = new Intent();
        intent.setAction(ACTION_REMIND_SITE_CHAT);
        intent.putExtra(KEY_REMIND_PARAM, remindParam);
        enqueueWork(AppContext.getContext(), IMRemindService.class, REMIND_JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("IMRemindService", "onCreate");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated with a null root, so the layout's own root params are ignored. The window
        // params come from createRemindLayoutParams. This one view instance is reused for every
        // popup this service shows.
        remindView = (ImBzRemindView) inflater.inflate(ImBzResources.Layout.imbz_receive_msg_remind, null);
        remindView.setWindowManager(windowManager);
        // RemindHandler receives the window manager and view directly rather than a reference to
        // the service.
        handler = new RemindHandler(windowManager, remindView);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Logger.info("IMRemindService", "onStartCommand");
        // The lifecycle overrides here only add logging and defer to JobIntentService.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(@NonNull Intent intent) {
        Logger.info("IMRemindService", "onBind");
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("IMRemindService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("IMRemindService", "onDestroy");
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String intentAction = intent.getAction();
        if (ACTION_REMIND_CUSTOMER.equals(intentAction)) {
            Logger.info("IMRemindService", "onHandleWork: ACTION_REMIND_CUSTOMER, Thread: " + Thread.currentThread().getName());
            final ImBzRemindParam remindParam = (ImBzRemindParam) intent.getSerializableExtra(KEY_REMIND_PARAM);
            //本地获取waybillData
            ImWaybillInfo.WaybillData waybillData = ImBzPresenter.getInstance().getWaybillDataFromCache
                    (remindParam.waybillInfoRequestParamId);
            if (waybillData != null && waybillData.compatibleData != null) {
                remindParam.poiSeq = waybillData.compatibleData.poiSeq;
                remindParam.msgRoleName = waybillData.compatibleData.recipientName;
                // When isCBDFromM is set, which the listener does only for channel 1025 with
                // im_role 3, the sender's name replaces the recipient's as the displayed role
                // name.
                if (remindParam.isCBDFromM) {
                    remindParam.msgRoleName = waybillData.compatibleData.senderName;
                }
                postWaybillRemind(remindParam, null);
            } else {
                // On a cache miss, a one-element id list is requested, and only the first returned
                // waybill is used. Its full data is passed through to the click handler.
                ImWaybillInfoRequestParam paramWayBill = new ImWaybillInfoRequestParam();
                paramWayBill.ids = Arrays.asList(remindParam.waybillInfoRequestParamId);

                ImBzPresenter.getInstance().requestWaybillInfo(paramWayBill,
                        new ImApiRequest.ResponseCallback<ImWaybillInfo>() {
                            @Override
                            public void onSuccess(int code, String message, ImWaybillInfo obj) {
                                //如果拉取到订单baseInfo数据，进行提醒。
                                if (obj == null || obj.getFirstWaybillData() == null ||
                                        obj.getFirstWaybillData().compatibleData == null) {
                                    return;
                                }
                                remindParam.poiSeq = obj.getFirstWaybillData().compatibleData.poiSeq;
                                remindParam.msgRoleName = obj.getFirstWaybillData().compatibleData.recipientName;
                                if (remindParam.isCBDFromM) {
                                    remindParam.msgRoleName = obj.getFirstWaybillData().compatibleData.senderName;
                                }
                                postWaybillRemind(remindParam, obj.getFirstWaybillData());
                            }

                            // A failed request shows no popup for this message.
                            @Override
                            public void onFailure(BanmaNetError error) {

                            }
                        });
            }
        } else if (ACTION_REMIND_SITE_CHAT.equals(intentAction)) {
            NativeLogger.info("IMRemindService", "onHandleWork: ACTION_REMIND_SITE_CHAT, Thread: " + Thread.currentThread().getName());
            ImBzRemindParam remindParam = (ImBzRemindParam) intent.getSerializableExtra(KEY_REMIND_PARAM);
            if (remindParam == null || remindParam.chatInfo == null) {
                return;
            }
            postSiteChatRemind(remindParam);
        }
    }

    private void postWaybillRemind(final ImBzRemindParam remindParam, final ImWaybillInfo.WaybillData waybillData) {
        // A null handler means onCreate has not set it up, so nothing is posted.
        if (handler == null || remindParam == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showWaybillRemind(remindParam, waybillData);
            }
        });
    }

    private void showWaybillRemind(final ImBzRemindParam remindParam, final ImWaybillInfo.WaybillData waybillData) {
        Logger.info("IMRemindService", "onHandleWork run");
        popRemindView(remindParam, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWaybillRemindClick(remindParam, waybillData, v);
            }
        });
    }

    /**
     * 运单聊点击事件
     */
    private void onWaybillRemindClick(ImBzRemindParam remindParam, ImWaybillInfo.WaybillData waybillData, View view) {
        Logger.info("IMRemindService", "RemindView onClick");
        openOrderChat(remindParam.waybillInfoRequestParamId, waybillData);
        // The view is removed even when openOrderChat returns early because no usable activity
        // exists.
        WindowViewUtils.removeViewSafely(windowManager, remindView);
    }

    private void postSiteChatRemind(final ImBzRemindParam remindParam) {
        if (handler == null || remindParam == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showSiteChatRemind(remindParam);
            }
        });
    }

    private void showSiteChatRemind(final ImBzRemindParam remindParam) {
        NativeLogger.info("IMRemindService", "onHandleWork run, handleSiteChatRemindData");
        popRemindView(remindParam, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSiteChatRemindClick(remindParam, v);
            }
        });
    }

    /**
     * 其他（非运单）聊点击事件
     */
    private void onSiteChatRemindClick(ImBzRemindParam remindParam, View view) {
        NativeLogger.info("IMRemindService", "site chat RemindView onClick");
        StartSiteChatParam startSiteChatParam = new StartSiteChatParam();
        startSiteChatParam.setChatType(remindParam.chatType);
        // From is 5 and dialog mode is on, matching the waybill path's from value in
        // openOrderChat.
        startSiteChatParam.setFrom(5);
        startSiteChatParam.isImDialogMode = true;
        startSiteChatParam.chatInfo = remindParam.chatInfo;
        NativeChatLauncher.startChat(startSiteChatParam);
        WindowViewUtils.removeViewSafely(windowManager, remindView);
    }

    /**
     * 打开订单聊
     */
    private void openOrderChat(ImWaybillInfoRequestParam.ImWaybillInfoRequestParamId waybillInfoRequestParamId,
                               ImWaybillInfo.WaybillData waybillData) {
        Logger.info("IMRemindService", "clickToSession: ");
        // Starting the order chat needs a live Activity as its context. If there is none, or the
        // current one is finishing, the tap only dismisses the popup.
        Activity currentActivity = CsiActivities.getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        StartOrderChatParams startOrderChatParams = new StartOrderChatParams();
        startOrderChatParams.setContext(currentActivity);
        startOrderChatParams.setFrom(5);
        // Full waybill data, which exists only after a network fetch, takes priority. Otherwise
        // the request id alone is used.
        if (waybillData != null) {
            startOrderChatParams.assembleRemindStartOrderChatParam(waybillData);
        } else if (waybillInfoRequestParamId != null) {
            startOrderChatParams.assembleRemindStartOrderChatParam(waybillInfoRequestParamId);
        }
        NativeChatLauncher.startChat(startOrderChatParams);
    }

    /**
     * 弹出提示
     */
    private void popRemindView(ImBzRemindParam remindParam, View.OnClickListener onClickListener) {
        Logger.info("IMRemindService", "popRemindView");
        // A true result means permission is missing and the request has not been made before, so
        // nothing is shown. After the first request, later calls get false and go on to add the
        // view.
        if (checkOverlayPermission()) {
            // 没有权限，等待用户手动授权
            Logger.info("IMRemindService", "popRemindView: requestDrawOverLays");
            return;
        }

        // WindowManager rejects adding a view that is already attached. A popup still showing is
        // therefore removed and re-added with the new param, so at most one popup exists at a
        // time.
        if (ViewCompat.isAttachedToWindow(remindView)) {
            WindowViewUtils.removeViewSafely(windowManager, remindView);
        }
        remindView.setImBzRemindParam(remindParam);
        WindowViewUtils.addViewSafely(windowManager, remindView, createRemindLayoutParams());
        remindView.setReplyClickListener(onClickListener);
        // Earlier removal messages are cleared here. The handler clears all pending messages
        // once it removes the view.
        handler.removeMessages(MSG_REMOVE);
        // Each new popup restarts the three-second timer. For example, popups at 0 s and 2 s leave
        // the view up until 5 s.
        handler.sendEmptyMessageDelayed(MSG_REMOVE, 3000L);
    }

    /**
     * 检查悬浮窗权限，首次发现缺少权限时打开授权页
     *
     * @return true：缺少权限且此前未请求过授权。其余情况为 false
     */
    private boolean checkOverlayPermission() {
        // Settings.canDrawOverlays exists only from API 23. Below that level, the method always
        // returns false and the popup proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(IMRemindService.this) && !overlayPermissionRequested) {
                Activity activity = CsiActivities.getCurrentActivity();
                // The flag is set only when an activity was available to launch the prompt. With
                // no activity, the method still returns true, the popup is skipped, and a later
                // call can try the prompt again.
                if (activity != null) {
                    overlayPermissionRequested = true;
                    Intent intent = new Intent(activity, IMRequestOverlayPermissionActivity.class);
                    activity.startActivity(intent);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 悬浮窗布局
     */
    private WindowManager.LayoutParams createRemindLayoutParams() {
        WindowManager.LayoutParams pwParams;
        // Full width and content height. From API 26, apps must use TYPE_APPLICATION_OVERLAY for
        // overlay windows, so the older system type is used only below that level.
        pwParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Pins the banner to the top centre with zero offset.
        pwParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        pwParams.y = 0;
        pwParams.x = 0;
        return pwParams;
    }

    public static class RemindHandler extends Handler {
        private WindowManager windowManager;
        private View remindView;

        RemindHandler(WindowManager windowManager, View remindView) {
            this.windowManager = windowManager;
            this.remindView = remindView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REMOVE) {
                // The view may already be detached, for example after a tap removed it. In that
                // case the message does nothing.
                if (ViewCompat.isAttachedToWindow(remindView)) {
                    Logger.info("IMRemindService", "handleMessage: MSG_REMOVE");
                    WindowViewUtils.removeViewSafely(windowManager, remindView);
                    removeCallbacksAndMessages(null);
                }
            }
        }
    }
}
