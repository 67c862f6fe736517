/*
 * Chain step that loads the permission list from the presenter, stores it on the request and hands
 * the request to the next opener. When the list is missing or empty, it reports failure code 103,
 * shows an error toast, asks the presenter to request the data again and ends the chain.
 */
package com.meituan.banma.im_bz.core.session;

import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.im_bz.ImBzResources.ImBzStrings;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.im_bz.core.base.ChatParams;
import com.meituan.banma.im_bz.request.permission.ImPermissionList;
import com.meituan.banma.nativecore.NativeLogger;

public abstract class PermissionFetcher<T extends ChatParams.ChatConfigSink> extends SessionOpener<T> {

    protected abstract String getLogTag();

    protected void fetchPermission(T request) {
        NativeLogger.log(getLogTag(), "fetchPermission.");
        // A null request ends the chain with no failure report or toast.
        if (request == null) {
            return;
        }
        ImPermissionList result = ImBzPresenter.getInstance().fetchPermissionInfo();
        if (result == null ||
                result.permissionList == null ||
                result.permissionList.isEmpty()) {
            NativeLogger.log(getLogTag(), "fetchPermission failed.");
            reportOpenFailure(103);
            ToastUtil.showToastById(ImBzStrings.imbz_start_process_error);
            ImBzPresenter.getInstance().requestPermissionApiData();
            return;
        }
        request.setPermissionList(result.permissionList);
        forwardToNext(request);
    }
}
