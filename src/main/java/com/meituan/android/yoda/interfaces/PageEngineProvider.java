package com.meituan.android.yoda.interfaces;

/**
 * Something the risk-data caches hold that frees what it keeps when the cache drops it.
 */
public interface PageEngineProvider {
    void recycle();

    final class PageConfig {
        private PageConfig() {
        }

        /** Recycles item if it is a PageEngineProvider; anything else is left as it is. */
        public static void recycle(Object item) {
            if (item instanceof PageEngineProvider) {
                ((PageEngineProvider) item).recycle();
            }
        }
    }
}
