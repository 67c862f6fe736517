package com.meituan.android.mtplayer.video.cache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A GET request the player sends to the local proxy: its path and, when it asks for a range
 * ("Range: bytes=N-"), the first byte wanted.
 */
class GetRequest {
    private static final Pattern RANGE_HEADER = Pattern.compile("[Rr]ange:\\s*bytes=(\\d*)-");
    private static final Pattern REQUEST_LINE = Pattern.compile("GET /(.*) HTTP");

    final String uri;
    final long rangeStart;
    final boolean partial;

    GetRequest(String request) {
        Matcher line = REQUEST_LINE.matcher(request);
        uri = line.find() ? line.group(1) : "";
        Matcher range = RANGE_HEADER.matcher(request);
        long offset = -1;
        if (range.find() && !range.group(1).isEmpty()) {
            offset = Long.parseLong(range.group(1));
        }
        rangeStart = Math.max(0, offset);
        partial = offset >= 0;
    }

    @Override
    public String toString() {
        return "GetRequest{uri='" + uri + "', rangeStart=" + rangeStart + ", partial=" + partial + "}";
    }
}
