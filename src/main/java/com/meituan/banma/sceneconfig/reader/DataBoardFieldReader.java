package com.meituan.banma.sceneconfig.reader;

import android.text.TextUtils;

import com.meituan.banma.base.common.utils.GsonHelper;
import com.meituan.banma.base.common.utils.ReflectUtils;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

import java.lang.reflect.Field;

/**
 * Overwrites one field of a scene config with the DataBoard string stored under key, keeping the
 * field's current value when nothing usable is stored.
 */
public class DataBoardFieldReader implements FieldsReader.FieldValueApplier {

    @Override
    public void readField(BaseSceneConfig host, String key, Field field) throws Exception {
        // A missing key reads as an empty string, so every branch below treats empty as "keep the
        // current value".
        String value = DataBoard.getInstance().getString(key, "");
        // Primitive types are matched by canonical name. A malformed number throws before the
        // setter runs, so the field keeps its value and the caller logs the error.
        if ("int".equals(field.getType().getCanonicalName())) {
            int defValue = ReflectUtils.getIntField(host, field);
            ReflectUtils.setIntField(host, field, !TextUtils.isEmpty(value) ? Integer.parseInt(value) : defValue);
        } else if ("long".equals(field.getType().getCanonicalName())) {
            long defValue = ReflectUtils.getLongField(host, field);
            ReflectUtils.setLongField(host, field, !TextUtils.isEmpty(value) ? Long.parseLong(value) : defValue);
        } else if ("float".equals(field.getType().getCanonicalName())) {
            float defValue = ReflectUtils.getFloatField(host, field);
            ReflectUtils.setFloatField(host, field, !TextUtils.isEmpty(value) ? Float.parseFloat(value) : defValue);
        } else if ("double".equals(field.getType().getCanonicalName())) {
            double defValue = ReflectUtils.getDoubleField(host, field);
            ReflectUtils.setDoubleField(host, field, !TextUtils.isEmpty(value) ? Double.parseDouble(value) : defValue);
        } else if ("boolean".equals(field.getType().getCanonicalName())) {
            boolean defValue = ReflectUtils.getBooleanField(host, field);
            // Any non-empty string other than "true" (case-insensitive) parses to false, so a
            // stored value can turn a true default off.
            ReflectUtils.setBooleanField(host, field, !TextUtils.isEmpty(value) ? Boolean.parseBoolean(value) : defValue);
        } else if (field.getType() == String.class) {
            String defValue = ReflectUtils.getStringField(host, field);
            ReflectUtils.setStringField(host, field, TextUtils.isEmpty(value) ? defValue : value);
        } else if (Object.class.isAssignableFrom(field.getType())) {
            Object defaultValue = ReflectUtils.getFieldValue(host, field);
            Object newValue = GsonHelper.fromJson3(value, field.getGenericType());
            // A null parse result keeps the current value.
            ReflectUtils.setObjectField(host, field, newValue == null ? defaultValue : newValue);
        }
    }
}
