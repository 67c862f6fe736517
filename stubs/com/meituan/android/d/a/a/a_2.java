package com.meituan.android.d.a.a;

/**
 * Stand-in for an outside SDK entry seen only under its shortened name: the app's MSI start task
 * calls {@code a_2.a().b()} right after MSI is initialised. Nothing in the tree tells what that SDK
 * starts, so here starting it does nothing.
 */
public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void b() {
    }
}
