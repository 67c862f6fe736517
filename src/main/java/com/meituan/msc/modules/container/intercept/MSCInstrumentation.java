/*
 * Intercepts activity-launch intents aimed at the container and rewrites their flags and extras
 * before the activity starts. interceptIntent resets the shared ContainerStateManager mode and
 * page stack, records the page for URLs containing "msc", and declines non-MSC URLs when the
 * feature switch is on; everything else goes to IntentProcessor. processIntent lets the AOP widget
 * router decide first, then applies the exit-mini-program, top-page reuse, tab-page and reload
 * rules in that order. The resulting flag set is added only when it differs from the
 * CLEAR_TOP/SINGLE_TOP bits already present. The static reuseEnabled and the cached DSP class are
 * shared by all calls.
 */
package com.meituan.msc.modules.container.intercept;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.aop.WidgetIntentAop;
import com.meituan.msc.modules.container.ContainerStateManager;
import com.meituan.msc.modules.engine.EngineIntentHelper;
import com.meituan.msc.modules.feature.FeatureSwitch;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.waimai.manipulator.runtime.AopResult;

/**
 * Activity跳转拦截器
 */
public class MSCInstrumentation extends com.meituan.msc.modules.container.BaseIntentHandler {

    private static final String TAG = "MSCInstrumentation";

    private static class IntentProcessor {
        public static boolean processIntent(Context context, Intent intent, boolean fromNotification) {
            // Intents that resolve to no container component are left untouched and reported as
            // not handled.
            if (ContainerIntents.getContainerComponent(context, intent) == null) {
                return false;
            }

            // Stops only when the AOP route decided and returned true; a pass-through or an AOP
            // false both continue below.
            if (handleIntent(context, intent, fromNotification)) {
                return true;
            }

            boolean isReloadIntent = EngineIntentHelper.isReloadIntent(intent);
            MSCLogger.info(TAG, "processIntent", fromNotification);
            String pageName = ContainerIntents.getPageName(intent);
            if (pageName == null) {
                return false;
            }

            // Only the CLEAR_TOP and SINGLE_TOP bits of the incoming flags are kept, for the
            // comparison at the end. The value is boxed, so equals(flags) compares against the
            // autoboxed int; for example, an incoming SINGLE_TOP with computed SINGLE_TOP counts
            // as equal.
            final Integer presentedFlags = intent.getFlags() & (FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP);
            int flags = 0;

            // Runs before any flag is accumulated because it replaces all intent flags with
            // CLEAR_TOP and returns at once.
            if (handleExitMiniProgram(intent, pageName)) {
                return true;
            }

            // Applies only when reuseEnabled is false and the target page is already on top.
            // SINGLE_TOP is then added unless the intent sets disableReuseActivity or the
            // launching context is the DSP activity.
            if (!reuseEnabled && TextUtils.equals(ContainerPages.getTopPage(), pageName)) {
                if (IntentUtils.getBoolean(intent, "disableReuseActivity", false)) {
                    MSCLogger.info(TAG, "skip add FLAG_ACTIVITY_SINGLE_TOP for top activity for disable reuse activity");
                } else if (!isFromDsp(context)) {
                    flags |= FLAG_ACTIVITY_SINGLE_TOP;
                    MSCLogger.info(TAG, "add FLAG_ACTIVITY_SINGLE_TOP for top activity", fromNotification);
                } else {
                    MSCLogger.info(TAG, "skip add FLAG_ACTIVITY_SINGLE_TOP for top activity ( from DSP )");
                }

            }

            // The page must be a registered tab page, and either the intent marks it as a tab or
            // it carries relaunch=true. Its intent is stored per tab, and the activity above it is
            // cleared and reused.
            if (ContainerIntents.isTabPage(context, intent) || IntentUtils.getBoolean(intent, "relaunch", false)) {
                if (ContainerPages.isTabPage(pageName)) {
                    ContainerIntents.setTabIntent(pageName, intent);
                    flags |= FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP;
                    MSCLogger.info(TAG, "add FLAG_ACTIVITY_CLEAR_TOP | SINGLE_TOP for tab page", fromNotification);
                }
            }

            // A reload must create a fresh activity, so SINGLE_TOP is dropped; a reloaded tab page
            // ends with CLEAR_TOP only.
            if (isReloadIntent && (flags & FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                MSCLogger.info(TAG, "remove FLAG_ACTIVITY_SINGLE_TOP for reload", fromNotification);
                flags &= ~FLAG_ACTIVITY_SINGLE_TOP;
            }

            // Flags are only added, never cleared. For example, with present bits 0 and computed
            // CLEAR_TOP|SINGLE_TOP, both are added, but reuseActivity is not set because flags is
            // not SINGLE_TOP alone.
            if (!presentedFlags.equals(flags)) {
                intent.addFlags(flags);
                if (flags == FLAG_ACTIVITY_SINGLE_TOP) {
                    intent.putExtra("reuseActivity", true);
                }
                // The finishAndStart marker is skipped for notification launches and for intents
                // already marked finishAndStartDone.
                if (!fromNotification && !intent.getBooleanExtra("finishAndStartDone", false)) {
                    intent.putExtra("finishAndStart", true);
                }
            }

            // Any container intent with a page name counts as handled, even when no flag changed.
            return true;
        }

        private static boolean handleExitMiniProgram(Intent intent, String pageName) {
            if (intent.getBooleanExtra("finishByExitMiniProgram", false)) {
                if (ContainerPages.isTabPage(pageName)) {
                    ContainerIntents.setTabIntent(pageName, intent);
                }
                // setFlags overwrites every flag the caller had set, not only the two navigation
                // bits.
                intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("finishByExitMiniProgram", true);
                return true;
            }
            return false;
        }
    }

    /**
     * Defaults to true, which disables the top-page SINGLE_TOP branch in processIntent.
     */
    public static boolean reuseEnabled = true;

    @Override
    public boolean interceptIntent(Context context, Intent intent, boolean fromNotification) {
        // Mode and stack are reset on every intercept, before either early return, so even a
        // declined intent clears the page stack.
        ContainerStateManager stateManager = ContainerStateManager.getInstance();
        stateManager.setMode(1);
        stateManager.getPageStack().clear();
        String url = intent.getDataString();

        if (url != null) {
            // Plain substring match anywhere in the data string.
            if (url.contains("msc")) {
                String pageName = ContainerIntents.getPageName(intent);
                if (pageName != null) {
                    stateManager.getPageStack().add(pageName);
                }
            } else if (FeatureSwitch.isEnabled()) {
                // 如果是非MSC跳转，决定不处理
                return false;
            }
        }

        return IntentProcessor.processIntent(context, intent, fromNotification);
    }

    /**
     * Filled lazily by isFromDsp; it stays null while the class cannot be loaded, so the lookup is
     * retried on each call.
     */
    static Class dspActivityClass;

    /**
     * Returns true only with the feature switch on and a context whose class is the DSP activity
     * or a subclass of it.
     */
    static boolean isFromDsp(Context context) {
        if (FeatureSwitch.isEnabled()) {
            if (dspActivityClass == null) {
                try {
                    dspActivityClass = Class.forName("com.sankuai.meituan.mbc.dsp.DspActivity");
                } catch (ClassNotFoundException ignore) {
                }
            }

            if (dspActivityClass != null) {
                return dspActivityClass.isAssignableFrom(context.getClass());
            }
        }
        return false;
    }

    // 先交给 AOP 处理，未放行时直接返回其结果
    public static boolean handleIntent(
            Context activity,
            Intent intent,
            boolean fromNotification) {
        // When AOP does not proceed, its value must hold a Boolean, because it is cast and unboxed
        // here.
        AopResult result = WidgetIntentAop.routeWidgetIntent(activity, intent, fromNotification);
        if (!result.proceed) {
            return (boolean) result.value;
        }
        return false;
    }

}
