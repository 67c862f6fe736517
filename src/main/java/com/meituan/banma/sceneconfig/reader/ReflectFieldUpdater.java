/*
 * Performs the per-field write for FieldsReader: it reads the key's string from DataBoard and
 * stores a parsed value in the field. int, long, float, double, boolean and String fields are
 * parsed directly and keep their current value when the stored string is empty, while other
 * reference types are deserialized from JSON using the field's generic type. Each branch compares
 * the old and new value to report a change; for JSON-backed fields the comparison uses serialized
 * text and reports no change while the degrade flag set by FieldsReader is on.
 */
package com.meituan.banma.sceneconfig.reader;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.common.utils.ReflectUtil;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

import java.lang.reflect.Field;

public class ReflectFieldUpdater implements FieldsReader.FieldUpdater {
    private boolean observeChangeDegrade = false;

    @Override
    public boolean updateField(@NonNull BaseSceneConfig sceneConfig, @NonNull String key,
            @NonNull Field field) throws Exception {
        boolean changed;
        // A missing key yields the empty-string default, which every branch treats as "keep the
        // current value".
        String value = DataBoard.getInstance().getString(key, "");
        if ("int".equals(field.getType().getCanonicalName())) {
            int oldValue = ReflectUtil.getIntField(sceneConfig, field);
            // Non-numeric text makes parseInt throw; the exception reaches FieldsReader, which
            // logs it and leaves the field as it was. Example: stored "12" with a current value of
            // 0 writes 12 and reports a change.
            int newValue = TextUtils.isEmpty(value) ? oldValue : Integer.parseInt(value);
            ReflectUtil.setIntField(sceneConfig, field, newValue);
            changed = newValue != oldValue;
        } else if ("long".equals(field.getType().getCanonicalName())) {
            long oldValue = ReflectUtil.getLongField(sceneConfig, field);
            long newValue = TextUtils.isEmpty(value) ? oldValue : Long.parseLong(value);
            ReflectUtil.setLongField(sceneConfig, field, newValue);
            changed = newValue != oldValue;
        } else if ("float".equals(field.getType().getCanonicalName())) {
            float oldValue = ReflectUtil.getFloatField(sceneConfig, field);
            float newValue = TextUtils.isEmpty(value) ? oldValue : Float.parseFloat(value);
            ReflectUtil.setFloatField(sceneConfig, field, newValue);
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike
            // the != used for the integral types.
            changed = Float.compare(newValue, oldValue) != 0;
        } else if ("double".equals(field.getType().getCanonicalName())) {
            double oldValue = ReflectUtil.getDoubleField(sceneConfig, field);
            double newValue = TextUtils.isEmpty(value) ? oldValue : Double.parseDouble(value);
            ReflectUtil.setDoubleField(sceneConfig, field, newValue);
            changed = Double.compare(newValue, oldValue) != 0;
        } else if ("boolean".equals(field.getType().getCanonicalName())) {
            boolean oldValue = ReflectUtil.getBooleanField(sceneConfig, field);
            // Boolean.parseBoolean returns false for any text other than "true" (ignoring case),
            // so a stored "yes" sets the field to false instead of failing.
            boolean newValue = TextUtils.isEmpty(value) ? oldValue : Boolean.parseBoolean(value);
            ReflectUtil.setBooleanField(sceneConfig, field, newValue);
            changed = newValue != oldValue;
        } else if (field.getType() == String.class) {
            String oldValue = ReflectUtil.getStringField(sceneConfig, field);
            String newValue = TextUtils.isEmpty(value) ? oldValue : value;
            ReflectUtil.setStringField(sceneConfig, field, newValue);
            changed = !TextUtils.equals(newValue, oldValue);
        } else {
            changed = false;
            // Primitive types not handled above, such as short, char or byte, fail this check and
            // are left untouched with no change reported.
            if (Object.class.isAssignableFrom(field.getType())) {
                Object oldValue = ReflectUtil.getField(sceneConfig, field);
                Object newValue = JsonUtil.fromJson(value, field.getGenericType());
                // When deserialization yields null, the current value is written back unchanged.
                if (newValue == null) {
                    newValue = oldValue;
                }
                ReflectUtil.setField(sceneConfig, field, newValue);
                // The check runs after the write, so with degrade on the field still receives the
                // new value but no change is reported.
                changed = isObjectChanged(oldValue, newValue);
            }
        }
        return changed;
    }

    @Override
    public void setObserveChangeDegrade(boolean observeChangeDegrade) {
        this.observeChangeDegrade = observeChangeDegrade;
    }

    /**
     * 返回是否有变化
     *
     * @param oldValue 变化前
     * @param newValue 变化后
     * @return 是否有变化
     */
    private boolean isObjectChanged(Object oldValue, Object newValue) {
        if (observeChangeDegrade) {
            return false;
        }
        try {
            // Comparing serialized text avoids relying on equals in the field's type: two
            // separately built objects with identical JSON count as unchanged.
            String oldValueJson = JsonUtil.toJson(oldValue);
            String newValueJson = JsonUtil.toJson(newValue);
            return !TextUtils.equals(newValueJson, oldValueJson);
        } catch (Exception e) {
            // A serialization failure is logged and counted as no change.
            Logger.info("FieldReadWithString", "isObjectFieldChanged exception: " + Log.getStackTraceString(e));
        }
        return false;
    }
}
