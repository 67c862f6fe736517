package com.meituan.banma.starfire.init;

import android.app.Application;

/**
 * app 初始化任务的基类
 * 所有的任务类都必须继承这个类。
 */
public abstract class InitTask {

    /**
     * 初始化调用的地方
     *
     * @param app 当前 Application
     */
    public abstract void run(Application app);

    /**
     * Labels need not match the class name; InstrumentationTask returns "InstrumentationHook".
     */
    protected abstract String getName();
}
