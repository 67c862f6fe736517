/*
 * Rewrites a real location fix with values from the automator's mock settings. A caller passes
 * each fix to onLocation, which picks a source by the launch mode given at construction. Normal
 * mode reads the single mock held in AutomatorLocation.mockLocation, while the two instant modes
 * step through the list in AutomatorLocation.mockLocationSequence. The chosen JSON object's fields
 * are copied onto the same MsiLocation object in place. The sequence position is kept per loader
 * instance and only goes back to the start when resetSequence is called.
 */
package com.meituan.msc.dev.automator.mocklocation;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.modules.devtools.automator.Automator;
import com.meituan.msc.modules.devtools.automator.AutomatorLocation;
import com.meituan.msc.modules.devtools.automator.AutomatorManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.core.LocationOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMockLocationLoader {
    /**
     * Fixed at construction; any mode other than normal or the two instant modes leaves every fix
     * untouched.
     */
    private final LocationOptions.LaunchMode locationMode;

    /**
     * Count of sequence entries already handed out; it only grows until resetSequence, and is
     * reduced modulo the list length when it is read.
     */
    private int sequenceIndex;

    public BaseMockLocationLoader(@NonNull LocationOptions locationOptions) {
        locationMode = locationOptions.launchMode;
    }

    public void onLocation(@NonNull MsiLocation location) {
        handleLocation(location);
    }

    /**
     * True only when an automator exists, is enabled and holds either a single mock or a sequence;
     * handleLocation does not check this itself, so callers test it before onLocation.
     */
    protected boolean isMockEnabled() {
        Automator automator = AutomatorManager.getAutomator();
        if (automator == null) {
            return false;
        }
        if (!automator.isEnabled()) {
            return false;
        }
        return !TextUtils.isEmpty(AutomatorLocation.mockLocation) || !TextUtils.isEmpty(AutomatorLocation.mockLocationSequence);
    }

    protected void handleLocation(@NonNull MsiLocation location) {
        JSONObject mockParams = null;
        if (locationMode == LocationOptions.LaunchMode.normal) {
            mockParams = getLocationParams();
        } else if (locationMode == LocationOptions.LaunchMode.instant_forground || locationMode == LocationOptions.LaunchMode.instant_background) {
            mockParams = getSequenceParams();
        }

        // When the mode has no source, or the source yields nothing, the fix is passed on
        // unchanged.
        if (mockParams == null) {
            return;
        }

        applyMockParams(location, mockParams);
    }

    /**
     * Expects mock text shaped like {"params":{...fields...}} and returns the inner params object,
     * or null when the text is null, fails to parse (logged) or has no params object.
     */
    @Nullable
    protected JSONObject getLocationParams() {
        JSONObject changeLocationData = null;
        try {
            String mockLocationData = AutomatorLocation.mockLocation;
            if (mockLocationData != null) {
                changeLocationData = new JSONObject(mockLocationData);
            }
        } catch (JSONException e) {
            MSCLogger.warn("BaseMockLocationLoader", "changeLocationData:" + e.toString());
        }

        if (changeLocationData != null) {
            return changeLocationData.optJSONObject("params");
        }
        return null;
    }


    /**
     * 按顺序循环取出 mock 定位序列中的下一个定位
     */
    @Nullable
    protected JSONObject getSequenceParams() {
        // Expects {"params":{"locations":[...]}}. Each call takes the entry at sequenceIndex
        // modulo the list length, so with three entries successive calls return entries 0, 1, 2,
        // 0, 1 and so on.
        JSONObject locationCache = null;
        try {
            String mockLocationSequence = AutomatorLocation.mockLocationSequence;
            if (mockLocationSequence == null)
                return null;

            // A parse failure throws here before locationCache is assigned, so after logging the
            // method returns null.
            locationCache = new JSONObject(mockLocationSequence);
            JSONObject params = locationCache.optJSONObject("params");
            if (params == null)
                return null;

            JSONArray locations = params.optJSONArray("locations");
            if (locations == null)
                return null;
            int length = locations.length();
            if (length == 0)
                return null;
            // If that entry is not a JSON object the result is null, yet the index still advances,
            // so the next call moves on to the following entry.
            locationCache = locations.optJSONObject(sequenceIndex % length);
            sequenceIndex += 1;
        } catch (JSONException e) {
            MSCLogger.warn("BaseMockLocationLoader", "sMockLocationSequence parse error:" + e.toString());
        }

        return locationCache;
    }


    /**
     * Overwrites every field whether or not the mock supplies it: missing latitude, longitude and
     * the two timestamps become 0, missing altitude, speed and accuracies become NaN, and a
     * missing provider becomes an empty string.
     */
    protected void applyMockParams(@NonNull MsiLocation location, JSONObject jsonObject) {
        try {
            location.latitude = (jsonObject.optDouble("latitude", 0));
            location.longitude = (jsonObject.optDouble("longitude", 0));
            location.altitude = (jsonObject.optDouble("altitude"));
            location.speed = ((float) (jsonObject.optDouble("speed")));
            location.accuracy = ((float) jsonObject.optDouble("accuracy"));
            // verticalAccuracy is only written on Android O (API 26) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                location.verticalAccuracy = ((float) jsonObject.optDouble("verticalAccuracy"));
            }
            location.provider = (jsonObject.optString("provider"));
            location.mtGotTimestamp = (jsonObject.optLong("_mtGotTimestamp", 0));
            location.mtTimestamp = (jsonObject.optLong("mtTimestamp", 0));

        } catch (Throwable throwable) {
            // A failure partway through is logged, and fields already written keep their mock
            // values.
            MSCLogger.error("BaseMockLocationLoader", "modifyLocationParams:", throwable);
        }
    }

    /**
     * Makes the next sequence read start again from the first entry.
     */
    public void resetSequence() {
        sequenceIndex = 0;
    }
}
