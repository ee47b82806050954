package com.calvitra.utils;

import com.calvitra.exception.RegexTimeoutException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Regular expression helpers: the dictionary's wildcard syntax ("*" any run of word characters,
 * "?" one word character, everything else literal) and matching that gives up after a time limit,
 * so a pattern that backtracks without end cannot hold a thread.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class RegexUtils {

    /** True when the term holds a wildcard character. */
    public static boolean isWildcardExpression(String term) {
        return term != null && (term.indexOf('*') >= 0 || term.indexOf('?') >= 0);
    }

    /** The regular expression of a wildcard term; the match stands as a whole word or words. */
    public static String vtRegexToRegex(String term) {
        StringBuilder regex = new StringBuilder("(?<!\\w)");
        StringBuilder literal = new StringBuilder();
        for (char c : term.toCharArray()) {
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? "\\w*" : "\\w");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return regex.append("(?!\\w)").toString();
    }

    /** True when regex is a valid regular expression. */
    public static Boolean testRegex(String regex) {
        try {
            Pattern.compile(regex);
            return true;
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /**
     * A matcher over text that throws RegexTimeoutException from find or matches once timeoutMs has
     * passed since it was created.
     */
    public static Matcher createMatcherWithTimeout(CharSequence text, Pattern pattern, long timeoutMs) {
        return pattern.matcher(new TimeoutCharSequence(text, System.currentTimeMillis() + timeoutMs));
    }

    /** Whether the whole text matches regex; throws RegexTimeoutException after timeoutMs. */
    public static boolean matchesWithTimeout(CharSequence text, String regex, long timeoutMs) {
        return createMatcherWithTimeout(text, Pattern.compile(regex), timeoutMs).matches();
    }

    /** Whether the whole text matches regex; a match that runs out of time counts as none. */
    public static boolean matchesIgnoreTimeout(CharSequence text, String regex, long timeoutMs) {
        try {
            return matchesWithTimeout(text, regex, timeoutMs);
        } catch (RegexTimeoutException e) {
            return false;
        }
    }

    private record TimeoutCharSequence(CharSequence text, long deadline) implements CharSequence {

        @Override
        public char charAt(int index) {
            if (System.currentTimeMillis() > deadline) {
                throw new RegexTimeoutException();
            }
            return text.charAt(index);
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return new TimeoutCharSequence(text.subSequence(start, end), deadline);
        }

        @Override
        public String toString() {
            return text.toString();
        }
    }
}
