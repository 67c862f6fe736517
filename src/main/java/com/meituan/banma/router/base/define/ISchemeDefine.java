/*
 * Builds JSON route protocols. It is also the interface whose implementations
 * SchemeDefineInitializer loads and scans for annotated route fields.
 */
package com.meituan.banma.router.base.define;

import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.base.protocol.ProtocolBean;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public interface ISchemeDefine {
    /**
     * The bean gets page type 11 and a fixed target, and appId and targetPath travel in its data
     * map. If serialization throws, the error is only logged and an empty string is returned, so
     * callers must treat "" as failure.
     */
    public static String createMMPProtocolJson(String appId, String targetPath) {
        String json = "";
        ProtocolBean bean = new ProtocolBean();
        bean.setPageType(11);
        bean.setTarget("ipeisong://peisong.meituan.com/mmp");
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("appId", appId);
        dataMap.put("targetPath", targetPath);
        bean.setData(dataMap);

        try {
            json = JsonUtil.toJson(bean);
        } catch (Exception e) {
            NativeLogger.log("ISchemeDefine", "createMMPProtocolJson fail! "
                    + "appId=" + appId + ", targetPath=" + targetPath + ", e=" + e);
        }
        NativeLogger.log("ISchemeDefine", "注册MMP：" + json);
        return json;
    }

}
