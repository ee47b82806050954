package com.calvitra.nextgen.enums;

/**
 * Type of question in a scoring tool. Determines how the user can answer and what data is stored.
 */
public enum QuestionType {
    /**
     * Adding a type here breaks every exhaustive switch expression over QuestionType until it is
     * handled.
     */
    YES_NO,
    MULTIPLE_CHOICE,
    FREE_TEXT
}
