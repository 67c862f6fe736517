/*
 * Main-process only and the last task of all: registers ImInitializer's listeners; the Application
 * is not used.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.im.ImInitializer;
import com.meituan.banma.starfire.init.InitTask;

public class ImTask extends InitTask {
    @Override
    public void run(Application app) {
        ImInitializer.getInstance().registerListeners();
    }

    @Override
    protected String getName() {
        return "ImInitTask";
    }
}
