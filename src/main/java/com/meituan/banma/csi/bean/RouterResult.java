/*
 * Result of a routing call: an int code plus the payload as an object and as JSON text, which
 * callers read raw or parse into a class.
 */
package com.meituan.banma.csi.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;

public class RouterResult extends BaseBean {
    private int code;
    private Object data;
    /**
     * Transient, so Java serialization and any serializer that honors transient skip it; only code
     * and data are written.
     */
    private transient String dataJson;

    public RouterResult(int code, String dataJson, Object data) {
        this.code = code;
        this.dataJson = dataJson;
        this.data = data;
    }

    /**
     * Leaves dataJson null, so getDataJson returns "".
     */
    public RouterResult() {
    }

    public int getCode() {
        return code;
    }

    public String getDataJson() {
        // Null and empty JSON both come back as "", never null.
        return TextUtils.isEmpty(dataJson) ? "" : dataJson;
    }

    @Nullable
    public <T> T getDataObject(Class<T> cls) {
        try {
            // Parses dataJson, not the data field; a BusinessException from parsing yields null.
            return JsonUtil.fromJson(dataJson, cls);
        } catch (BusinessException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "RouterResult{" +
                "code=" + code +
                ", dataJson='" + dataJson + '\'' +
                '}';
    }
}
