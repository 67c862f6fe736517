/*
 * Static holder for one process-wide ServiceManager. setService replaces it and getService returns
 * it. getServiceComponent returns its page engine provider, or null until a manager is set.
 */
package com.sankuai.titans.protocol.utils;

import com.sankuai.titans.protocol.services.PageEngineProvider;
import com.sankuai.titans.protocol.services.ServiceManager;

public class TitansServices {
    private static ServiceManager service;

    public static void setService(ServiceManager service) {
        TitansServices.service = service;
    }

    public static ServiceManager getService() {
        return service;
    }

    public static PageEngineProvider getServiceComponent() {
        if (null != service) {
            return service.getPageEngineProvider();
        } else {
            return null;
        }
    }
}
