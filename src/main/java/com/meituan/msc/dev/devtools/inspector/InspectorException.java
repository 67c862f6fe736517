package com.meituan.msc.dev.devtools.inspector;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class InspectorException extends Exception{

    public InspectorException() {
    }

    public InspectorException(String message) {
        super(message);
    }

    /**
     * The JSON-RPC "error" object of the reply; none for a plain inspector failure.
     */
    public Object getErrorObject() {
        return null;
    }
}
