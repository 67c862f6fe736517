package com.meituan.msc.dev.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link Command} that a debug panel shows as a switch; bindStatusKey names the status
 * value the switch reflects (empty: the command's own argument).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SwitchButtonConfig {
    String bindStatusKey() default "";
}
