/*
 * Drives two starts in one test. The first start reaches the main screen, and then the rider id is
 * stored so that the next start checks for updates. A newer release is then published on the
 * Backend and the second start is run as far as SplashActivity. Looper settle rounds are polled
 * until the upgrade dialog shows; the test clicks upgrade and polls again until a non-progress
 * alert reports the failed download. It confirms that alert and drains the started intents looking
 * for MainActivity. findText is the depth-first text search used on each dialog's view tree.
 */
package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.ui.activity.SplashActivity;

import host.backend.StarfireBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A signed-in start while the backend offers a newer release: the splash shows the upgrade prompt,
 * the upgrade downloads the APK through the app upgrade manager, and when that download fails the
 * rider can go on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpgradeStartTest {

    static {
        // Runs once when the class loads, so Backend.get() has been called before the test method
        // starts any activity.
        Backend.get();
    }

    /**
     * Depth-first, children in index order, so the first match in an earlier child wins. Returns
     * null when no TextView in the tree holds exactly this text. contentEquals compares the
     * CharSequence content, so styled text with the same characters also matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void splashOffersTheReleaseAndAFailedDownloadLetsTheRiderGoOn() throws Exception {
        StartDriver.confirmAgreement();
        assertNotNull(new StartDriver(null).runUntil(MainActivity.class, 60000));
        // The rider's id as the main page saves it (saveUserInfo): the next start checks for updates.
        RuntimeEnvironment.getApplication().getSharedPreferences("GetUserInfoModule", Context.MODE_PRIVATE)
                .edit().putLong("bmUserId", 1001).commit();
        // The release code is the installed version code plus 10, so it is always higher than the
        // running build's code.
        StarfireBackend.Release release = new StarfireBackend.Release();
        release.appVersion = "4.7.0";
        release.code = AppInfo.appVersionCode + 10;
        // The download URL is a path on the Backend's base URL whose download this test expects to
        // fail.
        release.downloadUrl = Backend.get().baseUrl() + "/files/missing-4.7.0.apk";
        release.description = "新版本";
        Backend.get().publishRelease(release);
        // External storage is reported as mounted in the Robolectric environment before the second
        // start runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Second start, limited to 30 seconds, stopping once SplashActivity is reached.
        SplashActivity splash = new StartDriver(null).runUntil(SplashActivity.class, 30000);
        TextView upgrade = null;
        // Up to 100 settle rounds. Each round looks only at the most recent dialog. The loop ends
        // on the first round that finds the button text; after 100 misses upgrade stays null and
        // the next assert fails.
        for (int i = 0; i < 100 && upgrade == null; i++) {
            StartDriver.settle();
            Dialog prompt = ShadowDialog.getLatestDialog();
            upgrade = prompt == null ? null : findText(prompt.getWindow().getDecorView(), "立即升级");
        }
        assertNotNull("the splash offered no upgrade", upgrade);
        // Expected body text is "V" plus the appVersion, a fixed heading, then "\n\r" and the
        // description, e.g. "V4.7.0 ..." followed by the published description.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "V4.7.0 升级内容:\n\r新版本"));

        upgrade.performClick();
        AlertDialog failed = null;
        // ProgressDialog extends AlertDialog, so the download progress dialog would otherwise
        // count as the failure report. It is skipped along with no dialog and a hidden one.
        for (int i = 0; i < 100 && failed == null; i++) {
            StartDriver.settle();
            AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            failed = latest instanceof ProgressDialog || latest == null || !latest.isShowing() ? null : latest;
        }
        assertNotNull("the failed download was not reported", failed);
        // The positive button of the failure alert is the one expected to go on to the main
        // screen.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.settle();
        boolean main = false;
        // Drains every queued started intent. The |= keeps main true once any intent names
        // MainActivity, and intents without a component are skipped.
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null;
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            main |= next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue("cancelling did not go on to the main screen", main);
    }
}
