package com.calvitra.dictionary.util;

/**
 * Utility class for handling dictionary file operations such as escaping text.
 */
public class DictionaryFileUtils {

    private DictionaryFileUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Escapes the input text by replacing every "]]&gt;" with "]]".
     *
     * @param input the text to escape
     * @return the escaped text
     */
    public static String escapeBPCDataText(String input) {
        // Replaces every occurrence scanning left to right, e.g. "a]]>b]]>" becomes "a]]b]]". A
        // null input throws NullPointerException.
        return input.replace("]]>", "]]");
    }
}
