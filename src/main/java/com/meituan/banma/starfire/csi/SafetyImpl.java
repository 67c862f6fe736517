package com.meituan.banma.starfire.csi;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.bean.BPUploadResult;
import com.meituan.banma.csi.bean.RegisterParams;
import com.meituan.banma.csi.service.business.ISafety;

import java.util.Map;

/**
 * ISafety: the register and device-security parameters come from a security SDK, and the
 * blood-pressure upload from a service, that the tree does not hold; no method is answered.
 */
public class SafetyImpl implements ISafety {

    @Override
    public RegisterParams getRegisterParams(int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, String> getDeviceSecurityParams(String billId, String action, String urlPath) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void bloodPressureVideoFinish(int type, int uploadWay, String localPath, long startTime, long endTime,
                                         CsiCallback<BPUploadResult> callBack) {
        throw new UnsupportedOperationException();
    }
}
