/*
 * Static helpers that move values between domain objects and their JSON-side counterparts. The
 * single and array forms of convert call Convertable.convert on each JSON object, and create
 * applies a Creator to build JSON objects from domain ones. Both tolerate null input. The array
 * forms pass each element through the single form, drop null results and pack the rest with
 * toArray. Dates go through one shared formatter in both directions, and checkRequired gives the
 * request constructors a uniform null check.
 */
package com.dravavo.viaegencia.logic.ws.json;

import com.dravavo.viaegencia.utils.LocalDateFormatter;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConvertUtils {

    /**
     * Public, shared and not final. Both convert(Date) and parse use this one instance, so
     * replacing it changes every date written and read.
     */
    public static LocalDateFormatter DATE_FORMATTER = new LocalDateFormatter("yyyy-MM-dd HH:mm");

    public static <T, P extends Convertable<T>> T convert(final P obj) throws ParseException {
        return obj == null ? null : obj.convert();
    }

    /**
     * Elements that are null or convert to null are dropped, so the result can be shorter than the
     * input. An empty input, or one where every element yields null, returns null rather than an
     * empty array.
     */
    public static <T, P extends Convertable<T>> T[] convert(final P[] obj) throws ParseException {
        T[] result = null;
        if (obj != null) {
            final ArrayList<T> list = new ArrayList<T>(obj.length);
            for (final P p : obj) {
                final T t = convert(p);
                if (t != null) {
                    list.add(t);
                }
            }
            result = toArray(list);
        }
        return result;
    }

    public static boolean convert(final Boolean value, final boolean defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Enum.valueOf needs the exact constant name. A misspelling or a case difference lands in the
     * catch and returns defaultValue, as a null value does.
     */
    public static <T extends Enum<T>> T convert(final Class<T> clazz, final String value, final T defaultValue) {
        T result = defaultValue;
        if (value != null) {
            try {
                result = Enum.valueOf(clazz, value);
            }
            catch (IllegalArgumentException e) {
            }
        }
        return result;
    }

    public static <IN, OUT> OUT create(final IN obj, final Creator<IN, OUT> creator) {
        return obj == null ? null : creator.create(obj);
    }

    /**
     * Filters like the convert array form: null inputs are skipped before the creator is called,
     * and a result with no elements comes back as null.
     */
    public static <IN, OUT> OUT[] create(final IN[] obj, final Creator<IN, OUT> creator) {
        OUT[] result = null;
        if (obj != null) {
            final ArrayList<OUT> list = new ArrayList<OUT>(obj.length);
            for (final IN in : obj) {
                final OUT out = create(in, creator);
                if (out != null) {
                    list.add(out);
                }
            }
            result = toArray(list);
        }
        return result;
    }

    // Typed array of the first element's runtime class; null for a null or empty list
    @SuppressWarnings("unchecked")
    private static <T> T[] toArray(final List<T> list) {
        T[] result = null;
        Class<T> clazz = null;
        if (list != null && !list.isEmpty()) {
            clazz = (Class<T>) list.get(0).getClass();
        }
        if (clazz != null) {
            result = list.toArray((T[]) Array.newInstance(clazz, list.size()));
        }
        return result;
    }

    public static String convert(final Date date) {
        return date == null ? null : DATE_FORMATTER.format(date);
    }

    public static Date parse(final String value) throws ParseException {
        return value == null ? null : DATE_FORMATTER.parse(value);
    }

    /**
     * The message is built from name, so checkRequired(null, "token") throws "token is required".
     * The name parameter is used only in that message.
     */
    public static void checkRequired(final Object obj, String name) {
        if (obj == null) {
            throw new RuntimeException(name + " is required");
        }
    }

}
