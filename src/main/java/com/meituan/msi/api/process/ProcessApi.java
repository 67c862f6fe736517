/*
 * Reads the current process name through ProcessUtils using the application context from
 * MsiContext. It returns the name in a ProcessInfoResponse, or reports failure 20001 when the
 * lookup gives null or an empty name.
 */
package com.meituan.msi.api.process;

import android.text.TextUtils;

import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.common.utils.ProcessUtils;

public class ProcessApi implements IMsiApi
{
    /**
     * 获取当前进程信息
     */
    @MsiApiMethod(name = "getCurrentProcessInfo", response = ProcessInfoResponse.class)
    public void getCurrentProcessInfo(final ApiContext apiContext)
    {
        final String processName = ProcessUtils.getCurrentProcessName(MsiContext.getContext());
        if (TextUtils.isEmpty(processName))
        {
            apiContext.error("current process name is empty", ApiResultSender.failure(20001));
        }
        else
        {
            final ProcessInfoResponse resp = new ProcessInfoResponse();
            resp.processName = processName;
            apiContext.success(resp);
        }
    }
}
