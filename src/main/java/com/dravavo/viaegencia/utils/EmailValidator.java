package com.dravavo.viaegencia.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides minimal validation for email address.
 *
 */
public final class EmailValidator {

    /** Simple pattern for email address regular expression. */
    private static final String EMAIL_REGEX_PATTERN = ".+@.+\\.[a-z]+";

    /**
     * Checks email address for compliance with simple rules.
     * 
     * @param emailAddress to check
     * @return true/false
     */
    public static boolean isValid(String emailAddress) {
        if (emailAddress == null) {
            return false;
        }
        final Pattern pattern = Pattern.compile(EMAIL_REGEX_PATTERN);
        final Matcher matcher = pattern.matcher(emailAddress.toLowerCase());
        return matcher.matches();
    }

    /**
     * Utility class are not intented to have public/default constructor
     */
    private EmailValidator() {
        // Nothing to do
    }
}
