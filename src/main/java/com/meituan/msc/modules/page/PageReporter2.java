/*
 * Builds and sends launch and page-load events for a mini-program container through the event API
 * it inherits from MSCReporter. Instances come only from create(), and the constructor tags the
 * reporter with an SDK version attribute. The launch-start and foundation methods also set the app
 * id on the reporter before emitting their event. reportLaunch collects the path, start scene and
 * elapsed time from a ContainerActivity and hands them to reportFoundationLoaded. The page methods
 * forward an attribute map built by the caller, plus any timing values.
 */
package com.meituan.msc.modules.page;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.Map;

public class PageReporter2 extends MSCReporter {

  /**
   * The constructor is private so callers must use create(); the version attribute is set on the
   * reporter itself, not on a single event.
   */
  private PageReporter2() {
    addAttribute("sdkVersion", "1.60.403");
  }

  public static PageReporter2 create() {
    return new PageReporter2();
  }

  public void reportLaunchStart(String appId,
                                boolean isWidget,
                                String pagePath,
                                String startScene,
                                boolean startFromMinProgram) {
    addAttribute("mscAppId", appId);
    // A null path becomes empty so that both pagePath and the purePath derived from it are
    // reported as non-null strings.
    if (pagePath == null) {
      pagePath = "";
    }
    String purePath = PathUtils.getPurePath(pagePath);
    event("msc.user.launch.start")
        .addAttribute("widget", String.valueOf(isWidget))
        .addAttribute("pagePath", pagePath)
        .addAttribute("purePath", purePath)
        .addAttribute("startScene", startScene)
        .addAttribute("MMPToMSCIntercept", startFromMinProgram)
        .report();
  }

  public void reportLaunch(ContainerActivity activity) {
    // fall back to the engine's page path when the activity has none yet
    String reportPagePath = activity.getPagePath();
    MSCEngine engine = activity.getEngine();
    // The engine path is used only when the activity path is null or empty, the engine exists, its
    // app info is present and valid, and its page info is ready.
    if (TextUtils.isEmpty(reportPagePath) &&
        engine != null &&
        engine.getAppInfo() != null && engine.getAppInfo().isValid() &&
        engine.getPageInfo().isReady()) {
      reportPagePath = engine.getAppInfo().getPagePath();
    }
    if (reportPagePath == null) {
      reportPagePath = "";
    }

    Intent intent = activity.getIntent();
    // The scene defaults to "portal"; only a true startFromMinProgram intent extra switches it to
    // "navigateToMiniProgram".
    String startScene = "portal";
    if (IntentUtils.getBoolean(intent, "startFromMinProgram", false)) {
      startScene = "navigateToMiniProgram";
    }
    long startTime = activity.getStartTime();
    // -1 when the start time is unknown
    long launchDuration = startTime > 0 ? (System.currentTimeMillis() - startTime) : -1L;
    reportFoundationLoaded(activity.getAppId(), activity.isWidget(), reportPagePath, startScene,
        launchDuration);
  }

  public void reportFoundationLoaded(String appId,
                               boolean isWidget,
                               String pagePath,
                               String startScene,
                               long launchDuration) {
    addAttribute("mscAppId", appId);
    if (pagePath == null) {
      pagePath = "";
    }
    String purePath = PathUtils.getPurePath(pagePath);
    event("msc.user.foundation.load.success")
        .addAttribute("widget", String.valueOf(isWidget))
        .addAttribute("pagePath", pagePath)
        .addAttribute("purePath", purePath)
        .addAttribute("startScene", startScene)
        .addAttribute("launchDuration", launchDuration)
        .report();
  }

  public void reportPageStart(Map<String, Object> attrMap) {
    event("msc.user.page.start")
        .addAttributes(attrMap)
        .report();
  }

  /**
   * The timing values are attached exactly as passed, with no check for -1 or negative durations.
   */
  public void reportPageLoaded(Map<String, Object> attrMap, String startScene, long launchDuration, long pageDuration) {
    event("msc.user.page.load.success")
        .addAttributes(attrMap)
        .addAttribute("startScene", startScene)
        .addAttribute("launchDuration", launchDuration)
        .addAttribute("pageDuration", pageDuration)
        .report();
  }

  public void reportPageFfp(Map<String, Object> attrMap) {
    event("msc.user.page.ffp")
        .addAttributes(attrMap)
        .report();
  }
}
