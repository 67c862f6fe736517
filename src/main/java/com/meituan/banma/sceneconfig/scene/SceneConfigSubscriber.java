/*
 * Rx subscriber that writes each emitted scene config into a named field of a target object by
 * reflection. The target is held through a weak reference, so emissions after it has been
 * collected are logged and dropped. Null configs and configs whose exact class differs from the
 * field's declared type are also dropped; completion and errors are only logged.
 */
package com.meituan.banma.sceneconfig.scene;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ReflectUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import rx.Subscriber;

public class SceneConfigSubscriber<T extends BaseSceneConfig> extends Subscriber {
    private WeakReference<Object> targetRef;
    private Field field;

    public SceneConfigSubscriber(Object target, String property) {
        targetRef = new WeakReference<>(target);
        // The field is looked up once, when the subscriber is built, and reused for every
        // emission.
        field = ReflectUtil.findField(target, property);
    }

    @Override
    public void onNext(Object sceneConfig) {
        // An emission that is not a BaseSceneConfig fails this cast with a ClassCastException.
        updateConfig((T) (BaseSceneConfig) sceneConfig);
    }

    public void updateConfig(T config) {
        Object target = targetRef.get();
        if (target == null) {
            Logger.info("SceneConfigSubscriber", "config logic released");
            return;
        }
        if (config == null) {
            Logger.info("SceneConfigSubscriber", "config went wrong");
            return;
        }
        // The check requires an exact class match, so a subclass instance, or a field declared as
        // a supertype such as BaseSceneConfig, is rejected.
        if (config.getClass() != field.getType()) {
            Logger.info("SceneConfigSubscriber", "config type wrong");
            return;
        }
        ReflectUtil.setField(target, field,config);
        Logger.info("SceneConfigSubscriber",target.getClass().getSimpleName() +"."+field.getName() + " get new value");
    }

    @Override
    public void onCompleted() {
        Logger.info("SceneConfigSubscriber", "config subscribe completed");
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("SceneConfigSubscriber", e.toString());
    }
}
