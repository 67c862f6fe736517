/*
 * Supplies HTTP clients for the network layer; every call returns a new DefaultHttpClient,
 * ignoring the requested type.
 */
package com.sankuai.xm.network;

import com.sankuai.xm.network.channel.ClientFactory;
import com.sankuai.xm.network.channel.HttpClient;
import com.sankuai.xm.network.channel.impl.DefaultHttpClient;

public class ChannelFactory extends ClientFactory {
    @Override
    public HttpClient getClient(int type) {
        return new DefaultHttpClient();
    }
}
