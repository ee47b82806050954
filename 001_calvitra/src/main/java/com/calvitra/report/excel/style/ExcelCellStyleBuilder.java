/*
 * Wraps a single XSSF cell style in a fluent builder. The constructor asks the workbook for a new
 * style, or from() swaps in a copy of an existing one. Each setter changes that one style in place
 * and returns the builder, and build() hands back the same object. Several properties have both a
 * numeric and an enum overload that end in the same POI setter.
 */
package com.calvitra.report.excel.style;

import java.util.function.Consumer;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;

public class ExcelCellStyleBuilder {

    /**
     * Every setter writes to this style. It is not final because from() replaces it with a copy.
     */
    private XSSFCellStyle cellStyle;

    public ExcelCellStyleBuilder(Workbook workbook) {
        this.cellStyle = (XSSFCellStyle) workbook.createCellStyle();
    }

    /**
     * Replaces the working style with style.copy(), so later setters change the copy and leave the
     * passed style as it was. Anything set on this builder before the call stays on the dropped
     * object.
     */
    public ExcelCellStyleBuilder from(XSSFCellStyle style) {
        this.cellStyle = style.copy();
        return this;
    }

    /**
     * Copies first, then lets the customizer edit the copy directly, which covers settings this
     * builder has no method for. Setters chained after this call apply on top of the customizer's
     * changes.
     */
    public ExcelCellStyleBuilder from(XSSFCellStyle style, Consumer<XSSFCellStyle> customizer) {
        from(style);
        customizer.accept(this.cellStyle);
        return this;
    }

    /**
     * Converts a numeric code to a HorizontalAlignment through forInt and then sets it exactly as
     * the enum overload below does.
     */
    public ExcelCellStyleBuilder alignment(short alignment) {
        cellStyle.setAlignment(HorizontalAlignment.forInt(alignment));
        return this;
    }

    public ExcelCellStyleBuilder alignment(HorizontalAlignment alignment) {
        cellStyle.setAlignment(alignment);
        return this;
    }

    public ExcelCellStyleBuilder wrapText(boolean wrapText) {
        cellStyle.setWrapText(wrapText);
        return this;
    }

    public ExcelCellStyleBuilder rotation(short rotation) {
        cellStyle.setRotation(rotation);
        return this;
    }

    /**
     * The int is cast to short, so values beyond the short range wrap before reaching setRotation,
     * e.g. 40000 becomes -25536.
     */
    public ExcelCellStyleBuilder rotation(int rotation) {
        cellStyle.setRotation((short) rotation);
        return this;
    }

    public ExcelCellStyleBuilder font(Font font) {
        this.cellStyle.setFont(font);

        return this;
    }

    public ExcelCellStyleBuilder borderBottom(BorderStyle borderBottom) {
        this.cellStyle.setBorderBottom(borderBottom);
        return this;
    }

    public ExcelCellStyleBuilder bottomBorderColor(XSSFColor bottomBorderColor) {
        this.cellStyle.setBottomBorderColor(bottomBorderColor);
        return this;
    }

    public ExcelCellStyleBuilder borderTop(BorderStyle borderTop) {
        this.cellStyle.setBorderTop(borderTop);
        return this;
    }

    public ExcelCellStyleBuilder topBorderColor(XSSFColor topBorderColor) {
        this.cellStyle.setTopBorderColor(topBorderColor);
        return this;
    }

    public ExcelCellStyleBuilder borderLeft(BorderStyle borderLeft) {
        this.cellStyle.setBorderLeft(borderLeft);
        return this;
    }

    public ExcelCellStyleBuilder leftBorderColor(XSSFColor leftBorderColor) {
        this.cellStyle.setLeftBorderColor(leftBorderColor);
        return this;
    }

    public ExcelCellStyleBuilder borderRight(BorderStyle borderRight) {
        this.cellStyle.setBorderRight(borderRight);
        return this;
    }

    public ExcelCellStyleBuilder rightBorderColor(XSSFColor rightBorderColor) {
        this.cellStyle.setRightBorderColor(rightBorderColor);
        return this;
    }

    /**
     * Sets the same border style on all four sides in the order top, right, bottom, left. Colours
     * are set separately with borderColorAll or the per-side colour methods.
     */
    public ExcelCellStyleBuilder borderAll(BorderStyle border) {
        this.cellStyle.setBorderTop(border);
        this.cellStyle.setBorderRight(border);
        this.cellStyle.setBorderBottom(border);
        this.cellStyle.setBorderLeft(border);

        return this;
    }

    /**
     * Applies one colour to all four borders in the same order as borderAll. It does not set any
     * border style itself.
     */
    public ExcelCellStyleBuilder borderColorAll(XSSFColor color) {
        this.cellStyle.setTopBorderColor(color);
        this.cellStyle.setRightBorderColor(color);
        this.cellStyle.setBottomBorderColor(color);
        this.cellStyle.setLeftBorderColor(color);

        return this;
    }

    public ExcelCellStyleBuilder fillBackgroundColor(XSSFColor fillBackgroundColor) {
        this.cellStyle.setFillBackgroundColor(fillBackgroundColor);
        return this;
    }

    public ExcelCellStyleBuilder fillForegroundColor(XSSFColor fillForegroundColor) {
        this.cellStyle.setFillForegroundColor(fillForegroundColor);
        return this;
    }

    public ExcelCellStyleBuilder fillPattern(FillPatternType fillPattern) {
        cellStyle.setFillPattern(fillPattern);
        return this;
    }
    public ExcelCellStyleBuilder dataFormat(short dataFormat) {
        cellStyle.setDataFormat(dataFormat);
        return this;
    }

    /**
     * Turns a format pattern into an index through the workbook's DataFormat, which reuses the
     * entry for a known pattern or adds a new one. It then stores that index on the style.
     */
    public ExcelCellStyleBuilder dataFormat(DataFormat dataFormat, String pattern) {
        cellStyle.setDataFormat(dataFormat.getFormat(pattern));
        return this;
    }

    public ExcelCellStyleBuilder hidden(boolean hidden) {
        cellStyle.setHidden(hidden);
        return this;
    }

    public ExcelCellStyleBuilder indention(short indention) {
        cellStyle.setIndention(indention);
        return this;
    }

    /**
     * Cast to short with the same wrapping as rotation(int).
     */
    public ExcelCellStyleBuilder indention(int indention) {
        cellStyle.setIndention((short) indention);
        return this;
    }

    public ExcelCellStyleBuilder shrinkToFit(boolean shrinkToFit) {
        cellStyle.setShrinkToFit(shrinkToFit);
        return this;
    }

    /**
     * Numeric counterpart of the VerticalAlignment overload, converted through forInt.
     */
    public ExcelCellStyleBuilder verticalAlignment(short verticalAlignment) {
        cellStyle.setVerticalAlignment(VerticalAlignment.forInt(verticalAlignment));
        return this;
    }
    public ExcelCellStyleBuilder verticalAlignment(VerticalAlignment verticalAlignment) {
        cellStyle.setVerticalAlignment(verticalAlignment);
        return this;
    }

    public ExcelCellStyleBuilder locked(boolean locked) {
        cellStyle.setLocked(locked);
        return this;
    }

    /**
     * Returns the live style, not a snapshot, so any further setter calls on this builder keep
     * changing it.
     */
    public XSSFCellStyle build() {
        return cellStyle;
    }
}
