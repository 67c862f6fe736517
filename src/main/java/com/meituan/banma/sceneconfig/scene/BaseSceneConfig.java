/*
 * Base for scene configs whose fields are filled from the config source by a ConfigReader,
 * FieldsReader with ReflectFieldUpdater by default. The constructor creates the reader and a
 * behavior subject, init performs a silent first read when caching is enabled, and later
 * read(false) calls let the reader pass the changed field names to onConfigChange. observeChange
 * registers a subject with the field names it watches, and onConfigChange emits to each subject
 * only the intersection of its names with the changed ones.
 */
package com.meituan.banma.sceneconfig.scene;

import android.support.annotation.NonNull;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.sceneconfig.reader.ConfigReader;
import com.meituan.banma.sceneconfig.reader.FieldsReader;
import com.meituan.banma.sceneconfig.reader.ReflectFieldUpdater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public abstract class BaseSceneConfig extends BaseBean {
    private static final String TAG = "BaseSceneConfig";

    /**
     * Maps each subject handed out by observeChange to the field names it watches; accessed only
     * while synchronized on the map itself.
     */
    private final Map<PublishSubject<List<String>>, List<String>> mChangeObservables = new HashMap<>();
    /**
     * Transient so serializing the config skips the reader and subject.
     */
    private transient ConfigReader mReader;
    private transient BehaviorSubject<BaseSceneConfig> mSceneConfigBehavior;

    protected BaseSceneConfig() {
        // 使用缓存时，订阅后立即收到当前配置
        mSceneConfigBehavior = useCached() ? BehaviorSubject.create(this) : BehaviorSubject.<BaseSceneConfig>create();
        mSceneConfigBehavior.observeOn(AndroidSchedulers.mainThread());
        // useCached and createReader run from this constructor, before a subclass's own field
        // initializers, so overrides must not depend on subclass fields.
        mReader = createReader();
    }

    @NonNull
    protected ConfigReader createReader() {
        return new FieldsReader(new ReflectFieldUpdater());
    }

    /**
     * 获取场景名称
     */
    @NonNull
    public abstract String getSceneName();

    /**
     * 使用缓存时读取一次，不通知变化
     */
    public BaseSceneConfig init() {
        // With caching off no read happens here, and fields keep their declared defaults until
        // read is called.
        if (useCached()) {
            read(true);
        }
        return this;
    }

    /**
     * 读取数据，使用反射生成
     */
    public void read(boolean isInit) {
        mReader.read(this, isInit);
    }

    /**
     * 是否需要多进程通知，单进程不需要
     *
     * @return 默认需要
     */
    public boolean needMultiProcessNotify() {
        return true;
    }

    protected boolean useCached() {
        return true;
    }

    /**
     * 弃用。使用observeChange
     */
    @Deprecated
    @NonNull
    public BehaviorSubject<BaseSceneConfig> getSceneConfigBehavior() {
        return mSceneConfigBehavior;
    }

    public final Observable<List<String>> observeChange(@NonNull String... fields) {
        PublishSubject<List<String>> subject = PublishSubject.create();
        synchronized (mChangeObservables) {
            // Every call creates a new subject, so observing the same fields twice yields two
            // independent streams.
            mChangeObservables.put(subject, Arrays.asList(fields));
        }
        return subject.observeOn(AndroidSchedulers.mainThread());
    }

    public void onConfigChange(List<String> changedFields) {
        Logger.info(TAG, getClass().getName() + " onConfigChange: " + changedFields);
        synchronized (mChangeObservables) {
            for (Map.Entry<PublishSubject<List<String>>, List<String>> entry : mChangeObservables.entrySet()) {
                // The registered list is copied so retainAll leaves it intact. Example: a
                // subscriber watching [a, b] with changed fields [b, c] receives [b]; one watching
                // only [d] receives nothing.
                List<String> copy = new ArrayList<>(entry.getValue());
                copy.retainAll(changedFields);
                if (!copy.isEmpty()) {
                    entry.getKey().onNext(copy);
                }
            }
        }
    }
}
