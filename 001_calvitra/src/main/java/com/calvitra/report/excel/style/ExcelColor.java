/*
 * Holds a fixed palette of RGB colours as XSSFColor constants, all built once when the class loads
 * through the color(r, g, b) factory, which callers can also use for other shades.
 */
package com.calvitra.report.excel.style;

import java.awt.Color;

import org.apache.poi.xssf.usermodel.DefaultIndexedColorMap;
import org.apache.poi.xssf.usermodel.XSSFColor;

public class ExcelColor {

    /**
     * Private, so the class is used only through its static members.
     */
    private ExcelColor () {
    }
    /**
     * Each constant is one shared object for every workbook that uses it, so changing one, for
     * example through setRGB, changes it everywhere.
     */
    public static final XSSFColor olive = color(117, 146, 60);
    public static final XSSFColor gold = color(255, 255, 204);
    public static final XSSFColor darkGold = color(255, 204, 0);
    public static final XSSFColor red = color(194, 47, 31);
    public static final XSSFColor white = color(255, 255, 255);
    public static final XSSFColor yellow = color(221, 166, 16);
    public static final XSSFColor lime = color(194, 214, 154);
    public static final XSSFColor green = color(0, 128, 0);
    public static final XSSFColor brown = color(150, 75, 0);
    public static final XSSFColor gray_white = color(230, 230, 230);
    public static final XSSFColor veryLongSentenceColor = color(148, 0, 211);
    public static final XSSFColor darkBlue = color(48, 84, 150);
    public static final XSSFColor darkGray = color(89,89, 89);
    public static final XSSFColor subtitleGray = color(51,51,51);
    public static final XSSFColor gray = color(160, 160, 160);
    public static final XSSFColor lightGray = color(231, 230, 230);
    public static final XSSFColor lightBlue = color(155, 194, 230);
    public static final XSSFColor blue = color(31, 73, 125);
    public static final XSSFColor hitGray = color(242, 242, 242);
    public static final XSSFColor midGray = color(217, 217, 217);
    public static final XSSFColor black = color(0, 0, 0);
    public static final XSSFColor passiveColor = color(198, 89, 109);
    public static final XSSFColor longSentenceColor = color(31, 78, 120);
    public static final XSSFColor complexWordColor = color(89, 89, 120);
    public static final XSSFColor hiddenVerb = color(102,163,102);

    /**
     * Wraps java.awt.Color in an XSSFColor with a new DefaultIndexedColorMap on every call. Each
     * component must be 0 to 255, or the Color constructor throws IllegalArgumentException.
     */
    public static XSSFColor color(int r, int g, int b) {
        return new XSSFColor(new Color(r, g, b), new DefaultIndexedColorMap());
    }
}
