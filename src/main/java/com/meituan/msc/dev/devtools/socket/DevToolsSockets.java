/*
 * Three fixed addresses, built once at class load, that differ only in their name prefix.
 */
package com.meituan.msc.dev.devtools.socket;

import android.net.LocalSocketAddress;

/**
 * Abstract-namespace devtools socket addresses, suffixed with the current process id.
 **/
final public class DevToolsSockets {
    /**
     * The pid suffix keeps sockets from separate processes apart, and abstract-namespace names
     * need no file on disk.
     */
    public final static LocalSocketAddress WEBVIEW_SOCKET = new LocalSocketAddress("webview_devtools_remote_" + android.os.Process.myPid(), LocalSocketAddress.Namespace.ABSTRACT);
    public final static LocalSocketAddress V8_SOCKET = new LocalSocketAddress("mtv8_devtools_remote_" + android.os.Process.myPid(), LocalSocketAddress.Namespace.ABSTRACT);
    public final static LocalSocketAddress MTWEBVIEW_SOCKET = new LocalSocketAddress("mtwebview_devtools_remote_" + android.os.Process.myPid(), LocalSocketAddress.Namespace.ABSTRACT);

}
