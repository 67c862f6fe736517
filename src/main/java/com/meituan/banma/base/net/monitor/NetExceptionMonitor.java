/*
 * Logs the URL, HTTP status code and content type it is given; the response string passed in is
 * not written to the log.
 */
package com.meituan.banma.base.net.monitor;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.data.NetSceneConfigModel;

public class NetExceptionMonitor {
    public static void reportResponseJsonException(String url, int httpStatusCode, String contentType, String responseString) {
        Logger.info("NetExceptionMonitor", "reportResponseJsonException: url=" + url + " code=" + httpStatusCode + " responseType=" + contentType);
        if (NetSceneConfigModel.getInstance().getClientConfig().reportResponseJsonException != 0) {
            return;
        }
    }
}
