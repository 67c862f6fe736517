package com.meituan.banma.databoard;

import android.support.annotation.NonNull;

import com.meituan.banma.base.common.cache.Cache;

/**
 * Cache adapter over the DataBoard singleton. Writes use putQuietly, so they update the store but
 * never broadcast to other processes.
 */
public class DataBoardStore implements Cache {
    private Cache store;

    public DataBoardStore(@NonNull Cache store) {
        this.store = store;
    }

    @Override
    public String getString(String str, String str2) {
        // Reads the DataBoard singleton, so DataBoard.init must have run first.
        return DataBoard.getInstance().getString(str, str2);
    }

    @Override
    public void putInt(String str, int i) {
        DataBoard.getInstance().putQuietly(str, Integer.valueOf(i));
    }

    @Override
    public int getInt(String str, int i) {
        return DataBoard.getInstance().getInt(str, i);
    }

    @Override
    public void putLong(String str, long j) {
        DataBoard.getInstance().putQuietly(str, Long.valueOf(j));
    }

    @Override
    public long getLong(String str, long j) {
        return DataBoard.getInstance().getLong(str, j);
    }

    @Override
    public void putBoolean(String str, boolean z) {
        DataBoard.getInstance().putQuietly(str, Boolean.valueOf(z));
    }

    @Override
    public boolean getBoolean(String str, boolean z) {
        return DataBoard.getInstance().getBoolean(str, z);
    }
}
