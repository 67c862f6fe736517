/*
 * Keeps the state of the test-environment screens in static fields and drives switching.
 * refreshEnvs fetches the group tree and parses it with parseGroups. On the main thread it then
 * replaces envGroups, picks currentGroup again by the id EnvironmentSwitcher saved, and tells the
 * callback and then every listener. countEnvs and findEnvByIndex turn the tree into rows by
 * walking expanded groups depth first. switchGroup loads one environment's modules and caches them
 * by env id; applyCurrent chains it to applyPending, which hands those modules to
 * EnvironmentSwitcher. setContext has to run first, because the refresh, load and apply paths all
 * read context.
 */
package com.sankuai.meituan.switchtestenv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the test-environment screens: the environment groups from the one-click backend
 * (api/env/list), the selected group, and the modules of the environment being edited
 * (api/env/get), whose effective URLs are what a switch applies through
 * {@link EnvironmentSwitcher}.
 */
public class SwitchTestEnvManager {

    /**
     * Called after a group-list fetch succeeds and envGroups has been replaced; never called when
     * the fetch fails.
     */
    interface CompletionCallback {
        void onComplete();
    }

    /**
     * Called once the requested environment's modules are in modules, either at once from the
     * cache or after a fetch; never called when the fetch fails.
     */
    interface ActionCallback {
        void onAction();
    }

    /**
     * A node of the environment tree. expanded is screen state read by countEnvs and
     * findEnvByIndex, and it is lost whenever a refresh builds new nodes.
     */
    static class EnvGroup {
        int id;
        String name;
        /**
         * parseGroups always assigns a list here, possibly empty, so the recursive walks never
         * meet null children.
         */
        List<EnvGroup> children = new ArrayList<>();
        boolean expanded;
    }

    /**
     * One module of a loaded environment. effectUrl is the URL a switch applies; every other field
     * comes from the backend, with missing values stored as empty strings.
     */
    static class ModuleInfo {
        String moduleName;
        String effectUrl;
        String envName;
        String envHttpUrl;
        String envHttpsUrl;
        String prodName;
        String prodHttpUrl;
        String prodHttpsUrl;
    }

    /**
     * Null until setContext runs. While it is null, applyPending and clearSelection skip
     * EnvironmentSwitcher.
     */
    static Context context;
    /**
     * Replaced as a whole on the main thread after each successful fetch, never edited in place.
     */
    static List<EnvGroup> envGroups = new ArrayList<>();
    /**
     * The selection. It is always a node of envGroups or null, which is what lets applyCurrent
     * compare by identity to detect a selection change made while loading.
     */
    static EnvGroup currentGroup;
    static List<ModuleInfo> modules = new ArrayList<>();
    /**
     * Id of the environment whose modules are loaded. It stays -1 until the first successful load,
     * and applyPending treats -1 as nothing to apply.
     */
    private static int modulesEnvId = -1;
    /**
     * The name the backend gave the loaded environment, used when currentGroup does not match it.
     */
    private static String modulesEnvName;
    /**
     * Iteration works on a snapshot, so a listener may add listeners during a notification without
     * breaking the loop.
     */
    private static final List<EnvChangeListener> envChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Every write to the shared state is posted here, so reads and writes happen on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void setContext(Context ctx) {
        context = ctx;
        EnvironmentSwitcher.init(ctx);
    }

    static void addEnvChangeListener(EnvChangeListener listener) {
        // Null and already registered listeners are ignored, so each listener is told at most once
        // per event.
        if (listener != null && !envChangeListeners.contains(listener)) {
            envChangeListeners.add(listener);
        }
    }

    /**
     * When groups are already held, nothing is fetched and the callback is not called at all.
     */
    static void refreshIfEmpty(CompletionCallback callback) {
        if (envGroups.isEmpty()) {
            refreshEnvs(callback);
        }
    }

    static void refreshEnvs(final CompletionCallback callback) {
        DevOnekeySwitchTestEnvRetrofit.fetchEnvList(new DevOnekeySwitchTestEnvRetrofit.EnvListListener() {
            @Override
            public void onSuccess(Map envList) {
                // Parsing runs on the listener's thread before the post. A response without a list
                // under "data" yields an empty tree.
                final List<EnvGroup> groups = parseGroups(envList.get("data"));
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        envGroups = groups;
                        // A negative saved id means no selection. A saved id missing from the new
                        // tree also leaves currentGroup null.
                        int selected = EnvironmentSwitcher.getEnvId(context);
                        currentGroup = selected < 0 ? null : findById(selected, groups);
                        if (callback != null) {
                            callback.onComplete();
                        }
                        // Listeners hear true only after the callback has run.
                        for (EnvChangeListener listener : envChangeListeners) {
                            listener.onEnvChanged(true);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the listeners hear, with false. envGroups and
                        // currentGroup keep their previous values.
                        for (EnvChangeListener listener : envChangeListeners) {
                            listener.onEnvChanged(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the tree recursively. Data that is not a list gives an empty list, and items that are
     * not maps are skipped. Example: [{id:3,name:"a",children:[{id:5}]}] gives group 3 named "a"
     * with one child, 5, whose name is "".
     */
    private static List<EnvGroup> parseGroups(Object data) {
        List<EnvGroup> groups = new ArrayList<>();
        if (!(data instanceof List)) {
            return groups;
        }
        for (Object item : (List<?>) data) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> map = (Map<?, ?>) item;
            EnvGroup group = new EnvGroup();
            group.id = toInt(map.get("id"));
            group.name = map.get("name") == null ? "" : String.valueOf(map.get("name"));
            group.children = parseGroups(map.get("children"));
            groups.add(group);
        }
        return groups;
    }

    /**
     * Numbers are truncated by intValue, so 3.9 gives 3. Anything else is parsed as text: "12"
     * gives 12, while "abc" or null (text "null") gives -1.
     */
    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String text(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Searches depth first in pre-order, including collapsed groups. With duplicate ids the first
     * node met wins.
     */
    static EnvGroup findById(int id, List<EnvGroup> groups) {
        for (EnvGroup group : groups) {
            if (group.id == id) {
                return group;
            }
            EnvGroup child = findById(id, group.children);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Rows shown for the groups: each group, and the children of an expanded one.
     */
    static int countEnvs(List<EnvGroup> groups) {
        // Example: A expanded with children B and C, then D collapsed, gives 4 rows; collapsing A
        // gives 2.
        int count = 0;
        for (EnvGroup group : groups) {
            count++;
            if (group.expanded) {
                count += countEnvs(group.children);
            }
        }
        return count;
    }

    /**
     * The group shown at the row, in the order {@link #countEnvs} counts; null past the end.
     */
    static EnvGroup findEnvByIndex(int index, List<EnvGroup> groups) {
        // A one-element array serves as a counter shared by every recursion level.
        int[] remaining = {index};
        return findEnvByIndex(remaining, groups);
    }

    /**
     * Each row passed decrements the counter, and the row met at zero is returned. With
     * A(expanded: B, C), D and index 2: A takes 2 to 1, B takes 1 to 0, so C is returned. Index 4
     * runs off the end and gives null.
     */
    private static EnvGroup findEnvByIndex(int[] remaining, List<EnvGroup> groups) {
        for (EnvGroup group : groups) {
            if (remaining[0] == 0) {
                return group;
            }
            remaining[0]--;
            if (group.expanded) {
                EnvGroup found = findEnvByIndex(remaining, group.children);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Loads the modules of the environment (again when refresh is set or another environment was
     * loaded) and tells the callback on the main thread.
     */
    static void switchGroup(final int envId, final ActionCallback callback, boolean refresh) {
        // Cache hit: the callback runs at once on the caller's thread. An empty module list always
        // fetches again.
        if (!refresh && envId == modulesEnvId && !modules.isEmpty()) {
            if (callback != null) {
                callback.onAction();
            }
            return;
        }
        DevOnekeySwitchTestEnvRetrofit.fetchEnvUrlList(envId, new DevOnekeySwitchTestEnvRetrofit.EnvUrlListener() {
            @Override
            public void onSuccess(Map urlList, final int id) {
                Object data = urlList.get("data");
                final List<ModuleInfo> loaded = new ArrayList<>();
                String envName = "";
                if (data instanceof Map) {
                    Map<?, ?> env = (Map<?, ?>) data;
                    envName = text(env, "envName");
                    Object list = env.get("modules");
                    if (list instanceof List) {
                        for (Object item : (List<?>) list) {
                            if (!(item instanceof Map)) {
                                continue;
                            }
                            Map<?, ?> map = (Map<?, ?>) item;
                            ModuleInfo module = new ModuleInfo();
                            module.moduleName = text(map, "moduleName");
                            module.envName = envName;
                            module.envHttpUrl = text(map, "envHttpUrl");
                            module.envHttpsUrl = text(map, "envHttpsUrl");
                            module.prodName = text(map, "prodName");
                            module.prodHttpUrl = text(map, "prodHttpUrl");
                            module.prodHttpsUrl = text(map, "prodHttpsUrl");
                            String saved = EnvironmentSwitcher.getEffectUrl(context, module.prodHttpsUrl);
                            module.effectUrl = saved != null ? saved
                                    : (module.envHttpsUrl.isEmpty() ? module.envHttpUrl : module.envHttpsUrl);
                            loaded.add(module);
                        }
                    }
                }
                final String name = envName;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list, id and name are set together on the main thread so they always
                        // describe the same environment, and they are set before the callback
                        // reads them.
                        modules = loaded;
                        modulesEnvId = id;
                        modulesEnvName = name;
                        if (callback != null) {
                            callback.onAction();
                        }
                    }
                });
            }

            @Override
            public void onError(int id) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        for (EnvChangeListener listener : envChangeListeners) {
                            listener.onEnvChanged(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes the selected group the test environment: its modules are loaded and applied.
     */
    static void applyCurrent(boolean refresh) {
        // The group is captured so the callback can tell whether the selection changed while the
        // modules loaded.
        final EnvGroup group = currentGroup;
        if (group == null) {
            return;
        }
        switchGroup(group.id, new ActionCallback() {
            @Override
            public void onAction() {
                // A newer selection, or a refresh that built new nodes, makes this load apply
                // nothing.
                if (group == currentGroup) {
                    applyPending();
                }
            }
        }, refresh);
    }

    /**
     * Applies the loaded modules' effective URLs as the switched environment.
     */
    static void applyPending() {
        // Nothing is applied before a successful load or without a context.
        if (modulesEnvId < 0 || context == null) {
            return;
        }
        // Uses the selected group's name when it is the loaded environment, and the backend's env
        // name otherwise.
        String name = currentGroup != null && currentGroup.id == modulesEnvId ? currentGroup.name : modulesEnvName;
        EnvironmentSwitcher.apply(context, modulesEnvId, name, modules);
    }

    /**
     * Drops the switched environment.
     */
    static void clearSelection() {
        // The loaded modules stay cached, so selecting the same environment again needs no fetch.
        currentGroup = null;
        if (context != null) {
            EnvironmentSwitcher.clear(context);
        }
    }
}
