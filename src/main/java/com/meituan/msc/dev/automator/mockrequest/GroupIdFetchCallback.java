/*
 * Handles the response of the mock-rule fetch by group id and stores each returned rule in the
 * group map of the MockDataManager that started the fetch. The body must be a JSON envelope whose
 * code is 1 and whose data is an array of rule objects. Group rules are consulted after mock-id
 * rules and before user rules.
 */
package com.meituan.msc.dev.automator.mockrequest;

import com.google.gson.Gson;
import com.meituan.msc.common.concurrent.async.task.callback.ResultCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

final class GroupIdFetchCallback implements ResultCallback {
    private final MockDataManager manager;
    private final String groupId;

    private GroupIdFetchCallback(MockDataManager manager, String groupId) {
        this.manager = manager;
        this.groupId = groupId;
    }

    public static ResultCallback create(MockDataManager manager, String groupId) {
        return new GroupIdFetchCallback(manager, groupId);
    }

    @Override
    public void onResult(Object obj) {
        Response<ResponseBody> response = ((Response<ResponseBody>) obj);
        // Non-200 responses and empty bodies are ignored without logging.
        if (response.code() == 200 && response.body() != null) {
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(response.body().string());
                if (jsonObject.getInt("code") != 1) {
                    return;
                }
                // The whole array is converted before anything is stored, so a failure here leaves
                // the map as it was.
                MockDataBean[] datas = gson.fromJson(jsonObject.getJSONArray("data").toString(), MockDataBean[].class);
                for (MockDataBean data : datas) {
                    // Rules are keyed by their path pattern, so a later entry with the same
                    // pattern replaces an earlier one, whether from this response or an earlier
                    // fetch.
                    manager.groupRules.put(data.getRule(), data);
                    MSCLogger.info("MockRequest", "fetch mock request info by groupId: " + groupId + " success. result: " + data);
                }

            } catch (JSONException e) {
                // A missing code or data field, or a body that is not JSON, is only logged.
                MSCLogger.warn("MockRequest", "fetchMockRequestInfoByGroupId error. groupId:" + groupId + ",error:" + e.toString());
            }
        }
    }
}
