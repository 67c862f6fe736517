/*
 * Holds mock response rules for network requests and finds the rule that matches a given request.
 * init turns mocking on and starts up to three asynchronous fetches, by user id, group id and mock
 * id. Each result arrives in its own callback class, which fills the matching map here. A lookup
 * tries mock-id rules first, then group rules, then user rules. Within a map it compares the URL
 * path against each key as a regular expression, then checks the rule's query parameters and HTTP
 * method. One shared instance is reached through getInstance.
 */
package com.meituan.msc.dev.automator.mockrequest;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.meituan.msc.dev.tools.RemoteFetcher;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

public class MockDataManager {
    /**
     * Set true by init before any fetch returns, so requests made in the meantime find no rules
     * and go to the network.
     */
    private boolean enabled = false;
    /**
     * Each map is keyed by a rule's path pattern; the fetch callbacks in this package write to
     * these maps directly.
     */
    final Map<String, MockDataBean> mockIdRules = new HashMap<>();
    final Map<String, MockDataBean> groupRules = new HashMap<>();
    final Map<String, MockDataBean> userRules = new HashMap<>();
    private static MockDataManager instance;

    public static synchronized MockDataManager getInstance() {
        if (instance == null) {
            instance = new MockDataManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void init(String mockId, String userId, String groupId) {
        MSCLogger.info("MockRequest", "start init mock request");
        enabled = true;
        fetchAll(mockId, userId, groupId);
    }

    /**
     * params must carry a url string and, whenever a rule names a method, a method string.
     */
    public MockDataBean findMockData(JsonObject params) {
        MockDataBean mockIdData = matchMockData(mockIdRules, params);
        if (mockIdData != null) return mockIdData;
        MockDataBean groupData = matchMockData(groupRules, params);
        if (groupData != null) return groupData;
        return matchMockData(userRules, params);
    }

    /**
     * The first key whose pattern matches the URL path settles the result for this map: if its
     * parameter or method check fails, null is returned and no other key is tried. HashMap
     * iteration order is unspecified, so when several patterns match one path, which of them is
     * checked is not fixed.
     */
    private MockDataBean matchMockData(Map<String, MockDataBean> rules, JsonObject params) {
        String targetUrl = params.get("url").getAsString();
        for (String rulePath : rules.keySet()) {
            if (matchPath(targetUrl, rulePath)) {
                MockDataBean mockData = rules.get(rulePath);
                if (mockData == null) {
                    return null;
                }
                // An empty parameter rule accepts any query string, and a null method accepts any
                // method.
                if (mockData.getParamRule().isEmpty() || matchParams(targetUrl, mockData.getParamRule())) {
                    if (mockData.getMethod() == null || mockData.getMethod().equals(params.get("method").getAsString())) {
                        return mockData;
                    }
                    MSCLogger.info("MockRequest", "Method not match. mockMethod:" + mockData.getMethod() + ",currentMethod:" + params.get("method").getAsString());
                } else {
                    MSCLogger.info("MockRequest", "ParamRule not match. targetUrl:" + targetUrl + ",paramRule:" + mockData.getParamRule());
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Each non-null id starts one fetch. The order of these calls does not fix the order in which
     * responses land, and repeated calls add to the maps rather than clearing them.
     */
    public void fetchAll(String mockId, String userId, String groupId) {
        if (userId != null) {
            fetchByUserId(userId);
        }
        if (groupId != null) {
            fetchByGroupId(groupId);
        }
        if (mockId != null) {
            fetchByMockId(mockId);
        }
    }

    private void fetchByMockId(String mockId) {
        String mockMSgURL = "https://appmock.example/appmockapi/mock/getMockConfigByMockId.api?mockId=" + mockId;
        MSCLogger.info("MockRequest", "start fetch mock request info by mockId:" + mockId + ";url:" + mockMSgURL);
        RemoteFetcher.fetch(mockMSgURL).enqueue(MockIdFetchCallback.create(this, mockId));
    }

    private void fetchByUserId(String userId) {
        String mockMSgURL = "https://appmock.example/appmockapi/mock/getMockConfigs.api?userId=" + userId;
        MSCLogger.info("MockRequest", "start fetch mock request info by userId:" + userId + ";url:" + mockMSgURL);
        RemoteFetcher.fetch(mockMSgURL).enqueue(UserIdFetchCallback.create(this, userId));
    }

    private void fetchByGroupId(String groupId) {
        String mockMSgURL = "https://appmock.example/appmockapi/mockgroup/getMockConfigsByGroupId.api?groupId=" + groupId;
        MSCLogger.info("MockRequest", "start fetch mock request info by groupId:" + groupId);
        RemoteFetcher.fetch(mockMSgURL).enqueue(GroupIdFetchCallback.create(this, groupId));
    }

    private boolean matchPath(String targetUrl, String rulePath) {
        // Only the path is compared, so host and query never affect the match. Pattern.matches
        // needs the whole path to match, so a rule /api/.* matches /api/list but not /v2/api/list.
        String path = Uri.parse(targetUrl).getPath();
        if (path != null && rulePath != null) {
            return Pattern.matches(rulePath, path);
        } else {
            return false;
        }
    }

    /**
     * @param targetUrl 目标url
     * @param paramRule 查询参数，示例字符串：a=123&b=456
     */
    private boolean matchParams(String targetUrl, String paramRule) {
        Uri uri = Uri.parse(targetUrl);
        Set<String> existingParamKeys = uri.getQueryParameterNames();
        try {
            // The rule is decoded, split on &, and every entry must be name=value with a non-empty
            // value. For the rule a=123&b=456, a query of a=123&b=456&c=7 passes because extra URL
            // parameters are allowed, while a=124 fails, and so does any rule entry like a= with
            // nothing after the equals sign.
            String[] targetParams = URLDecoder.decode(paramRule, "UTF-8").split("&");

            for (String entry : targetParams) {
                if (entry.contains("=") && entry.indexOf("=") < entry.length() - 1) {
                    String targetParamName = entry.split("=", 2)[0];
                    String targetParamValue = entry.split("=", 2)[1];
                    // getQueryParameter returns the first decoded value for the name, so a
                    // repeated parameter is compared by its first occurrence.
                    if (!existingParamKeys.contains(targetParamName) || !Objects.equals(uri.getQueryParameter(targetParamName), targetParamValue)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            MSCLogger.warn("MockRequest", "MatchParam error:" + e.toString());
            return false;
        }
        return true;
    }
}
