package com.dravavo.viaegencia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utility class used to handle strings.
 */
public final class StringUtilities {
    
    /**
     * Hidden constructor, this is a utility class.
     */
    private StringUtilities() {
    }

    /**
     * Converts an inputStream into a string.
     * @param inputStream The inputStream to convert.
     * @return The resulting string.
     */
    public static String inputStreamToString(final InputStream inputStream) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            final String newLine = System.getProperty("line.separator");
            String line;
            final StringBuilder result = new StringBuilder();
            // readLine drops line terminators, so every line, the last included, ends with the
            // platform separator.
            while ((line = reader.readLine()) != null) {
                result
                    .append(line)
                    .append(newLine);
            }
            return result.toString();
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Concatenates an array of string using a fixed separator.
     * @param separator Input separator string.
     * @param addEndSeparator If true then add separator at end (or trim trailing separator).
     * @param tokens An array of strings to concatenate.
     * @return A formatted string.
     */
    public static String concatenate(
        final String separator,
        final boolean addEndSeparator,
        final String... tokens
    ) {
        if (tokens == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (final String token : tokens) {
            // Empty tokens are skipped so no doubled separators appear; a null token throws.
            if (token.length() != 0) {
                builder.append(token).append(separator);
            }
        }

        int length = builder.length();
        // With ", " and tokens "a", "b", "a, b, " becomes "a, b"; an empty builder is left alone.
        if (!addEndSeparator && length > separator.length()) {
            builder.setLength(length - separator.length());
        }

        // trim also strips whitespace inside a kept end separator, so ", " gives "a, b,".
        return builder.toString().trim();
    }
}
