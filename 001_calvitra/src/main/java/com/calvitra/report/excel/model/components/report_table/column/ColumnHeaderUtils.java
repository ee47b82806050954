/*
 * Provides ready-built column headers that pair header text with a width, a row height and a
 * header cell style, plus one factory for per-name responsibility headers. They fall into three
 * families. Row-report headers have height 24 and ROW_HEADER or ROW_HEADER_CENTER style. Compare
 * headers have height 16 and compare styles. Blank and summary headers have empty text and
 * DEFAULT_CELL style. Each header constant is built once when the class loads and, having only
 * final fields, can back many Column objects at once.
 */
package com.calvitra.report.excel.model.components.report_table.column;

import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.style.ExcelStylesEnum;

import java.util.function.Function;

public class ColumnHeaderUtils {

    private ColumnHeaderUtils() {
        // Utility class for common column characteristics
    }

    /**
     * Column width used for multiple content columns
     */
    public static final int MULTIPLE_CONTENT_WIDTH = 23;

    /**
     * The explicit height(24) repeats the builder default, so removing it here or in the other row
     * headers changes nothing. Setting a different number overrides the default.
     */
    public static final ColumnHeader DOCUMENT = new ColumnHeader.Builder()
            .header(new SimpleString("Document"))
            .width(50)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    /**
     * Uses the centred header style, like the page, worksheet, heading, paragraph-number,
     * row-number and ref headers. The other row-report headers use plain ROW_HEADER.
     */
    public static final ColumnHeader LOCATION = new ColumnHeader.Builder()
            .header(new SimpleString("Location"))
            .width(25)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER_CENTER)
            .build();

    public static final ColumnHeader PAGE = new ColumnHeader.Builder()
            .header(new SimpleString("Page"))
            .width(15)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER_CENTER)
            .build();

    public static final ColumnHeader WORKSHEET = new ColumnHeader.Builder()
            .header(new SimpleString("Worksheet"))
            .width(20)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER_CENTER)
            .build();

    /**
     * The heading text is kept as a constant so other code can refer to this label. The compare
     * heading headers repeat the literal instead of using the constant.
     */
    public static final String COLUMN_HEADER_TEXT = "Heading";
    public static final ColumnHeader HEADING = new ColumnHeader.Builder()
            .header(new SimpleString(COLUMN_HEADER_TEXT))
            .width(20)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER_CENTER)
            .build();

    public static final ColumnHeader PARA_NO = new ColumnHeader.Builder()
            .header(new SimpleString("Para No."))
            .width(15)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER_CENTER)
            .build();

    /**
     * Same width and style as PAGE and PARA_NO. Only the text differs.
     */
    public static final ColumnHeader ROW_NUMBER = new ColumnHeader.Builder()
            .header(new SimpleString("Row Number"))
            .width(15)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER_CENTER)
            .build();

    public static final ColumnHeader REF = new ColumnHeader.Builder()
            .header(new SimpleString("Ref"))
            .width(15)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER_CENTER)
            .build();

    public static final ColumnHeader CATEGORY = new ColumnHeader.Builder()
            .header(new SimpleString("Category"))
            .width(15)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    public static final ColumnHeader TERM = new ColumnHeader.Builder()
            .header(new SimpleString("Term"))
            .width(15)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    public static final ColumnHeader TERM_DESCRIPTION = new ColumnHeader.Builder()
            .header(new SimpleString("Term Description"))
            .width(25)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    /**
     * At width 8, the narrowest header with height 24. The other row-report headers are 15 or
     * wider.
     */
    public static final ColumnHeader DENSITY = new ColumnHeader.Builder()
            .header(new SimpleString("Density"))
            .width(8)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    /**
     * The header text is a prompt, while REVIEW_NOTES shows "Comment" as its text.
     */
    public static final ColumnHeader COMMENT = new ColumnHeader.Builder()
            .header(new SimpleString("Your comments here..."))
            .width(25)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    public static final ColumnHeader REVIEW_STATUS = new ColumnHeader.Builder()
            .header(new SimpleString("Review Status"))
            .width(15)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    public static final ColumnHeader REVIEW_NOTES = new ColumnHeader.Builder()
            .header(new SimpleString("Comment"))
            .width(25)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    /**
     * Same text and width as REVIEW_STATUS, but with height 16 and the compare title style to
     * match the other compare headers.
     */
    public static final ColumnHeader COMPARE_REVIEW_STATUS = new ColumnHeader.Builder()
            .header(new SimpleString("Review Status"))
            .width(15)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    public static final ColumnHeader COMPARE_REVIEW_NOTES = new ColumnHeader.Builder()
            .header(new SimpleString("Comment"))
            .width(25)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    /**
     * Shared label for SIMPLE_CONTENT and MULTIPLE_CONTENT. The compare content headers repeat the
     * literal, so changing this constant does not change them.
     */
    public static final String CONTENT_COLUMN_NAME = "Content";
    /**
     * The single content header is 90 wide. MULTIPLE_CONTENT carries the same text at width
     * MULTIPLE_CONTENT_WIDTH.
     */
    public static final ColumnHeader SIMPLE_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString(CONTENT_COLUMN_NAME))
            .width(90)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    public static final ColumnHeader MULTIPLE_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString(CONTENT_COLUMN_NAME))
            .width(MULTIPLE_CONTENT_WIDTH)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    public static final ColumnHeader ITEMS_FOUND = new ColumnHeader.Builder()
            .header(new SimpleString("Items found"))
            .width(25)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    public static final ColumnHeader DICTIONARY = new ColumnHeader.Builder()
            .header(new SimpleString("Dictionary"))
            .width(20)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    public static final ColumnHeader SETTING = new ColumnHeader.Builder()
            .header(new SimpleString("Setting"))
            .width(20)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();
    public static final ColumnHeader SETTING_VALUE = new ColumnHeader.Builder()
            .header(new SimpleString("Value"))
            .width(20)
            .height(24)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER)
            .build();

    /**
     * The old-side compare headers have the same widths as the new-side ones further down: heading
     * 9, page 9, ref 10 and content 24. Changing one side alone makes the two halves differ in
     * width.
     */
    public static final ColumnHeader COMPARE_OLD_HEADING = new ColumnHeader.Builder()
            .header(new SimpleString("Heading"))
            .width(9)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    public static final ColumnHeader COMPARE_OLD_PAGE_NO = new ColumnHeader.Builder()
            .header(new SimpleString("Page"))
            .width(9)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    public static final ColumnHeader COMPARE_OLD_REF = new ColumnHeader.Builder()
            .header(new SimpleString("Ref"))
            .width(10)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    public static final ColumnHeader COMPARE_OLD_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString("Content"))
            .width(24)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    /**
     * A 90-wide content variant. The OLD and NEW versions are identical, and the 80-wide Excel
     * pair follows.
     */
    public static final ColumnHeader COMPARE_SIMPLE_OLD_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString("Content"))
            .width(90)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    public static final ColumnHeader COMPARE_SIMPLE_NEW_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString("Content"))
            .width(90)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    /**
     * The only header that uses COMPARE_BOLD_CENTRE_ALIGN. It has width 12 and the short text
     * "vs.".
     */
    public static final ColumnHeader COMPARE_STATUS = new ColumnHeader.Builder()
            .header(new SimpleString("vs."))
            .width(12)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_CENTRE_ALIGN)
            .build();

    public static final ColumnHeader COMPARE_NEW_HEADING = new ColumnHeader.Builder()
            .header(new SimpleString("Heading"))
            .width(9)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    public static final ColumnHeader COMPARE_NEW_PAGE_NO = new ColumnHeader.Builder()
            .header(new SimpleString("Page"))
            .width(9)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    public static final ColumnHeader COMPARE_NEW_REF = new ColumnHeader.Builder()
            .header(new SimpleString("Ref"))
            .width(10)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    public static final ColumnHeader COMPARE_NEW_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString("Content"))
            .width(24)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    /**
     * The Excel compare content pair is 80 wide on both sides, narrower than the 90-wide simple
     * pair.
     */
    public static final ColumnHeader COMPARE_OLD_EXCEL_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString("Content"))
            .width(80)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    public static final ColumnHeader COMPARE_NEW_EXCEL_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString("Content"))
            .width(80)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.COMPARE_BOLD_TITLE)
            .build();

    /**
     * A narrow spacer with empty text and default style, at width 4.
     */
    public static final ColumnHeader BLANK = new ColumnHeader.Builder()
            .header(new SimpleString(""))
            .width(4)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.DEFAULT_CELL)
            .build();

    /**
     * The summary headers show empty text in default style and differ only in width. Most are 20,
     * SUMMARY_RESULTS is 23 and SUMMARY_VERSUS is 6.
     */
    public static final ColumnHeader SUMMARY_TITLE = new ColumnHeader.Builder()
            .header(new SimpleString(""))
            .width(20)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.DEFAULT_CELL)
            .build();

    public static final ColumnHeader SUMMARY_OLD_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString(""))
            .width(20)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.DEFAULT_CELL)
            .build();

    public static final ColumnHeader SUMMARY_NEW_CONTENT = new ColumnHeader.Builder()
            .header(new SimpleString(""))
            .width(20)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.DEFAULT_CELL)
            .build();

    public static final ColumnHeader SUMMARY_RESULTS = new ColumnHeader.Builder()
            .header(new SimpleString(""))
            .width(23)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.DEFAULT_CELL)
            .build();

    public static final ColumnHeader SUMMARY_LINK = new ColumnHeader.Builder()
            .header(new SimpleString(""))
            .width(20)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.DEFAULT_CELL)
            .build();

    public static final ColumnHeader SUMMARY_VERSUS = new ColumnHeader.Builder()
            .header(new SimpleString(""))
            .width(6)
            .height(16)
            .headerCellStyle(ExcelStylesEnum.Cell.DEFAULT_CELL)
            .build();

    /**
     * Builds a new header on each call instead of sharing one. A name longer than 10 characters
     * gets height 70, otherwise 60: "Engineering" (11 characters) gets 70 and "Finance" (7) gets
     * 60. A null name throws NullPointerException at length().
     */
    public static final Function<String, ColumnHeader> RESPONSIBILITY_CATEGORY = departmentName -> new ColumnHeader.Builder()
            .header(new SimpleString(departmentName))
            .width(8)
            .height(departmentName.length() > 10 ? 70 : 60)
            .headerCellStyle(ExcelStylesEnum.Cell.ROW_HEADER_CATEGORY_CELL)
            .build();
}
