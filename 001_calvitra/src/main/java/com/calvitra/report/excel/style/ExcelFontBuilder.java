/*
 * Builds one XSSF font per instance. The constructor creates it in the workbook, from() can seed
 * it with another font's main properties, and the chained setters adjust it. build() returns that
 * same font. Overloads accept raw numeric codes or the POI enums for the same property.
 */
package com.calvitra.report.excel.style;

import org.apache.poi.ss.usermodel.FontCharset;
import org.apache.poi.ss.usermodel.FontFamily;
import org.apache.poi.ss.usermodel.FontScheme;
import org.apache.poi.ss.usermodel.FontUnderline;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.model.ThemesTable;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class ExcelFontBuilder {

    /**
     * Final, so a builder only ever configures the font made in its constructor.
     */
    private final XSSFFont font;

    public ExcelFontBuilder(Workbook workbook) {
        this.font = (XSSFFont) workbook.createFont();
    }

    /**
     * Copies bold, italic, family, name, height, underline, strikeout and colour. Charset, scheme
     * and type offset are not copied and keep the new font's values. A null argument copies
     * nothing.
     */
    public ExcelFontBuilder from(XSSFFont originalFont) {

        if (originalFont != null) {
            this.font.setBold(originalFont.getBold());
            this.font.setItalic(originalFont.getItalic());
            this.font.setFamily(originalFont.getFamily());
            this.font.setFontName(originalFont.getFontName());
            this.font.setFontHeight(originalFont.getFontHeight());
            this.font.setUnderline(originalFont.getUnderline());
            this.font.setStrikeout(originalFont.getStrikeout());
            this.font.setColor(originalFont.getXSSFColor());
        }

        return this;
    }

    public ExcelFontBuilder bold(boolean bold) {
        this.font.setBold(bold);
        return this;
    }

    /**
     * For example, 400 gives a regular font and 700 or 900 a bold one; 600 is not bold.
     */
    public ExcelFontBuilder boldWeight(short boldWeight) {
        // 700 is the legacy bold weight
        this.font.setBold(boldWeight >= 700);
        return this;
    }

    public ExcelFontBuilder fontName(String fontName) {
        this.font.setFontName(fontName);
        return this;
    }

    /**
     * Takes an indexed palette colour, whereas the XSSFColor overload sets an RGB colour.
     */
    public ExcelFontBuilder color(short color) {
        this.font.setColor(color);
        return this;
    }

    public ExcelFontBuilder color(XSSFColor color) {
        this.font.setColor(color);
        return this;
    }

    public ExcelFontBuilder charSet(short charSet) {
        this.font.setCharSet(charSet);
        return this;
    }

    public ExcelFontBuilder charSet(byte charSet) {
        this.font.setCharSet(charSet);
        return this;
    }

    public ExcelFontBuilder charSet(FontCharset charSet) {
        this.font.setCharSet(charSet);
        return this;
    }

    public ExcelFontBuilder family(int family) {
        this.font.setFamily(family);
        return this;
    }

    public ExcelFontBuilder family(FontFamily family) {
        this.font.setFamily(family);
        return this;
    }

    /**
     * Height is in twentieths of a point, so 240 means 12 pt.
     */
    public ExcelFontBuilder fontHeight(short fontHeight) {
        this.font.setFontHeight(fontHeight);
        return this;
    }

    /**
     * Height is in points, so 12.0 means 12 pt. A call such as fontHeight(12) with an int literal
     * resolves to this overload, not the short one, because int cannot narrow to short implicitly.
     */
    public ExcelFontBuilder fontHeight(double fontHeight) {
        this.font.setFontHeight(fontHeight);
        return this;
    }


    public ExcelFontBuilder fontHeightInPoints(short fontHeightInPoints) {
        this.font.setFontHeightInPoints(fontHeightInPoints);
        return this;
    }

    /**
     * Casts to short, so an int literal such as 11 can be passed without a cast.
     */
    public ExcelFontBuilder fontHeightInPoints(int fontHeightInPoints) {
        this.font.setFontHeightInPoints((short) fontHeightInPoints);
        return this;
    }


    public ExcelFontBuilder italic(boolean italic) {
        this.font.setItalic(italic);
        return this;
    }

    public ExcelFontBuilder scheme(FontScheme scheme) {
        this.font.setScheme(scheme);
        return this;
    }

    public ExcelFontBuilder strikeout(boolean strikeout) {
        this.font.setStrikeout(strikeout);
        return this;
    }

    public ExcelFontBuilder themeColor(short themeColor) {
        this.font.setThemeColor(themeColor);
        return this;
    }

    public ExcelFontBuilder themesTable(ThemesTable themesTable) {
        this.font.setThemesTable(themesTable);
        return this;
    }

    public ExcelFontBuilder typeOffset(short typeOffset) {
        this.font.setTypeOffset(typeOffset);
        return this;
    }

    public ExcelFontBuilder underline(FontUnderline underline) {
        this.font.setUnderline(underline);
        return this;
    }

    /**
     * Raw byte underline code, the numeric form of the FontUnderline overload.
     */
    public ExcelFontBuilder underline(byte underline) {
        this.font.setUnderline(underline);
        return this;
    }


    /**
     * Returns the live font, so styles that already reference it see any later changes made
     * through this builder.
     */
    public XSSFFont build() {
        return font;
    }
}
