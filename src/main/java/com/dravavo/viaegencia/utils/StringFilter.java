package com.dravavo.viaegencia.utils;

import java.util.Locale;

/**
 * Utility class performing comparisons between a string and a filter string.
 * The class is initialized with a filter which is then applied for every call of the match() method.
 */
public class StringFilter {

    /**
     * True if no filter is necessary.
     */
    private boolean mSkipFiltering;

    /**
     * The filtered words.
     */
    private String[] mFilters;

    /**
     * Construct a filter from the given filter string.
     *
     * @param filter  Input filter string.
     */
    public StringFilter(String filter) {
        // A filter made only of separator characters is not skipped; it splits to one empty word,
        // which every string contains and starts with.
        if (filter == null || filter.length() == 0) {
            mSkipFiltering = true;
            return;
        }
        // Lowercase with the default locale and split into words on punctuation and whitespace.
        mFilters = (filter.toLowerCase(Locale.getDefault())
                .replaceAll("[#$%&+/!?:;,'\"\\s\\^\\*\\.\\-\\(\\)\\\\]+", " ")).trim().split(" ");
    }

    /**
     * Run a match query given the current filter instance.
     *
     * @param str  String to be matched.
     *
     * @return  True if all the filter words were found.
     */
    public boolean match(String str) {
        return match(str, false);
    }

    /**
     * Run a match query given the current filter instance.
     *
     * @param str         String to be matched.
     * @param anyInStart  True if we should require at least one match in the beginning.
     *
     * @return  True if all the conditions are fulfilled.
     */
    public boolean match(String str, boolean anyInStart) {
        // Must come first: a skipped filter never sets mFilters, so the loop below would have no
        // words to check.
        if (mSkipFiltering) {
            return true;
        }
        String lowerCaseStr = str.toLowerCase(Locale.getDefault());
        boolean anyAtStart = false;
        for (final String filterWord : mFilters) {
            if (!lowerCaseStr.contains(filterWord)) {
                return false;
            }
            // Once one word matches at the start, later words are only checked for containment.
            if (anyInStart && !anyAtStart) {
                anyAtStart = lowerCaseStr.startsWith(filterWord);
            }
        }
        // With filter "new york" and anyInStart, "New York City" passes but "Old York New" fails.
        return !anyInStart || anyAtStart;
    }

    /**
     * Return true if the current filter is empty.
     *
     * @return True for empty filters.
     */
    public boolean isSkipFiltering() {
        return mSkipFiltering;
    }
}
