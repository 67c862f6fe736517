package com.dianping.video.template.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the template editor: the application context, the privacy token that file
 * reads go through, and the current export path.
 */
public class ContextHolder {

    public static Context context;
    public static String permission;
    public static String path;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void setKey(String key) {
        permission = key;
    }

    public static void setPath(String outputPath) {
        path = outputPath;
    }

    /**
     * Reads a vertex and a fragment shader source, from the app's assets when fromAssets is set,
     * else from the files at those paths; returns them in that order.
     */
    public static List<String> loadShaders(String vertexName, String fragmentName, boolean fromAssets) {
        List<String> sources = new ArrayList<>();
        sources.add(readShader(vertexName, fromAssets));
        sources.add(readShader(fragmentName, fromAssets));
        return sources;
    }

    private static String readShader(String name, boolean fromAssets) {
        InputStream in = null;
        try {
            in = fromAssets ? context.getAssets().open(name) : new FileInputStream(new File(name));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                text.write(buffer, 0, read);
            }
            return text.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("shader not readable: " + name, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
