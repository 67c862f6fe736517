/*
 * Fills one field of a scene config object from a string stored in DataBoard under the given key,
 * parsing it by the field's declared type. When nothing usable is stored, the field keeps the
 * value it already holds. It implements FieldsReader.FieldValueApplier, so the caller supplies the
 * host, key and field each time.
 */
package com.meituan.banma.sceneconfig.reader;

import android.text.TextUtils;

import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.common.utils.ReflectUtil;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

import java.lang.reflect.Field;

public class DataBoardFieldReader implements FieldsReader.FieldValueApplier {

    @Override
    public void readField(BaseSceneConfig host, String key, Field field) throws Exception {
        // A missing key comes back as the empty string, which every typed branch below treats as
        // keeping the current value.
        String value = DataBoard.getInstance().getString(key, "");
        // Primitive types are matched by canonical name. A stored string that is not numeric makes
        // the parse call throw, and the exception leaves this method because readField declares
        // throws Exception.
        if ("int".equals(field.getType().getCanonicalName())) {
            int defValue = ReflectUtil.getIntField(host, field);
            ReflectUtil.setIntField(host, field, !TextUtils.isEmpty(value) ? Integer.parseInt(value) : defValue);
        } else if ("long".equals(field.getType().getCanonicalName())) {
            long defValue = ReflectUtil.getLongField(host, field);
            ReflectUtil.setLongField(host, field, !TextUtils.isEmpty(value) ? Long.parseLong(value) : defValue);
        } else if ("float".equals(field.getType().getCanonicalName())) {
            float defValue = ReflectUtil.getFloatField(host, field);
            ReflectUtil.setFloatField(host, field, !TextUtils.isEmpty(value) ? Float.parseFloat(value) : defValue);
        } else if ("double".equals(field.getType().getCanonicalName())) {
            double defValue = ReflectUtil.getDoubleField(host, field);
            ReflectUtil.setDoubleField(host, field, !TextUtils.isEmpty(value) ? Double.parseDouble(value) : defValue);
        } else if ("boolean".equals(field.getType().getCanonicalName())) {
            boolean defValue = ReflectUtil.getBooleanField(host, field);
            // Boolean.parseBoolean does not throw: any text other than "true" (ignoring case) sets
            // false.
            ReflectUtil.setBooleanField(host, field, !TextUtils.isEmpty(value) ? Boolean.parseBoolean(value) : defValue);
        } else if (field.getType() == String.class) {
            String defValue = ReflectUtil.getStringField(host, field);
            ReflectUtil.setStringField(host, field, TextUtils.isEmpty(value) ? defValue : value);
        } else if (Object.class.isAssignableFrom(field.getType())) {
            Object defaultValue = ReflectUtil.getField(host, field);
            Object newValue = JsonUtil.fromJson(value, field.getGenericType());
            ReflectUtil.setField(host, field, newValue == null ? defaultValue : newValue);
        }
    }
}
