package com.meituan.banma.starfire.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.config.RemoteConfigManager;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.bean.UpdateInfo;
import com.meituan.banma.starfire.net.bean.UploadPicResponse;
import com.meituan.banma.starfire.net.bean.UploadVideoResponse;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.utility.PrefsStore;

import host.backend.StarfireBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's backend calls, made through NetClient as the screens make them (after the start, with
 * the privacy agreement confirmed), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackendCallsTest {

    static {
        Backend.get();
    }

    @Before
    public void confirmAgreement() {
        StartDriver.confirmAgreement();
    }

    private static <T> ResultCallback<T> capture(final AtomicReference<Object> into) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                into.set(data == null ? "null" : data);
            }

            @Override
            public void onFailure(NetError error) {
                into.set(error);
            }
        };
    }

    private static Object await(AtomicReference<Object> result) {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            StartDriver.settle();
        }
        return result.get();
    }

    @Test
    public void checkUpdateOffersOnlyANewerRelease() {
        StarfireBackend.Release release = new StarfireBackend.Release();
        release.appVersion = "4.7.0";
        release.code = 350;
        release.downloadUrl = Backend.get().baseUrl() + "/files/starfire-4.7.0.apk";
        release.description = "新版本";
        Backend.get().publishRelease(release);

        AtomicReference<Object> newer = new AtomicReference<>();
        NetClient.getInstance().checkUpdate(new ResultSubscriber<UpdateInfo>(BackendCallsTest.<UpdateInfo>capture(newer)), 1001, 10, 1, 340);
        UpdateInfo info = (UpdateInfo) await(newer);
        assertEquals("4.7.0", info.getAppVersion());
        assertEquals(release.downloadUrl, info.getDownloadUrl());

        AtomicReference<Object> same = new AtomicReference<>();
        NetClient.getInstance().checkUpdate(new ResultSubscriber<UpdateInfo>(BackendCallsTest.<UpdateInfo>capture(same)), 1001, 10, 1, 350);
        assertNull(((UpdateInfo) await(same)).getDownloadUrl());
    }

    @Test
    public void userInfoNeedsTheSsoLoginReportedFirst() throws Exception {
        AtomicReference<Object> loggedOut = new AtomicReference<>();
        NetClient.getInstance().execLogout(new ResultSubscriber<Object>(BackendCallsTest.<Object>capture(loggedOut)));
        await(loggedOut);

        AtomicReference<Object> before = new AtomicReference<>();
        NetClient.getInstance().getUserInfo(new ResultSubscriber<Object>(BackendCallsTest.<Object>capture(before)));
        assertEquals(1, new JSONObject(com.meituan.banma.starfire.utility.JsonUtils.toJson(await(before))).getInt("code"));

        AtomicReference<Object> reported = new AtomicReference<>();
        NetClient.getInstance().reportSsoSuccess(new ResultSubscriber<Object>(BackendCallsTest.<Object>capture(reported)), "sso-rider-1001");
        await(reported);

        AtomicReference<Object> after = new AtomicReference<>();
        NetClient.getInstance().getUserInfo(new ResultSubscriber<Object>(BackendCallsTest.<Object>capture(after)));
        Object response = await(after);
        RemoteConfigManager.onUserInfoResponse(response);
        assertEquals(0, new JSONObject(com.meituan.banma.starfire.utility.JsonUtils.toJson(response)).getInt("code"));
        assertEquals("110100", PrefsStore.getOrgCityId());
        assertEquals("2001", PrefsStore.getOrgId());
    }

    @Test
    public void clientConfigIsPulledAndStored() {
        DataBoard.getInstance().putQuietly("key_sso_login_interval", 0);
        RemoteConfigManager.syncUpdateConfig();
        for (int i = 0; i < 100 && DataBoard.getInstance().getInt("key_sso_login_interval", 0) == 0; i++) {
            StartDriver.settle();
        }
        assertEquals(4320, DataBoard.getInstance().getInt("key_sso_login_interval", 0));
    }

    private static File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void uploadedFilesComeBackByteForByte() throws Exception {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, (byte) 0xff, '-', '-'};
        AtomicReference<Object> pic = new AtomicReference<>();
        NetClient.getInstance().uploadPic(new ResultSubscriber<List<UploadPicResponse>>(
                BackendCallsTest.<List<UploadPicResponse>>capture(pic)), file("pic.png", picture));
        @SuppressWarnings("unchecked")
        List<UploadPicResponse> pics = (List<UploadPicResponse>) await(pic);
        assertArrayEquals(picture, download(Backend.get().baseUrl() + pics.get(0).url));

        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        byte[] cover = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1};
        AtomicReference<Object> uploaded = new AtomicReference<>();
        NetClient.getInstance().uploadVideoV1_3(new ResultSubscriber<UploadVideoResponse>(
                BackendCallsTest.<UploadVideoResponse>capture(uploaded)), file("v.mp4", video), file("v.jpg", cover));
        UploadVideoResponse result = (UploadVideoResponse) await(uploaded);
        assertArrayEquals(video, download(result.videoResult.fileUrl));
        assertArrayEquals(cover, download(result.videoPicResult.fileUrl));
    }
}
