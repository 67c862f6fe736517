package com.meituan.banma.sceneconfig.binder;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.sceneconfig.processor.ISceneBinder;

import java.lang.reflect.Constructor;

/**
 * Binds the @SceneConfig fields of a target by creating its generated
 * {@code <TargetClass>$$SceneConfigBind}, which subscribes each field to its scene config.
 */
public class SceneConfigBinder {
    private static final String SUFFIX = "$$SceneConfigBind";

    public static ISceneBinder bind(Object target) {
        Class<?> targetClass = target.getClass();
        try {
            Class<?> binderClass = Class.forName(targetClass.getName() + SUFFIX, true, targetClass.getClassLoader());
            Constructor<?> constructor = binderClass.getConstructor(targetClass);
            return (ISceneBinder) constructor.newInstance(target);
        } catch (ClassNotFoundException e) {
            Logger.error("SceneConfigBinder", "no binder for " + targetClass.getName());
        } catch (Exception e) {
            Logger.logThrowable("SceneConfigBinder", e);
        }
        return null;
    }
}
