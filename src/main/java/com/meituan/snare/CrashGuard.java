/*
 * Holds a crash reporting setup (name, strategy, rule config, reporter and application context),
 * and it can only be created through its Builder. The Builder takes the context and reporter up
 * front and lets a strategy and name be set by chained calls. build checks these values before it
 * constructs the guard.
 */
package com.meituan.snare;

import android.content.Context;
import android.text.TextUtils;

@Deprecated
public class CrashGuard {
    private String name;
    ThreadLocal<String> threadLocalName = new ThreadLocal<>();
    private CrashStrategy strategy;
    private CrashConfig ruleConfig;
    private CrashReporter reporter;
    private Context context;

    private CrashGuard(Context applicationContext, String name, CrashStrategy strategy, CrashConfig ruleConfig, CrashReporter reporter) {
        this.name = name;
        this.strategy = strategy;
        this.ruleConfig = ruleConfig;
        this.reporter = reporter;
        this.context = applicationContext;
    }

    public static class Builder {
        private String name;
        private CrashStrategy strategy;
        private CrashConfig ruleConfig;
        private CrashReporter reporter;
        private Context context;

        public Builder(Context context, CrashReporter reporter) {
            // Keeps the application context instead of the context passed in, so an Activity given
            // here is not held by the guard.
            this.context = context.getApplicationContext();
            this.reporter = reporter;
        }

        public Builder setStrategy(CrashStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setName(String applicationId) {
            this.name = applicationId;
            return this;
        }

        public CrashGuard build() {
            // A null reporter makes the build fail with a RuntimeException.
            if (reporter == null) {
                throw new RuntimeException("need set reporter!!!");
            }
            // A DefaultStrategy needs a non-empty name. A null strategy is not an instance of
            // DefaultStrategy, so it passes this check.
            if (strategy instanceof DefaultStrategy) {
                if (TextUtils.isEmpty(name)) {
                    throw new RuntimeException("DefaultStrategy need set name!!!");
                }
            }
            return new CrashGuard(context, name, strategy, ruleConfig, reporter);
        }
    }
}
