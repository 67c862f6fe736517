/*
 * Client for an Android LocalSocket. The constructor connects at once and posts "CONNECTED" to the
 * handler on success. run then loops while enabled, reading whatever bytes are available and
 * posting each non-empty chunk as a Message whose obj is the text. sendMessage writes UTF-8 text,
 * and closeSocket clears enabled and closes the socket so the loop stops.
 */
package com.meituan.msc.dev.devtools;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.msc.common.utils.StreamUtils;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LocalSocketClientTask implements Runnable {

    private final LocalSocketAddress address;
    private LocalSocket socket;
    private final Handler handler;

    /**
     * Becomes true only after connect succeeds, so if connecting failed, run exits its loop
     * immediately.
     */
    private boolean enabled;

    public LocalSocketClientTask(LocalSocketAddress address, Handler handler) {
        this.address = address;
        this.handler = handler;
        this.connectSocket();
    }

    public void sendMessage(String msg) {
        MSCLogger.debug(MscIdeTags.buildTag("LocalSocketClientTask"),
                "[LocalSocketClientTask@send] message:", msg);

        try {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(msg.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        } catch (IOException e) {
            MSCLogger.info(MscIdeTags.buildTag("LocalSocketClientTask"), e,
                    "[LocalSocketClientTask@send]", e);
        }
    }

    @Override
    public void run() {
        MSCLogger.debug(MscIdeTags.buildTag("LocalSocketClientTask"),
                "[LocalSocketClientTask@run] enable:", enabled);

        try {
            while (enabled) {
                // Asks for exactly the count available() reports, so an empty read produces an
                // empty string that the isEmpty check skips. The bytes are decoded with the
                // platform default charset, not the UTF-8 that sendMessage uses.
                byte[] buffer = StreamUtils.readBytes(socket.getInputStream(), socket.getInputStream().available());
                String serverMsg = new String(buffer);
                if (!TextUtils.isEmpty(serverMsg)) {
                    sendResultToHandler(serverMsg);
                }
            }
        } catch (IOException e) {
            MSCLogger.info(MscIdeTags.buildTag("LocalSocketClientTask"), e,
                    "[LocalSocketClientTask@run]", e);
        }
    }

    private void connectSocket() {
        MSCLogger.debug(MscIdeTags.buildTag("LocalSocketClientTask"),
                "[LocalSocketClientTask@initLocalSocket]");

        try {
            socket = new LocalSocket();
            socket.connect(address);
            enabled = true;
            MSCLogger.debug(MscIdeTags.buildTag("LocalSocketClientTask"),
                    "server name: " + address.getName() + ", Client isConnected: " + socket.isConnected());
            // Posted from the constructor, so the handler gets this before any server message that
            // run reads.
            sendResultToHandler("CONNECTED");
        } catch (IOException e) {
            MSCLogger.info(MscIdeTags.buildTag("LocalSocketClientTask"), e,
                    "[LocalSocketClientTask@initLocalSocket]", e);
        }
    }

    private void sendResultToHandler(String msg) {
        MSCLogger.debug(MscIdeTags.buildTag("LocalSocketClientTask"),
                "[LocalSocketClientTask@sendResult] message:", msg);

        // Messages keep the default what of 0, so the receiver can tell them apart only by the obj
        // string.
        Message m = handler.obtainMessage();
        m.obj = msg;
        handler.sendMessage(m);
    }

    public void closeSocket() {
        MSCLogger.debug(MscIdeTags.buildTag("LocalSocketClientTask"),
                "[LocalSocketClientTask@closeSocket] socket:", socket);

        // Cleared before closing so the loop stops at its next check even if no read fails.
        enabled = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            MSCLogger.info(MscIdeTags.buildTag("LocalSocketClientTask"), e,
                    "[LocalSocketClientTask@closeSocket]", e);
        }
    }
}
