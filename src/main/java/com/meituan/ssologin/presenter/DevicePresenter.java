/*
 * Loads and deletes a user's devices for a DeviceListView through DeviceApi; each call takes a
 * method string and passes it straight to the API. Both requests go through
 * transformerWithCallback(view) and then a shared filter. The filter drops any response whose
 * status is 401 after asking the view to refresh, so the observers only ever see other statuses.
 * Results report a page-view statistic with the status, or 3 on failure, and each subscription
 * goes into the inherited disposables collection.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;

import com.meituan.ssologin.api.DeviceApi;
import com.meituan.ssologin.impl.DeviceManager;
import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.network.RequestTransformers;
import com.meituan.ssologin.network.ResponseObserver;
import com.meituan.ssologin.stats.StatReporter;
import com.meituan.ssologin.view.login.DeviceListView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

public class DevicePresenter extends BasePresenter {

    private DeviceApi deviceApi;

    private DeviceListView view;

    public DevicePresenter(DeviceListView view){
        this.view = view;
        deviceApi = new DeviceManager();
    }

    /**
     * 获取设备信息
     */
    public void fetchDeviceList(String method){
        final long startTime = SystemClock.uptimeMillis();
        // The filter sits between compose and subscribe, so a 401 response never reaches
        // handleSuccess and no page view is reported for it.
        deviceApi.queryDevices(method)
                .compose(RequestTransformers.transformerWithCallback(view))
                .filter(createAuthFilter(view))
                .subscribe(new ResponseObserver<DeviceBaseResponse<DeviceListResponse>>() {
                    @Override
                    public void handleSuccess(DeviceBaseResponse<DeviceListResponse> response) {
                        StatReporter.reportPv("sso_get_device_list", response.getStatus(), startTime);
                        if (response.getStatus() == 200){
                            view.showDeviceList(response.getData().getDevices());
                        }else {
                            // The server-status branch passes the error code and message from the
                            // error object, while the failed-call branch below uses -1 as the
                            // code.
                            view.showError(response.getError().getCode(), response.getError().getMessage());
                        }
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        StatReporter.reportPv("sso_get_device_list", 3, startTime);
                        view.showError(-1, errorMsg);
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * 401 时通知界面刷新，并过滤掉该响应
     */
    private Predicate<DeviceBaseResponse> createAuthFilter(final DeviceListView view) {
        // A new predicate is built for each call. Besides returning false for 401, it calls
        // view.refreshDevices, so every 401 response triggers one refresh.
        return new Predicate<DeviceBaseResponse>() {
            @Override
            public boolean test(DeviceBaseResponse response) {
                if (response.getStatus() == 401) {
                    view.refreshDevices();
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * 删除设备
     */
    public void deleteDevice(final String method, final String deviceId){
        // deviceId is final because the observer below reads it when the reply arrives.
        final long startTime = SystemClock.uptimeMillis();
        deviceApi.deleteDevice(method, deviceId)
                .compose(RequestTransformers.transformerWithCallback(view))
                .filter(createAuthFilter(view))
                .subscribe(new ResponseObserver<DeviceBaseResponse<DeleteDeviceResponse>>() {
                    @Override
                    public void handleSuccess(DeviceBaseResponse<DeleteDeviceResponse> response) {
                        StatReporter.reportPv("sso_device_delete", response.getStatus(), startTime);
                        if (response.getStatus() == 200){
                            // On success the view receives the captured deviceId, not any value
                            // taken from the response.
                            view.showMessage(deviceId);
                        }else {
                            // Unlike fetchDeviceList, this branch passes the status itself and a
                            // message from the data payload instead of the error object.
                            view.showDeviceError(response.getStatus(), response.getData().getMsg());
                        }
                    }

                    @Override
                    public void handleError(String errorMsg) {
                        StatReporter.reportPv("sso_device_delete", 3, startTime);
                        // -1 marks a request that failed before any status was available.
                        view.showDeviceError(-1, errorMsg);
                    }

                    @Override
                    public void handleSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
