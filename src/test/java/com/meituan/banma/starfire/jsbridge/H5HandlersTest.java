/*
 * Opens a CommonActivity on a test page and drives its JS bridge the way page script does. A
 * prompt carrying handlerName, callbackId and data goes to the WebView's chrome client, and the
 * reply is read back from the javascript: URL the WebView last loaded. Each test sends one or more
 * bridge calls and checks their effects: files in the album folder, uploads to the backend,
 * dialogs, cookies, logs, and intents started for other screens. The main looper is paused, so
 * send and answer settle the app between steps. A notes file outside the album folder shows which
 * handlers refuse such paths.
 */
package com.meituan.banma.starfire.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialcamera.CaptureActivity;
import com.meituan.android.customerservice.callkefuuisdk.callkf.CallKFActivity;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.mediaselector.bean.MediaBean;
import com.meituan.banma.starfire.library.mediaselector.MediaSelectorActivity;
import com.meituan.banma.starfire.library.mediaselector.VideoPreviewActivity;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.sso.AuthorizationActivity;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.CaptureWebViewActivity;
import com.meituan.banma.starfire.ui.activity.CommonActivity;
import com.meituan.banma.starfire.ui.activity.LandscapeKnbActivity;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.ui.activity.MainDegradeActivity;
import com.meituan.banma.starfire.ui.activity.NotifyMsgActivity;

import host.backend.StarfireBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The H5 container's bridge handlers as a page calls them: what each stores, sends to the backend,
 * shows or opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class H5HandlersTest {

    /**
     * Prefix of the script the bridge loads to answer the page; answer strips it, and the last
     * three characters, to reach the reply JSON.
     */
    private static final String REPLY = "javascript:WebViewJavascriptBridge._handleMessageFromJava('";
    /**
     * URL the page is opened with and the origin each prompt reports.
     */
    private static final String PAGE = "https://page.example/h5/index.html";

    static {
        // Runs once when the class loads, before any setUp or test.
        Backend.get();
    }

    private Application app;
    /**
     * The page under test, rebuilt by openPage before each test.
     */
    private CommonActivity page;

    @Before
    public void openPage() {
        app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // A plain activity calls CommonActivity.launch, and the intent it started builds the page,
        // so the page gets whatever launch put in that intent.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActivity.launch(opener, PAGE);
        page = Robolectric.buildActivity(CommonActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
    }

    private void send(String handlerName, String callbackId, JSONObject data) throws Exception {
        // The page's content view is the WebView, so the bridge's chrome client is taken from its
        // shadow.
        WebView webView = (WebView) shadowOf(page).getContentView();
        // data goes in as a JSON string, not a nested object.
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("callbackId", callbackId)
                .put("data", data.toString());
        // The prompt result needs only a receiver; replies arrive as loaded scripts, not through
        // it.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, message.toString(), "", result);
        // Settles the app so work the handler posted runs before the test checks its effects.
        StartDriver.settle();
    }

    private JSONObject answer(String callbackId) throws Exception {
        WebView webView = (WebView) shadowOf(page).getContentView();
        // Polls up to 100 times, settling between tries, for a loaded script that is a bridge
        // reply carrying this callbackId. A reply for another id, or no reply yet, keeps it
        // waiting.
        for (int i = 0; i < 100; i++) {
            String script = shadowOf(webView).getLastLoadedUrl();
            if (script != null && script.startsWith(REPLY)) {
                // The reply sits between the prefix and the last three characters with its
                // characters backslash-escaped. The regex replaces each backslash and the
                // character after it with that character, so a backslash-quote becomes a quote.
                JSONObject reply = new JSONObject(script.substring(REPLY.length(), script.length() - 3).replaceAll("\\\\(.)", "$1"));
                if (callbackId.equals(reply.getString("responseId"))) {
                    Object data = reply.get("responseData");
                    // responseData may be an object or a JSON string; either is returned as a
                    // JSONObject.
                    return data instanceof JSONObject ? (JSONObject) data : new JSONObject(data.toString());
                }
            }
            StartDriver.settle();
        }
        // Reached only after 100 rounds without a matching reply.
        throw new AssertionError("the page got no answer for " + callbackId);
    }

    /** A file in the app's album folder, where its pictures and videos are kept. */
    private File file(String name, String content) throws Exception {
        // getDir creates the folder when absent; a file of the same name is overwritten.
        File file = new File(app.getDir("StarFireAlbum", Context.MODE_PRIVATE), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** A file of the app's own that is no picture or video: its files folder's notes. */
    private File notes() throws Exception {
        // Sits in the files folder, outside the album folder, so handlers that accept only album
        // files refuse it.
        File file = new File(app.getFilesDir(), "notes.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("rider notes".getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static String dialogTexts() {
        // Looks only at the most recent dialog and fails when none has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shows", dialog);
        return StartDriver.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void exitClosesThePage() throws Exception {
        send("exit", "x1", new JSONObject());
        assertTrue(page.isFinishing());
    }

    @Test
    public void saveUserInfoStoresTheRider() throws Exception {
        // Both values are read back through SaveUserInfoHandler's static getters.
        send("saveUserInfo", "s1", new JSONObject().put("bmUserId", 1001).put("misId", Backend.RIDER_ACCOUNT));
        assertEquals(1001, SaveUserInfoHandler.getUserId());
        assertEquals(Backend.RIDER_ACCOUNT, SaveUserInfoHandler.getMisId());
    }

    @Test
    public void getUserInfoAnswersTheDeviceUuid() throws Exception {
        send("getUserInfo", "u1", new JSONObject());
        // The answered uuid must be non-empty and equal the app's device identifier.
        String uuid = answer("u1").getJSONObject("data").getString("uuid");
        assertFalse(uuid.isEmpty());
        assertEquals(AppInfo.getDeviceIdentifier(), uuid);
    }

    @Test
    public void readPictureAnswersTheFileInBase64() throws Exception {
        File picture = file("read.jpg", "picture-bytes");
        send("readPicture", "r1", new JSONObject().put("fileName", picture.getPath()));
        String base64 = answer("r1").getJSONObject("data").getString("base64");
        // Decoding the base64 answer gives back exactly the bytes written.
        assertEquals("picture-bytes", new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void readPictureAnswersNothingForAFileOutsideTheAppsPictures() throws Exception {
        File notes = notes();
        send("readPicture", "r2", new JSONObject().put("fileName", notes.getPath()));
        JSONObject answer = answer("r2");
        // The refusal shows as code 1 with a null data field.
        assertEquals(1, answer.getInt("code"));
        assertTrue(answer.toString(), answer.isNull("data"));
    }

    @Test
    public void removePictureDeletesTheFile() throws Exception {
        File picture = file("remove.jpg", "x");
        send("removePicture", "p1", new JSONObject().put("fileName", picture.getPath()));
        // Success shows as code 0, and the file is gone.
        assertEquals(0, answer("p1").getInt("code"));
        assertFalse(picture.exists());
    }

    @Test
    public void removePictureKeepsAFileOutsideTheAppsPictures() throws Exception {
        File notes = notes();
        send("removePicture", "p2", new JSONObject().put("fileName", notes.getPath()));
        // Refused with code 1, and the notes file is left in place.
        assertEquals(1, answer("p2").getInt("code"));
        assertTrue(notes.exists());
    }

    @Test
    public void removeVideoDeletesTheVideoAndItsCover() throws Exception {
        File video = file("remove.mp4", "v");
        File cover = file("remove-cover.jpg", "c");
        // The video and its cover are passed together and both are removed.
        send("removeVideo", "v1", new JSONObject().put("videoPath", video.getPath()).put("videoPicPath", cover.getPath()));
        assertEquals(0, answer("v1").getInt("code"));
        assertFalse(video.exists());
        assertFalse(cover.exists());
    }

    @Test
    public void removeVideoKeepsFilesOutsideTheAppsVideos() throws Exception {
        File notes = notes();
        File cover = file("kept-cover.jpg", "c");
        // The video path lies outside the album, so nothing is removed, not even the cover inside
        // it.
        send("removeVideo", "v2", new JSONObject().put("videoPath", notes.getPath()).put("videoPicPath", cover.getPath()));
        assertEquals(1, answer("v2").getInt("code"));
        assertTrue(notes.exists());
        assertTrue(cover.exists());
    }

    @Test
    public void logFromH5GoesToTheAppLog() throws Exception {
        send("logFromH5", "l1", new JSONObject().put("log", "page shown"));
        assertEquals(0, answer("l1").getInt("code"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches a log whose tag starts with Logan and whose message names the handler and
            // carries the page's text.
            logged |= item.tag.startsWith("Logan") && item.msg.contains("logFromH5") && item.msg.contains("page shown");
        }
        assertTrue("the page's log is not in the app log", logged);
    }

    @Test
    public void uploadLogFileUploadsTheLastThreeDaysUnderTheDeviceId() throws Exception {
        send("uploadLogFile", "f1", new JSONObject());
        assertEquals(0, answer("f1").getInt("code"));
        // Takes the first Logan-upload log. Its message must end with a space and the device id,
        // and split on commas into exactly three parts.
        ShadowLog.LogItem upload = ShadowLog.getLogsForTag("Logan-upload").get(0);
        assertTrue(upload.msg, upload.msg.endsWith(" " + AppInfo.getDeviceIdentifier()));
        assertEquals(3, upload.msg.split(",").length);
    }

    @Test
    public void checkAppUpdateShowsThePublishedRelease() throws Exception {
        // The published release is what checkAppUpdate finds. The dialog must show "V" followed by
        // its version, and its description.
        StarfireBackend.Release release = new StarfireBackend.Release();
        release.appVersion = "9.9.9";
        release.code = 999;
        release.description = "修复问题";
        release.downloadUrl = Backend.get().baseUrl() + "/apk/9.9.9.apk";
        Backend.get().publishRelease(release);

        send("checkAppUpdate", "c1", new JSONObject());
        assertEquals(0, answer("c1").getInt("code"));
        String texts = dialogTexts();
        assertTrue(texts, texts.contains("V9.9.9") && texts.contains("修复问题"));
    }

    /**
     * Publishes a release with the given download URL and mounts external storage before the
     * update check. It then waits for the answer and clicks the prompt's upgrade button.
     */
    private void offerReleaseAndUpgrade(String downloadUrl) throws Exception {
        StarfireBackend.Release release = new StarfireBackend.Release();
        release.appVersion = "9.9.8";
        release.code = 998;
        release.downloadUrl = downloadUrl;
        Backend.get().publishRelease(release);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        send("checkAppUpdate", "c2", new JSONObject());
        // Waiting for the reply first ensures the prompt dialog exists before its button is looked
        // up.
        answer("c2");
        View upgrade = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即升级");
        assertNotNull("the prompt has no upgrade button", upgrade);
        upgrade.performClick();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly; returns
     * the first match, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Settles up to 40 times, checking every shown dialog after each round. Returns the decor view
     * of the first dialog that is still showing and whose visible texts contain text.
     */
    private static View awaitDialogText(String text) {
        for (int i = 0; i < 40; i++) {
            StartDriver.settle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && StartDriver.visibleTexts(dialog.getWindow().getDecorView()).contains(text)) {
                    return dialog.getWindow().getDecorView();
                }
            }
        }
        throw new AssertionError("no dialog says " + text);
    }

    @Test
    public void upgradeWhoseDownloadFailsOffersARetry() throws Exception {
        // A URL the backend has no file for makes the download fail; the failure dialog must then
        // offer a retry button.
        offerReleaseAndUpgrade(Backend.get().baseUrl() + "/apk/missing.apk");
        View failed = awaitDialogText(app.getString(R.string.download_failed));
        assertNotNull(findText(failed, "重试"));
    }

    @Test
    public void upgradeWithAnApkOfAnotherSignerSaysTheUpdateFailed() throws Exception {
        // Uploads plain text to the backend's file endpoint and offers its fileUrl as the release,
        // so the download yields bytes that are not an APK.
        HttpURLConnection post = (HttpURLConnection) new URL(Backend.get().baseUrl() + "/api/v2/upload/file").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("not an apk".getBytes("UTF-8"));
        // The \A delimiter makes the scanner read the whole response body; fileUrl is taken from
        // its data object.
        String fileUrl = new JSONObject(new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("data").getString("fileUrl");
        offerReleaseAndUpgrade(fileUrl);
        awaitDialogText("更新失败, 请到烽火台, 扫描星火APP更新二维码, 重新下载");
    }

    @Test
    public void uploadPictureStoresTheFileOnTheBackend() throws Exception {
        File picture = file("upload.jpg", "uploaded-picture");
        send("uploadPicture", "up1", new JSONObject().put("filePath", picture.getPath()));
        JSONObject answer = answer("up1");
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        // The answered url is a path on the backend; fetching it from the base URL returns the
        // uploaded content.
        String url = answer.getJSONArray("data").getJSONObject(0).getString("url");
        InputStream in = new URL(Backend.get().baseUrl() + url).openStream();
        String stored = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(stored.contains("uploaded-picture"));
    }

    @Test
    public void uploadsRefuseAFileOutsideTheAppsPictures() throws Exception {
        File notes = notes();
        send("uploadPicture", "up2", new JSONObject().put("filePath", notes.getPath()));
        // All three upload handlers refuse the notes file with code 3000; the video upload is
        // refused even though its cover lies in the album.
        assertEquals(3000, answer("up2").getInt("code"));
        send("uploadPictureInAlbum", "ua2", new JSONObject().put("filePath", notes.getPath()));
        assertEquals(3000, answer("ua2").getInt("code"));
        send("uploadVideoInAlbum", "uv2", new JSONObject().put("videoPath", notes.getPath())
                .put("videoPicPath", file("upload-cover.jpg", "c").getPath()));
        assertEquals(3000, answer("uv2").getInt("code"));
    }

    @Test
    public void captureViewOpensTheCapturePage() throws Exception {
        send("captureView", "cv1", new JSONObject().put("url", "https://page.example/long.html").put("params", "crane"));
        // The capture page is started from the application, with url and params passed on as
        // extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was opened", started);
        assertEquals(CaptureWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://page.example/long.html", started.getStringExtra("url"));
        assertEquals("crane", started.getStringExtra("params"));
    }

    @Test
    public void mapNavigateWithoutMapAppsAsksToInstallOne() throws Exception {
        // No package resolves a geo intent here, so the handler shows a dialog instead of opening
        // an app.
        send("mapNavigate", "m1", new JSONObject().put("dLat", 39.9).put("dLon", 116.4).put("addressEnd", "目的地"));
        String texts = dialogTexts();
        assertTrue(texts, texts.contains("导航，请任意安装其中一个"));
    }

    @Test
    public void mapNavigateOpensTheInstalledMapAppAtTheDestination() throws Exception {
        // Registers one activity for a geo VIEW intent so the package manager resolves it for
        // mapNavigate.
        Intent geo = new Intent(Intent.ACTION_VIEW).setData(new Uri.Builder().scheme("geo").build())
                .addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo map = new ResolveInfo();
        map.activityInfo = new ActivityInfo();
        map.activityInfo.packageName = "com.autonavi.minimap";
        map.activityInfo.name = "com.autonavi.map.MapActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(geo, map);

        send("mapNavigate", "m2", new JSONObject().put("dLat", 39.9).put("dLon", 116.4).put("addressEnd", "目的地"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no map app was opened", started);
        assertEquals("com.autonavi.minimap", started.getPackage());
        // The started intent targets that package, and its data carries the destination's latitude
        // and longitude.
        assertTrue(started.getDataString(), started.getDataString().contains("39.9") && started.getDataString().contains("116.4"));
    }

    @Test
    public void loginFailedClearsTheCookies() throws Exception {
        // A cookie is set and confirmed present, so its absence afterwards is down to loginFailed.
        CookieManager.getInstance().setCookie("https://page.example", "token=abc");
        assertNotNull(CookieManager.getInstance().getCookie("https://page.example"));
        send("loginFailed", "lf1", new JSONObject());
        assertNull(CookieManager.getInstance().getCookie("https://page.example"));
    }

    @Test
    public void openWebViewOfTypeNormalShowsTheNotificationPage() throws Exception {
        // type normal opens NotifyMsgActivity. Built from the started intent, it loads the URL
        // into the WebView that is the first child of its container.
        send("openWebView", "o1", new JSONObject().put("type", "normal").put("url", "https://page.example/notice.html"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyMsgActivity.class.getName(), started.getComponent().getClassName());
        NotifyMsgActivity notice = Robolectric.buildActivity(NotifyMsgActivity.class, started).setup().get();
        WebView content = (WebView) ((ViewGroup) notice.findViewById(R.id.notify_container)).getChildAt(0);
        assertEquals("https://page.example/notice.html", shadowOf(content).getLastLoadedUrl());
        assertTrue(StartDriver.visibleTexts(notice.getWindow().getDecorView()).contains("通知"));
    }

    @Test
    public void openWebViewOfTypeKnbLandscapeOpensTheFullScreenPage() throws Exception {
        // knb_landscape opens LandscapeKnbActivity, whose window has the fullscreen flag set.
        send("openWebView", "o2", new JSONObject().put("type", "knb_landscape").put("url", "https://page.example/wide.html"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LandscapeKnbActivity.class.getName(), started.getComponent().getClassName());
        LandscapeKnbActivity wide = Robolectric.buildActivity(LandscapeKnbActivity.class, started).setup().get();
        assertTrue((wide.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void pageOpensTheMrnPageTheVideoAndAfterSignInTheMainScreen() throws Exception {
        send("openMRNPage", "r1", new JSONObject().put("biz", "banma").put("channel", "order").put("component", "main")
                .put("params", new JSONObject().put("orderId", "7")));
        Intent mrn = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mrn.getAction());
        assertEquals("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=order&mrn_component=main&orderId=7", mrn.getDataString());
        assertEquals(app.getPackageName(), mrn.getPackage());

        // The video URL is passed on unchanged as the preVideoUri extra.
        send("playVideoInAlbum", "pv1", new JSONObject().put("url", "file:///sdcard/v.mp4"));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("file:///sdcard/v.mp4", video.getStringExtra("preVideoUri"));

        send("loginSucceed", "ls1", new JSONObject());
        Intent main = null;
        // Settles up to 100 times until an activity is started. Either the main or the degraded
        // main screen counts, and the page itself must be finishing.
        for (int i = 0; i < 100 && main == null; i++) {
            StartDriver.settle();
            main = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the main screen was not opened", main);
        String opened = main.getComponent().getClassName();
        assertTrue(opened, opened.equals(MainActivity.class.getName()) || opened.equals(MainDegradeActivity.class.getName()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void takePictureAnswersWithThePhotoTheCameraTook() throws Exception {
        // Opens the camera for a result; the test then returns a real 64×48 JPEG as the camera's
        // data URI.
        send("takePicture", "tp1", new JSONObject().put("size", 1).put("timeout", 5000));
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the camera was not opened", camera);
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());

        File photo = new File(app.getCacheDir(), "h5-shot.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        JSONObject answer = answer("tp1");
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        // The answered fileName must name a non-empty file.
        assertTrue(new File(answer.getJSONObject("data").getString("fileName")).length() > 0);
        // the capture's timeout must not answer a second time after the photo came back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // answer returns the latest reply for tp1, which must still have code 0 now that the 5000
        // ms timeout has passed.
        assertEquals(0, answer("tp1").getInt("code"));
    }

    @Test
    public void albumCallsUploadAndReadTheRidersFiles() throws Exception {
        File picture = file("album-up.jpg", "album-picture");
        send("uploadPictureInAlbum", "ua1", new JSONObject().put("filePath", picture.getPath()));
        JSONObject uploaded = answer("ua1");
        assertEquals(uploaded.toString(), 0, uploaded.getInt("code"));
        // The answered fileSize equals the local file's length.
        assertEquals(picture.length(), uploaded.getLong("fileSize"));

        File video = file("album-up.mp4", "album-video");
        File cover = file("album-cover.jpg", "album-cover");
        send("uploadVideoInAlbum", "uv1", new JSONObject().put("videoPath", video.getPath()).put("videoPicPath", cover.getPath()));
        JSONObject videoAnswer = answer("uv1");
        assertEquals(videoAnswer.toString(), 0, videoAnswer.getInt("code"));
        // The video's fileUrl comes URL-encoded; decoded, it is a full URL whose content is the
        // uploaded video.
        String videoUrl = URLDecoder.decode(videoAnswer.getJSONObject("data").getJSONObject("videoResult").getString("fileUrl"), "UTF-8");
        InputStream in = new URL(videoUrl).openStream();
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("album-video"));
        in.close();

        send("readPictureInAlbum", "ra1", new JSONObject().put("filePath", picture.getPath()));
        String read = answer("ra1").getJSONObject("data").getString("base64");
        // The answer is a data URI: the data:image/jpg;base64, prefix followed by the file's bytes
        // in base64.
        assertTrue(read, read.startsWith("data:image/jpg;base64,"));
        assertEquals("album-picture", new String(Base64.decode(read.substring("data:image/jpg;base64,".length()), Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void readPictureInAlbumAnswersNothingForAFileOutsideTheAppsPictures() throws Exception {
        send("readPictureInAlbum", "ra2", new JSONObject().put("filePath", notes().getPath()));
        JSONObject answer = answer("ra2");
        // Refused like readPicture: code 1 and a null data field.
        assertEquals(1, answer.getInt("code"));
        assertTrue(answer.toString(), answer.isNull("data"));
    }

    @Test
    public void openLoginPageOpensTheSignInAndCallAppToPhoneOpensTheCallScreen() throws Exception {
        send("openLoginPage", "ol1", new JSONObject());
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertNotNull("the sign-in was not opened", signIn);
        // openLoginPage starts AuthorizationActivity from the application.
        assertEquals(AuthorizationActivity.class.getName(), signIn.getComponent().getClassName());

        send("callAppToPhone", "cp1", new JSONObject().put("callNumber", "10109777"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallKFActivity.class.getName(), call.getComponent().getClassName());
        // The number travels as JSON inside CallKFActivity's call-info extra.
        assertEquals("10109777", new JSONObject(call.getStringExtra(CallKFActivity.EXTRA_CALL_INFO)).getString("callNumber"));
    }

    @Test
    public void selectPicturesOpensTheAlbumAsThePageAsksAndAnswersThePickedFiles() throws Exception {
        // Camera and storage permissions are granted before the album is requested.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send("selectPictures", "sp1", new JSONObject().put("max", 2).put("imgSign", true));
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        // max becomes the MaxPicsNum extra, and imgSign the boolean imgSign extra.
        assertEquals(2, album.intent.getIntExtra("MaxPicsNum", 0));
        assertTrue("the page asked for signed pictures", album.intent.getBooleanExtra("imgSign", false));

        MediaBean picked = new MediaBean();
        picked.mediaType = MediaBean.MediaType.PIC;
        picked.path = file("h5-album.jpg", "h5-album").getPath();
        ArrayList<MediaBean> outputList = new ArrayList<>();
        outputList.add(picked);
        // The album's result carries the picked MediaBean list under outputList; the answer's
        // files array holds their paths in order.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("outputList", outputList));
        assertEquals(picked.path, answer("sp1").getJSONArray("files").getString(0));
    }

    @Test
    public void takePictureInAlbumAndOpenCameraViewOpenTheCamera() throws Exception {
        send("takePictureInAlbum", "ta1", new JSONObject().put("size", 1).put("timeout", 5000));
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());

        // openCameraView also starts CaptureActivity for a result, after the earlier camera
        // request from takePictureInAlbum.
        send("openCameraView", "oc1", new JSONObject().put("size", 1));
        ShadowActivity.IntentForResult view = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the camera was not opened", view);
        assertEquals(CaptureActivity.class.getName(), view.intent.getComponent().getClassName());
    }

    @Test
    public void takeVideoInAlbumAnswersWithTheRecordedVideoAndItsCover() throws Exception {
        // Audio recording permission is granted as well, alongside camera and storage, before the
        // video call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        send("takeVideoInAlbum", "tv1", new JSONObject().put("videoSize", 5).put("videoPicSize", 1).put("timeout", 5000));
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        File video = file("h5-recorded.mp4", "h5-video");
        // The recorded video comes back as the camera's data URI; the answer gives its absolute
        // path as videoPath.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        JSONObject answer = answer("tv1");
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        assertEquals(video.getAbsolutePath(), answer.getJSONObject("data").getString("videoPath"));
    }
}
