/*
 * Builds a response for a throttled request without contacting the server. It reports the request
 * URL, a fixed code 10 and reason text, an empty body and no headers.
 */
package com.sankuai.meituan.trafficcontroller;

import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Header;

import java.io.InputStream;
import java.util.List;

public class TooFrequentResponse implements com.sankuai.meituan.retrofit2.raw.RawResponse {
    private final String url;
    private final int code;
    private final String reason;

    public TooFrequentResponse(String url) {
        this.url = url;
        this.code = 10;
        this.reason = "Requests are too frequent";
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String reason() {
        return reason;
    }

    @Override
    public ResponseBody body() {
        return new EmptyBody();
    }

    @Override
    public List<Header> headers() {
        // Returns null rather than an empty list, so readers of headers must check for null.
        return null;
    }

    /**
     * Body with zero length, null content type and null stream. A new one is created on each
     * body() call.
     */
    static final class EmptyBody extends ResponseBody {
        @Override
        public long contentLength() {
            return 0;
        }

        @Override
        public String contentType() {
            return null;
        }

        @Override
        public InputStream source() {
            return null;
        }
    }
}
