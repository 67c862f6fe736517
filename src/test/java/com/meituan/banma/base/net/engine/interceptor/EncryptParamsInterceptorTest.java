/*
 * Calls EncryptParamsInterceptor directly with a hand-written chain whose proceed records each
 * request and then always throws IOException. An encryption rule for the request's path is put on
 * DataBoard first. The test expects the exception to pass through, proceed to run exactly once,
 * and the single sent body's first field to no longer be named phone. Together these show that a
 * failed encrypted request is not retried in plain text.
 */
package com.meituan.banma.base.net.engine.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A form field configured for encryption leaves in the token, and only once.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EncryptParamsInterceptorTest {

    @Test
    public void aFailedEncryptedRequestIsNotSentAgainInPlainText() throws Exception {
        Backend.get();
        StartDriver.confirmAgreement();
        // The rule maps the path /rider/sign to a body field with rootName phone, which matches
        // the form built below.
        DataBoard.getInstance().put("encrypt_config", "{\"/rider/sign\":{\"body\":[{\"rootName\":\"phone\"}]}}");
        final Request request = new Request.Builder().url("http://127.0.0.1/rider/sign").method("POST")
                .body(new FormBody.Builder().add("phone", "13800000000").build()).build();
        final List<Request> sent = new ArrayList<>();
        try {
            new EncryptParamsInterceptor().intercept(new Interceptor2.Chain() {
                @Override
                public Request request() {
                    return request;
                }

                @Override
                public RawResponse proceed(Request r) throws IOException {
                    sent.add(r);
                    throw new IOException("connection reset");
                }
            });
            // Reached only if intercept returns normally instead of passing the IOException on.
            fail("the network failure was not passed on");
        } catch (IOException expected) {
        }
        assertEquals(1, sent.size());
        // The first form field no longer carries the plain name, so the body was rewritten before
        // it was sent.
        assertNotEquals("phone", ((FormBody) sent.get(0).body()).name(0));
    }
}
