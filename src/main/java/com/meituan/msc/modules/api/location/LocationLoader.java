package com.meituan.msc.modules.api.location;

/**
 * One location session: started with the coordinate type wanted, stopped by the caller.
 */
public interface LocationLoader {

    void startLocation(LocationCallback callback, String type);

    void stopLocation();
}
