/*
 * Holds clean rules for each business plus an initial offset, and decides through match() whether
 * a named item of a business is covered. Rules are checked in list order.
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.met.mercury.load.utils.CollectionUtils;

import java.util.List;
import java.util.Objects;

@Keep
public class InstantCleanConfig {

    private List<CleanRule> configs;
    private long initOffset;

    public void setConfigs(List<CleanRule> configs) {
        this.configs = configs;
    }

    public void setInitOffset(long initOffset) {
        this.initOffset = initOffset;
    }

    public List<CleanRule> getConfigs() {
        return configs;
    }

    public long getInitOffset() {
        return initOffset;
    }

    /**
     * Returns false for an empty rule list, an empty biz or an empty name. The first rule whose
     * bizName equals biz decides the result, and later rules for the same biz are never reached.
     * In whitelist mode the name must appear in a non-empty whitelist. In blacklist mode
     * everything matches unless the name is listed. Example: for a rule on "a" in blacklist mode
     * with blacklist ["x"], ("a","y") gives true and ("a","x") gives false. A biz with no rule
     * gives false.
     */
    public boolean match(String biz, String name) {
        if (CollectionUtils.isEmpty(configs) || TextUtils.isEmpty(biz) || TextUtils.isEmpty(name)) {
            return false;
        }
        for (CleanRule item : configs) {
            if (item == null) {
                continue;
            }
            if (Objects.equals(biz, item.getBizName())) {
                if (item.isWhitelistMode()) {
                    List<String> whiteList = item.getWhitelist();
                    return !CollectionUtils.isEmpty(whiteList) && whiteList.contains(name);
                }
                List<String> blacklist = item.getBlacklist();
                return CollectionUtils.isEmpty(blacklist) || !blacklist.contains(name);
            }
        }
        return false;
    }

    public static class CleanRule {
        private String bizName;
        private List<String> whitelist;
        private List<String> blacklist;
        /**
         * Defaults to true, so a rule that leaves this flag unset uses whitelist mode, and with no
         * whitelist it matches nothing.
         */
        private boolean whitelistMode = true;

        public String getBizName() {
            return bizName;
        }

        public List<String> getBlacklist() {
            return blacklist;
        }

        public boolean isWhitelistMode() {
            return whitelistMode;
        }

        public List<String> getWhitelist() {
            return whitelist;
        }
    }
}
