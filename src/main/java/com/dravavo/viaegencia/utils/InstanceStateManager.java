package com.dravavo.viaegencia.utils;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Saves and restores the fields annotated with {@link InstanceState}, declared in the object's
 * class or any of its superclasses, each under the annotation's key. int, boolean and String
 * fields are stored as such, any other value (enums, Serializable objects and arrays) as
 * Serializable.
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
                        String key = annotation.value();
                        Class<?> type = field.getType();
                        if (type == int.class) {
                            outState.putInt(key, field.getInt(target));
                        } else if (type == boolean.class) {
                            outState.putBoolean(key, field.getBoolean(target));
                        } else if (type == String.class) {
                            outState.putString(key, (String) field.get(target));
                        } else {
                            outState.putSerializable(key, (Serializable) field.get(target));
                        }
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
                        field.set(target, savedInstanceState.get(annotation.value()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
