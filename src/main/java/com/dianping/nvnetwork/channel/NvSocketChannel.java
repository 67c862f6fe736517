/*
 * Wraps one TCP socket that sends and receives length-prefixed frames. connect opens the socket
 * once, with the configured timeouts and Nagle's algorithm off. write and readFrame take the
 * current stream under the channel lock and then work outside it, so a blocked read does not hold
 * up close or write. close drops the socket and both streams, after which write and readFrame
 * throw until connect runs again.
 */
package com.dianping.nvnetwork.channel;

import com.dianping.tcp.config.TcpConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * A TCP connection that carries frames (see SecureProtocol): write sends whole frames, readFrame
 * blocks for the next one.
 */
public class NvSocketChannel {
    private final TcpConfig tcpConfig;
    private final SocketAddress address;
    private int channelType;
    private Socket socket;
    private DataInputStream input;
    private OutputStream output;

    public NvSocketChannel(TcpConfig tcpConfig, SocketAddress address) {
        // A null config falls back to TcpConfig's defaults.
        this.tcpConfig = tcpConfig == null ? new TcpConfig() : tcpConfig;
        this.address = address;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public SocketAddress getAddress() {
        return address;
    }

    public synchronized void connect() throws IOException {
        // Calling connect again while connected keeps the current socket.
        if (isConnected()) {
            return;
        }
        Socket s = new Socket();
        s.connect(address, tcpConfig.connectTimeout);
        // A read that waits longer than the read timeout throws instead of blocking forever.
        s.setSoTimeout(tcpConfig.readTimeout);
        s.setTcpNoDelay(true);
        socket = s;
        input = new DataInputStream(s.getInputStream());
        output = s.getOutputStream();
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public void write(byte[] frame) throws IOException {
        OutputStream out;
        synchronized (this) {
            out = output;
        }
        if (out == null) {
            throw new IOException("channel not connected");
        }
        // Locking on the stream keeps two frames written by different threads from interleaving.
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    /**
     * The next whole frame, or null when the other side closed the connection.
     */
    public byte[] readFrame() throws IOException {
        DataInputStream in;
        synchronized (this) {
            in = input;
        }
        if (in == null) {
            throw new IOException("channel not connected");
        }
        return readFrame(in);
    }

    public static byte[] readFrame(InputStream stream) throws IOException {
        DataInputStream in = stream instanceof DataInputStream ? (DataInputStream) stream : new DataInputStream(stream);
        byte[] header = new byte[com.dianping.nvnetwork.tunnel.protocol.SecureProtocol.HEADER_LENGTH];
        // End of stream anywhere in the header returns null, even after some header bytes have
        // been read.
        try {
            in.readFully(header);
        } catch (java.io.EOFException e) {
            return null;
        }
        // Bytes 3 to 6 hold the payload length, big-endian. If those bytes are 00 00 01 00, the
        // length is 256, and the returned array is 7 + 256 = 263 bytes with the header in front.
        int length = ((header[3] & 0xFF) << 24) | ((header[4] & 0xFF) << 16) | ((header[5] & 0xFF) << 8) | (header[6] & 0xFF);
        // A set top bit makes the length negative, so it is rejected here.
        if (length < 0 || length > Integer.MAX_VALUE - header.length) {
            throw new IOException("invalid frame length: " + length);
        }
        java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
        frame.write(header, 0, header.length);
        byte[] buf = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            // End of stream inside the payload is an error, unlike end of stream in the header.
            if (n < 0) {
                throw new java.io.EOFException();
            }
            frame.write(buf, 0, n);
            remaining -= n;
        }
        return frame.toByteArray();
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        input = null;
        output = null;
    }
}
