/*
 * Copies config-source values into the instance fields of a scene config by reflection and reports
 * which fields changed. read asks the KeyBuilder for each non-static declared field's key, passes
 * the key and field to a FieldUpdater that writes the value and says whether it differed, and
 * collects the changed field names. On an initial read, or while SceneConfigCenter reports change
 * observation as degraded, it stops once the fields are written; otherwise it hands a copy of the
 * changed names to the config's onConfigChange.
 */
package com.meituan.banma.sceneconfig.reader;

import android.support.annotation.NonNull;
import android.util.Log;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.sceneconfig.SceneConfigCenter;
import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;
import com.meituan.banma.sceneconfig.scene.KeyBuilder;
import com.meituan.banma.sceneconfig.scene.SceneKeyBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * scene config read into declared fields
 */
public class FieldsReader implements ConfigReader {
    private FieldUpdater updater;
    /**
     * Reused across calls and cleared at the start of every read, so two reads running at once on
     * the same reader would mix their results.
     */
    private List<String> changedFields = new ArrayList<>();
    protected KeyBuilder keyBuilder;

    public FieldsReader(FieldUpdater fieldUpdater) {
        this(fieldUpdater, new SceneKeyBuilder());
    }

    public FieldsReader(@NonNull FieldUpdater fieldUpdater, @NonNull KeyBuilder keyBuilder) {
        this.updater = fieldUpdater;
        this.keyBuilder = keyBuilder;
    }

    @Override
    public void read(@NonNull BaseSceneConfig sceneConfig, boolean isInit) {
        // The degrade flag is pushed to the updater before any field is written, so every change
        // check in this pass follows the same setting.
        boolean isObserveChangeDegrade = SceneConfigCenter.getInstance().isConfigChangeObserve();
        updater.setObserveChangeDegrade(isObserveChangeDegrade);
        changedFields.clear();
        String sceneName = sceneConfig.getSceneName();
        // getDeclaredFields returns only the concrete config class's own fields, not those
        // inherited from superclasses.
        Field[] fields = sceneConfig.getClass().getDeclaredFields();
        for (Field field : fields) {
            // skip static fields
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                String fieldName = field.getName();
                String key = keyBuilder.buildKey(sceneName, fieldName);
                boolean isChanged = updater.updateField(sceneConfig, key, field);
                if (isChanged) {
                    changedFields.add(fieldName);
                }
            } catch (Exception e) {
                Logger.info("FieldsReader", "read field error : " + Log.getStackTraceString(e));
            }
        }
        // The new values are already written at this point; only the change notification is
        // suppressed.
        if (isInit || isObserveChangeDegrade) {
            Logger.info("FieldsReader", "read, isInit: " + isInit + " isObserveChangeDegrade: " + isObserveChangeDegrade);
            return;
        }
        if (changedFields.isEmpty()) {
            Logger.info("FieldsReader", "read, no change!");
            return;
        }
        // A copy is passed so subscribers keep their list after the next read clears
        // changedFields.
        sceneConfig.onConfigChange(new ArrayList<>(changedFields));
    }

    public interface FieldUpdater {
        /**
         * 将 key 对应的值写入字段，返回字段值是否变化
         */
        boolean updateField(@NonNull BaseSceneConfig sceneConfig, @NonNull String key, @NonNull Field field) throws Exception;

        void setObserveChangeDegrade(boolean isObserveChangeDegrade);
    }

    public interface FieldValueApplier {
        /**
         * 将 key 对应的值写入字段
         */
        void readField(@NonNull BaseSceneConfig host, @NonNull String key, @NonNull Field field) throws Exception;
    }
}
