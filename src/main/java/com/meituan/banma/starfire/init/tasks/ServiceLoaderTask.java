/*
 * Initializes the ServiceLoader with the Application and an error listener. Fourth of the shared
 * async tasks.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;
import android.util.Log;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.library.log.Logger;

public class ServiceLoaderTask extends InitTask{
    @Override
    public void run(Application app) {
        com.sankuai.meituan.serviceloader.ServiceLoader.init(app, new com.sankuai.meituan.serviceloader.ServiceLoader.ErrorListener() {

            @Override
            public void onError(Throwable throwable) {
                // Loader errors are logged with their full stack trace under "banma_tag" and are
                // not rethrown.
                Logger.log("banma_tag", Log.getStackTraceString(throwable));
            }
        });

    }

    @Override
    protected String getName() {
        return "ServiceLoaderTask";
    }
}
