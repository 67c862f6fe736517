/*
 * Before an fspRecord call runs, merges the FFP tags exposed by the current page's view into the
 * request body's tag map, creating that map if it is absent. Nothing changes when the body isn't
 * an FspRecordParam, the page can't be resolved, or its view doesn't implement FFPTags. The
 * response is returned unchanged.
 */
package com.meituan.msc.modules.api.msi.handlers;

import android.view.View;

import com.meituan.android.common.weaver.interfaces.ffp.FFPTags;
import com.meituan.msc.modules.api.msi.PageAwareMsiApi;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.metrics.base.FspRecordParam;

import java.util.HashMap;
import java.util.Map;

public class FspRecordApi extends PageAwareMsiApi<Object> {

    @Override
    public void beforeInvoke(final ApiRequest<?> request) {
        getPageId(request);
    }

    private void getPageId(final ApiRequest<?> request) {
        Object ffpContext = request.bodyData().value;
        if (ffpContext instanceof FspRecordParam) {
            Map<String, Object> tags = getFfpTags(request);
            if (tags != null) {
                FspRecordParam ffp = (FspRecordParam) ffpContext;
                // A fresh map lets the view's tags be attached even when the caller sent none.
                if (ffp.tags == null) {
                    ffp.tags = new HashMap<>();
                }
                // Tags are merged only into a Map; putAll overwrites any caller key that the view
                // also supplies.
                if (ffp.tags instanceof Map) {
                    ((Map) ffp.tags).putAll(tags);
                }
            }
        }
    }

    /**
     * Returns null when there is no page or its view supplies no tags, which makes getPageId skip
     * the merge.
     */
    private Map<String, Object> getFfpTags(final ApiRequest<?> request) {
        MSCPage mscPage = getPage(request);
        if (mscPage == null) {
            return null;
        }
        View fv = mscPage.getView();
        if ((fv instanceof FFPTags)) {
            return ((FFPTags) fv).ffpTags();
        }
        return null;
    }

    @Override
    public Object afterInvoke(final ApiRequest<?> request, final Object response) {
        return response;
    }

    @Override
    public String getApiName() {
        return "fspRecord";
    }
}
