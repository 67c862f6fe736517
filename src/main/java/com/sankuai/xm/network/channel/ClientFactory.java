package com.sankuai.xm.network.channel;

/**
 * 用于构建httpclient
 *
 */

public abstract class ClientFactory {

    public abstract HttpClient2 getClient(int source);
}
