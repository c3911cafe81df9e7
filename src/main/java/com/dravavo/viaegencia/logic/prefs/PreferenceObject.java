package com.dravavo.viaegencia.logic.prefs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Preferences object annotation that used to specify the name of the preferences file.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PreferenceObject {
    /**
     * Preferences file name for the annotated type, readable at runtime.
     */
    String value();
}
