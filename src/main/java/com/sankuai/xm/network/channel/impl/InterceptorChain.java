/*
 * Cursor over an interceptor list that is not modified after construction. proceed runs the
 * interceptor at the current index, handing it a fresh chain one position further that carries the
 * given settings. Each link therefore reads its own settings through getSettings, and the
 * recursion returns responses back up in reverse order.
 */
package com.sankuai.xm.network.channel.impl;

import com.sankuai.xm.network.channel.HttpClient;
import com.sankuai.xm.network.channel.HttpTask;
import com.sankuai.xm.network.channel.RequestSettings;
import com.sankuai.xm.network.channel.Response;

import java.util.List;

public class InterceptorChain {

    private List<Interceptor> interceptors;
    private HttpClient client;
    private HttpTask task;
    private int index;
    private RequestSettings settings;

    public InterceptorChain(List<Interceptor> interceptors, HttpClient client, HttpTask task, RequestSettings settings, int index) {
        this.interceptors = interceptors;
        this.client = client;
        this.task = task;
        this.index = index;
        this.settings = settings;
    }

    public RequestSettings getSettings() {
        return settings;
    }

    public Response proceed(RequestSettings settings) throws Exception {
        int size = interceptors.size();

        // Running past the end throws; e.g. with two interceptors, a chain at index 2 calling
        // proceed fails.
        if (index >= size) {
            throw new IllegalArgumentException("http interceptors wrong index " + index + ", size " + size);
        } else {
            Interceptor interceptor = interceptors.get(index);
            // A null entry ends the chain with a null response rather than skipping ahead.
            return interceptor != null ?
                    interceptor.intercept(new InterceptorChain(interceptors, client, task, settings, index + 1)) : null;
        }
    }
}
