package com.sankuai.meituan.kernel.net;

/**
 * An injector for long-lived calls (web sockets): its client gets no debug log.
 */
public abstract class NetCall extends NetInjector {
}
