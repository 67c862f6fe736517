package com.meituan.msc.modules.manager;

/**
 * A page asked for a renderer type this build cannot create.
 */
public class RendererNotSupportedException extends RuntimeException {

    public RendererNotSupportedException(String message) {
        super(message);
    }
}
