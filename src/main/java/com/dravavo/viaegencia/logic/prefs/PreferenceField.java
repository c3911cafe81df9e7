package com.dravavo.viaegencia.logic.prefs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Preference field annotation that used to specify the mapping between object field and preferences key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PreferenceField {
    /**
     * Preferences key for the annotated field; RUNTIME retention lets reflection read it.
     */
    String value();
}
