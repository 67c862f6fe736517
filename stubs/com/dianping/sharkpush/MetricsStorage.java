package com.dianping.sharkpush;

/**
 * Stand-in holder of the shark push client's listener type (seen under this name).
 */
public final class MetricsStorage {

    private MetricsStorage() {
    }

    /** Told of each push of a registered key, or of its failure. */
    public interface StorageEditor {
        void onReceive(String key, byte[] payload);

        void onError(String key, int statusCode, String errorMsg);
    }
}
