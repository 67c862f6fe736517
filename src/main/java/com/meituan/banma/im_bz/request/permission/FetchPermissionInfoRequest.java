/*
 * Loads the IM permission list, caching it through ImCachedRequest. The local copy is parsed from
 * DataBoard under the per-user cache key, and a copy that fails to parse is deleted. The network
 * call sends the current app type. Both result hooks only log, because the base callback already
 * writes a successful response to memory, the MSI channel and DataBoard before onSuccess runs.
 */
package com.meituan.banma.im_bz.request.permission;

import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.request.ImBzApiService;
import com.meituan.banma.im_bz.request.ImNetClient;
import com.meituan.banma.im_bz.request.base.ImCachedRequest;
import com.meituan.banma.nativecore.NativeLogger;

public class FetchPermissionInfoRequest extends ImCachedRequest<ImPermissionList> {

    private static final String TAG = "FetchPermissionInfoRequest";

    @Override
    public void onSuccess(int code, String msg, ImPermissionList data) {
        // Only logs, since caching is already done by the base callback before this method is
        // called.
        NativeLogger.logInfo(TAG, "FetchPermissionInfo onRequestSuccess.");
    }


    @Override
    protected ImPermissionList readLocalData() {
        return readCachedPermissionList();
    }

    protected ImPermissionList readCachedPermissionList() {
        String cached = DataBoard.getInstance().getString(getCacheKey(), "");
        ImPermissionList permissionList = null;
        try {
            // A parse failure removes the stored entry, so a broken copy is not read again; the
            // method then returns null.
            permissionList = JsonUtil.fromJson(cached, ImPermissionList.class);
        } catch (Exception e) {
            NativeLogger.logError(TAG, e);
            // 清除无效的缓存数据
            DataBoard.getInstance().remove(getCacheKey());
        }
        return permissionList;
    }

    @Override
    protected void doRequest(long requestId) {
        // The app type is read at the moment of sending, not cached.
        ImNetClient.init().createService(ImBzApiService.class)
                .fetchPermissionInfo(ImBzPresenter.getInstance().getAppType())
                .subscribe(createCallback());
    }

    @Override
    public void onFailure(BanmaNetError error) {
        // A null error is logged with a fixed placeholder text.
        NativeLogger.logInfo(
                TAG,
                "FetchPermissionInfo onRequestFailed, error: "
                        + (error != null ? error.toString() : "\u672a\u77e5\u9519\u8bef"));
    }

    @Override
    protected String getBaseCacheName() {
        return "local_permission_list_cache";
    }

    @Override
    protected String getStorageKey() {
        // Name of the MSI channel that refreshAndCacheData and clearCache write the JSON or empty
        // string to.
        return "BMPIMPermissionItemLocalKey";
    }
}
