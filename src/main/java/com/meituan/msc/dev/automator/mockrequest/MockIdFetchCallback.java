/*
 * Handles the response of the mock-rule fetch by mock id and stores the single returned rule in
 * the mock-id map of the MockDataManager, whose rules are checked before group and user rules. The
 * body must be a JSON envelope with code 1 and one rule object under data.
 */
package com.meituan.msc.dev.automator.mockrequest;

import com.google.gson.Gson;
import com.meituan.msc.common.concurrent.async.task.callback.ResultCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

final class MockIdFetchCallback implements ResultCallback {
    private final MockDataManager manager;
    private final String mockId;

    private MockIdFetchCallback(MockDataManager manager, String mockId) {
        this.manager = manager;
        this.mockId = mockId;
    }

    public static ResultCallback create(MockDataManager manager, String mockId) {
        return new MockIdFetchCallback(manager, mockId);
    }

    @Override
    public void onResult(Object obj) {
        Response<ResponseBody> response = ((Response<ResponseBody>) obj);
        // Non-200 responses and empty bodies are dropped without logging.
        if (response.code() == 200 && response.body() != null) {
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(response.body().string());
                // Any code other than 1 ends handling without storing or logging anything.
                if (jsonObject.getInt("code") != 1) {
                    return;
                }
                MockDataBean data = gson.fromJson(jsonObject.getJSONObject("data").toString(), MockDataBean.class);
                // A rule already stored here under the same pattern is replaced.
                manager.mockIdRules.put(data.getRule(), data);
                MSCLogger.info("MockRequest", "fetch mock request info by mockId: " + mockId + " success. result: " + data);

            } catch (JSONException e) {
                // A missing code or data object, or a body that is not JSON, is only logged and
                // stores nothing.
                MSCLogger.warn("MockRequest", "fetchMockRequestInfoByMockId error. mockId:" + mockId + ",error:" + e.toString());
            }
        }
    }
}
