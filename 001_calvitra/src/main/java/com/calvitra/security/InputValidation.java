package com.calvitra.security;

import java.util.regex.Pattern;

/**
 * Shared input validation utilities. Validation rules are kept in one place so that
 * the rules can be widened (e.g. to permit additional characters) by editing SAFE_NAME_PATTERN
 * and the documented allowed-character set below.
 */
public class InputValidation {
    private InputValidation() {}

    // Allowed characters (ASCII): word characters (letters, digits, underscore), space,
    // ampersand (&), and parentheses, period, plus, and hyphen.
    private static final Pattern SAFE_NAME_PATTERN = Pattern.compile("[\\w &().+\\-]+");

    /**
     * Returns {@code true} if {@code name} is a non-blank string composed exclusively of
     * characters from the allowed set defined by {@link #SAFE_NAME_PATTERN}. A {@code null}
     * or blank value is considered invalid.
     */
    public static boolean isValidName(final String name) {
        // matches() requires the whole string to fit the pattern. \w is ASCII-only here, so
        // accented letters fail. A name of only spaces passes the pattern but is rejected by
        // isBlank.
        return name != null && !name.isBlank() && SAFE_NAME_PATTERN.matcher(name).matches();
    }
}
