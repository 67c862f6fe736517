package com.meituan.banma.base.net.engine.annotation;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The channel a call goes over: 0 chosen by the CIP control lists, 1 HttpForce, 2 CipForce,
 * 3 CipPostFailOverForce.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 1, 2, 3})
public @interface ConnectionType {
}
