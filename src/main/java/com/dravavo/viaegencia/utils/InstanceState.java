/*
 * Marks fields with one required string value, retained at runtime so reflection can read it.
 */
package com.dravavo.viaegencia.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InstanceState {
    String value();
}
