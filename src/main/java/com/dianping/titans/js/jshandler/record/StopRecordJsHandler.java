/*
 * Bridge handler that asks the manager to stop the current recording and answers the JS call with
 * success or the manager's error code. stopRecord calls only onStart or onFail, so onCompleted
 * stays empty; the finished file arrives through the start handler's KNB:recorderStop event.
 */
package com.dianping.titans.js.jshandler.record;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import java.io.File;

public class StopRecordJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        AudioRecordManager.log("StopRecordJsHandler", null);
        AudioRecordManager.getInstance().stopRecord(new AudioRecordManager.RecordCallback() {
            @Override
            public void onCompleted(File outputFile, int interruptCode, int elapsedMillis) {
                // ignore
            }

            @Override
            public void onFail(String e, int code) {
                jsCallbackError(code, e);
            }

            @Override
            public void onStart() {
                jsCallback();
            }

        });
    }
}
