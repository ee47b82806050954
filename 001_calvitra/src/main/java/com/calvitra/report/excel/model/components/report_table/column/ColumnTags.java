/*
 * String tags that Column.addTag attaches and Column.containsTag checks, so columns can be picked
 * by role instead of by position or header text. Matching uses exact, case-sensitive equality and
 * never reads the header, so constants that share a value cannot be told apart.
 */
package com.calvitra.report.excel.model.components.report_table.column;

public class ColumnTags {

    private ColumnTags() {
        // Class for constants
    }

    public static final String CONTENT = "Content";
    public static final String PADDING = "Padding";

    /**
     * REF, COMPARE_OLD_REF and COMPARE_NEW_REF all hold the same value, so a column tagged with
     * one also matches the others.
     */
    public static final String REF = "Ref";
    public static final String MULTIPLE = "Multiple";
    public static final String LOCATION = "Location";
    public static final String PAGE = "Page";
    public static final String PARA_NO = "Para_no";
    public static final String ITEMS_FOUND = "Items_found";
    public static final String CATEGORY = "Category";
    public static final String TERM = "Term";
    public static final String DENSITY = "Density";
    /**
     * Has the same text as the REVIEW_NOTES header, but tags and header text are separate: tagging
     * a column with this value does not link it to that header.
     */
    public static final String COMMENT = "Comment";
    public static final String ROW_NUMBER = "Row_number";
    /**
     * HEADING, COMPARE_OLD_HEADING and COMPARE_NEW_HEADING hold the same value, so containsTag
     * treats them as one tag.
     */
    public static final String HEADING = "Heading";
    public static final String WORKSHEET = "Worksheet";
    public static final String DICTIONARY = "Dictionary";
    public static final String DOCUMENT = "Document";
    public static final String TERM_DESCRIPTION = "Term_description";
    public static final String RESPONSIBILITY = "Responsibility";
    public static final String READABILITY = "Readability";
    public static final String FLESCH = "Flesch";
    public static final String LIX = "Lix";
    public static final String GRADE_LEVEL = "Grade_level";
    public static final String SUGGESTIONS = "Suggestions";
    public static final String DISCOVERY = "Discovery";
    public static final String SETTING = "Setting";
    /**
     * Contains a space, unlike the underscore form of several earlier tags, and must be spelled
     * exactly to match.
     */
    public static final String SETTING_VALUE = "Setting Value";
    public static final String COMPARE_OLD_HEADING = "Heading";
    /**
     * Differs from COMPARE_NEW_PAGE_NO only in letter case. Because matching is case-sensitive,
     * the two stay distinct tags.
     */
    public static final String COMPARE_OLD_PAGE_NO = "Page No";
    public static final String COMPARE_OLD_REF = "Ref";
    public static final String COMPARE_CONTENT = "Compare Content";
    public static final String COMPARE_NEW_CONTENT = "New Content";
    public static final String COMPARE_OLD_CONTENT = "Old Content";
    public static final String COMPARE_NEW_HEADING = "Heading";
    public static final String COMPARE_NEW_PAGE_NO = "Page no";
    public static final String COMPARE_NEW_REF = "Ref";
    public static final String COMPARE_STATUS = "Compare Status";
    public static final String SUMMARY_TITLE = "Summary Title";
    public static final String SUMMARY_OLD_CONTENT = "Summary Old Content";
    public static final String SUMMARY_NEW_CONTENT = "Summary New Content";
    public static final String SUMMARY_RESULTS = "Summary Result";
    public static final String SUMMARY_LINK = "Summary Link";
    public static final String SUMMARY_VERSUS = "Summary Versus";

}
