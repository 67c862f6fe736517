package com.sankuai.xm.net.core.pump.api;

/**
 * A task of a Pump.
 */
public interface PumpRequest {
    void execute();
}
