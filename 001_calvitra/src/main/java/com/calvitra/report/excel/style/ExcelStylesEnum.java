/*
 * Names the report's predefined cell styles, fonts and data formats as enum constants used as map
 * keys. The interface is their common type and holds two lookups from a colour name to a
 * colour-specific constant. The Font constants also carry underline, bold and italic flags set per
 * constant. Declaration order is the order values() returns, and so the order in which styles are
 * generated when iterating it.
 */
package com.calvitra.report.excel.style;

public interface ExcelStylesEnum {

    /**
     * Lower-cases the name first, so "RED", "Red" and "red" all give RED. Any other name falls
     * back to DEFAULT_FONT, and a null name throws NullPointerException from toLowerCase.
     */
    static ExcelStylesEnum.Font getFontColor (String color) {

        switch (color.toLowerCase()) {

            case "red" : return ExcelStylesEnum.Font.RED;
            case "yellow": return ExcelStylesEnum.Font.YELLOW;
            case "green" : return ExcelStylesEnum.Font.GREEN;

            default: return ExcelStylesEnum.Font.DEFAULT_FONT;

        }



    }

    /**
     * Same mapping as getFontColor but to Cell constants, e.g. "Green" gives Cell.GREEN and "blue"
     * gives DEFAULT_CELL.
     */
    static ExcelStylesEnum.Cell getCellColor (String color) {

        switch (color.toLowerCase()) {

            case "red" : return ExcelStylesEnum.Cell.RED;
            case "yellow": return ExcelStylesEnum.Cell.YELLOW;
            case "green" : return ExcelStylesEnum.Cell.GREEN;

            default: return ExcelStylesEnum.Cell.DEFAULT_CELL;

        }

    }
    /**
     * Keys for the cell styles. RED, YELLOW and GREEN are the targets of getCellColor. Adding a
     * constant adds one more style generated for every workbook, since generation loops over all
     * of values().
     */
    enum Cell implements ExcelStylesEnum {

        WRAP_TEXT, CENTER, DEFAULT_CELL,
        CELL_STYLE, CELL_STYLE_NO_INDENT, CELL_STYLE_NO_INDENT_DISABLED, CELL_STYLE_NO_WRAP, CELL_STYLE_DISABLED, CELL_STYLE_NO_WRAP_DISABLED, CELL_STYLE_NO_WRAP_NO_INDENT, CELL_STYLE_NO_WRAP_NO_INDENT_DISABLED,
        CENTER_ALIGN_CELL_STYLE, CENTER_ALIGN_CELL_NO_WRAP_STYLE, CENTER_ALIGN_CELL_NO_WRAP_NO_INDENT, CENTER_ALIGN_CELL_STYLE_DISABLED, CENTER_ALIGN_CELL_STYLE_NO_WRAP_DISABLED,
        NOTE_STYLE, NO_HITS_NO_WRAP, NO_HITS_NO_WRAP_CENTER, NO_HITS_NO_WRAP_NO_INDENT, NO_HITS_STYLE, NO_HITS_CENTER, NO_HITS_CONTENT,
        CONTENT_CELL, TITLE_CELL, ROW_HEADER, ROW_HEADER_CENTER, TERM_CELL_NO_WRAP, TERM_CELL_DISABLED_NO_WRAP,
        NOTE_TITLE, MACRO, CATEGORY_HIT, CUSTOM_CATEGORY_HIT, REF_NO_HITS, REF_CELL,
        BELOW_REF_CELL, BELOW_REF_HITS_CELL, REF_CONTENT_NO_HITS_CELL, REF_CONTENT_CELL, ROW_HEADER_CELL, ROW_HEADER_CATEGORY_CELL, MACRO_CELL, RED, YELLOW, GREEN,
        DOC_CONTENT, DOC_TITLE, DOC_TYPE, TITLE, TITLE_RIGHT_ALIGN, TITLE_RIGHT_ALIGN_PERCENT, RIGHT_ALIGN, RIGHT_ALIGN_PERCENT,
        BASIC_WRAP, BOLD_STYLE, BOLD_RIGHT_ALIGN, BOLD_CENTER_ALIGN, BOLD_TITLE, WRAP,
        TABLE_CELL, TABLE_CELL_HEADING, TABLE_CELL_HEADING_WRAP, TABLE_CELL_HEADING_HIT, TABLE_CELL_HIT, TABLE_CELL_HIT_YELLOW, TABLE_CELL_HIT_WRAP,
        TABLE_CELL_HIT_YELLOW_WRAP, TABLE_CELL_WRAP, COMPARE_TABLE_CELL_WRAP_IDENTICAL, COMPARE_TABLE_CELL_HIT_WRAP_IDENTICAL,
        COMPARE_DEFAULT_STYLE, COMPARE_EXCEL_DEFAULT, COMPARE_SHEETS_BOLD, COMPARE_IDENTICAL, COMPARE_IDENTICAL_SUMMARY, COMPARE_IDENTICAL_BOLD_TEXT,
        COMPARE_REF, COMPARE_EXCEL_REF, COMPARE_MODIFIED_RED, COMPARE_MODIFIED, COMPARE_MODIFIED_NO_WRAP, COMPARE_COL_DIFF, COMPARE_DOC_TITLE,
        COMPARE_DOC_TYPE, COMPARE_TITLE, COMPARE_TITLE_RIGHT_ALIGN, COMPARE_TITLE_RIGHT_ALIGN_PERCENT, COMPARE_RIGHT_ALIGN, COMPARE_RIGHT_ALIGN_PERCENT,
        COMPARE_BASIC_WRAP, COMPARE_WRAP, COMPARE_BOLD, COMPARE_SHEET_NAME_BOLD, COMPARE_BOLD_RIGHT_ALIGN, COMPARE_BOLD_CENTRE_ALIGN, COMPARE_BOLD_TITLE,
        COMPARE_BOLD_TITLE_CENTER_ALIGN, COMPARE_DEFAULT_BOLD
    }

    /**
     * Constructor arguments are ordered underlined, bold, italic: MACRO_FONT (false, false, true)
     * is italic only, and COMPARE_LOGO (true, false, false) is underlined only. No constant sets
     * more than one flag.
     */
    enum Font implements ExcelStylesEnum {

        DEFAULT_FONT(false, false, false),CUSTOM_HIT_FONT(false, false, false),CUSTOM_HIT_FONT_BOLD(false, true, false),
        DEFAULT_FONT_BOLD(false, true, false), DEFAULT_FONT_BOLD_OLIVE(false,true, false),CALIBRI(false, false, false),
        CALIBRI_OLIVE(false, false, false),NOTE_FONT_2(false, false, false), FONT_1(false, true, false),
        HIT_FONT(false, true, false), HEADER_FONT(false, true, false), TITLE_FONT(false, false, false),
        TITLE_FONT_BOLD(false, true, false), NO_HITS_FONT(false, false, false), BOLD(false, true, false),
        NOTE_FONT(false, false, false), NOTE_FONT_DATA(false, true, false), MACRO_FONT(false, false, true),
        CATEGORY_FONT(false, true, false), ITALIC(false, false, true), VERY_LONG_SENTENCE(false, false, false),
        READ_TITLE(false, false, false), BOLD_TITLE(false, true, false), DOC_TITLE(false, true, false),
        RED(false, false, false), YELLOW(false, false, false), GREEN(false, false, false),
        LOGO(false, true, false), PASSIVE(false, false, false), LONG_WORD(false, false, false),
        HIDDEN_VERB(false, false, false), LONG_SENTENCE(false, false, false),NO_ISSUES_GRAY(false, false, false),
        PASSIVE_UNDERLINE(true, false,false),HIDDEN_VERB_UNDERLINE(true, false,false),
        LONG_SENTENCE_UNDERLINE(true, false,false),
        COMPARE_EXCEL_DEFAULT(false, false, false), COMPARE_DEFAULT(false, false, false),COMPARE_LOGO(true, false, false), COMPARE_RED(false, false, false), COMPARE_DEFAULT_BOLD_CALIBRI(false, true, false), COMPARE_TITLE_FONT(false, false, false),
        COMPARE_IDENTICAL_TEXT(false, false, false), COMPARE_IDENTICAL_BOLD_TEXT(false, true, false),
        COMPARE_MODIFIED_RED_TEXT(false, false, false), COMPARE_MODIFIED_TEXT(false, false, false),
        COMPARE_COL_DIFF(false, false, false), COMPARE_BOLD_TITLE(false, true, false), COMPARE_LINK(true, false, false),
        COMPARE_DOC_NAME(false, false, false),COMPARE_DOC_TITLE(false, true, false),
        COMPARE_BLUE(false, false, false), COMPARE_BLUE_BOLD(false, true, false),
        UNDERLINE(true, false, false), HEADER_FONT_12(false, true, false);

        /**
         * Set once by the constructor and read through the getters below.
         */
        private boolean isUnderlined;
        private boolean isBold;
        private boolean isItalic;
        /**
         * Enum constructors are implicitly private, so these flags can only come from the constant
         * list above.
         */
        Font(boolean isUnderlined, boolean isBold, boolean isItalic) {

            this.isUnderlined = isUnderlined;
            this.isBold = isBold;
            this.isItalic = isItalic;

        }

        public boolean isUnderlined() {
            return isUnderlined;
        }

        public boolean isBold() {
            return isBold;
        }

        public boolean isItalic() {
            return isItalic;
        }
    }

    /**
     * Three formats, each resolved by ExcelStyle to one short index at construction.
     */
    enum DataFormat implements ExcelStylesEnum{
        TEXT, PERCENT, PAGE
    }

}
