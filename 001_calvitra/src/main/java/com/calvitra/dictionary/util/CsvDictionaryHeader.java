package com.calvitra.dictionary.util;

/**
 * Enum containing the CSV headers used in dictionary-related operations. Each enum represents a header value that corresponds to a column in the CSV file.
 */
public enum CsvDictionaryHeader {
    /**
     * Header text is lowercase and some values contain spaces, so each column name is the exact
     * string given here, not the constant name.
     */
    CATEGORY("category"),
    TERM("term"),
    DESCRIPTION("description"),
    CASE_SENSITIVE("case sensitive"),
    SEARCH_TYPE("search type"),
    COLOR("color"),
    DICTIONARY_TYPES("dictionary types");

    private final String value;

    /**
     * Constructor to initialize the enum with a header value.
     *
     * @param value the string value of the CSV header
     */
    CsvDictionaryHeader(String value) {
        this.value = value;
    }

    /**
     * Gets the string representation of the header.
     *
     * @return the header value
     */
    public String getValue() {
        return value;
    }
}
