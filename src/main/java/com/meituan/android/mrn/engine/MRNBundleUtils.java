package com.meituan.android.mrn.engine;

/**
 * Checks on installed bundles.
 */
public class MRNBundleUtils {

    public static boolean isBundleValid(MRNBundle bundle) {
        return bundle != null && bundle.getBundleFile().isFile() && bundle.getBundleFile().length() > 0;
    }

    /**
     * A bundle a page can be started from: installed and its code file readable.
     */
    public static boolean isBundleUsable(MRNBundle bundle) {
        return isBundleValid(bundle) && bundle.getBundleFile().canRead();
    }

    /**
     * Compares dotted versions part by part as numbers ("0.10.1" > "0.9.3"); a part that is not a
     * number compares as text.
     */
    public static int compareVersion(String v1, String v2) {
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            String a = i < p1.length ? p1[i] : "0";
            String b = i < p2.length ? p2[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                result = a.compareTo(b);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
