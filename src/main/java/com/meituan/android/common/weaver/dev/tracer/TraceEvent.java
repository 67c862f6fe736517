/*
 * Holds one trace event (name, cat, ph, ts, dur, pid, tid, id, args) and converts it to and from
 * JSONObject. Events come from the static factories of, ofNative and ofZero, then get adjusted
 * through chained setters that return this. Each factory sets pid to the process id cached at
 * class load. toJSON leaves out an empty name, an id or dur that is not positive, and empty args;
 * fromJSON refills this instance and scales small timestamps by 1000.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.os.Process;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.weaver.interfaces.ffp.FFPUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class TraceEvent {
    /**
     * Read once at class load, which is enough since the process id stays fixed for the life of
     * the process.
     */
    private static final int sPID = Process.myPid();
    private String name;
    private String cat;
    private String ph;
    private long ts;
    private long dur;
    private int pid;
    private int tid;
    private int id;
    private Map<String, Object> args;

    public static TraceEvent of(@Nullable String name, @NonNull String ph) {
        TraceEvent traceEvent = new TraceEvent();
        traceEvent.name = name;
        traceEvent.ph = ph;
        traceEvent.pid = sPID;
        // The calling thread is recorded, so of must run on the thread the event describes.
        traceEvent.tid = Process.myTid();
        return traceEvent;
    }

    /**
     * ts, dur and tid are taken as given; args arrives as a JSON string and becomes a map.
     */
    public static TraceEvent ofNative(String name, String cat, String ph, long ts, int tid, String args, long dur) {
        TraceEvent traceEvent = new TraceEvent();
        traceEvent.name = name;
        traceEvent.cat = cat;
        traceEvent.ph = ph;
        traceEvent.ts = ts;
        traceEvent.pid = sPID;
        traceEvent.tid = tid;
        traceEvent.dur = dur;
        // A null or empty string skips parsing; malformed JSON prints the error and leaves args
        // null.
        if (!TextUtils.isEmpty(args)) {
            try {
                traceEvent.args = FFPUtil.json2Map(new JSONObject(args));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return traceEvent;
    }

    public String getArgs() {
        if (this.args == null) {
            // Without args this returns null rather than an empty JSON object.
            return null;
        }
        return new JSONObject(this.args).toString();
    }

    public long getTs() {
        return ts;
    }

    public static TraceEvent ofZero() {
        TraceEvent traceEvent = new TraceEvent();
        traceEvent.pid = sPID;
        // Scaled by 1000, the same factor fromJSON applies to small timestamps, so a clock reading
        // of 1500 gives ts 1500000.
        traceEvent.ts = FFPUtil.currentTimeMillis() * 1000;
        return traceEvent;
    }

    public TraceEvent setName(String name) {
        this.name = name;
        return this;
    }

    public TraceEvent setId(int id) {
        this.id = id;
        return this;
    }

    public TraceEvent setArgs(Map<String, Object> args) {
        this.args = args;
        return this;
    }

    public TraceEvent setCat(String cat) {
        this.cat = cat;
        return this;
    }

    public TraceEvent setPh(String ph) {
        this.ph = ph;
        return this;
    }

    public TraceEvent setTs(long ts) {
        this.ts = ts;
        return this;
    }

    public TraceEvent setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public TraceEvent setTid(int tid) {
        this.tid = tid;
        return this;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(name)) {
                jsonObject.put("name", name);
            }
            jsonObject.put("cat", cat);
            jsonObject.put("ph", ph);
            jsonObject.put("ts", ts);
            jsonObject.put("pid", pid);
            jsonObject.put("tid", tid);
            // id and dur stay at 0 unless set, so they are written only when positive.
            if (id > 0) {
                jsonObject.put("id", id);
            }
            if (dur > 0) {
                jsonObject.put("dur", dur);
            }
            if (args != null && !args.isEmpty()) {
                jsonObject.put("args", new JSONObject(args));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Overwrites every field of this instance; a missing string key becomes an empty string and a
     * missing number becomes 0.
     */
    public void fromJSON(JSONObject jsonObject) {
        TraceEvent traceEvent = this;
        traceEvent.name = jsonObject.optString("name");
        traceEvent.cat = jsonObject.optString("cat");
        traceEvent.ph = jsonObject.optString("ph");
        traceEvent.ts = jsonObject.optLong("ts");
        traceEvent.dur = jsonObject.optLong("dur");
        // Values below the constant are multiplied by 1000 together with dur: ts 5000 with dur 20
        // becomes 5000000 and 20000, while a ts at or above it is kept.
        if (traceEvent.ts < 1666331906000L) {
            traceEvent.ts *= 1000;
            traceEvent.dur *= 1000;
        }
        traceEvent.pid = jsonObject.optInt("pid");
        traceEvent.tid = jsonObject.optInt("tid");
        traceEvent.id = jsonObject.optInt("id");
        traceEvent.args = FFPUtil.json2Map(jsonObject.optJSONObject("args"));
    }
}
