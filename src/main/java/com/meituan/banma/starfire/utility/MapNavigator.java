/*
 * Opens an installed map app with a route or place search for a destination. navigate reads the
 * allowed package list from the stored nav-list config, which falls back to every entry in
 * mapPackages. It then asks the package manager for geo-capable activities, keeps only allowed
 * packages and sorts them in config order. Zero, one or several matches lead to a "no map" sheet,
 * a direct launch or a grid chooser. startMapApp builds an app-specific URI in buildMapUri, pinned
 * to the chosen package. If that app cannot resolve the URI, it swaps in a plain geo: URI before
 * starting the activity.
 */
package com.meituan.banma.starfire.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MapNavigator {

    /**
     * Config id to package name. SparseArray iterates keys in ascending order, so the default list
     * is always ids 1, 2, 3 in that order. buildMapUri and showNoMapDialog repeat these same
     * package strings, so a new entry needs matching cases there.
     */
    private static final SparseArray<String> mapPackages = new SparseArray<String>() {
        {
            put(1, "com.tencent.map");
            put(2, "com.baidu.BaiduMap");
            put(3, "com.autonavi.minimap");
        }
    };

    /**
     * Coordinates are plain doubles where 0 means "unknown". mode is an app-neutral travel mode
     * that each get*Mode helper maps to the target app's own value. name must be non-null because
     * it is URI-encoded.
     */
    public static void navigate(Activity activity, double fromLatitude, double fromLongitude,
                                double toLatitude, double toLongitude, @NonNull String name, int mode) {
        Logger.log("banma_tag", "startOtherMap (%s, %s, %s, %s) %s mode: %s", fromLatitude, fromLongitude,
                toLatitude, toLongitude, name, mode);

        List<String> configuredMapPackages = getConfiguredMapPackages();
        List<ResolveInfo> mapApps = queryMapApps(activity, configuredMapPackages);

        // null only comes from queryMapApps catching an exception. That is distinct from an empty
        // list, which means nothing allowed is installed.
        if (mapApps == null) {
            ToastUtils.show("目前暂不支持导航...", true);
            return;
        }

        if (!mapApps.isEmpty()) {
            // A zero in either destination coordinate counts as "no location". The user must
            // confirm before the chooser opens, and the app then searches by name.
            if (toLatitude == 0 || toLongitude == 0) {
                showRouteConfirmDialog(activity, mapApps, fromLatitude, fromLongitude,
                        toLatitude, toLongitude, name, mode);
            } else {
                showMapChooser(activity, mapApps, fromLatitude, fromLongitude,
                        toLatitude, toLongitude, name, mode);
            }
        } else {
            // The dialog lists the configured packages, not the installed ones, so the user sees
            // which apps would be accepted.
            showNoMapDialog(activity, configuredMapPackages);
        }
    }

    /**
     * Parses the stored value as a JSON integer array and maps each id through mapPackages. For
     * example, "[3,9,1]" yields the packages for 3 and 1 in that order: 9 is skipped as unknown,
     * and a repeated id adds its package twice. An empty string, null parse result or no known id
     * falls back to all packages.
     */
    private static List<String> getConfiguredMapPackages() {
        List<String> result = new ArrayList<>();
        String navListString = PrefsStore.getNavList();
        if (!TextUtils.isEmpty(navListString)) {
            Logger.log("banma_tag", "应用导航云控配置信息：" + navListString);
            List<Integer> navList = JsonUtils.fromJsonArray(navListString, Integer.class);
            if (navList != null && navList.size() > 0) {
                for (Integer nav : navList) {
                    if (mapPackages.get(nav) != null) {
                        result.add(mapPackages.get(nav));
                    }
                }
            }
        }
        if (result.isEmpty()) {
            for (int i = 0; i < mapPackages.size(); i++) {
                result.add(mapPackages.get(mapPackages.keyAt(i)));
            }
        }
        Logger.log("banma_tag", "应用导航云控支持的地图应用：" + result.toString());
        return result;
    }

    private static void showMapChooser(final Activity activity, List<ResolveInfo> mapApps,
                                       double fromLatitude, double fromLongitude,
                                       double toLatitude, double toLongitude,
                                       @NonNull String name, int mode) {

        // Guards direct callers. navigate itself only calls here with a non-empty list.
        if (mapApps == null || mapApps.size() <= 0) {
            return;
        }

        // A single candidate is launched at once, with no sheet shown.
        if (mapApps.size() == 1) {
            startMapApp(activity, fromLatitude, fromLongitude, toLatitude, toLongitude, name,
                    mapApps.get(0).activityInfo.packageName, mode);
            return;
        }

        final BottomSheetDialog d = new BottomSheetDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_map_route_choose_other_map, null);
        RecyclerView mapGirdView = (RecyclerView) dialogView.findViewById(R.id.third_party_map_grid);

        dialogView.findViewById(R.id.cancel_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing a dialog whose activity is finishing can fail, so the dismiss is
                // skipped in that case.
                if (!activity.isFinishing()) {
                    d.dismiss();
                }
            }
        });

        // Three columns, so three or fewer apps fit on one row.
        mapGirdView.setLayoutManager(new GridLayoutManager(activity, 3));
        mapGirdView.setAdapter(new MapAppAdapter(activity, mapApps, d, fromLatitude, fromLongitude,
                toLatitude, toLongitude, name, mode));
        d.setContentView(dialogView);
        d.show();
    }

    /**
     * Builds the app-specific URI, pins the intent to mapPackage, and checks with the package
     * manager that the app can handle it. If not, it substitutes the generic geo: form. Any launch
     * failure ends in a toast rather than an exception reaching the caller.
     */
    private static void startMapApp(@NonNull Activity activity, double fromLatitude, double fromLongitude,
                                    double toLatitude, double toLongitude, @NonNull String name, @NonNull String mapPackage, int mode) {
        Logger.log("banma_tag", "startOtherMapApp:%s (%s, %s) %s mode: %s", mapPackage, toLatitude, toLongitude, name, mode);

        String mapUri = buildMapUri(activity, fromLatitude, fromLongitude, toLatitude, toLongitude,
                name, mapPackage, mode);
        Intent intent = new Intent("android.intent.action.VIEW");
        if (mapUri != null && mapUri.length() > 0) {
            intent.setData(Uri.parse(mapUri));
        }

        List<ResolveInfo> resolveInfos = null;
        Logger.log("banma_tag", "start map data = " + intent.getData());
        // setPackage restricts resolution and launch to the chosen app, so no system chooser
        // appears.
        intent.setPackage(mapPackage);

        try {
            // An exception here leaves resolveInfos null, which takes the geo: fallback below.
            resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception ignore) {
        }

        // fall back to a generic geo uri when the app cannot handle its own scheme
        if (resolveInfos == null || resolveInfos.size() <= 0) {
            Logger.log("banma_tag", "App not support the uri : " + intent.getData());
            // Passing an empty package hits buildMapUri's default branch, producing
            // geo:lat,lon?q=lat,lon(name).
            intent.setData(Uri.parse(buildMapUri(activity, fromLatitude, fromLongitude, toLatitude, toLongitude,
                    name, "", mode)));
        }

        // ActivityNotFoundException and SecurityException each get their own message. Any other
        // exception gets a generic one.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("MapHelper", "activity not found" + e.getLocalizedMessage());
            ToastUtils.show("打开地图失败，请确认地图是否安装", false);
        } catch (SecurityException e) {
            Logger.log("MapHelper", "activity no Permission " + e.getLocalizedMessage());
            ToastUtils.show("打开地图失败，请确认是否设置权限", false);
        } catch (Exception e) {
            Logger.log("MapHelper", "startActivity with exception: " + e.getLocalizedMessage());
            ToastUtils.show("打开地图失败，请检查地图设置是否正确", false);
        }
    }

    /**
     * Doubles are formatted with %s, so 31.23 becomes "31.23"; name is always Uri.encode'd. The
     * origin is included only when both from-coordinates are non-zero. For example, from (0,
     * 121.5) drops the origin and the app routes from its own current location.
     */
    private static String buildMapUri(@NonNull Context context, double fromLatitude, double fromLongitude,
                                      double toLatitude, double toLongitude, @NonNull String name, @NonNull String mapPackage, int mode) {
        String mapUri;
        switch (mapPackage) {
            case "com.autonavi.minimap":
                String amapMode = getAmapMode(mode);
                // Both origin coordinates must be non-zero. A single zero is treated like no
                // origin.
                if (fromLatitude != 0 && fromLongitude != 0) {
                    mapUri = String.format("androidamap://route?sourceApplication=%s&slat=%s&slon=%s&dlat=%s&dlon=%s&dname=%s&dev=0&t=%s",
                            context.getPackageName(),
                            fromLatitude, fromLongitude, toLatitude, toLongitude,
                            Uri.encode(name),
                            amapMode);
                } else {
                    mapUri = String.format("androidamap://route?sourceApplication=%s&dlat=%s&dlon=%s&dname=%s&dev=0&t=%s",
                            context.getPackageName(),
                            toLatitude, toLongitude,
                            Uri.encode(name),
                            amapMode);
                }
                break;
            case "com.baidu.BaiduMap":
                String baiduMode = getBaiduMode(mode);
                if (fromLatitude != 0 && fromLongitude != 0) {
                    // The URI declares coordinate type gcj02, so the target app reads the given
                    // latitude and longitude in that system.
                    mapUri = String.format("bdapp://map/direction?coord_type=gcj02&origin=|latlng:%s,%s&destination=latlng:%s,%s|name:%s&mode=%s&src=示例应用",
                            fromLatitude, fromLongitude, toLatitude, toLongitude,
                            Uri.encode(name),
                            baiduMode);
                } else {
                    mapUri = String.format("bdapp://map/direction?coord_type=gcj02&destination=latlng:%s,%s|name:%s&mode=%s&src=示例应用",
                            toLatitude, toLongitude,
                            Uri.encode(name),
                            baiduMode);
                }

                break;
            case "com.tencent.map":
                String qqMapMode = getQqMapMode(mode);
                if (fromLatitude != 0 && fromLongitude != 0) {
                    mapUri = String.format("qqmap://map/routeplan?fromcoord=%s,%s&to=%s&tocoord=%s,%s&type=%s&referer=示例应用",
                            fromLatitude, fromLongitude,
                            Uri.encode(name),
                            toLatitude, toLongitude,
                            qqMapMode);
                } else {
                    mapUri = String.format("qqmap://map/routeplan?to=%s&tocoord=%s,%s&type=%s&referer=示例应用",
                            Uri.encode(name),
                            toLatitude, toLongitude,
                            qqMapMode);
                }
                break;
            default:
                // This form carries only the destination. The mode is ignored and the name is
                // passed through Uri.encode.
                mapUri = String.format("geo:%s,%s?q=%s,%s(%s)", toLatitude, toLongitude, toLatitude, toLongitude, Uri.encode(name));
        }
        return mapUri;
    }

    /**
     * Resolves activities for a bare geo: VIEW intent, which is the capability test for "is a map
     * app". Non-allowed packages are removed in place, and the rest are sorted by their index in
     * packageNames. The result may be empty. null means the query or processing threw.
     */
    private static List<ResolveInfo> queryMapApps(@NonNull Context context, @NonNull final List<String> packageNames) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder().scheme("geo").build();
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        try {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                Iterator<ResolveInfo> iterator = resolveInfos.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo resolveInfo = iterator.next();
                    // The list from queryIntentActivities is modified in place through the
                    // iterator, since it is owned by this call.
                    if (!packageNames.contains(resolveInfo.activityInfo.packageName)) {
                        iterator.remove();
                    }
                }

                // keep the order of the configured package list
                Collections.sort(resolveInfos, new Comparator<ResolveInfo>() {
                    @Override
                    public int compare(ResolveInfo o1, ResolveInfo o2) {
                        // Every remaining entry is in packageNames after the filter, so indexOf is
                        // never -1. For example, with packageNames [P3, P1], an activity from P1
                        // (index 1) sorts after one from P3 (index 0).
                        return packageNames.indexOf(o1.activityInfo.packageName)
                                - packageNames.indexOf(o2.activityInfo.packageName);
                    }
                });
            }
            return resolveInfos;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a display name for each known package, joined by a separator. A package without a
     * known name still gets a separator after it, unless it is the last.
     */
    private static void showNoMapDialog(Activity activity, List<String> packageNames) {
        final BottomSheetDialog d = new BottomSheetDialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_no_third_party_map, null);
        StringBuilder packageNameInChinese = new StringBuilder();
        for (int i = 0; i < packageNames.size(); i++) {
            String packageName = packageNames.get(i);
            if ("com.tencent.map".equals(packageName)) {
                packageNameInChinese.append("腾讯");
            } else if ("com.baidu.BaiduMap".equals(packageName)) {
                packageNameInChinese.append("百度");
            } else if ("com.autonavi.minimap".equals(packageName)) {
                packageNameInChinese.append("高德");
            }
            // A separator follows every entry except the last; the position comes from the loop index.
            if (i < packageNames.size() - 1) {
                packageNameInChinese.append("、");
            }
        }
        TextView messageView = (TextView) dialogView.findViewById(R.id.message);
        messageView.setText(String.format("目前仅支持%s导航，请任意安装其中一个", packageNameInChinese.toString()));
        dialogView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    d.dismiss();
                }
            }
        });
        d.setContentView(dialogView);
        d.show();
    }

    /**
     * Confirming reopens the normal chooser path with the same arguments. That may launch directly
     * if only one app matched. Cancel just closes the dialog.
     */
    private static void showRouteConfirmDialog(final Activity activity, final List<ResolveInfo> mapApps,
                                               final double fromLatitude, final double fromLongitude,
                                               final double toLatitude, final double toLongitude,
                                               @NonNull final String name, final int mode) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("该目的地没有地理位置信息，将启动第三方地图为您搜索，搜索结果可能不准确。确定启动？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMapChooser(activity, mapApps, fromLatitude, fromLongitude, toLatitude,
                                toLongitude, name, mode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Mode 2 maps to "2", mode 3 to "3", and any other value to "4".
     */
    private static String getAmapMode(int mode) {
        String amapMode;
        switch (mode) {
            case 2:
                amapMode = "2";
                break;
            case 3:
                amapMode = "3";
                break;
            default:
                amapMode = "4";
        }
        return amapMode;
    }

    /**
     * Mode 2 maps to driving, mode 3 to riding, and anything else to walking.
     */
    private static String getBaiduMode(int mode) {
        String baiduMode;
        switch (mode) {
            case 2:
                baiduMode = "driving";
                break;
            case 3:
                baiduMode = "riding";
                break;
            default:
                baiduMode = "walking";
        }
        return baiduMode;
    }

    /**
     * Mode 2 maps to drive. Mode 3 and every other value map to walk.
     */
    private static String getQqMapMode(int mode) {
        String qqMapMode;
        switch (mode) {
            case 2:
                qqMapMode = "drive";
                break;
            case 3:
                qqMapMode = "walk";
                break;
            default:
                qqMapMode = "walk";
        }
        return qqMapMode;
    }

    /**
     * Backs the chooser grid. Each cell shows a resolved app's label and icon, and a click
     * launches that app with the route values captured at construction, then closes the owning
     * dialog.
     */
    static class MapAppAdapter extends RecyclerView.Adapter {

        Activity activity;
        List<ResolveInfo> resolveInfos;
        PackageManager packageManager;
        Dialog dialog;

        double fromLatitude;
        double fromLongitude;
        double toLatitude;
        double toLongitude;

        String name;
        int mode;

        MapAppAdapter(Activity activity, List<ResolveInfo> resolveInfos, Dialog dialog,
                      double fromLatitude, double fromLongitude, double toLatitude,
                      double toLongitude, String name, int mode) {
            this.activity = activity;
            this.resolveInfos = resolveInfos;
            // Cached once and used for every label and icon load in bindItemHolder.
            this.packageManager = activity.getPackageManager();
            this.dialog = dialog;
            this.fromLatitude = fromLatitude;
            this.fromLongitude = fromLongitude;
            this.toLatitude = toLatitude;
            this.toLongitude = toLongitude;
            this.name = name;
            this.mode = mode;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder is the only place holders are made, and it
            // always returns MapItemHolder.
            bindItemHolder(((MapItemHolder) holder), position);
        }

        public MapItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_third_pary_map, parent, false);
            return new MapItemHolder(view);
        }

        public void bindItemHolder(MapItemHolder holder, int position) {
            ResolveInfo resolveInfo = resolveInfos.get(position);
            holder.text.setText(resolveInfo.loadLabel(packageManager));
            holder.icon.setImageDrawable(resolveInfo.loadIcon(packageManager));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch happens first, and the sheet is dismissed afterwards, unless the
                    // activity is already finishing.
                    startMapApp(activity, fromLatitude, fromLongitude, toLatitude, toLongitude,
                            name, resolveInfo.activityInfo.packageName, mode);
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return resolveInfos.size();
        }
    }

    /**
     * Looks up the icon and label views once per inflated item, so binding avoids repeated
     * findViewById calls.
     */
    static class MapItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView text;

        public MapItemHolder(View itemView) {
            super(itemView);
            this.icon = ((ImageView) itemView.findViewById(R.id.iv_icon));
            this.text = ((TextView) itemView.findViewById(R.id.tv_text));
        }
    }
}
