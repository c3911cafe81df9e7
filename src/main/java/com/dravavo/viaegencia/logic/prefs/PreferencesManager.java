/*
 * Maps annotated objects to one SharedPreferences file per class by reflection. prefs finds the
 * file from the class annotation. save walks the class hierarchy and stages each annotated field
 * through put. get walks the same hierarchy and sets fields from the stored values. Values that
 * are not native types go through serialize and deserialize, which turn Java serialization into
 * Base64 and back. The public methods are synchronized on the class, so a save and a get never
 * interleave.
 */
package com.dravavo.viaegencia.logic.prefs;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Saves whole objects to preferences. The class names its file with {@link PreferenceObject}, and
 * each field to keep names its key with {@link PreferenceField}. Fields are read and written
 * directly, never through setters or getters. long, int, boolean, float and String fields are
 * stored as such; any other value must be Serializable and is stored as a Base64 string of its
 * Java serialization. A null value removes its key.
 */
public class PreferencesManager {

	/**
	 * Returns null when the object's file holds nothing. Otherwise builds the object with its no-arg
	 * constructor and sets every field whose key is stored; fields without a stored key keep their
	 * initial value.
	 */
	public static synchronized <T> T get(Class<T> clazz) {
		Map<String, ?> values = prefs(clazz).getAll();
		// If every annotated field of a saved object was null, every key was removed, so that
		// object also reads back as null rather than as an empty object.
		if (values.isEmpty()) {
			return null;
		}

		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			// setAccessible lets a private no-arg constructor be used. A class with no no-arg
			// constructor fails here, and the failure surfaces as the RuntimeException below.
			constructor.setAccessible(true);
			T obj = constructor.newInstance();
			// Superclasses are walked too, so annotated fields inherited from a base class are
			// restored. The walk ends after Object.
			for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					PreferenceField annotation = field.getAnnotation(PreferenceField.class);
					if (annotation != null && values.containsKey(annotation.value())) {
						Object value = values.get(annotation.value());
						field.setAccessible(true);
						// Native values come back as boxed types, which Field.set unboxes for
						// primitive fields. Anything else was saved as a Base64 string and is
						// rebuilt here.
						field.set(obj, isNative(field.getType()) ? value : deserialize((String) value));
					}
				}
			}
			return obj;
		} catch (Exception e) {
			throw new RuntimeException("Can't read " + clazz.getName() + " from preferences", e);
		}
	}

	/**
	 * Writes every annotated field of the object in one commit.
	 */
	public static synchronized void save(Object obj) {
		// The editor is created before the walk. If any field fails, commit is never reached and
		// nothing of this object is written.
		SharedPreferences.Editor editor = prefs(obj.getClass()).edit();
		try {
			for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					PreferenceField annotation = field.getAnnotation(PreferenceField.class);
					if (annotation != null) {
						field.setAccessible(true);
						put(editor, annotation.value(), field.getType(), field.get(obj));
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("Can't save " + obj.getClass().getName() + " to preferences", e);
		}
		editor.commit();
	}

	/**
	 * Clears the class's whole preferences file.
	 */
	public static synchronized void remove(Class<?> clazz) {
		prefs(clazz).edit().clear().commit();
	}

	private static SharedPreferences prefs(Class<?> clazz) {
		PreferenceObject annotation = clazz.getAnnotation(PreferenceObject.class);
		if (annotation == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no @PreferenceObject annotation");
		}
		return Preferences.prefs(annotation.value());
	}

	private static boolean isNative(Class<?> type) {
		// Boxed types such as Long or Integer are not in this list, so fields of those types take
		// the serialization path.
		return type == long.class || type == int.class || type == boolean.class || type == float.class
				|| type == String.class;
	}

	private static void put(SharedPreferences.Editor editor, String key, Class<?> type, Object value) throws IOException {
		// Field.get boxes primitive values, so they are never null. Only reference fields can
		// remove their key.
		if (value == null) {
			editor.remove(key);
		} else if (type == long.class) {
			editor.putLong(key, (Long) value);
		} else if (type == int.class) {
			editor.putInt(key, (Integer) value);
		} else if (type == boolean.class) {
			editor.putBoolean(key, (Boolean) value);
		} else if (type == float.class) {
			editor.putFloat(key, (Float) value);
		} else if (type == String.class) {
			editor.putString(key, (String) value);
		} else {
			// The cast throws ClassCastException for a value that is not Serializable, and save
			// wraps that in its RuntimeException.
			editor.putString(key, serialize((Serializable) value));
		}
	}

	private static String serialize(Serializable value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(value);
		out.close();
		// NO_WRAP keeps the string free of line breaks, and it must match the flag used in
		// deserialize.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	private static Object deserialize(String value) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
