/*
 * Writes trace events to the file at outputPath as one JSON array. setRecording(true) opens the
 * file, writes "[" and a leading instant event. send appends each event after a ",\n" separator
 * and, when finish is set, writes "]" and closes the stream. Turning recording off shows a
 * notification whose start action reopens recording and whose close action passes null to
 * WeaverDev.changeTracer. init starts recording right after the base setup.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.common.weaver.dev.WeaverDev;
import com.sankuai.common.utils.IOUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Trace2FileImpl extends AbstractTracer {

    private BufferedOutputStream outputStream;

    /**
     * Written before every event except the leading instant, so the entries are comma-separated
     * with no trailing comma before "]".
     */
    private final byte[] SEP = ",\n".getBytes(StandardCharsets.UTF_8);

    private final String mOutputPath;

    public Trace2FileImpl(@NonNull Context context, @NonNull String outputPath) {
        super(context);

        this.mOutputPath = outputPath;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    @Override
    protected void send(TraceEvent[] events, boolean finish) {
        try {
            if (events != null) {
                for (TraceEvent event : events) {
                    outputStream.write(SEP);
                    outputStream.write(event.toJSON().toString().getBytes());
                }
                outputStream.flush();
            }
            // Closing writes "]" first so the file ends as a complete array even when this call
            // carries no events.
            if (finish) {
                outputStream.write("]".getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
                outputStream.close();
                // Cleared after closing; only setRecording(true) creates a new stream.
                outputStream = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRecording(boolean recording) {
        if (recording == true) {
            try {
                // FileOutputStream truncates any existing file at this path, so each restart of
                // recording begins a fresh array and discards the earlier one.
                outputStream = new BufferedOutputStream(new FileOutputStream(mOutputPath));
                outputStream.write("[\n".getBytes(StandardCharsets.UTF_8));
                outputStream.write(TraceEvent.ofZero().setPh("I")
                        .setName("开始").toJSON().toString().getBytes(StandardCharsets.UTF_8));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // On start the base class learns the new state only after the file is ready; on stop it
        // learns it before the notification appears.
        super.setRecording(recording);
        if (recording == false) {
            Map<String, Runnable> action = new HashMap<>();
            action.put("start", new Runnable() {
                @Override
                public void run() {
                    setRecording(true);
                }
            });
            action.put("close", new Runnable() {
                @Override
                public void run() {
                    WeaverDev.sWeaverDev.changeTracer(null);
                }
            });
            notification.show("点击start，重新开始录制", action);
        }
    }

    @Override
    protected void init() throws Exception {
        super.init();
        setRecording(true);
    }

    @Override
    public void close() {
        super.close();
        IOUtils.close(outputStream);
    }

}
