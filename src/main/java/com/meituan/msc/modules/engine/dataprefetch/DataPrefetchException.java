/*
 * Unchecked exception for data prefetch failures that carries only a message.
 */
package com.meituan.msc.modules.engine.dataprefetch;

public class DataPrefetchException extends RuntimeException{

    public DataPrefetchException(String message) {
        super(message);
    }
}
