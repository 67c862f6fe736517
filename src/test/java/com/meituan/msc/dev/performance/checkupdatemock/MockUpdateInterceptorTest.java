/*
 * Checks MockUpdateInterceptor with a CheckUpdateMockManager that is enabled but mocks no apps and
 * hands back each app's info unchanged. A POST to the checkList path, whose body lists app1, is
 * answered with a package list that names app1 and no versions to delete. The test parses the body
 * the interceptor returns and checks that app1 is still listed first.
 */
package com.meituan.msc.dev.performance.checkupdatemock;

import static org.junit.Assert.assertEquals;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

/**
 * With the check-update mock on, the package list answer passes through the interceptor, which
 * rebuilds it with the mocked apps; an answer that lists no versions to delete comes back whole.
 */
public class MockUpdateInterceptorTest {

    @Test
    public void answerWithoutVersionsToDeletePassesThrough() throws Exception {
        // Enabled, but the set of mocked apps is empty, so the interceptor runs with nothing to
        // substitute; getMockAppMetaInfo returns the original info as is.
        CheckUpdateMockManager manager = new CheckUpdateMockManager() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Set<String> getMockAppIds() {
                return Collections.emptySet();
            }

            @Override
            public MSCAppMetaInfo getMockAppMetaInfo(String appId, MSCAppMetaInfo originInfo) {
                return originInfo;
            }
        };
        // The body is written afresh on each call to writeTo, so it can be read more than once.
        final Request request = new Request.Builder().url("http://127.0.0.1/config/msc/checkList").method("POST")
                .body(new RequestBody() {
                    @Override
                    public String contentType() {
                        return "application/json";
                    }

                    @Override
                    public void writeTo(OutputStream sink) throws IOException {
                        sink.write("{\"mscAppIds\":[\"app1\"]}".getBytes(StandardCharsets.UTF_8));
                    }
                }).build();
        final RawResponse answer = new RawResponse.Builder().url(request.url()).code(200)
                .headers(Collections.<Header>emptyList())
                .body(ResponseBody.create("application/json", -1,
                        new ByteArrayInputStream("{\"mscApps\":[{\"appId\":\"app1\"}]}".getBytes(StandardCharsets.UTF_8))))
                .build();

        RawResponse result = new MockUpdateInterceptor(manager).intercept(new Interceptor2.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse proceed(Request sent) {
                // Returns the same answer whatever request is passed on.
                return answer;
            }
        });

        // Parses whatever body the interceptor returned into MSCMetaInfo with ConversionUtil and
        // checks that its first app is app1.
        MSCMetaInfo info = ConversionUtil.fromJsonString(result.body().string(), MSCMetaInfo.class);
        assertEquals("app1", info.getMscApps().get(0).appId);
    }
}
