/*
 * Fetches the IM startup config for the current app type and keeps a cached JSON copy through the
 * ImCachedRequest base. readLocalData parses that copy and sendRequest fires the network call.
 * onSuccess narrows the result to ImStartupConfig before handing it to onStartupConfigSuccess.
 */
package com.meituan.banma.im_bz.request.startup;

import android.text.TextUtils;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.request.ImBzApiService;
import com.meituan.banma.im_bz.request.ImNetClient;
import com.meituan.banma.im_bz.request.base.ImCachedRequest;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.ui.IMUIManager;

/**
 * Cached request for the IM startup config. The cached copy is JSON stored under getCacheKey() in
 * DataBoard. A successful fetch does nothing here except pass the rider nickname to IMUIManager.
 */
public class StartupConfigRequest extends ImCachedRequest {

    @Override
    public void onSuccess(int code, String msg, BaseBean data) {
        // A result that is not an ImStartupConfig would throw ClassCastException here, before any
        // logging.
        ImStartupConfig startupConfig = (ImStartupConfig) data;
        onStartupConfigSuccess(code, msg, startupConfig);
    }

    @Override
    protected BaseBean readLocalData() {
        return loadCachedConfig();
    }


    /**
     * Reads the JSON stored under getCacheKey(), with an empty-string default. If parsing throws,
     * the error is logged and the stored entry is removed so the unreadable copy is not parsed
     * again. Null is returned in that case.
     */
    protected ImStartupConfig loadCachedConfig() {
        String json = DataBoard.getInstance().getString(getCacheKey(), "");
        ImStartupConfig result = null;
        try {
            result = (ImStartupConfig) JsonUtil.fromJson(json,
                    ImStartupConfig.class);
        } catch (Exception e) {
            NativeLogger.logError("FetchStartupConfigRequest", e);
            DataBoard.getInstance().remove(getCacheKey());
        }
        return result;
    }

    @Override
    protected String getStorageKey() {
        return "BMPIMConfigItemLocalKey";
    }

    @Override
    protected String getBaseCacheName() {
        return "local_startup_config_cache";
    }

    @Override
    protected void sendRequest(long reqId) {
        // A fresh service is created from ImNetClient on each call. There is no observeOn, unlike
        // SupportInfoRequest, so onSuccess and onFailure run on whatever thread the service emits
        // on.
        ImNetClient.init().createService(ImBzApiService.class)
                .fetchStartupConfig(ImBzPresenter.getInstance().getAppType())
                .subscribe(createCallback());
    }

    public void onStartupConfigSuccess(int code, String msg, ImStartupConfig data) {
        NativeLogger.log("FetchStartupConfigRequest", "getStartupConfig onRequestSuccess.");
        // A missing config, missing rider or empty nickname returns early, so IMUIManager keeps
        // whatever nickname it had rather than being cleared.
        if (data == null || data.riderInfo == null || TextUtils.isEmpty(data.riderInfo.nickName)) {
            return;
        }
        IMUIManager.getInstance().setNickName(data.riderInfo.nickName);
    }

    @Override
    public void onFailure(BanmaNetError error) {
        // Failure is only logged; the cached copy is left in place, and a null error is logged
        // with a fixed fallback text.
        NativeLogger.log("FetchStartupConfigRequest", "getStartupConfig onRequestFailed, error: " + (error == null ? "未知错误" : error.toString()));
    }

}
