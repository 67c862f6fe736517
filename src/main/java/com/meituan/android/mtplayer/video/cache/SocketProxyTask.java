/*
 * Answers one proxied GET over a socket by writing HTTP response headers and then streaming the
 * body. The body comes either from the cache through ProxyTask's seek/read or straight from a
 * separate HttpSource opened at the requested offset. processRequest stores the socket so that
 * release can close it. While cached bytes are sent, reportRead feeds progress that notifyProgress
 * forwards to the optional listener.
 */
package com.meituan.android.mtplayer.video.cache;

import android.text.TextUtils;

import com.meituan.android.mtplayer.video.cache.file.CacheFile;
import com.meituan.android.mtplayer.video.log.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Locale;

class SocketProxyTask extends ProxyTask {
    private final HttpSource proxy;
    private final CacheFile cache;
    private CacheListener listener;
    private Socket socket;

    SocketProxyTask(HttpSource source, CacheFile cache) {
        super(source, cache);
        this.cache = cache;
        this.proxy = source;
    }
    void setListener(CacheListener listener) {
        this.listener = listener;
    }

    public void processRequest(GetRequest request, Socket socket) throws SourceException, ProxyCacheException {
        OutputStream out;
        // The socket must be stored before any output so that release can close it even if
        // streaming stalls.
        this.socket = socket;
        Logger.debug("HttpProxyCache", " processRequest " + hashCode() + "  " + request);
        try {
            out = new BufferedOutputStream(socket.getOutputStream());
            // Headers sit in the buffered stream and reach the socket only when a body path
            // flushes.
            byte[] responseHead = buildResponseHeaders(request).getBytes("UTF-8");
            out.write(responseHead);
        } catch (IOException e) {
            Logger.warn("HttpProxyCache", " IOException " + hashCode() + "  " + request);
            // Only failures while obtaining the stream or writing headers propagate; errors during
            // the body are logged inside each response method.
            throw new SourceException("error when getOutputStream()", e);
        }

        long offset = request.rangeStart;
        if (shouldUseCache(request)) {
            responseWithCache(out, offset, socket, request);
        } else {
            responseWithoutCache(out, offset);
        }
    }

    private boolean shouldUseCache(GetRequest request) throws SourceException {
        long sourceLength = proxy.length();
        boolean sourceLengthKnown = sourceLength > 0;
        long cacheLength = cache.length();
        // The cache is skipped only for a partial request with a known source length whose start
        // lies beyond the cached bytes plus 20% of the source. For example, with length 1000 and
        // 100 cached, start 250 (at most 300) uses the cache and start 350 does not.
        return !sourceLengthKnown || !request.partial || request.rangeStart <= cacheLength + sourceLength * 0.2f;
    }

    private String buildResponseHeaders(GetRequest request) throws SourceException {
        String mime = proxy.getMime();
        boolean mimeKnown = !TextUtils.isEmpty(mime);
        // An open cache file's length takes precedence over the source's reported length.
        long length = cache.isOpen() ? cache.length() : proxy.length();
        boolean lengthKnown = length >= 0;
        // For example, rangeStart 100 with length 1000 gives Content-Length 900 and Content-Range
        // bytes 100-999/1000; a negative length omits both headers.
        long contentLength = request.partial ? length - request.rangeStart : length;
        boolean addRange = lengthKnown && request.partial;
        return new StringBuilder()
                .append(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n")
                .append("Accept-Ranges: bytes\n")
                .append(lengthKnown ? format("Content-Length: %d\n", contentLength) : "")
                .append(addRange ? format("Content-Range: bytes %d-%d/%d\n", request.rangeStart, length - 1, length) : "")
                .append(mimeKnown ? format("Content-Type: %s\n", mime) : "")
                .append("\n") // headers end
                .toString();
    }

    private void responseWithCache(OutputStream out, long offset, Socket socket, GetRequest request) throws ProxyCacheException, SourceException {
        final byte[] buffer = new byte[8192];
        int readBytes;
        try {
            seek(offset);
            Logger.debug("HttpProxyCache", "responseWithCache_start_read " + hashCode() + "  " + offset + " " + socket.hashCode() + " " + socket.getPort() + " " + request);
            // offset advances with each chunk, so each read resumes at the absolute position and
            // reportRead gets the running total.
            while ((readBytes = read(buffer, offset, buffer.length)) != -1) {
                // Checked after a read, so a chunk already fetched is dropped rather than written
                // once the task is interrupted.
                if (interrupted) {
                    break;
                }
                out.write(buffer, 0, readBytes);
                offset += readBytes;
                reportRead(offset);
            }
            Logger.debug("HttpProxyCache", "responseWithCache_end_read " + hashCode() + "  " + socket.hashCode() + " " + socket.getPort() + " " + request);
            out.flush();
        } catch (SocketException ex) {
            Logger.error("HttpProxyCache", "responseWithCache_SocketException " + hashCode() + " " +  socket.getPort() + " " + request, ex);
        } catch (IOException e) {
            Logger.error("HttpProxyCache", "responseWithCache_IOException" + hashCode() + " " +  socket.getPort() + " " + request, e);
        } catch (Exception e) {
            Logger.error("HttpProxyCache", "responseWithCache_Exception" + hashCode() + " " +  socket.getPort() + " " + request, e);
        }
    }

    private void responseWithoutCache(OutputStream out, long offset) throws ProxyCacheException, SourceException {
        // Uses its own HttpSource built from proxy, so these bytes bypass the cache; it is closed
        // in finally on every path.
        HttpSource httpProxy = new HttpSource(proxy);
        try {
            // The offset is narrowed to int before opening.
            httpProxy.open((int) offset);
            byte[] buffer = new byte[8192];
            int readBytes;
            Logger.debug("HttpProxyCache", " responseWithoutCache start read " + hashCode() + "  " + offset);
            while ((readBytes = httpProxy.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, readBytes);
                offset += readBytes;
            }
            out.flush();
            Logger.debug("HttpProxyCache", " responseWithoutCache end read " + hashCode() + "  " + offset);
        } catch (IOException e) {
            Logger.debug("HttpProxyCache", " responseWithoutCache IOException " + hashCode() + "  " + offset);
        } finally {
            Logger.debug("HttpProxyCache", " responseWithoutCache finally " + hashCode() + "  " + offset);
            httpProxy.close();
        }
    }

    private String format(String ptn, Object... args) {
        // Locale.US keeps the header digits ASCII regardless of the device locale.
        return String.format(Locale.US, ptn, args);
    }

    @Override
    public void release() throws ProxyCacheException {
        // The socket is closed before the parent release so that a blocked write on it is
        // unblocked.
        closeSocket(socket);
        super.release();
    }

    @Override
    protected void notifyProgress(int percent, long speed) {
        // Progress is dropped when no listener has been set.
        if (listener != null) {
            listener.onCacheAvailable(proxy.getUrl(), percent, speed);
        }
    }
}
