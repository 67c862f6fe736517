package com.meituan.msc.mmpviews.msiviews.picker;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.extern.MSCEnvHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The province / city / district columns of a region picker, read once from the asset
 * {@link #REGION_ASSET} (an array of {"name", "children"} nodes, three levels deep). With a custom
 * item (e.g. "全部") every column starts with it, and choosing it leaves the columns after it with
 * only the custom item.
 */
public class RegionDataProvider {

    public static final String REGION_ASSET = "msc_region_data.json";

    public interface PickerListener {
        void onRegionDataLoaded(boolean toAdd);

        void onRegionDataError(String code, String message);
    }

    private static final class Region {
        final String name;
        final List<Region> children = new ArrayList<>();

        Region(String name) {
            this.name = name;
        }
    }

    private static volatile List<Region> sRegions;

    private final PickerListener listener;
    private String customItem;

    public RegionDataProvider(PickerListener listener) {
        this.listener = listener;
    }

    public void setCustomItem(String customItem) {
        this.customItem = customItem;
    }

    /**
     * Reads the region data (once for all pickers) and tells the listener whether it is there.
     */
    public void loadRegionData(PickerListener callback) {
        PickerListener target = callback != null ? callback : listener;
        if (sRegions == null) {
            Context context = MSCEnvHelper.getContext();
            String json = context == null ? null : FileUtils.readAsset(context, REGION_ASSET);
            if (TextUtils.isEmpty(json)) {
                target.onRegionDataError("-1", "region data not found: " + REGION_ASSET);
                return;
            }
            try {
                sRegions = parse(new JSONArray(json));
            } catch (JSONException e) {
                target.onRegionDataError("-2", "region data unreadable: " + e.getMessage());
                return;
            }
        }
        target.onRegionDataLoaded(!sRegions.isEmpty());
    }

    private static List<Region> parse(JSONArray array) {
        List<Region> regions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Region region = new Region(item.optString("name"));
            JSONArray children = item.optJSONArray("children");
            if (children != null) {
                region.children.addAll(parse(children));
            }
            regions.add(region);
        }
        return regions;
    }

    private boolean hasCustomItem() {
        return !TextUtils.isEmpty(customItem);
    }

    /**
     * The regions shown in a column, or none when the column above shows the custom item.
     */
    private List<Region> regionsUnder(Region parent, boolean topColumn) {
        if (topColumn) {
            return sRegions != null ? sRegions : Collections.<Region>emptyList();
        }
        return parent != null ? parent.children : Collections.<Region>emptyList();
    }

    private Region regionAt(List<Region> column, int index) {
        int i = hasCustomItem() ? index - 1 : index;
        return i >= 0 && i < column.size() ? column.get(i) : null;
    }

    private JSONArray names(List<Region> column) {
        JSONArray names = new JSONArray();
        if (hasCustomItem()) {
            names.put(customItem);
        }
        for (Region region : column) {
            names.put(region.name);
        }
        return names;
    }

    /**
     * The three columns for the chosen province (col1) and city (col2).
     */
    public JSONArray getRange(int col1, int col2) {
        List<Region> provinces = regionsUnder(null, true);
        Region province = regionAt(provinces, col1);
        List<Region> cities = regionsUnder(province, false);
        Region city = regionAt(cities, col2);
        JSONArray range = new JSONArray();
        range.put(names(provinces));
        range.put(names(cities));
        range.put(names(regionsUnder(city, false)));
        return range;
    }

    /**
     * The column indexes of the given names; a name not found takes the first entry.
     */
    public JSONArray findIndexes(String name1, String name2, String name3) {
        List<Region> column = regionsUnder(null, true);
        JSONArray indexes = new JSONArray();
        String[] names = {name1, name2, name3};
        for (String name : names) {
            int index = 0;
            List<Region> next = Collections.emptyList();
            if (hasCustomItem() && TextUtils.equals(customItem, name)) {
                index = 0;
            } else {
                for (int i = 0; i < column.size(); i++) {
                    if (TextUtils.equals(column.get(i).name, name)) {
                        index = hasCustomItem() ? i + 1 : i;
                        break;
                    }
                }
            }
            Region chosen = regionAt(column, index);
            if (chosen != null) {
                next = chosen.children;
            }
            indexes.put(index);
            column = next;
        }
        return indexes;
    }

    /**
     * The names at the given column indexes.
     */
    public JSONArray getRegionNames(int col1, int col2, int col3) {
        JSONArray names = new JSONArray();
        List<Region> column = regionsUnder(null, true);
        int[] indexes = {col1, col2, col3};
        for (int index : indexes) {
            Region region = regionAt(column, index);
            if (region != null) {
                names.put(region.name);
                column = region.children;
            } else {
                names.put(hasCustomItem() && index == 0 ? customItem : "");
                column = Collections.emptyList();
            }
        }
        return names;
    }
}
