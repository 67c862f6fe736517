/*
 * Keeps values in the DataBoard singleton. The typed setStorage parses a string into the named
 * type, and getStorage reads it back under the same type name, giving 0, false or "" for a missing
 * key. The Object overload stores strings, numbers and booleans as they are, stores other objects
 * as JSON text and removes the key on null. A value should be read with the type it was written
 * with.
 */
package com.meituan.banma.starfire.csi;

import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiSystemException;
import com.meituan.banma.csi.bean.StorageInfo;
import com.meituan.banma.csi.service.basic.IStorage;
import com.meituan.banma.databoard.DataBoard;

/**
 * IStorage over DataBoard: each value is kept under its key in the type the caller names.
 */
public class StorageImpl implements IStorage {

    @Override
    public Object getStorage(String key, String valueType) {
        DataBoard board = DataBoard.getInstance();
        // String.valueOf turns a null type into "null", so the switch can't throw. Null and
        // unknown types fall through to the string read.
        switch (String.valueOf(valueType)) {
            case INT:
                return board.getInt(key, 0);
            case FLOAT:
                return board.getFloat(key, 0f);
            case DOUBLE:
                return board.getDouble(key, 0d);
            case LONG:
                return board.getLong(key, 0L);
            case BOOLEAN:
                return board.getBoolean(key, false);
            default:
                return board.getString(key, "");
        }
    }

    @Override
    public void setStorage(String key, String valueType, String value, boolean encrypt) throws CsiException {
        Object data;
        try {
            switch (String.valueOf(valueType)) {
                case INT:
                    // "12" becomes 12, while "1.5" or a null value throws NumberFormatException
                    // and ends as a bad-request error.
                    data = Integer.parseInt(value);
                    break;
                case FLOAT:
                    // Float.parseFloat and Double.parseDouble throw NullPointerException on null,
                    // which is why the catch lists it too.
                    data = Float.parseFloat(value);
                    break;
                case DOUBLE:
                    data = Double.parseDouble(value);
                    break;
                case LONG:
                    data = Long.parseLong(value);
                    break;
                case BOOLEAN:
                    // parseBoolean never throws: anything other than "true", in any case, is
                    // stored as false, so "yes" becomes false.
                    data = Boolean.parseBoolean(value);
                    break;
                default:
                    // Unknown and null types store the raw string, and a null value is stored as
                    // "".
                    data = value == null ? "" : value;
            }
        } catch (NumberFormatException | NullPointerException e) {
            throw new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "参数错误：data=" + value + ", type=" + valueType);
        }
        DataBoard.getInstance().put(key, data);
    }

    @Override
    public void removeStorage(String key) {
        DataBoard.getInstance().remove(key);
    }

    /**
     * DataBoard cannot list its keys or their size.
     */
    @Override
    public StorageInfo getStorageInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStorage(String key, Object value, boolean isEncrypted) {
        // A null value deletes the key instead of storing null.
        if (value == null) {
            DataBoard.getInstance().remove(key);
        } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            DataBoard.getInstance().put(key, value);
        } else {
            try {
                // Other objects are stored as their JSON text, so a later read gets that text back
                // through the default string branch.
                DataBoard.getInstance().put(key, JsonUtil.toJson(value));
            } catch (Exception e) {
                // A serialization failure is rethrown as IllegalArgumentException naming the key,
                // with the cause kept.
                throw new IllegalArgumentException("不能保存 " + key, e);
            }
        }
    }
}
