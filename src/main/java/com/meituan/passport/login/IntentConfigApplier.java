/*
 * Reads the launching activity's intent and sets two global PassportConfig values: the risk flag
 * and the partner id. applyConfig runs the risk step and then the partner step. Each step first
 * uses an intent extra, then the data URI's query parameter. When a URI with a non-null path is
 * present, its result replaces the extra's, so a URI without the parameter resets the value. Any
 * error is printed and swallowed, which keeps whatever was set before the failure.
 */
package com.meituan.passport.login;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.PassportConfig;

public class IntentConfigApplier {

    FragmentActivity activity;

    public IntentConfigApplier(FragmentActivity activity) {
        this.activity = activity;
    }

    public void applyConfig() {
        applyRiskConfig();
        applyPartnerConfig();
    }

    private Intent getActivityIntent() {
        return activity.getIntent();
    }

    private void applyRiskConfig() {
        try {
            // Only the presence of the extra matters; its value is never read.
            if (getActivityIntent().hasExtra("needrisk")) {
                PassportConfig.setNeedRisk(true);
            } else {
                PassportConfig.setNeedRisk(false);
            }
            Uri uri = getActivityIntent().getData();
            // Runs after the extra check so the URI wins; an empty or absent parameter sets false
            // even if the extra was present.
            if (uri != null && uri.getPath() != null) {
                if (!TextUtils.isEmpty(uri.getQueryParameter("needrisk"))) {
                    PassportConfig.setNeedRisk(true);
                } else {
                    PassportConfig.setNeedRisk(false);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void applyPartnerConfig() {
        try {
            if (getActivityIntent().hasExtra("partner")) {
                PassportConfig.setPartner(getActivityIntent().getIntExtra("partner", -1));
            } else {
                PassportConfig.setPartner(-1);
            }
            Uri uri = getActivityIntent().getData();
            if (uri != null && uri.getPath() != null) {
                // Mirrors the risk step: a URI path with no usable parameter falls back to -1.
                if (!TextUtils.isEmpty(uri.getQueryParameter("partner"))) {
                    int partner;
                    try {
                        // For example, partner=12 gives 12, while partner=abc fails to parse and
                        // gives -1.
                        partner = Integer.parseInt(uri.getQueryParameter("partner"));
                    } catch (NumberFormatException ignored) {
                        partner = -1;
                    }
                    PassportConfig.setPartner(partner);
                } else {
                    PassportConfig.setPartner(-1);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
