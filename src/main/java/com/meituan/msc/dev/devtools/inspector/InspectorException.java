package com.meituan.msc.dev.devtools.inspector;

/**
 * Checked exception with no fields, so callers must catch or declare it.
 */
public class InspectorException extends Exception{
}
