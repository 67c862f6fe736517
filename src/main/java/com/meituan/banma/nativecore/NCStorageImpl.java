package com.meituan.banma.nativecore;

import com.meituan.banma.databoard.DataBoard;

/**
 * INCStorage over DataBoard, so values are shared with the app's other processes.
 */
public class NCStorageImpl implements INCStorage {

    @Override
    public void put(String key, Object value) {
        DataBoard.getInstance().put(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return DataBoard.getInstance().getString(key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return DataBoard.getInstance().getDouble(key, defaultValue);
    }
}
