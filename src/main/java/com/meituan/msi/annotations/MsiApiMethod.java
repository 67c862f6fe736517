package com.meituan.msi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an {@link com.meituan.msi.api.IMsiApi} as the handler of the JS API {@link #name()}.
 * The request arguments are decoded into {@link #request()}; {@link #scope()} and {@link #env()}
 * restrict who may call it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MsiApiMethod {

    String name() default "";

    Class<?> request() default Void.class;

    Class<?> response() default Void.class;

    String scope() default "default";

    String env() default "";

    String version() default "";

    boolean onUiThread() default false;

    boolean onSerializedThread() default false;

    boolean isCallback() default false;

    boolean isExtendable() default false;

    boolean isForeground() default false;
}
