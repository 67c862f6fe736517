package com.meituan.android.downloadmanager.a;

/**
 * Listener of one download (seen under its shortened name): a(long) when it starts with the
 * total size (-1 when unknown), a(long, long) for progress, a(String) with the finished file's
 * path, a() on failure and b() on timeout.
 */
public abstract class a_2 {

    public abstract void a(long total);

    public abstract void a(long downloaded, long total);

    public abstract void a(String filePath);

    public abstract void a();

    public abstract void b();
}
