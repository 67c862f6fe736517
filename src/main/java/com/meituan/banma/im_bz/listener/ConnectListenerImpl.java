/*
 * Reacts to IM connection events. A repeated status report is ignored, and an auth failure
 * triggers a fresh login through ImSdkDelegate up to a limit. A successful connect resets that
 * limit, tells the delegate to connect, refreshes API data, publishes a login-success event and
 * pushes the city id when one is set. Logoff sends an empty login-info event, while auth errors
 * and kick-outs are only logged.
 */
package com.meituan.banma.im_bz.listener;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.delegate.ImSdkDelegate;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.msi.MsiEvents;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.connection.ConnectStatus;

public class ConnectListenerImpl implements IMClient.ConnectListener {
    private final int maxReconnectTimes = 3;
    //记录到连续自动登录失败的次数
    private int reconnectCount = 0;
    private ConnectStatus connectStatus;

    @Override
    public void onStatusChanged(ConnectStatus status) {
        Logger.info("DXConnectListenerImpl", "onStatusChanged. connectStatus: " + status);
        // Because an equal status is dropped, two AUTH_FAILURE reports in a row count once; a
        // second retry needs some other status in between.
        if (connectStatus != null && connectStatus == status) {
            return;
        }
        connectStatus = status;
        if (connectStatus == ConnectStatus.AUTH_FAILURE) {
            // The check is strictly greater, so logins run at counts 0, 1, 2 and 3, four attempts
            // in all, and the fifth consecutive failure is the first one skipped.
            if (reconnectCount > maxReconnectTimes) {
                //已经超过最大连续登录次数,不再重连
                return;
            }
            // 自动重登
            Logger.error("DXConnectListenerImpl", "dx auth failure, execute reconnect, current reconnect times is: "+ reconnectCount);
            ImSdkDelegate.getInstance().loginIm();
            // The counter grows here and is reset on connect, so only consecutive auth failures
            // count toward the limit.
            reconnectCount++;
        }
    }

    @Override
    public void onConnected(long uid, String xmToken, String alToken, String businessInfo) {
        Logger.info("DXConnectListenerImpl", "onConnected. uid:"+ uid + ", businessInfo: " + businessInfo);
        reconnectCount = 0;
        ImSdkDelegate.getInstance().connect();

        // 刷新点：连接后
        ImBzPresenter.getInstance().requestApiDataOnConnected();

        // 抛出会话服务登录成功的msi事件监听
        MsiEvents.publish("im_dxAccountLoginSuccNotification", "banma", (JsonObject) null);
        // 登录成功后设置城市信息（如果有的话）
        String city = ImBzPresenter.getInstance().getCityId();
        if (!TextUtils.isEmpty(city)) {
            com.sankuai.xm.ui.a_2.a().a(city);
        }
    }

    @Override
    public void onAuthError(int resCode) {
        Logger.info("DXConnectListenerImpl", "onAuthError, rescode: " + resCode);
    }

    @Override
    public void onLogoff(boolean logoffFlag) {
        Logger.info("DXConnectListenerImpl", "onLogoff");
        ImUtils.sendEmptyEvent("BMPIMLoginInfoKey");
    }

    @Override
    public void onKickedOut(long uid, int reason) {
        Logger.info("DXConnectListenerImpl", "onKickedOut, uid: " + uid + ", reason: " + reason);
    }
}
