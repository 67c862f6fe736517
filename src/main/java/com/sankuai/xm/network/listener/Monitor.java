/*
 * Observer of request and response packet pairs, identified by name and reporting elapsed time.
 */
package com.sankuai.xm.network.listener;

import com.sankuai.xm.network.Packet;

public interface Monitor {

    public String getName();

    void onEvent(Packet request, Packet response);

    /**
     * @return 消耗时间.
     */
    long getElapsed();
}
