package com.meituan.metrics.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads a /proc file line by line and hands each line to a callback until it answers false.
 */
public class ProcFileReader {

    public interface LineCallback {
        /**
         * @return false to stop reading
         */
        boolean onLine(String line);
    }

    /**
     * Returns false when the file cannot be read.
     */
    public static boolean readLines(String path, LineCallback callback) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!callback.onLine(line)) {
                    break;
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
