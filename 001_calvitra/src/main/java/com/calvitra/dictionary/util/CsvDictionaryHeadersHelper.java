package com.calvitra.dictionary.util;

import static com.calvitra.dictionary.util.CsvDictionaryHeader.CASE_SENSITIVE;
import static com.calvitra.dictionary.util.CsvDictionaryHeader.CATEGORY;
import static com.calvitra.dictionary.util.CsvDictionaryHeader.COLOR;
import static com.calvitra.dictionary.util.CsvDictionaryHeader.DESCRIPTION;
import static com.calvitra.dictionary.util.CsvDictionaryHeader.DICTIONARY_TYPES;
import static com.calvitra.dictionary.util.CsvDictionaryHeader.SEARCH_TYPE;
import static com.calvitra.dictionary.util.CsvDictionaryHeader.TERM;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Helper class to provide utility methods related to CSV dictionary headers. This class is mainly responsible for returning a list of CSV headers used in the
 * dictionary.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class CsvDictionaryHeadersHelper {

    /**
     * Returns an array of strings representing the CSV dictionary headers.
     * <p>
     * This method defines the order and names of the columns expected in the dictionary's CSV files. The headers are:
     * <ul>
     * <li>Category</li>
     * <li>Term</li>
     * <li>Description</li>
     * <li>Case Sensitive</li>
     * <li>Search Type</li>
     * <li>Color</li>
     * <li>Dictionary Types</li>
     * </ul>
     *
     * @return an array of strings containing the CSV headers
     */
    public static String[] getCsvDictionaryHeaders() {
        // Columns are listed explicitly rather than taken from values(), so this array alone fixes
        // CSV column order. A new array is built per call, so a caller changing it affects no
        // other caller.
        return new String[]{
                CATEGORY.getValue(),
                TERM.getValue(),
                DESCRIPTION.getValue(),
                CASE_SENSITIVE.getValue(),
                SEARCH_TYPE.getValue(),
                COLOR.getValue(),
                DICTIONARY_TYPES.getValue()
        };
    }
}
