/*
 * Starts the IM business module and the video player for the current user and keeps that session
 * in line with two app events. registerListeners subscribes to the switch and logout events. A
 * successful switch event stores imSwitch, which the config object returns as its init mode, and
 * then either calls init or logs the IM user out. The config reads user id, token and platform
 * from the native context on each call, so it returns the values current when the module asks.
 */
package com.meituan.banma.starfire.im;

import com.google.gson.JsonObject;
import com.meituan.banma.im_bz.ImBzConfig;
import com.meituan.banma.im_bz.ImBzManager;
import com.meituan.banma.im_bz.common.ImLoginInfo;
import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.nativecore.NativeUserInfo;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.msi.MsiEvents;
import com.meituan.msi.event.EventCallback;

import java.util.HashSet;
import java.util.Set;

public class ImInitializer {
  private static class ImInitializerHolder {
    private static ImInitializer instance = new ImInitializer();
  }

  public static ImInitializer getInstance() {
    return ImInitializerHolder.instance;
  }

  /**
   * Runs module init, user login and video-player setup in that order; an exception at any step is
   * logged, skips the remaining steps and never reaches the caller.
   */
  public void init() {
    NativeLogger.log(TAG, "im init");
    try {
      ImBzManager.getInstance().init(imConfig);
      ImBzManager.getInstance().onUserLogin();
      VodPlayerInitializer.init(NativeAppContext.getContext());
    } catch (Exception e) {
      NativeLogger.logException(TAG, e);
    }
  }

  public void registerListeners() {
    // Both listeners are built in the constructor, so subscribing needs no other setup first.
    MsiEvents.subscribe(SWITCH_NOTIFICATION_EVENT, "banma", switchListener);
    MsiEvents.subscribe(LOGOUT_NOTIFICATION_EVENT, "banma", logoutListener);
  }

  private void onSwitchEvent(String eventName, String scope, JsonObject jsonObject, String fromModule) {
    NativeLogger.log(TAG, "eventName: " + eventName +
        ", scope: " + scope +
        ", fromModule: " + fromModule +
        ", data: " + (jsonObject != null ? jsonObject.toString() : "null"));
    // Acts only when requestSucc is 1 and imSwitch is present: {requestSucc:1, imSwitch:1} runs
    // init, {requestSucc:1, imSwitch:0} logs out only if login info is stored, and {requestSucc:0}
    // changes nothing.
    if (jsonObject != null) {
      if (jsonObject.get("requestSucc") != null) {
        int requestSucc = jsonObject.get("requestSucc").getAsInt();
        if (requestSucc == 1 && jsonObject.get("imSwitch") != null) {
          imSwitch = jsonObject.get("imSwitch").getAsInt();
          // Broadcasts the new switch value under BMPIMSwitchKey before acting on it, then reads
          // back the stored login info for the comparison below.
          ImUtils.sendEvent("BMPIMSwitchKey", String.valueOf(imSwitch));
          ImLoginInfo info  = ImUtils.getEventData("BMPIMLoginInfoKey", ImLoginInfo.class);
          if (imSwitch == 1) {
            if (info != null) {
              String userId = NativeUserInfo.getUserId();
              String userToken = NativeUserInfo.getUserToken();
              // Stored login info that differs from the current user id or token is logged out
              // before init runs, so init starts for the current user.
              if (!userId.equals(info.userId) || !userToken.equals(info.userToken)) {
                ImBzManager.getInstance().onUserLogout();
              }
            }
            init();
          } else if (info != null){
            ImBzManager.getInstance().onUserLogout();
          }
        }
      }
    }
  }

  private static void onLogoutEvent(String eventName, String scope, JsonObject jsonObject, String fromModule) {
    NativeLogger.log(TAG, "eventName: " + eventName +
        ", scope: " + scope +
        ", fromModule: " + fromModule +
        ", data: " + (jsonObject != null ? jsonObject.toString() : "null"));
    if (jsonObject != null && jsonObject.get("loginStatus") != null) {
      int loginStatus = jsonObject.get("loginStatus").getAsInt();
      // Only loginStatus -201 triggers logout; any other value, or a missing field, is only
      // logged.
      if (loginStatus == -201) {
        ImBzManager.getInstance().onUserLogout();
      }
    }
  }

  /**
   * The single instance comes from the holder; the listeners and the config capture this instance,
   * so getInitMode sees each imSwitch that onSwitchEvent stores.
   */
  private ImInitializer() {
    switchListener = (eventName, scope, body, fromModule) -> {
      onSwitchEvent(eventName, scope, body, fromModule);
    };
    logoutListener = (eventName, scope, body, fromModule) -> {
      onLogoutEvent(eventName, scope, body, fromModule);
    };
    imConfig = new ImBzConfig() {
      @Override public String getAppId() {
        return NativeUserInfo.getUserId();
      }

      @Override public String getAppSecret() {
        return NativeUserInfo.getUserToken();
      }

      @Override public String getUserToken() {
        return NativeAppContext.getUserToken();
      }

      @Override public int getInitMode() {
        return imSwitch;
      }

      @Override public short getPlatformId() {
        return (short)NativeAppContext.getPlatformId();
      }

      @Override public Set<Short> getSceneTypes() {
        // A new set is built on each call, holding scene types 0, 1001, 1145 and 1146.
        Set<Short> sceneTypes = new HashSet<>();
        sceneTypes.add((short)0);
        sceneTypes.add((short)1001);
        sceneTypes.add((short)1145);
        sceneTypes.add((short)1146);
        return sceneTypes;
      }

      @Override public String getMtUserId() {
        return ConfigRegistry.getInstance().getOnlineConfiguration().url;
      }

      @Override public short getAppType() {
        return 0x69;
      }
    };
  }

  private ImBzConfig imConfig;
  private EventCallback switchListener;
  private EventCallback logoutListener;
  /**
   * Stays 0 until a successful switch event stores a value.
   */
  private int imSwitch;
  private final static String SWITCH_NOTIFICATION_EVENT = "im_switchNotification";
  private final static String LOGOUT_NOTIFICATION_EVENT = "im_accountLogoutNotification";
  private final static String TAG = ImInitializer.class.getSimpleName();
}
