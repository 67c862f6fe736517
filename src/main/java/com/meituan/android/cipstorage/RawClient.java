package com.meituan.android.cipstorage;

import com.meituan.android.common.babel.Babel;

import java.util.HashMap;
import java.util.Map;

/**
 * The storage's default reporter: each metric goes to Babel as a log of its tag, with the name,
 * value, module and scene among the extra values; flagged reports are sent at once (logRT).
 */
class RawClient implements MetricsReporter {

    @Override
    public void report(String tag, String name, long value, Map<String, Object> values) {
        report(tag, name, (double) value, values, false, null, null);
    }

    @Override
    public void report(String tag, String name, long value, Map<String, Object> values, boolean flag) {
        report(tag, name, (double) value, values, flag, null, null);
    }

    @Override
    public void report(String tag, String name, double value, Map<String, Object> values, boolean flag, String module, String scene) {
        Map<String, Object> optional = values == null ? new HashMap<String, Object>() : new HashMap<>(values);
        optional.put("name", name);
        optional.put("value", value);
        if (module != null) {
            optional.put("module", module);
        }
        if (scene != null) {
            optional.put("scene", scene);
        }
        if (flag) {
            Babel.logRT(tag, String.valueOf(value), optional);
        } else {
            Babel.log(tag, String.valueOf(value), optional);
        }
    }
}
