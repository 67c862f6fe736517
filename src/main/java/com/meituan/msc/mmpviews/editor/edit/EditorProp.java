package com.meituan.msc.mmpviews.editor.edit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method of an editor view or embed that applies the format (attribute) of the given
 * name over a range: (index, length, value).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EditorProp {
    String name();
}
