/*
 * Drives one white-screen session per page container. startDetection snapshots the current config
 * and start time, attachDetector builds the detector and WhiteScreenChecker from them, and the
 * event methods feed page and WebView events into the checker. Every event method returns early
 * while no session exists or the snapshotted config is disabled. Errors, the first scroll, a
 * finishing pause and destruction cancel the session; page start, a non-finishing pause and page
 * finish move it forward.
 */
package com.sankuai.titans.adapter.base.whitescreen;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;

import com.sankuai.titans.adapter.base.whitescreen2.TraceLogger;
import com.sankuai.titans.adapter.base.whitescreen2.WhiteScreenChecker;
import com.sankuai.titans.protocol.services.ServiceManager;

import java.lang.ref.WeakReference;

public class DetectionController {
    /**
     * Null until attachDetector runs.
     */
    WhiteScreenChecker session = null;

    DetectionConfig config = null;

    /**
     * Same object the checker is built with; it also supplies the logger for console messages.
     */
    com.sankuai.titans.adapter.base.whitescreen2.DetectionConfig detector;

    long startTime;

    /**
     * Set by the first scroll and never cleared in this class, so only one scroll per controller
     * cancels.
     */
    boolean scrollReported = false;

    public static void initConfig() {
        DetectionConfig.initHornConfig();
    }

    public boolean isEnabled() {
        return config != null && config.enabled;
    }

    /**
     * Must run before attachDetector, which reads config and startTime. Passing true forces
     * enabled on the shared config instance, not a copy, while false keeps whatever Horn supplied.
     * Because a Horn update installs a new object, a later update does not change this
     * controller's settings.
     */
    public boolean startDetection(boolean value) {
        startTime = System.currentTimeMillis();
        config = DetectionConfig.getInstance();
        if (value) {
            config.setEnabled(true);
        }
        return config.enabled;
    }

    public void attachDetector(WeakReference<Activity> ref, ServiceManager serviceManager, DetectorFactory factory) {
        detector = factory.createDetector(config, new WhiteScreenReporter(serviceManager), startTime, ref);
        if (detector instanceof BaseWhiteScreenDetector) {
            ((BaseWhiteScreenDetector) detector).setCallback(new CancelCallback() {
                @Override
                public void onCancel(Boolean snapshotWasWhite, String reason) {
                    session.cancel(snapshotWasWhite, reason);
                }
            });
        }
        session = new WhiteScreenChecker(ref, detector);
        // Stores the configured wait in seconds, for example 5.0, under timerInterval, the same
        // key WhiteScreenReporter reads from metric tags.
        session.setTag("timerInterval", config.detectionWaitTime);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onWebReceivedHttpError(WebResourceRequest request) {
        if (session == null || !isEnabled()) {
            return;
        }
        // Subresource HTTP errors are ignored; only a failing main document ends the check,
        // passing false.
        if (request.isForMainFrame()) {
            session.cancel(false, "onWebReceivedHttpError");
        }
    }

    public void onConsoleMessage(ConsoleMessage consoleMessage) {
        if (session == null || !isEnabled()) {
            return;
        }
        // Only ERROR-level messages are logged, as warnings; they never cancel the session.
        if (consoleMessage != null && ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {
            String message = consoleMessage.message();
            String sourceId = consoleMessage.sourceId();
            int lineNum = consoleMessage.lineNumber();
            detector.createLogger().warn(WhiteScreenChecker.TAG, "consoleMessage:[message:" + message + ",sourceId" + sourceId + ",lineNum" + lineNum + "]");
        }
    }

    public void onPageStarted(String url) {
        if (session == null || !isEnabled()) {
            return;
        }
        if (detector != null) {
            // Logs the session's description before it is started for the new URL.
            detector.createLogger().info(WhiteScreenChecker.TAG, session.toString());
        }
        session.setTag("currentURL", url);
        session.start();
    }

    public void onUrlChanged(String url) {
        if (session == null || !isEnabled()) {
            return;
        }
        session.setTag("currentURL", url);
    }

    public void onContainerPauseChanged(boolean finishing) {
        if (session == null || !isEnabled()) {
            return;
        }
        // A finishing Activity ends the check with a null result; an ordinary pause calls
        // advanceOnIdle instead.
        if (finishing) {
            session.cancel(null, "onContainerPause");
        } else {
            session.advanceOnIdle();
        }

    }

    public void onContainerDestroy() {
        if (session == null || !isEnabled()) {
            return;
        }
        session.cancel(null, "onContainerDestroy");
    }

    public void onPageFinished() {
        if (session == null || !isEnabled()) {
            return;
        }
        // Acts only when the checker reports state id 3; in any other state the event is dropped.
        if (session.getStateId() == 3) {
            session.advanceAfterDelay();
        }
    }

    public void onWebReceivedError() {
        if (session == null || !isEnabled()) {
            return;
        }
        session.cancel(false, "onWebReceivedError");
    }

    public void onWebViewScrolled() {
        if (session == null || !isEnabled()) {
            return;
        }
        if (scrollReported) {
            return;
        }
        scrollReported = true;
        session.cancel(false, "onWebViewScrollChanged");
    }

    /**
     * The Boolean is three-valued: callers in this package pass true, false or null.
     */
    public interface CancelCallback {
        void onCancel(Boolean value, String reason);
    }

    public interface DetectorFactory {
        com.sankuai.titans.adapter.base.whitescreen2.DetectionConfig createDetector(DetectionConfig config, TraceLogger reporter, long startTime, WeakReference<Activity> ref);
    }
}
