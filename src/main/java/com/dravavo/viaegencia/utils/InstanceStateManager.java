/*
 * Copies annotated fields into a Bundle and back by reflection, walking the object's class and
 * then each superclass. Both methods use the same annotation key per field, so a field is restored
 * only from the key it was saved under. Keys must be unique across the hierarchy. Otherwise a
 * superclass field, visited later, overwrites the subclass field's entry.
 */
package com.dravavo.viaegencia.utils;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Saves and restores the fields annotated with {@link InstanceState}, declared in the object's
 * class or any of its superclasses, each under the annotation's key, as a Serializable value
 * (ints and booleans boxed; Strings, enums, Serializable objects and arrays as they are).
 */
public class InstanceStateManager {

    /**
     * A null bundle does nothing.
     */
    public static void saveInstanceState(Object target, Bundle outState) {
        if (outState == null) {
            return;
        }
        try {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    InstanceState annotation = field.getAnnotation(InstanceState.class);
                    if (annotation != null) {
                        field.setAccessible(true);
                        // int and boolean values arrive boxed, which is Serializable too.
                        outState.putSerializable(annotation.value(), (Serializable) field.get(target));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null bundle (a fresh start) does nothing, and a field whose key is missing keeps its
     * current value.
     */
    public static void restoreInstanceState(Object target, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        try {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    InstanceState annotation = field.getAnnotation(InstanceState.class);
                    if (annotation != null && savedInstanceState.containsKey(annotation.value())) {
                        field.setAccessible(true);
                        // Field.set unboxes Integer and Boolean values for int and boolean fields.
                        field.set(target, savedInstanceState.get(annotation.value()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
