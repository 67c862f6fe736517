/*
 * Serves the pathConvert call by asking the context's path provider to resolve the requested
 * virtual path, then returns the resolved path or reports status 500 with an inner error.
 */
package com.meituan.msi.api.convert;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.core.PathProvider;

public class PathConvertApi implements IMsiApi {

    @MsiApiMethod(name = "pathConvert", request = PathConvertParam.class, response = PathConvertResponse.class)
    public void pathConvert(PathConvertParam param, ApiContext context) {
        PathProvider pathProvider = context.getPathProvider();

        String virtualPath = param.path;
        PathConvertResponse pathConvertResponse = new PathConvertResponse();
        String convertedPath = pathProvider.resolvePath(virtualPath);
        // An empty result counts as failure just like null, so an empty path is never returned as
        // a success.
        if (TextUtils.isEmpty(convertedPath)) {
            context.onErrorWithStatus(500, "real path is not exist", ApiResultSender.buildInnerError(20001));
        } else {
            pathConvertResponse.convertedPath = convertedPath;
            context.onSuccess(pathConvertResponse);
        }
    }
}
