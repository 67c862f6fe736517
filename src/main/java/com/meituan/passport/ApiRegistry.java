/*
 * Keeps one process-wide map from a PathFilter key to a SizeLimiter; getService asks the matching
 * SizeLimiter to create a BaseService, or returns null when the key has no entry.
 */
package com.meituan.passport;

import com.meituan.passport.service.BaseService;
import com.meituan.passport.service.PathFilter;
import com.meituan.passport.service.SizeLimiter;

import java.util.HashMap;
import java.util.Map;

public class ApiRegistry {
    private static ApiRegistry instance;
    private Map<PathFilter, SizeLimiter> serviceMap;

    //获取单例
    public static ApiRegistry getInstance() {
        if (instance == null) {
            instance = new ApiRegistry();
        }
        return instance;
    }

    //私有化构造函数, 使其不能被外部通过new的方法来创建此单例类的对象
    private ApiRegistry() {
        serviceMap = new HashMap<>();
    }

    public BaseService getService(PathFilter serviceType) {
        // Each hit calls create() on the registered SizeLimiter, so the caller gets whatever that
        // method returns and nothing is cached here.
        SizeLimiter apiRef = serviceMap.get(serviceType);
        if (apiRef != null) {
            return apiRef.create();
        }
        return null;
    }
}
