/*
 * Creates a DefaultServiceFactory on first use and keeps returning it as the process-wide
 * ServiceFactory.
 */
package com.meituan.passport;

public class ServiceHolder {

    private static ServiceFactory service;

    public static final ServiceFactory getService() {
        if (service == null) {
            service = new DefaultServiceFactory();
        }
        return service;
    }
}
