/*
 * Holds the sensitive-parameter rules for requests, read once when the singleton is built. Three
 * degrade flags and two JSON rule sets come from DataBoard. Black rules are indexed by URL through
 * SensitiveRuleUtils, and the stored white rule is combined with mergeWhiteRules into the one rule
 * that callers get. Nothing reloads these values after construction.
 */
package com.meituan.banma.base.net.sensitive;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.net.sensitive.bean.SensitiveBlackRule;
import com.meituan.banma.base.net.sensitive.bean.SensitiveWhiteRule;
import com.meituan.banma.databoard.DataBoard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensitiveParamModel {

    private static final String TAG = "BM-SensitiveParamModel";

    /**
     * Built eagerly when the class loads, so DataBoard must be readable by then.
     */
    public static final SensitiveParamModel INSTANCE = new SensitiveParamModel();
    private final Map<String, SensitiveBlackRule> blackRuleMap;
    private SensitiveWhiteRule localWhiteRule, remoteWhiteRule, mergedWhiteRule;
    private boolean blockListDegraded, whiteListDegraded, whiteFilterDegraded;

    private SensitiveParamModel() {
        blackRuleMap = new HashMap<>();
        blockListDegraded = DataBoard.getInstance().getBoolean("key_sensitive_block_list_degrade", false);
        whiteListDegraded = DataBoard.getInstance().getBoolean("key_sensitive_white_list_degrade", false);
        // Unlike the other two flags, the white-list filter counts as degraded when no value is
        // stored.
        whiteFilterDegraded = DataBoard.getInstance().getBoolean("key_sensitive_white_list_filter_degrade", true);

        String blackListJson = DataBoard.getInstance().getString("key_sensitive_black_rule", "");
        // An empty value or a parse failure leaves the black-rule map empty, because
        // fillBlackRuleMap is never reached.
        if (!TextUtils.isEmpty(blackListJson)) {
            try {
                List<SensitiveBlackRule> blockRuleList = JsonUtil.fromJson(blackListJson,
                        new TypeToken<List<SensitiveBlackRule>>() {
                        }.getType());
                SensitiveRuleUtils.fillBlackRuleMap(blackRuleMap, blockRuleList);
            } catch (BusinessException e) {
                Logger.logMessages(TAG, e.getMessage());
            }
        }


        String remoteWhiteRuleJson = DataBoard.getInstance()
                .getString("key_sensitive_remote_white_rule", "");
        // When the value is empty or fails to parse, remoteWhiteRule stays null.
        if (!TextUtils.isEmpty(remoteWhiteRuleJson)) {
            try {
                remoteWhiteRule = JsonUtil.fromJson(remoteWhiteRuleJson,
                        new TypeToken<SensitiveWhiteRule>() {
                        }.getType());

            } catch (BusinessException e) {
                Logger.logMessages(TAG, e.getMessage());
            }
        }

        // mergeWhiteRules returns a non-null side unchanged when the other is null, so this can be
        // null or the same object as an input.
        mergedWhiteRule = SensitiveRuleUtils.mergeWhiteRules(localWhiteRule, remoteWhiteRule);
    }

    public boolean isBlockListDegraded() {
        return blockListDegraded;
    }


    public boolean isWhiteListDegraded() {
        return whiteListDegraded;
    }

    public boolean isWhiteFilterDegraded() {
        return whiteFilterDegraded;
    }

    /**
     * Exact key lookup against sensitiveUrl as given in the rules; the argument is not trimmed
     * here.
     */
    public SensitiveBlackRule getBlackRule(String sensitiveUrl) {
        return blackRuleMap.get(sensitiveUrl);
    }


    public SensitiveWhiteRule getMergedWhiteRule() {
        return mergedWhiteRule;
    }
}
