/*
 * Handles the response of the mock-rule fetch by user id and stores the returned rules in the user
 * map of the MockDataManager, the last map a lookup tries. The body must be a JSON envelope with
 * code 1 whose data is an object mapping keys to arrays of rule objects.
 */
package com.meituan.msc.dev.automator.mockrequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.msc.common.concurrent.async.task.callback.ResultCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class UserIdFetchCallback implements ResultCallback {
    private final MockDataManager manager;
    private final String userId;

    private UserIdFetchCallback(MockDataManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    public static ResultCallback create(MockDataManager manager, String userId) {
        return new UserIdFetchCallback(manager, userId);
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
                // The keys of the data object are not used; only the arrays under them are read.
                Map<String, ArrayList<MockDataBean>> data = gson.fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<Map<String, ArrayList<MockDataBean>>>() {
                }.getType());
                Collection<ArrayList<MockDataBean>> values = data.values();
                for (ArrayList<MockDataBean> value : values) {
                    for (MockDataBean mockDataBean : value) {
                        // All arrays are flattened into one map keyed by path pattern, so if two
                        // arrays both hold a rule for /api/list, the one read last wins, in the
                        // iteration order of the parsed map.
                        manager.userRules.put(mockDataBean.getRule(), mockDataBean);
                        MSCLogger.info("MockRequest", "fetch mock request info by userId: " + userId + " success. result: " + mockDataBean);
                    }
                }
            } catch (JSONException e) {
                // A missing code or data object, or a body that is not JSON, is logged and leaves
                // the map unchanged.
                MSCLogger.warn("MockRequest", "fetchMockRequestInfoByUserId error. userId:" + userId + ",error:" + e.toString());
            }

        }
    }
}
