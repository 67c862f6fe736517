/*
 * Contract between the JavaScript bridge handlers and the host app. Each handler fetches the
 * implementation registered in AdapterHolder and forwards its arguments along with itself as the
 * JsCallback. The implementation answers through that callback, now or later. isFeatureEnabled
 * decides whether a handler reports type 1 instead of its superclass default, and each handler
 * passes its own fixed code. UserAgentHelper registers the implementation.
 */
package com.dianping.titansadapter;

import android.content.Intent;

import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.JsResult;
import com.dianping.titansmodel.CacheRoot;
import com.dianping.titansmodel.CityInfo;
import com.dianping.titansmodel.FileAccessInfo;
import com.dianping.titansmodel.FingerprintResult;
import com.dianping.titansmodel.OperationResult;
import com.dianping.titansmodel.TaskScheduler;
import com.dianping.titansmodel.apimodel.BindArgs;
import com.dianping.titansmodel.apimodel.FingerprintArgs;
import com.dianping.titansmodel.apimodel.MediaArgs;
import com.dianping.titansmodel.apimodel.OperationArgs;
import com.dianping.titansmodel.apimodel.RequestArgs;

import org.json.JSONObject;

@SuppressWarnings("unused")
public interface TitansAdapter
{
    void onGetAccountInfo(JsCallback<FileAccessInfo> jsCallback);

    void onGetLoginInfo(JsCallback<FileAccessInfo> jsCallback);

    void onGetDeviceInfo(JsCallback<CacheRoot> jsCallback);

    void onReset();

    /**
     * Handlers call these from exec and do nothing after forwarding, so the implementation alone
     * is responsible for completing jsCallback with a result or an error.
     */
    void onBind(BindArgs bindArgs, JsCallback<Object> jsCallback);

    void onGetFingerprint(FingerprintArgs fingerprintArgs, JsCallback<FingerprintResult> jsCallback);

    void onMediaOperation(MediaArgs mediaArgs, JsCallback<Object> jsCallback);

    void onRequestData(RequestArgs requestBean, JsCallback<TaskScheduler> jsCallback);

    void onOperation(OperationArgs operationBean, JsCallback<OperationResult> jsCallback);

    void onActivityResult(String performerName, int requestCode, int resultCode, Intent data, JsCallback<? extends FileAccessInfo> jsCallback);

    /**
     * GetLocationJsHandler passes the raw argument JSON here rather than a parsed args object.
     */
    void onGetLocation(JSONObject jsonObject, JsCallback<JsResult> jsCallback);

    boolean hasFeature(int feature);

    void onGetCityInfo(JsCallback<CityInfo> jsCallback);

    void onDispatchEvent(int which, JSONObject eventData, JsCallback<JsResult> jsCallback);

    void onLaunch(JSONObject packageData, JsCallback<TaskScheduler> jsCallback);

    /**
     * 对应的JsHandler调用此方法<br/>
     * <p>
     * 返回true时对应JsHandler的jsHandlerType()返回1
     */
    boolean isFeatureEnabled(int featureCode);
}
