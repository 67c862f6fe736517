/*
 * Drives the automator's mockDDD interceptors directly with JSON text, as if a message had arrived
 * from the IDE. It then checks where the meta info check for APP_ID is sent. IDE is a socket that
 * accepts every send and close, so interceptors can answer without a connection. check blocks on
 * checkUpdate and returns whatever its callback delivered: an AppInfo on success, an
 * AttachmentInfo on failure. The test depends on its order: mock, check, restore, check again.
 */
package com.meituan.msc.modules.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.annotation.NonNull;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.common.utils.GsonUtils;
import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.dev.automator.interceptor.Interceptor;
import com.meituan.msc.dev.automator.interceptor.MockDDDInterceptor;
import com.meituan.msc.dev.automator.interceptor.RestoreMockDDDInterceptor;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.callback.UpdateCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

/**
 * The automator's mockDDD message turns the package-service mock on: a check of the mocked app
 * asks the address the message gives for it (here one that answers nothing) instead of the package
 * service; restoring the mock sends the check to the package service again.
 */
@RunWith(RobolectricTestRunner.class)
public class MockPackageServiceTest {

    static {
        Backend.get();
    }

    private static final String APP_ID = "cddf0bca179b4e8f";

    /**
     * Each send and close returns true and nothing is transmitted, and request() returns null, so
     * a reply an interceptor writes to the IDE goes nowhere.
     */
    private static final WebSocket IDE = new WebSocket() {
        @Override
        public Request request() {
            return null;
        }

        @Override
        public long queueSize() {
            return 0;
        }

        @Override
        public boolean send(String text) {
            return true;
        }

        @Override
        public boolean send(ByteString bytes) {
            return true;
        }

        @Override
        public boolean close(int code, String reason) {
            return true;
        }

        @Override
        public void cancel() {
        }
    };

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    /**
     * Returns the one callback result, whose type shows which callback fired. If no callback
     * answers within 20 s, the test fails with a message.
     */
    private static Object check() throws InterruptedException {
        final Object[] reply = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        com.meituan.msc.modules.update.callback.UpdateManager.getInstance().checkUpdate(
                new CheckUpdateParams(APP_ID, 2), new UpdateCallback<AppInfo>() {
                    @Override
                    public void onResult(@NonNull AppInfo appInfo) {
                        reply[0] = appInfo;
                        done.countDown();
                    }

                    @Override
                    public void onResultWithInfo(String appId, AttachmentInfo info) {
                        reply[0] = info;
                        done.countDown();
                    }
                });
        assertTrue("no answer to the check", done.await(20, TimeUnit.SECONDS));
        return reply[0];
    }

    private static void handle(Interceptor interceptor, String text) {
        // Parses the text into a WebSocketMessageBean and also passes the raw text, because handle
        // takes both.
        interceptor.handle(IDE, GsonUtils.gson.fromJson(text, WebSocketMessageBean.class), text);
    }

    @Test
    public void mockedAppIsCheckedAtTheMockAddressUntilRestored() throws Exception {
        handle(new MockDDDInterceptor(), "{\"id\":\"1\",\"method\":\"MSCNative.mockDDD\",\"params\":{\"infos\":"
                + "[{\"appId\":\"" + APP_ID + "\",\"url\":\"http://127.0.0.1:1\"}]}}");
        // This UpdateManager is the class in this package. The checks themselves go through the
        // callback package's UpdateManager, whose name is written out in full.
        assertTrue(UpdateManager.isMockEnabled());
        Object mocked = check();
        // String.valueOf(mocked) is the failure message, so a wrong type shows what came back.
        assertTrue(String.valueOf(mocked), mocked instanceof AttachmentInfo);
        // The address that does not answer gives ERROR_META_INFO, the same code an unpublished app
        // gets in BasePackageTest.
        assertEquals(com.meituan.msc.modules.update.callback.UpdateManager.ERROR_META_INFO,
                ((AttachmentInfo) mocked).getErrorCode());

        // Restores the mock with empty params. Without this step the next check would still go to
        // the mock address.
        handle(new RestoreMockDDDInterceptor(), "{\"id\":\"2\",\"method\":\"MSCNative.restoreMockDDD\",\"params\":{}}");
        Object real = check();
        assertTrue(String.valueOf(real), real instanceof AppInfo);
        // A real answer from the package service carries a version.
        assertNotNull(((AppInfo) real).getVersion());
    }
}
