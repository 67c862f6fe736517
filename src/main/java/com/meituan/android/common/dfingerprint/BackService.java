/*
 * Binds to two services in the com.tencent.soter.soterserver package and keeps each connected
 * binder in a public static field. Each bind sits in its own try block that swallows any
 * Throwable, so a failure on one leaves its field null and the other is still attempted. Binders
 * arrive asynchronously through onServiceConnected, so both fields read null until the system
 * connects.
 */
package com.meituan.android.common.dfingerprint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BackService {
    public static IBinder mSoterService;
    public static IBinder mXiaomiIfaaService;

    public static void init(Context ctx) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.tencent.soter.soterserver.IAlipayService");
            intent.setPackage("com.tencent.soter.soterserver");
            ctx.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mSoterService = service;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Throwable ignored) {
        }

        try {
            Intent intent = new Intent();
            // This bind names an explicit component by class name instead of using an action plus
            // package.
            intent.setClassName("com.tencent.soter.soterserver",
                    "org.ifaa.android.manager.IFAAService");
            ctx.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mXiaomiIfaaService = service;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Throwable ignored) {
        }
    }
}
