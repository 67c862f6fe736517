/*
 * Fetches the user's IM info for the current app type, keeps a DataBoard-backed cached copy, and
 * can be triggered for an intercom event. fetchForIntercom stores the intercom type and data, then
 * calls fetchRemote. The next success forwards them to ImMsiEvents.notifyGroupStatusChanged and
 * then clears the data. A plain fetch leaves intercomData null, so its success only logs.
 */
package com.meituan.banma.im_bz.request.userinfo;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.common.IntercomMessageBean;
import com.meituan.banma.im_bz.request.ImBzApiService;
import com.meituan.banma.im_bz.request.ImNetClient;
import com.meituan.banma.im_bz.request.base.ImCachedRequest;
import com.meituan.banma.im_bz.util.ImMsiEvents;
import com.meituan.banma.nativecore.NativeLogger;

public class ImUserInfoRequest extends ImCachedRequest {

    /**
     * Pending intercom state lives on the instance until a success callback consumes it.
     */
    private int intercomType;
    private IntercomMessageBean.IntercomData intercomData;

    @Override
    public void onSuccess(int code, String msg, BaseBean data) {
        ImUserInfo imUserInfo = (ImUserInfo) data;
        onUserInfoSuccess(code, msg, imUserInfo);
    }

    @Override
    protected BaseBean readLocalData() {
        return loadCachedUserInfo();
    }


    /**
     * Overwrites any pending intercom data. If this is called twice before a success, only the
     * second event is notified.
     */
    public void fetchForIntercom(int intercomType,IntercomMessageBean.IntercomData data){
        this.intercomType = intercomType;
        this.intercomData = data;
        fetchRemote();
    }

    /**
     * Same recovery as the startup config loader: a parse failure logs, deletes the stored entry
     * and returns null.
     */
    protected ImUserInfo loadCachedUserInfo() {
        String json = DataBoard.getInstance().getString(getCacheKey(), "");
        ImUserInfo result = null;
        try {
            result = (ImUserInfo) JsonUtil.fromJson(json,
                    ImUserInfo.class);
        } catch (Exception e) {
            NativeLogger.logError("FetchImUserInfoRequest", e);
            DataBoard.getInstance().remove(getCacheKey());
        }
        return result;
    }

    @Override
    protected String getStorageKey() {
        return "BMPIMPersonalInfoKey";
    }

    @Override
    protected String getBaseCacheName() {
        return "local_user_info_cache";
    }

    @Override
    protected void sendRequest(long reqId) {
        short imAppId = ImBzPresenter.getInstance().getAppType();
        // No observeOn is applied, so notifyGroupStatusChanged runs on the thread the service
        // emits on.
        ImNetClient.init().createService(ImBzApiService.class)
                .fetchUserImInfo(imAppId)
                .subscribe(createCallback());
    }

        public void onUserInfoSuccess(int code, String msg, ImUserInfo data) {
        NativeLogger.log("FetchImUserInfoRequest", "FetchImUserInfoRequest onRequestSuccess.");

        // Clearing the data after notifying stops a later ordinary fetch from re-sending the same
        // event. onFailure leaves the fields untouched, so pending data survives a failed request
        // until the next success.
        if(intercomData != null){
            ImMsiEvents.notifyGroupStatusChanged(intercomType,intercomData);
            intercomData = null;
        }
    }

    @Override
    public void onFailure(BanmaNetError error) {
        NativeLogger.log("FetchImUserInfoRequest", "FetchImUserInfoRequest onRequestFailed, error: " + (error == null ? "未知错误" : error.toString()));
    }

}
