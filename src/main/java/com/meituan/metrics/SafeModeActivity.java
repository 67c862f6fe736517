/*
 * Shows a full-screen safe-mode screen while a pulsing three-circle animation runs, then switches
 * to one of three guidance pages. onCreate fills every text from SafeModeStrings, hides the
 * solution texts and buttons, and hands a check to MainThreadBlockMonitor.runSafely with a 3000 ms
 * delay. The check chooses among the fix page, the upgrade page and the fallback page and posts
 * that runnable to the main-looper handler. Each page runnable stops the pulse, rewires the
 * buttons to the restart, exit or upgrade listeners and records a page event. pageName and
 * upgradeInfo are shared between the check, the page runnables and the click listeners, which read
 * them when they report events or start an upgrade.
 */
package com.meituan.metrics;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.metrics.resource.ResourceIds;
import com.sankuai.common.utils.NetWorkUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SafeModeActivity extends Activity {
    private View[] circles;
    private ObjectAnimator scaleUpAnimator, scaleDownAnimator;
    private LinearLayout circleContainer;
    private TextView noteText, solution1Text, solution2Text, phoneText;
    private Button restartButton, exitButton;
    /**
     * Bound to the main looper, so posted page changes and pulse steps touch views on the UI
     * thread whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index into circles of the circle currently enlarged; it cycles 0, 1, 2, 0 and so on.
     */
    private int circleIndex = 0;
    private boolean logEnabled;
    /**
     * Filled by the delayed check from the settings store; first is whether an upgrade is offered
     * and second is the string passed to PatchHelper.upgrade.
     */
    private Pair<Boolean, String> upgradeInfo;
    /**
     * Current page label, sent with every tracked event so that clicks are attributed to the page
     * shown at that moment.
     */
    private String pageName;

    /**
     * Reads the platform's internal Window styleable array by reflection and passes the resolved
     * attributes to the hidden ActivityInfo.isTranslucentOrFloating. Any reflection failure is
     * printed and yields false.
     */
    private boolean isWindowTranslucent() {
        final String methodName = "isTranslucentOrFloating";
        boolean result = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowAttr = (int[]) windowField.get(null);

            TypedArray ta = obtainStyledAttributes(windowAttr);
            Method m = ActivityInfo.class.getMethod(methodName, TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites the private mActivityInfo orientation with SCREEN_ORIENTATION_UNSPECIFIED and
     * returns whether the reflective write succeeded.
     */
    private boolean unlockOrientation() {
        boolean unLocked = false;
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            unLocked = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unLocked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(ResourceIds.StyleIds.SafeModeTheme_Fullscreen);
        // On API 26 the platform's Activity.onCreate rejects a fixed orientation for a translucent
        // or floating window, so the check and the unlock have to run before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isWindowTranslucent()) {
                unlockOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(LaunchMonitor.getInstance().getLaunchConfig().getSecureModeActivityId());
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The strings must be loaded before the setText calls below, which read them from
        // SafeModeStrings.
        SafeModeStrings.loadStrings(LaunchMonitor.getInstance().getApplication(), LaunchMonitor.getInstance().getLaunchConfig().getStringsResId());
        logEnabled = LaunchMonitor.getInstance().isDebugEnabled();

        circles = new View[]{
                findViewById(ResourceIds.ViewIds.safe_mode_circle1),
                findViewById(ResourceIds.ViewIds.safe_mode_circle2),
                findViewById(ResourceIds.ViewIds.safe_mode_circle3)};
        TextView textView = (TextView) findViewById(ResourceIds.ViewIds.safe_mode_text);
        textView.setText(SafeModeStrings.safeMode);
        noteText = (TextView) findViewById(ResourceIds.ViewIds.safe_mode_note);
        noteText.setText(SafeModeStrings.safeModeTryFix);
        solution1Text = (TextView) findViewById(ResourceIds.ViewIds.safe_mode_solution1);
        solution1Text.setText(SafeModeStrings.safeModeSolution1);
        solution2Text = (TextView) findViewById(ResourceIds.ViewIds.safe_mode_solution2);
        solution2Text.setText(SafeModeStrings.safeModeSolution2);
        phoneText = (TextView) findViewById(ResourceIds.ViewIds.safe_mode_text_phone);
        phoneText.setText(SafeModeStrings.safeModeCustomerServicePhoneNumber);
        restartButton = (Button) findViewById(ResourceIds.ViewIds.safe_mode_btn_restart);
        restartButton.setText(SafeModeStrings.safeModeRestartApp);
        exitButton = (Button) findViewById(ResourceIds.ViewIds.safe_mode_btn_exit);
        exitButton.setText(SafeModeStrings.safeModeExit);

        circleContainer = (LinearLayout) findViewById(ResourceIds.ViewIds.safe_mode_circle_container);

        // These stay hidden until one of the page runnables reveals the controls that fit its
        // page.
        solution1Text.setVisibility(View.GONE);
        solution2Text.setVisibility(View.GONE);
        restartButton.setVisibility(View.GONE);
        exitButton.setVisibility(View.GONE);

        restartButton.setOnClickListener(restartClickListener);
        exitButton.setOnClickListener(exitClickListener);
        phoneText.setOnClickListener(callServiceClickListener);

        HashMap<String, String> params = new HashMap<>();
        pageName = "startup_page";
        params.put("page_name", pageName);
        trackEvent("mobile.launch.page", params);

        startPulseAnimation();

        // Decision after a 3000 ms delay: if checkAndHotFix returns true and the defender's
        // apply_patch preference is 1, the fix page is shown. Otherwise, with a network and an
        // upgrade flagged, the upgrade page is shown, and in every other case the fallback page.
        // For example, a network, a disabled settings store and no flagged upgrade lead to the
        // fallback page.
        MainThreadBlockMonitor.runSafely(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean networkAvailable = isNetworkAvailable();
                    boolean needHotfix = checkAndHotFix(networkAvailable);
                    int applyPatch = LaunchMonitor.getInstance().getLaunchConfig().getDefender().getPreferences().getInt("apply_patch", 0);
                    if (needHotfix && applyPatch == 1) {
                        handler.post(showFixupPageRunnable);
                        log("成功应用补丁 进入引导页");
                    } else {
                        StatusProvider statusProvider = LaunchMonitor.getInstance().getLaunchConfig().getSettingsStore();
                        if (statusProvider != null) {
                            upgradeInfo = statusProvider.getStatus();
                        } else {
                            // Without a settings store this defaults to no upgrade and an empty
                            // store string, which forces the fallback branch.
                            upgradeInfo = new Pair<>(false, "");
                        }
                        if (networkAvailable && upgradeInfo != null && upgradeInfo.first) {
                            handler.post(showUpgradePageRunnable);
                            log("没有应用补丁 有新版本 进入引导页");
                        } else {
                            handler.post(showLeftFlowRunnable);
                            if (logEnabled) {
                                log((networkAvailable ? "没有新版本" : "没网") + " 进入引导页");
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Any failure in the check is only logged, so the screen keeps pulsing and no
                    // page is shown.
                    log(Log.getStackTraceString(t));
                }
            }
        }, 3000L);
    }

    private boolean isNetworkAvailable() {
        return NetWorkUtils.isNetworkConnected(LaunchMonitor.getInstance().getApplication());
    }

    /**
     * Relaunches the configured launch activity in this package after prepareRelaunch. The click
     * event is tracked only after startActivity succeeds; any Throwable shows the hotfix-failure
     * toast instead.
     */
    private final OnClickListener restartClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                LaunchMonitor.getInstance().getLaunchConfig().prepareRelaunch();

                Intent intentToLaunch = new Intent();
                intentToLaunch.setClassName(SafeModeActivity.this, LaunchMonitor.getInstance().getLaunchConfig().getLaunchActivityClassName());
                // CLEAR_TOP together with NEW_TASK starts the launch activity as a fresh task
                // entry and clears any instance already stacked above it.
                intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intentToLaunch.setPackage(getPackageName());
                intentToLaunch.setExtrasClassLoader(getClassLoader());
                startActivity(intentToLaunch);
                finish();
                // Passing 0 for both animations removes the transition between finishing this
                // screen and showing the relaunched activity.
                overridePendingTransition(0, 0);

                HashMap<String, String> params = new HashMap<>();
                params.put("page_name", pageName);
                trackEvent("mobile.launch.click.launch", params);
            } catch (Throwable e) {
                Toast.makeText(SafeModeActivity.this, SafeModeStrings.safeModeHotfixFailure, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * With a network, the process waits on the latch handed to the exit report and is killed
     * afterwards. Without a network no latch is created and the process is killed at once. An
     * exception, including an interrupted wait, is printed and leaves the process alive.
     */
    private final OnClickListener exitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CountDownLatch latch = null;
            try {
                if (isNetworkAvailable()) {
                    // 等待回调结果完成再关闭
                    latch = new CountDownLatch(1);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("page_name", pageName);
                    trackEventAsync("mobile.launch.click.exit", params, latch);
                }
                if (latch != null) {
                    latch.await();
                }
                Process.killProcess(Process.myPid());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing unless upgradeInfo carries a non-empty store string. In that case the result of
     * PatchHelper.upgrade is sent with the click event, and the screen finishes after the report
     * releases the latch or after 2 seconds, whichever comes first.
     */
    private final OnClickListener upgradeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CountDownLatch latch = new CountDownLatch(1);
            final Application application = LaunchMonitor.getInstance().getApplication();
            HashMap<String, String> params = new HashMap<>();
            params.put("page_name", pageName);

            String appstoreJson = null;
            if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.second)) {
                appstoreJson = upgradeInfo.second;
            }
            if (appstoreJson != null) {
                params.put("result", String.valueOf(PatchHelper.upgrade(application, appstoreJson)));
                trackEventAsync("mobile.launch.click.upgrade", params, latch);
                try {
                    latch.await(2, TimeUnit.SECONDS);
                } catch (Throwable t) {}
                finish();  // 最多等待上报回调2s后关闭
            }
        }
    };

    /**
     * Asks PatchHelper to call the configured service number, then records the click for the
     * current page.
     */
    private final OnClickListener callServiceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            PatchHelper.callPhone(LaunchMonitor.getInstance().getApplication(), SafeModeStrings.safeModeCustomerServicePhoneNumber);

            HashMap<String, String> params = new HashMap<>();
            params.put("page_name", pageName);
            trackEvent("mobile.launch.click.call_custom_service", params);
        }
    };

    /**
     * Returns true only when the skip window has passed, a network is available and a settings
     * store exists and reports itself enabled. Any Throwable along the way yields false.
     */
    private boolean checkAndHotFix(boolean networkAvailable) {
        boolean hfResult = false;
        try {
            log("checkAndHotFix");
            LaunchMonitor.LaunchRecord launchRecord = LaunchMonitor.getInstance().getLaunchRecord();
            // The skip window applies only to a finished launch record; an unfinished record
            // always falls through to the network check.
            long currentTime = System.currentTimeMillis();
            // 距记录时间不足30分钟时跳过热修复
            if (launchRecord.finished && currentTime - launchRecord.duration < 1800000L) {
                log("< 30min, skip hotfix");
                return false;
            }
            if (!networkAvailable) {
                log("no network");
                return false;
            }
            log("start hotfix");
            StatusProvider statusProvider = LaunchMonitor.getInstance().getLaunchConfig().getSettingsStore();
            hfResult = statusProvider != null && statusProvider.isEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hfResult;
    }

    /**
     * One pulse step: the current circle returns to scale 1 and the next one grows to 1.3, each
     * over 500 ms, and the step reposts itself every 1000 ms. From index 2 the next index is (2 +
     * 1) % 3 = 0.
     */
    private final Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // 上一个圆从大变小
                scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        circles[circleIndex],
                        PropertyValuesHolder.ofFloat("scaleX", 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f)
                );
                scaleUpAnimator.setDuration(500);
                scaleUpAnimator.start();

                // 设置下一个圆的 index
                circleIndex = (circleIndex + 1) % circles.length;

                // 下一个圆从小变大
                scaleDownAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        circles[circleIndex],
                        PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.3f)
                );
                scaleDownAnimator.setDuration(500);
                scaleDownAnimator.start();

                // 重复
                handler.postDelayed(this, 1000);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    private void startPulseAnimation() {
        handler.post(pulseRunnable);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending pulse step stops the self-reposting loop from running against a
        // destroyed activity.
        stopPulseAnimation();
        super.onDestroy();
    }

    /**
     * Fix page: only the restart button is revealed, and it keeps its restart label and listener.
     */
    private final Runnable showFixupPageRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                stopPulseAnimation();
                noteText.setText(SafeModeStrings.safeModeHasFix);
                circleContainer.setVisibility(View.GONE);
                restartButton.setVisibility(View.VISIBLE);
                restartButton.setText(SafeModeStrings.safeModeRestartApp);
                restartButton.setOnClickListener(restartClickListener);

                pageName = "try_fixup_page";
                HashMap<String, String> params = new HashMap<>();
                params.put("page_name", pageName);
                trackEvent("mobile.launch.page", params);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    /**
     * Upgrade page: the restart button becomes the upgrade action and the exit button becomes
     * restart, so neither button exits the app on this page.
     */
    private final Runnable showUpgradePageRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                stopPulseAnimation();
                noteText.setText(SafeModeStrings.safeModeNeedUpgrade);
                circleContainer.setVisibility(View.GONE);
                restartButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                restartButton.setText(SafeModeStrings.safeModeToUpgrade);
                restartButton.setOnClickListener(upgradeClickListener);
                exitButton.setText(SafeModeStrings.safeModeRestartApp);
                exitButton.setOnClickListener(restartClickListener);

                pageName = "upgrade_page";
                HashMap<String, String> params = new HashMap<>();
                params.put("page_name", pageName);
                trackEvent("mobile.launch.page", params);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    /**
     * Fallback page: reveals both solution texts and returns both buttons to their original
     * restart and exit roles.
     */
    private Runnable showLeftFlowRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                stopPulseAnimation();
                noteText.setText(SafeModeStrings.safeModeHasClean);
                circleContainer.setVisibility(View.GONE);
                solution1Text.setVisibility(View.VISIBLE);
                solution2Text.setVisibility(View.VISIBLE);
                restartButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                restartButton.setOnClickListener(restartClickListener);
                exitButton.setOnClickListener(exitClickListener);

                pageName = "left_flow_page";
                HashMap<String, String> params = new HashMap<>();
                params.put("page_name", pageName);
                trackEvent("mobile.launch.page", params);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    /**
     * Called both by each page runnable and by onDestroy; it removes the queued step and cancels
     * only the animators that are still running.
     */
    private void stopPulseAnimation() {
        try {
            handler.removeCallbacks(pulseRunnable);
            if (scaleUpAnimator != null && scaleUpAnimator.isRunning()) {
                scaleUpAnimator.cancel();
            }
            if (scaleDownAnimator != null && scaleDownAnimator.isRunning()) {
                scaleDownAnimator.cancel();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Fire-and-forget form of trackEventAsync, with no latch to wait on.
     */
    private void trackEvent(String eventName, HashMap<String, String> params) {
        trackEventAsync(eventName, params, null);
    }

    /**
     * An empty event name is ignored. Otherwise the defender's report is handed to
     * MainThreadBlockMonitor.runSafely together with the latch, which callers then wait on.
     */
    private void trackEventAsync(final String eventName, final HashMap<String, String> params, final CountDownLatch latch) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        MainThreadBlockMonitor.runSafely(new Runnable() {
            @Override
            public void run() {
                LaunchMonitor.getInstance().getLaunchConfig().getDefender().report(eventName, 0, params, latch);
            }
        });
    }

    /**
     * Prints to standard output with a fixed prefix whatever logEnabled is set to; only one
     * message in onCreate checks that flag.
     */
    private void log(String str) {
        System.out.println("LD SafeMode:\t" + str);
    }
}
