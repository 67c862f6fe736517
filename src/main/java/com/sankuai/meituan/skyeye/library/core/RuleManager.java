/*
 * Singleton that builds its rule parser on the first isAllowed call made while Skyeye is enabled,
 * also starting a Horn config load whose payloads update the parser. Until then, isRuleEnabled
 * returns true and resolveInterval returns its default.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.text.TextUtils;

public class RuleManager {
    private static RuleManager instance;
    private RuleParserImpl parser;
    private volatile boolean initialized;
    private RulesReadyCallback pendingCallback;

    // 单例
    private RuleManager() {
    }

    public static RuleManager getInstance() {
        if (instance == null) {
            synchronized (RuleManager.class) {
                if (instance == null) {
                    instance = new RuleManager();
                }
            }
        }
        return instance;
    }

    public interface RulesReadyCallback {
        void onRulesReady();
    }


    /**
     * 根据上报的参数，和现有规则校验是否允许上报
     *
     * @param type      上报类型
     * @param subType   上报子类型
     * @param isWarning 是否特别参数
     * @return 是否允许上报
     */
    public boolean isAllowed(final String type, final String subType, boolean isWarning) {
        // With Skyeye disabled every report passes and rules are never initialized.
        if (!Skyeye.isEnabled()) {
            return true;
        }
        // Double-checked so initRules runs once; initialized is set only after it returns.
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    initRules();
                    initialized = true;
                }
            }
        }
        if (parser == null) {
            // A missing parser denies the report.
            return false;
        } else {
            return parser.isAllowed(type, subType, isWarning);
        }
    }

    public boolean isRuleEnabled(String ruleName) {
        // An empty name or a parser not yet built counts as enabled.
        if (TextUtils.isEmpty(ruleName) || parser == null) {
            return true;
        }
        return parser.isRuleEnabled(ruleName);
    }

    public int resolveInterval(int defaultSecond) {
        // E.g. resolveInterval(10) returns 10 when the parser reports 0, and 30 when it reports
        // 30.
        int second = parser != null ? parser.getInterval() : 0;
        return second > 0 ? second : defaultSecond;
    }

    private void initRules() {
        synchronized (this) {
            final HornConfigLoader loader = new HornConfigLoader(new HornConfigLoader.ConfigListener() {
                @Override
                public void onConfigLoaded(String metrics) {
                    // The null check covers payloads delivered before parser is assigned below.
                    if (parser != null) {
                        parser.update(metrics);
                    }
                    if (parser != null && pendingCallback != null) {
                        pendingCallback.onRulesReady();
                        pendingCallback = null;
                    }
                }
            });
            // The config load starts before the parser exists; payloads that arrive later go to
            // the parser through update.
            loader.load();

            // 初始化规则，传入应用的版本号
            parser = new RuleParserImpl(AppInfo.getVersionName(Skyeye.getApplicationContext()), null);

            // Wakes any thread waiting on this manager's monitor; it must be called while holding
            // that monitor, as here.
            notifyAll();
        }
    }

}
