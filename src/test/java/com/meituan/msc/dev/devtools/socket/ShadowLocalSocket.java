/*
 * Robolectric shadow for LocalSocket that connects a JDK Unix-domain SocketChannel in place of the
 * Android socket. connect must succeed before getInputStream or getOutputStream is called. Both
 * streams wrap the one blocking channel that connect stores, and close closes that channel.
 */
package com.meituan.msc.dev.devtools.socket;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.file.Paths;

/**
 * Stand-in for Android's local (Unix-domain) sockets, which don't connect under Robolectric: a
 * socket named name connects to the JVM's Unix-domain socket at the directory the setting
 * local.socket.dir names (where the inspector stand-in listens), reading and writing on separate
 * threads as Android's does.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /**
     * Read as a system property on each connect. If it is unset, every connect fails with an
     * IOException that names the endpoint.
     */
    public static final String DIR_SETTING = "local.socket.dir";

    /**
     * Set only after a successful connect. While it is null, both stream getters throw "not
     * connected".
     */
    private SocketChannel channel;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        String directory = System.getProperty(DIR_SETTING);
        if (directory == null) {
            throw new IOException("no local socket " + endpoint.getName());
        }
        // Opening a channel with StandardProtocolFamily.UNIX needs Java 16 or later.
        SocketChannel opened = SocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            // The socket path is the directory joined with the endpoint name, so directory /tmp/s
            // and name devtools give /tmp/s/devtools.
            opened.connect(UnixDomainSocketAddress.of(Paths.get(directory, endpoint.getName())));
        } catch (IOException e) {
            // Closes the channel that failed to connect so it does not stay open; the channel
            // field stays null and the error is rethrown.
            opened.close();
            throw e;
        }
        channel = opened;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        final SocketChannel in = open();
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Returns -1 at end of stream, and otherwise masks the byte to 0..255, so a byte
                // 0xFF comes back as 255 and not as -1.
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                // A zero-length read returns 0 without touching the channel. Otherwise the channel
                // returns the number of bytes read, or -1 at end of stream.
                return length == 0 ? 0 : in.read(ByteBuffer.wrap(buffer, offset, length));
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        final SocketChannel out = open();
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                ByteBuffer bytes = ByteBuffer.wrap(buffer, offset, length);
                // A channel write may take fewer bytes than remain, so it repeats until the whole
                // slice is sent.
                while (bytes.hasRemaining()) {
                    out.write(bytes);
                }
            }
        };
    }

    @Implementation
    protected void close() throws IOException {
        // Closing before any successful connect does nothing.
        if (channel != null) {
            channel.close();
        }
    }

    private SocketChannel open() throws IOException {
        if (channel == null) {
            throw new IOException("not connected");
        }
        return channel;
    }
}
