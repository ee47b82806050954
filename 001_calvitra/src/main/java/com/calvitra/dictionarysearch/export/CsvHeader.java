/*
 * Names the columns a dictionary search CSV report can contain; each constant maps to the display
 * text that getValue() returns for the header row.
 */
package com.calvitra.dictionarysearch.export;

/**
 * This enum is containing constants for csv headers.
 */
public enum CsvHeader {
    DICTIONARY("Dictionary"),
    DOCUMENT("Document"),
    HEADING("Heading"),
    PAGE("Page"),
    LOCATION("Location"),
    PARA_NO("Para No"),
    ROW_NUMBER("Row Number"),
    REF("Ref"),
    CONTENT("Content"),
    CATEGORY("Category"),
    TERM("Term"),
    TERM_DESCRIPTION("Term Description"),
    DENSITY("Density"),
    FREQUENCY("Frequency");

    private final String value;

    CsvHeader(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
