/*
 * Marks a named parameter with its value type and whether it is required; by default the type is
 * String and the parameter is required.
 */
package com.meituan.banma.routerconfig.annotation;

public @interface Param {

    enum ParamType {
        Int, Float, Long, Short, Byte, Double, Boolean, Char, String;
    }

    String name();

    ParamType type() default ParamType.String;

    boolean must() default true;

}
