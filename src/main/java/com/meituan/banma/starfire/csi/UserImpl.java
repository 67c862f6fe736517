/*
 * Answers the user service from local state: sign-in comes from the SSO session cache, the rider
 * id and token from what the H5 bridge and native layer keep, the city from CityCache and the
 * resident place from DataBoard. Logout is the one asynchronous path: the backend request runs
 * first, and the local sign-out follows however it ends. The city id is kept as text and parsed
 * back on read. The resident name, coordinates and radius are four separate DataBoard entries,
 * written by two setters and read back together. The remaining methods throw
 * UnsupportedOperationException, so callers must not reach them.
 */
package com.meituan.banma.starfire.csi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.bean.ResidentSettingData;
import com.meituan.banma.csi.bean.RiderAuthBean;
import com.meituan.banma.csi.service.business.IUser;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.nativecore.NativeUserInfo;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.location.CityCache;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.sso.SsoSessionManager;
import com.meituan.banma.starfire.ui.activity.SplashActivity;
import com.meituan.banma.starfire.utility.CookieUtils;
import com.meituan.ssologin.SsoManager;

import rx.Subscriber;

/**
 * IUser over the app's sign-in (the cached SSO id), the rider info the H5 pages save, the city
 * cache and the resident place the pages set (kept in DataBoard). The rider's work status,
 * authorisation and cabinet scan are kept by the rider backend, which nothing in the app reads, so
 * those methods are not answered.
 */
public class UserImpl implements IUser {

    /**
     * DataBoard keys for the resident place: setResidentData writes the first three,
     * setResidentRadius writes the radius, and getResidentData reads all four back with empty
     * defaults.
     */
    private static final String KEY_RESIDENT_NAME = "csi_resident_place_name";
    private static final String KEY_RESIDENT_LAT = "csi_resident_place_lat";
    private static final String KEY_RESIDENT_LNG = "csi_resident_place_lng";
    private static final String KEY_RESIDENT_RADIUS = "csi_resident_radius";

    @Override
    public boolean isLogin() {
        // Signed in exactly when the cached SSO id is neither null nor empty; nothing is checked
        // over the network.
        return !TextUtils.isEmpty(SsoSessionManager.instance.getCachedSsoId());
    }

    /**
     * Ends the backend session (the request still carries the session cookies), then signs out of
     * SSO, clears the session cookies and returns to the splash screen, which asks for a sign-in
     * again.
     */
    @Override
    public void logout(int from) {
        // Captured before the request so that both callbacks sign out with the same context.
        final Context context = CsiContexts.context();
        NetClient.getInstance().execLogout(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                // Sign-out runs on completion and on error alike, so a failed backend logout still
                // leaves the app signed out locally.
                signOut(context);
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("banma_tag", "logout error: " + e.getMessage());
                signOut(context);
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    private static void signOut(Context context) {
        SsoManager.instance.logout(context);
        CookieUtils.clearAllCookies();
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TASK drops the existing activities so Back cannot return to a signed-in page;
        // NEW_TASK is required with CLEAR_TASK and for starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getRiderId() {
        return String.valueOf(SaveUserInfoHandler.getUserId());
    }

    @Override
    public String getMtId() {
        // Calling this throws at runtime, like every other method here that throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getUserToken() {
        return NativeUserInfo.getUserToken();
    }

    @Override
    public int getCityId() {
        try {
            // The cache holds text: "42" gives 42, while null, "" or "abc" throw
            // NumberFormatException and give 0.
            return Integer.parseInt(CityCache.getCityId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void setCityId(int cityId) {
        // Stored as decimal text that getCityId parses back, so 0 is stored as "0".
        CityCache.setCityId(String.valueOf(cityId));
    }

    @Override
    public String getCityName() {
        return CityCache.getCityName();
    }

    @Override
    public void setCityName(String cityName) {
        CityCache.setCityName(cityName);
    }

    @Override
    public void setResidentData(String residentPlaceName, double residentPlaceLat, double residentPlaceLng) {
        DataBoard board = DataBoard.getInstance();
        // A null name is stored as "", the same as the read default, so getResidentData never gets
        // a null name from here.
        board.put(KEY_RESIDENT_NAME, residentPlaceName == null ? "" : residentPlaceName);
        board.put(KEY_RESIDENT_LAT, residentPlaceLat);
        board.put(KEY_RESIDENT_LNG, residentPlaceLng);
    }

    /**
     * Unset values answer empty: no name, 0 coordinates and radius.
     */
    @Override
    public ResidentSettingData getResidentData() {
        DataBoard board = DataBoard.getInstance();
        ResidentSettingData data = new ResidentSettingData();
        data.residentPlaceName = board.getString(KEY_RESIDENT_NAME, "");
        data.residentPlaceLat = board.getDouble(KEY_RESIDENT_LAT, 0d);
        data.residentPlaceLng = board.getDouble(KEY_RESIDENT_LNG, 0d);
        data.residentRadius = board.getInt(KEY_RESIDENT_RADIUS, 0);
        return data;
    }

    @Override
    public RiderAuthBean getRiderAuth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPureNewRider() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setResidentRadius(int arriveResidentPlaceRadius) {
        // Kept apart from setResidentData, which leaves the radius unchanged.
        DataBoard.getInstance().put(KEY_RESIDENT_RADIUS, arriveResidentPlaceRadius);
    }

    @Override
    public int getWorkStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateWorkStatus(int workStatus, int confirmProtocol) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateAutoOnlineSwitch(boolean autoOnline, CsiCallback CsiCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getAuthStatus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int canShowCabinetScan() {
        throw new UnsupportedOperationException();
    }
}
