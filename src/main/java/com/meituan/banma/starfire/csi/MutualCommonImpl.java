package com.meituan.banma.starfire.csi;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaRequestBuilder;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.FlowDegradedConfig;
import com.meituan.banma.csi.bean.YodaVerifyBean;
import com.meituan.banma.csi.service.business.IMutualCommon;
import com.meituan.banma.monitor.bean.ESData;
import com.meituan.banma.monitor.report.channel.dao.EsBeanDao;
import com.meituan.banma.monitor.report.MonitorReporter;

import java.util.Map;

/**
 * IMutualCommon: reports go to the monitor's store (DaBai metrics and ES records, which its
 * reporter uploads), time from the app's synced clock (the network library's TimeSyncManager),
 * verification through Yoda, toasts.
 */
public class MutualCommonImpl implements IMutualCommon {

    /**
     * time is the event's time in ms; 0 (as Csi.report passes) means now.
     */
    @Override
    public void report2DaBai(String tag, Map<String, Object> interfaceTag, long time) {
        MonitorReporter.reportDaBai(tag, (int) ((time > 0 ? time : System.currentTimeMillis()) / 1000), interfaceTag);
    }

    /**
     * time is in seconds (an int), 0 meaning now; the three query fields are the record's tag
     * name, tag value and metric type.
     */
    @Override
    public void report2ES(int type, int code, int time, String queryField1, String queryField2, String queryField3, String message) {
        ESData data = new ESData();
        data.type = type;
        data.code = code;
        data.time = time > 0 ? time : (int) (System.currentTimeMillis() / 1000);
        data.tagName = queryField1;
        data.tagValue = queryField2;
        data.metricType = queryField3;
        data.description = message;
        EsBeanDao.getInstance().insert(data);
    }

    @Override
    public long getSyncTimeMillis() {
        return TimeSyncManager.currentTime();
    }

    @Override
    public long getSyncOffsetMillis() {
        return TimeSyncManager.currentTime() - System.currentTimeMillis();
    }

    @Override
    public void startYodaVerify(final String requestCode, String title, final CsiCallback<YodaVerifyBean> callback) {
        YodaConfirm.getInstance(CsiContexts.requireActivity(), new YodaResponseListener() {
            @Override
            public void onYodaResponse(String code, String responseCode) {
                callback.onSuccess(new YodaVerifyBean(code, responseCode));
            }

            @Override
            public void onCancel(String code) {
                callback.onError(new CsiException(-1, "取消验证"));
            }

            @Override
            public void onError(String code, Error error) {
                callback.onError(new CsiException(error == null ? -1 : error.code, error == null ? "验证失败" : error.message));
            }
        }).registerBusinessUIConfig(YodaRequestBuilder.create().setTitle(title)).startConfirm(requestCode);
    }

    /**
     * duration in ms: up to 2 s is a short toast.
     */
    @Override
    public void showToast(String title, int duration) {
        ToastUtil.showToast(title, duration <= 2000);
    }

    /**
     * The keys and ciphers (AES, TTE), the degrade switches and the offline image upload are not
     * in the tree.
     */
    @Override
    public String decrypt(String encryptStr, int encryptType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FlowDegradedConfig isFlowDegrade(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void uploadImageOffline(Map<String, String> images, Map<String, String> uploadImageParams, String url,
                                   Map<String, String> params, long maxTime, long period) {
        throw new UnsupportedOperationException();
    }
}
