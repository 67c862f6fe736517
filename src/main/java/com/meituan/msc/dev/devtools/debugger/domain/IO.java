/*
 * Serves IO.read and IO.close for stream handles kept in Network's file reader registry. read
 * looks up the reader for a handle on ExecutorHolder.executor and replies later through the bridge
 * under the same command id. close drops the reader, so later reads of that handle find nothing
 * and send no reply.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import android.text.TextUtils;

import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.inspector.rpc.result.CommandResult;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.tools.ExecutorHolder;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class IO implements ChromeDevtoolsDomain {
    private final MSCEngine engine;
    private final UDSConnectionManager session;

    public IO(MSCEngine engine, UDSConnectionManager session) {
        this.engine = engine;
        this.session = session;
    }

    @ChromeDevtoolsMethod
    public CommandResult read(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::IO", "read called:" + params.toString());
        final String handle = params.optString("handle");
        // The chunk size defaults to 1024 * 1024 = 1048576 when params has no size.
        final int size = params.optInt("size", 1024 * 1024);
        // An empty or missing handle schedules nothing, so no chunk is ever sent for this id.
        if (!TextUtils.isEmpty(handle)) {
            ExecutorHolder.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The lookup happens when the task runs, not when read is called; if close
                    // removed the handle in between, reader is null and the request gets no reply.
                    Network.FileChunkReader reader = Network.getFileReader(handle);
                    if (reader != null) {
                        String data = reader.readChunk(size);
                        sendChunk(bridge, id, data, appServiceId);
                    }
                }
            });
        }
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public void close(final DebuggerBridge bridge, long id, String method, JSONObject params, String appServiceId) {
        MSCLogger.d("CDP::IO", "close called:" + params.toString());
        final String handle = params.optString("handle");
        Network.removeFileReader(handle);
    }

    private void sendChunk(DebuggerBridge bridge, long id, String data, String appServiceId) {
        JSONObject result = new JSONObject();
        try {
            result.put("base64Encoded", true);
            result.put("data", data);
            // eof comes from the chunk itself: a null or empty chunk marks the end of the stream,
            // so a reader that returns "" after its last bytes ends the transfer.
            result.put("eof", TextUtils.isEmpty(data));
            if (bridge != null) {
                bridge.sendCommand(id, result, null, appServiceId, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
