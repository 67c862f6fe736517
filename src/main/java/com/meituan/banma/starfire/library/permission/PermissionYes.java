/*
 * Marks a method with an int value that is 0 unless given. Runtime retention lets reflection find
 * the marked methods and read their values.
 */
package com.meituan.banma.starfire.library.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionYes {
    int value() default 0;
}
