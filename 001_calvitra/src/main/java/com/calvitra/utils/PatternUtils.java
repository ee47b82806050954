package com.calvitra.utils;

import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Patterns that user input must follow.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class PatternUtils {

    private static final Pattern DIGIT = Pattern.compile("[0-9]");
    private static final int MIN_PASSWORD_LENGTH = 8;

    /**
     * At least 8 characters and at least one digit, the rule UserManager applies; null or empty
     * fails.
     */
    public static boolean checkPasswordComplexity(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH && DIGIT.matcher(password).find();
    }
}
