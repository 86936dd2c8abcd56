package com.elravo.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a monitor's hook method (type 0) and the backup that stands for the original (type 1).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NoahLocateMethod {
    /**
     * 0 marks the hook and 1 the backup; NoahMonitor ignores any other value.
     */
    int type();
}
