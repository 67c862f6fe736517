/*
 * Fills the static tables in SchemeRegistry at startup. initialize first registers each route-map
 * entry from the config at priority 0. It then loads every ISchemeDefine implementation and
 * reflects over its fields, turning annotated fields into route-id-to-target and
 * target-to-route-type entries. canRegisterRouteId settles duplicate ids by priority, so order
 * matters: route-map entries land first, and annotated fields replace them only with a higher
 * priority.
 */
package com.meituan.banma.router.base.define;

import android.content.Context;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.AppDebugUtil;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.router.base.RouteUriConfig;
import com.meituan.banma.router.base.annotation.NativeClass;
import com.meituan.banma.router.base.annotation.SchemeId;
import com.meituan.banma.router.base.annotation.SchemePriority;
import com.meituan.banma.router.base.annotation.SchemeRouteType;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class SchemeDefineInitializer {

    public static void initialize(Context context, RouteUriConfig routeUriConfig) {
        registerRouteMap(context, routeUriConfig);

        // The lookup uses an empty key. A null or empty result leaves only the route-map entries
        // registered.
        List<ISchemeDefine> schemeDefines = com.sankuai.meituan.serviceloader.ServiceLoader.loadInstances(ISchemeDefine.class, "");
        if (schemeDefines == null || schemeDefines.isEmpty()) {
            return;
        }

        for (ISchemeDefine schemeDefine : schemeDefines) {
            parseSchemeDefines(context, schemeDefine, routeUriConfig);
        }
    }

    public static void parseSchemeDefines(Context context, Object schemeDefine, RouteUriConfig routeUriConfig) {
        Class schemeDefineClass = schemeDefine.getClass();
        // getDeclaredFields returns only fields declared on the implementation's own class. Fields
        // inherited from superclasses or interfaces are not scanned.
        Field fields[] = schemeDefineClass.getDeclaredFields();
        NativeLogger.log("SchemeDefineInitializer", "parseSchemeDefines:" + schemeDefineClass.getCanonicalName());
        for (Field field : fields) {
            // Each field starts from SchemeInfo defaults: route type 1, priority 0, id and target
            // "UNDEFINED". Any one of the four annotations is enough to register the field, and
            // missing annotations keep those defaults.
            SchemeInfo schemeInfo = new SchemeInfo();
            boolean shouldAddScheme = false;
            if (field.isAnnotationPresent(SchemeId.class)) {
                schemeInfo.routeId = field.getAnnotation(SchemeId.class).value();
                shouldAddScheme = true;
            }

            if (field.isAnnotationPresent(SchemeRouteType.class)) {
                schemeInfo.routeType = field.getAnnotation(SchemeRouteType.class).value();
                shouldAddScheme = true;
            }

            if (field.isAnnotationPresent(NativeClass.class)) {
                schemeInfo.nativeClass = field.getAnnotation(NativeClass.class).value();
                shouldAddScheme = true;
            }

            if (field.isAnnotationPresent(SchemePriority.class)) {
                schemeInfo.priority = field.getAnnotation(SchemePriority.class).value();
                shouldAddScheme = true;
            }

            if (shouldAddScheme == false) {
                continue;
            }

            try {
                // The field's value becomes the raw target. If reading it throws
                // IllegalAccessException, the target stays "UNDEFINED".
                schemeInfo.target = field.get(schemeDefine).toString(); // 读取字段值
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            switch (schemeInfo.routeType) {
                case 9:
                    schemeInfo.target = String.format(routeUriConfig.getIpeisongTargetFormat(), schemeInfo.target);
                    break;

                case 2:
                    schemeInfo.target = routeUriConfig.getH5Target();
                    break;

                case 10:
                    schemeInfo.target = routeUriConfig.getMmpTarget();
                    break;

                default:
                    break;
            }

            // 按优先级注册路由，同优先级的重复路由Id不允许注册
            if (canRegisterRouteId(context,schemeInfo.routeId,schemeInfo.priority)) {
                // Two entries are written: route id to target, and target to route type. Types 2
                // and 10 share one target each, so many ids can point at the same routeTypes key.
                SchemeRegistry.routeTargets.put(schemeInfo.routeId, schemeInfo.target);
                SchemeRegistry.routeTypes.put(schemeInfo.target, schemeInfo.routeType);
            }
        }
    }

    /**
     * Every key except "h5" is registered at priority 0 with a target built from the route target
     * format. Its map value is keyed in nativeRoutes to the native prefix plus the id. The result
     * of canRegisterRouteId is not used here, so a duplicate id is logged but still written. No
     * priority is stored for these entries, so they read as 0 later.
     */
    public static void registerRouteMap(Context context, RouteUriConfig routeUriConfig) {
        Map<String, String> routeMap = routeUriConfig.getRouteMap();
        for (String routeId : routeMap.keySet()) {
            if ("h5".equals(routeId)){
                continue;
            }
            canRegisterRouteId(context,routeId,0);
            SchemeRegistry.routeTargets.put(routeId, String.format(routeUriConfig.getRouteTargetFormat(), routeId));
            SchemeRegistry.nativeRoutes.put(routeMap.get(routeId), routeUriConfig.getNativeRoutePrefix() + routeId);
        }
    }

    /**
     * An unseen id is allowed. For a known id, the stored priority (0 if none was recorded) is
     * compared with the new one. Equal means conflict: it is logged, toasted in debuggable builds,
     * and refused. Higher is stored and allowed; lower is refused. Example: a route-map id (0) is
     * overridden by a field with priority 1, which is then stored. A later field with priority 1
     * for that id conflicts. Priority is stored only on override, so a first registration at 5
     * leaves nothing stored, and a later 3 still wins against the assumed 0.
     */
    private static boolean canRegisterRouteId(Context context, String routeId, int priority) {
        if (SchemeRegistry.routeTargets.containsKey(routeId)) {
            int oldPriority = 0;
            if (SchemeRegistry.routePriorities.containsKey(routeId)) {
                oldPriority = SchemeRegistry.routePriorities.get(routeId);
            }
            if (priority == oldPriority) {
                Logger.error("SchemeDefineInitializer", "routeId conflict on " + routeId);
                if(AppDebugUtil.isDebuggable(context)){
                    ToastUtil.showToast("出错啦！！！统一路由Id冲突！" + routeId, false);
                }
                return false;
            } else if (priority > oldPriority) {
                SchemeRegistry.routePriorities.put(routeId, priority);
                Logger.info("SchemeDefineInitializer",
                        "routeId override on " + routeId + "，matched new priority: " + priority);
                return true;
            } else {
                Logger.info("SchemeDefineInitializer",
                        "routeId won't override on " + routeId + "，new priority: " + priority + " old priority: "
                                + oldPriority);
                return false;
            }
        }
        return true;
    }
}
