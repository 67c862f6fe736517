/*
 * Exposes a private API through which a front end registers for configuration changes.
 * Registration stores the event dispatcher and the container's bundleId and env, then adds one
 * listener to MsiFeConfig. Each snapshot that listener receives is filtered by that env and
 * bundleId into an FeEventData and dispatched as the private "onMsiFeConfigChange" event.
 * Container pauses are forwarded as "onContainerPause", and destroy removes the listener. No event
 * can be sent before registerMsiFeConfigChange succeeds, because the dispatcher and identifiers
 * are unset until then.
 */
package com.meituan.msi.api.msiprivate;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.LifecycleObserver;
import com.meituan.msi.util.MsiFeConfig;
import com.sankuai.common.utils.CollectionUtils;

import java.util.List;

public class MsiFeConfigApi implements IMsiApi, LifecycleObserver {

    private MsiFeConfig.ConfigListener configListener;
    private EventDispatcher dispatcher;
    /**
     * Both start empty, and onConfigChange drops every snapshot while either one is still empty.
     */
    @VisibleForTesting
    public String bundleId = "";
    @VisibleForTesting
    public String env = "";

    @MsiApiMethod(name = "registerMsiFeConfigChange", request = FeConfigChangeParam.class, scope = "private")
    public void registerMsiFeConfigChange(final FeConfigChangeParam param, ApiContext context) {
        // A missing front-end version fails with code 1 before any state is stored; missing
        // container info fails with code 2.
        if (TextUtils.isEmpty(param.msiFeVersion)) {
            context.fail("unsupport FeVersion", ApiResultSender.create(1));
            return;
        }

        if (context.getContainerInfo() == null) {
            context.fail("getContainerInfo is null", ApiResultSender.create(2));
            return;
        }
        dispatcher = context.getEventDispatcher();
        bundleId = context.getContainerInfo().bundleId;
        env = context.getContainerInfo().env;

        // The listener is created only once per instance and captures the param of that first
        // successful call. Later calls refresh dispatcher, bundleId and env, but version checks
        // keep using the first param's msiFeVersion.
        if (configListener == null) {
            configListener = new MsiFeConfig.ConfigListener() {
                @Override
                public void onChange(MsiFeConfig.ConfigSnapshot configSnapshot) {
                    onConfigChange(configSnapshot, param);
                }
            };
            MsiFeConfig.addListener(configListener);
        }
        context.success(null);
    }

    @VisibleForTesting
    public void onConfigChange(MsiFeConfig.ConfigSnapshot configSnapshot, FeConfigChangeParam param) {
        if (TextUtils.isEmpty(env) || TextUtils.isEmpty(bundleId) || configSnapshot == null) {
            return;
        }
        FeEventData eventData = new FeEventData();
        // Each section is filled on its own. A section absent from the snapshot leaves its
        // FeEventData field at its default (false, 0 or null), and the event is still dispatched.
        if (!CollectionUtils.isEmpty(configSnapshot.fieldsReportConfigs)) {
            fillFieldsReportConfig(eventData, configSnapshot.fieldsReportConfigs, param);
        }
        if (configSnapshot.switchConfigs != null) {
            eventData.switchConfigs = configSnapshot.switchConfigs;
        }
        if (configSnapshot.bizContainerConfigs != null && configSnapshot.bizContainerConfigs.size() > 0) {
            fillBizConfig(eventData, configSnapshot.bizContainerConfigs);
        }
        if (dispatcher != null) {
            dispatcher.dispatch("private", "onMsiFeConfigChange", eventData);
        }
    }

    /**
     * Takes the first BizConfig whose bizTag equals bundleId inside a container config whose env
     * matches, then returns at once, so later matches are ignored. If nothing matches, bizFEConfig
     * stays null.
     */
    private void fillBizConfig(FeEventData feEventData, List<MsiFeConfig.BizContainerConfig> config) {
        for (MsiFeConfig.BizContainerConfig bizContainerConfig : config) {
            if (env.equals(bizContainerConfig.env) && bizContainerConfig.bizConfigs != null) {
                for (MsiFeConfig.BizConfig bizConfig : bizContainerConfig.bizConfigs) {
                    if (bundleId.equals(bizConfig.bizTag)) {
                        feEventData.bizFEConfig = new BizFEConfig();
                        feEventData.bizFEConfig.useFeSampleRate = bizConfig.useFeSampleRate;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only the first FieldsReportConfigBean whose env matches is used, and the loop ends after it
     * either way. If that bean's minimum version is not met, nothing is copied. Otherwise the
     * switch, default rate and filter list are copied, and the first sample entry listing this
     * bundleId overrides the rate. For example, defaultSampleRate 0.1 plus an entry whose
     * bundleIds contain bundleId with sampleRate 1.0 yields 1.0.
     */
    private void fillFieldsReportConfig(FeEventData feEventData, List<MsiFeConfig.FieldsReportConfigBean> config, FeConfigChangeParam param) {
        for (MsiFeConfig.FieldsReportConfigBean fieldsReportConfigBean : config) {
            if (!env.equals(fieldsReportConfigBean.env)) {
                continue;
            }
            if (isBelowMinVersion(param, fieldsReportConfigBean)) {
                //使用默认值
                break;
            }
            feEventData.fieldsReportSwitch = fieldsReportConfigBean.fieldsReportSwitch;
            feEventData.sampleRate = fieldsReportConfigBean.defaultSampleRate;
            feEventData.filterApis = fieldsReportConfigBean.filterApis;
            List<MsiFeConfig.FieldsReportConfigBean.SampleConfigBean> sampleConfigBeans = fieldsReportConfigBean.sampleConfig;
            if (sampleConfigBeans != null) {
                for (MsiFeConfig.FieldsReportConfigBean.SampleConfigBean sampleConfigBean : sampleConfigBeans) {
                    if (sampleConfigBean.bundleIds != null && sampleConfigBean.bundleIds.contains(bundleId)) {
                        feEventData.sampleRate = sampleConfigBean.sampleRate;
                        break;
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onPause() {
        if (dispatcher != null) {
            dispatcher.dispatch("private", "onContainerPause", null);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * An empty version on either side counts as below the minimum, so such a config is never
     * applied. Both strings are parsed as longs: front end "12" against minimum "15" gives true. A
     * non-numeric value makes Long.parseLong throw NumberFormatException to the caller.
     */
    public boolean isBelowMinVersion(FeConfigChangeParam param, MsiFeConfig.FieldsReportConfigBean fieldsReportConfigBean) {
        boolean isBelow = true;
        if (!TextUtils.isEmpty(param.msiFeVersion) && !TextUtils.isEmpty(fieldsReportConfigBean.minMsiFeVersion)) {
            isBelow = Long.parseLong(param.msiFeVersion) < Long.parseLong(fieldsReportConfigBean.minMsiFeVersion);
        }
        return isBelow;
    }

    @MsiSupport
    public static class FeEventData {
        public boolean fieldsReportSwitch;
        public float sampleRate; //上报采样率
        public List<String> filterApis;
        public JsonElement switchConfigs;
        public BizFEConfig bizFEConfig;
    }

    @MsiSupport
    public static class BizFEConfig {
        public boolean useFeSampleRate;
    }

    /**
     * Only the listener is removed; dispatcher, bundleId and env keep their last values.
     */
    @Override
    public void onDestroy() {
        if (configListener != null) {
            MsiFeConfig.removeListener(configListener);
        }
    }
}
