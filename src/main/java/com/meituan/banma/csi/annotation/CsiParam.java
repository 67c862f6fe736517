package com.meituan.banma.csi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A CSI method parameter, read from the field {@link #name()} of the request body; when the body
 * lacks it, {@link #defaultValue()} is used (empty means none).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface CsiParam {
    String name() default "";

    String defaultValue() default "";
}
