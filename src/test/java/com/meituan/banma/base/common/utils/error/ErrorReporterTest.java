/*
 * A collecting listener is installed and truncated JSON is parsed; the thrown BusinessException
 * must be the very object the listener received, and it must be received only once.
 */
package com.meituan.banma.base.common.utils.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A JSON failure of the base library reaches the error listener set on ErrorReporter.
 */
public class ErrorReporterTest {

    @Test
    public void aParseFailureReachesTheListener() {
        final List<Exception> reported = new ArrayList<>();
        ErrorReporter.setListener(new ErrorListener() {
            @Override
            public void onError(int i, Exception exception) {
                reported.add(exception);
            }
        });
        try {
            // The input ends right after a key's colon, so parsing has to fail.
            JsonUtil.fromJson("{\"a\":", Map.class);
            fail("malformed json was parsed");
        } catch (BusinessException e) {
            assertEquals(1, reported.size());
            assertSame(e, reported.get(0));
        } finally {
            // The listener is static state, so clearing it in finally keeps it out of later tests
            // in the same JVM.
            ErrorReporter.setListener(null);
        }
    }
}
