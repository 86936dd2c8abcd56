package com.elravo.external.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key of a field or accessor. The JSON shim parses by field name; its matching ignores
 * '_' and case, so snake_case keys reach camelCase fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JSONField {
    // The RUNTIME retention lets the parser read this by reflection; empty when unset.
    String name() default "";
}
