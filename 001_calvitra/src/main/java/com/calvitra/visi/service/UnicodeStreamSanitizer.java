/*
 * Cleans text that arrives in pieces: it decodes backslash-u escapes into characters and drops
 * some control and invisible characters. An escape or a surrogate pair can be split across pieces,
 * so a short tail of each piece is held in the trailing buffer and prepended to the next one.
 * Callers pass pieces to sanitize in order, then call flush once to release whatever is still
 * held. The instance keeps state between calls, so one instance serves one stream.
 */
package com.calvitra.visi.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeStreamSanitizer {

    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
    /**
     * Upper bound on the held tail. A partial escape, meaning a backslash, u and up to three hex
     * digits, is at most five characters long.
     */
    private static final int MAX_TRAILING_BUFFER = 6;

    private final StringBuilder trailing = new StringBuilder();

    public String sanitize(String chunk) {
        return process(chunk, false);
    }

    public String flush() {
        return process("", true);
    }

    private String process(String chunk, boolean flush) {
        if (chunk == null) chunk = "";
        String combined = trailing + chunk;
        // The buffer is cleared before decoding because decodeUnicodeEscapes appends the newly
        // held tail to it.
        trailing.setLength(0);

        String decoded = decodeUnicodeEscapes(combined, flush);
        // Decoding runs first so that escapes which decode to stripped characters are removed as
        // well.
        String filtered = stripUnsafeInvisibles(decoded);

        if (filtered.isEmpty()) return "";

        if (!flush) {
            char last = filtered.charAt(filtered.length() - 1);
            if (Character.isHighSurrogate(last)) {
                // the held surrogate precedes any escape prefix already held back
                trailing.insert(0, last);
                return filtered.substring(0, filtered.length() - 1);
            }
        }
        return filtered;
    }

    private String decodeUnicodeEscapes(String input, boolean flush) {
        // For example, a piece ending in backslash, u, 0, 0 holds those four characters back. If
        // the next piece starts with 41c, the combined text decodes to Ac.
        int safeEnd = computeSafeEnd(input, flush);
        String toDecode = input.substring(0, safeEnd);
        String held = input.substring(safeEnd);

        StringBuilder out = decodeActiveEscapes(toDecode);

        if (!held.isEmpty() && held.length() <= MAX_TRAILING_BUFFER) {
            trailing.append(held);
        } else {
            out.append(held);
        }
        return out.toString();
    }

    private static int computeSafeEnd(String input, boolean flush) {
        if (flush) return input.length();
        if (hasHangingEscapePrefix(input)) {
            return input.lastIndexOf('\\');
        }
        if ((countTrailingBackslashes(input) & 1) == 1) {
            return input.length() - 1;
        }
        return input.length();
    }

    private static StringBuilder decodeActiveEscapes(String toDecode) {
        StringBuilder out = new StringBuilder(toDecode.length());
        Matcher m = UNICODE_ESCAPE.matcher(toDecode);
        int cursor = 0;
        while (m.find()) {
            int start = m.start();
            if (!isEscapeActive(toDecode, start)) continue;
            out.append(toDecode, cursor, start);
            int codeUnit = Integer.parseInt(m.group(1), 16);
            // Each escape yields one UTF-16 code unit, so a surrogate pair arrives as two escapes
            // and a piece can end with a lone high surrogate.
            out.append((char) codeUnit);
            cursor = m.end();
        }
        out.append(toDecode, cursor, toDecode.length());
        return out;
    }

    /**
     * An escape is active when an even number of backslashes precede it. An odd count means the
     * backslash is itself escaped, so a doubled backslash before u0041 stays literal.
     */
    private static boolean isEscapeActive(String s, int backslashIndex) {
        int count = 0;
        for (int i = backslashIndex; i > 0 && s.charAt(i - 1) == '\\'; i--) count++;
        return (count & 1) == 0;
    }

    private static int countTrailingBackslashes(String s) {
        int count = 0;
        for (int i = s.length() - 1; i >= 0 && s.charAt(i) == '\\'; i--) count++;
        return count;
    }

    /**
     * True when the last active backslash is followed by nothing, or only by u and hex digits, and
     * the tail from that backslash is shorter than six characters.
     */
    private static boolean hasHangingEscapePrefix(String s) {
        int lastBackslash = s.lastIndexOf('\\');
        if (lastBackslash < 0) return false;
        if (!isEscapeActive(s, lastBackslash)) return false;
        int remaining = s.length() - lastBackslash;
        if (remaining >= MAX_TRAILING_BUFFER) return false;
        if (remaining == 1) return true;
        if (s.charAt(lastBackslash + 1) != 'u') return false;
        for (int i = lastBackslash + 2; i < s.length(); i++) {
            if (!isHex(s.charAt(i))) return false;
        }
        return true;
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private static String stripUnsafeInvisibles(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (isUnsafeInvisible(c)) continue;
            out.append(c);
        }
        return out.toString();
    }

    private static boolean isUnsafeInvisible(char c) {
        // Newline, carriage return and tab are kept. Every other char below 0x20 is dropped, as
        // are 0x7F, both inclusive ranges below and 0xFEFF.
        if (c == '\n' || c == '\r' || c == '\t') return false;
        if (c < 0x20 || c == 0x7F) return true;
        if (c >= 0x202A && c <= 0x202E) return true;
        if (c >= 0x2066 && c <= 0x2069) return true;
        if (c == 0xFEFF) return true;
        return false;
    }
}
