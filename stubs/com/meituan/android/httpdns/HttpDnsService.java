package com.meituan.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the HTTP-DNS client: the HTTP-DNS server is a host that does not run here, so
 * lookup resolves through the system resolver.
 */
public class HttpDnsService {

    HttpDnsService() {
    }

    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }

    public static class Builder {
        public HttpDnsService build(Context context) {
            return new HttpDnsService();
        }
    }
}
