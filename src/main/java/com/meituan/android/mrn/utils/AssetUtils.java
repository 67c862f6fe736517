package com.meituan.android.mrn.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the app's asset files as text.
 */
public class AssetUtils {

    /**
     * The asset's text; keepLineBreaks keeps the line breaks, otherwise lines are joined. Null
     * when the asset can't be read.
     */
    public static String readAssetFile(Context context, String fileName, boolean keepLineBreaks) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                if (keepLineBreaks) {
                    builder.append('\n');
                }
            }
        } catch (IOException e) {
            return null;
        }
        return builder.toString();
    }
}
