/*
 * Abstract source of HttpClient instances, chosen by an integer source argument.
 */
package com.sankuai.xm.network.channel;

/**
 * 用于构建httpclient
 *
 */

public abstract class ClientFactory {

    public abstract HttpClient getClient(int source);
}
