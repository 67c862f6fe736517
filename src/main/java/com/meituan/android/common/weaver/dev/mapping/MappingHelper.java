/*
 * Supplies the methods to hook and a map from class names to method names, adjusted for a build's
 * class and method renaming. With no hash, it uses the built-in hook definitions and the remotely
 * configured map unchanged. With a hash, it reads both from a cached JSON file named after that
 * hash. onFetchReader creates that file by running every mapping entry through the shared builders
 * and the remote map, then saving the renamed results. The hook array is cached in a static field
 * shared by all instances, so the first result is returned afterwards whatever hash a later
 * instance has.
 */
package com.meituan.android.common.weaver.dev.mapping;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.weaver.dev.tracer.SpecialHookBridge;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class MappingHelper {
    private final Context context;
    private final String hash;

    /**
     * Process-wide cache for hookBeans; once set, it is returned regardless of this instance's
     * hash.
     */
    private static HookBean[] shookBeans;

    /**
     * Static builders shared by all instances. onFetchReader renames them in place, so after one
     * pass every later build produces the mapped names.
     */
    private static final HookBean.HookBeanBuilder[] sHookBeanBuilders = {
            new HookBean.HookBeanBuilder("com.sankuai.waimai.business.page.home.utils.LaunchMetricsManager")
                    .fromMethod("recordLaunchStep", void.class, String.class)
                    .toMethod(SpecialHookBridge.class.getName(), "onWMRecordLaunchStep"),
            new HookBean.HookBeanBuilder("com.sankuai.waimai.business.page.home.utils.NewLaunchMetricsManager")
                    .fromMethod("reportStep", void.class, String.class)
                    .toMethod(SpecialHookBridge.class.getName(), "onWMRecordLaunchStep"),
            new HookBean.HookBeanBuilder("com.meituan.metrics.traffic.HttpTracker")
                    .fromMethod("trackConnection",
                            "com.meituan.metrics.traffic.HttpConnectionTracker",
                            String.class,
                            "com.meituan.metrics.traffic.MetricsTrafficManager")
                    .toMethod(SpecialHookBridge.class.getName(), "onRequestStart"),
            new HookBean.HookBeanBuilder("com.meituan.metrics.traffic.HttpTracker$Connection")
                    .fromMethod("trackResponse", void.class, int.class, String.class, Map.class)
                    .toMethod(SpecialHookBridge.class.getName(), "onRequestEnd"),
            new HookBean.HookBeanBuilder("com.meituan.metrics.traffic.HttpTracker$Connection")
                    .fromMethod("error", void.class, Throwable.class)
                    .toMethod(SpecialHookBridge.class.getName(), "onRequestEnd"),
            new HookBean.HookBeanBuilder("com.meituan.metrics.speedmeter.MetricsSpeedMeterTask")
                    .fromMethod("recordStep", "com.meituan.metrics.speedmeter.MetricsSpeedMeterTask", String.class)
                    .toMethod(SpecialHookBridge.class.getName(), "onRecordStep"),
            new HookBean.HookBeanBuilder("com.meituan.android.common.weaver.demo.AgentTestActivity")
                    .fromMethod("onCreate", void.class, Bundle.class)
                    .toMethod("com.meituan.android.common.weaver.demo.AgentTarget", "onEntry")
    };

    public MappingHelper(@NonNull Context context, @Nullable String hash) {
        this.context = context;
        this.hash = hash;
    }

    @NonNull
    private File getMappingFile() {
        // One cache file per hash under the weaver-dev storage directory; a null hash gives the
        // name mapping-null.txt.
        return CIPStorageCenter.requestFilePath(context, "weaver-dev", "mapping-" + hash + ".txt");
    }

    @Nullable
    public Map<String, Set<String>> getClass2MethodName() {
        // Without a hash, the remote map is used unchanged. With a hash, only the cached file
        // counts: a missing file gives null, and an unparsable one is deleted so that a later
        // download can rewrite it, also giving null.
        if (hash == null) {
            return remote();
        }
        File localFile = getMappingFile();
        if (localFile.exists()) {
            MappingFile mappingFile = local(localFile);
            if (mappingFile == null) {
                localFile.delete();
            } else {
                return mappingFile.class2MethodName;
            }
        }
        return null;
    }

    public String getHash() {
        return hash;
    }

    public HookBean[] hookBeans() {
        // An earlier result from this or any other instance takes precedence.
        if (shookBeans != null) {
            return shookBeans;
        }
        File localFile = getMappingFile();
        if (hash == null) { //无hash时直接使用内置的Hook配置
            HookBean[] hookBeans = new HookBean[sHookBeanBuilders.length];
            for (int i = 0; i < sHookBeanBuilders.length; i++) {
                HookBean.HookBeanBuilder builder = sHookBeanBuilders[i];
                hookBeans[i] = builder.build();
            }
            shookBeans = hookBeans;
            System.out.println("FFP: 返回需要Hook的函数结果: " + shookBeans.length);
            return hookBeans;
        } else if (localFile.exists()) {
            MappingFile mappingFile = local(localFile);
            if (mappingFile == null) {
                localFile.delete();
            } else {
                shookBeans = mappingFile.beans;
                return shookBeans;
            }
        }
        return null;
    }

    public void onFetchReader(MappingReader reader) throws IOException {
        // Starts from the remote class-to-methods map and extends it in place as mapping lines
        // arrive.
        final Map<String, Set<String>> origin = remote();
        reader.pump(new MappingProcessor() {

            private String currentClassName;

            @Override
            public boolean processClassMapping(String className, String newClassName) {
                boolean result = false;
                for (HookBean.HookBeanBuilder builder : sHookBeanBuilders) {
                    result |= builder.onMapping(className, newClassName);
                }
                if (origin.containsKey(className)) {
                    Set<String> methods = origin.get(className);
                    origin.put(newClassName, methods);
                    result = true;
                }
                if (result) {
                    currentClassName = newClassName;
                    return true;
                }
                return false;
            }

            @Override
            public void processMethodMapping(String className, int firstLineNumber, int lastLineNumber, String returnType, String oldMethodName, String oldArguments, String newClassName, int newFirstLineNumber, int newLastLineNumber, String newMethodName) {
                // Method lines are matched against currentClassName, the new name of the most
                // recently accepted class. A listed method is swapped for its new name in that
                // class's set, and every builder may rename its own source method.
                if (origin.containsKey(currentClassName)) {
                    Set<String> methods = origin.get(currentClassName);
                    if (methods.contains(oldMethodName)) {
                        methods.remove(oldMethodName);
                        methods.add(newMethodName);
                    }
                }
                for (HookBean.HookBeanBuilder builder : sHookBeanBuilders) {
                    builder.onMappingMethod(currentClassName, oldMethodName, newMethodName, oldArguments);
                }
            }

            @Override
            public void processFieldMapping(String className, String fieldType, String oldFieldName, String newFieldType, String newFieldName) {
            }
        });

        // Builds every hook from the now-renamed builders and writes them, together with the
        // updated map, as JSON to this hash's cache file, replacing any earlier contents. The
        // result then becomes the cached hook array.
        MappingFile file = new MappingFile();
        HookBean[] hookBeans = new HookBean[sHookBeanBuilders.length];
        for (int i = 0; i < sHookBeanBuilders.length; i++) {
            HookBean.HookBeanBuilder builder = sHookBeanBuilders[i];
            hookBeans[i] = builder.build();
        }
        file.beans = hookBeans;
        file.class2MethodName = origin;
        File localFile = getMappingFile();
        System.out.println("FFP: MappingHelper save 2 file");
        File parent = localFile.getParentFile();
        // Creates the storage directory on first use so that the write does not fail for a missing
        // parent.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        FileUtils.writeFile(localFile, new Gson().toJson(file, MappingFile.class), false);
        shookBeans = file.beans;
    }

    /**
     * Any read or parse failure yields null, which callers treat as a broken cache and delete.
     */
    private MappingFile local(final File file) {
        try {
            return new Gson().fromJson(FileUtils.readFile(file), MappingFile.class);
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Parses the cached remote config under the key ffp-dev as a map from class names to sets of
     * method names. A missing or malformed config gives an immutable empty map instead.
     */
    public Map<String, Set<String>> remote() {
        try {
            Map<String, Set<String>> config = new Gson().fromJson(getRemoteConfig(), new TypeToken<Map<String, Set<String>>>() {
            }.getType());
            if (config != null) {
                return config;
            }
        } catch (Throwable ignore) {
        }
        return Collections.emptyMap();
    }

    @Keep
    private static class MappingFile {
        public Map<String, Set<String>> class2MethodName;

        public HookBean[] beans;
    }

    @Nullable
    private String getRemoteConfig() {
        return Horn.accessCache("ffp-dev");
    }
}
