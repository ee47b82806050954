/*
 * Builds and caches every predefined font, cell style and data format for one workbook, plus fonts
 * and cell styles for hit colours made on request. The constructor fills the three enum-keyed maps
 * at once. The colour-keyed maps stay empty until generateCustomStyle is called for a colour. The
 * getters only look up, and return null for a colour never generated.
 */
package com.calvitra.report.excel.style;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class ExcelStyle {

    private final Map<ExcelStylesEnum.Cell, XSSFCellStyle> cellStyles;
    private final Map<ExcelStylesEnum.Font, XSSFFont> fontStyles;
    /**
     * The three custom maps share the same colour-string keys and are filled together by
     * generateCustomStyle.
     */
    private final Map<String, XSSFFont> customHitFontStyles;
    private final Map<String, XSSFFont> customHitFontBoldStyles;
    private final Map<String, XSSFCellStyle> customHitCellStyles;
    private final Map<ExcelStylesEnum.DataFormat, Short> dataFormats;
    private final ExcelStyleGenerator excelStyleGenerator;



    public ExcelStyle (Workbook workbook) {

        this.excelStyleGenerator = new ExcelStyleGenerator(workbook);
        this.cellStyles = new EnumMap<>(ExcelStylesEnum.Cell.class);
        this.fontStyles = new EnumMap<>(ExcelStylesEnum.Font.class);
        this.dataFormats = new EnumMap<>(ExcelStylesEnum.DataFormat.class);
        this.customHitFontStyles = new HashMap<>();
        this.customHitFontBoldStyles = new HashMap<>();
        this.customHitCellStyles = new HashMap<>();
        generateStyle();
    }

    /**
     * Order matters: data formats and fonts are generated first because each cell style is built
     * from the finished font and data-format maps. Calling this again replaces every entry with
     * newly generated objects.
     */
    public void generateStyle() {
        for (ExcelStylesEnum.DataFormat dataFormat: ExcelStylesEnum.DataFormat.values()) {
            dataFormats.put(dataFormat, excelStyleGenerator.generateDataFormats(dataFormat));
        }
        for (ExcelStylesEnum.Font font: ExcelStylesEnum.Font.values()) {
            fontStyles.put(font, excelStyleGenerator.generateFontStyle(font));
        }

        for (ExcelStylesEnum.Cell cell:ExcelStylesEnum.Cell.values()) {
            cellStyles.put(cell, excelStyleGenerator.generateCellStyle(cell, fontStyles, dataFormats));
        }
    }

    /**
     * A colour that is already present is generated again and overwritten. Keys are case-sensitive
     * strings, so "Red" and "red" make separate entries.
     */
    public void generateCustomStyle(String hitColour) {
        XSSFFont hitFontWithColour = excelStyleGenerator.generateHitFontStyle(hitColour);
        XSSFFont boldHitFontWithColour = excelStyleGenerator.generateBoldHitFontStyle(hitColour);
        XSSFCellStyle hitCellWithColour = excelStyleGenerator.generateHitCellStyle(hitColour);
        customHitFontStyles.put(hitColour, hitFontWithColour);
        customHitFontBoldStyles.put(hitColour, boldHitFontWithColour);
        customHitCellStyles.put(hitColour, hitCellWithColour);
    }

    public XSSFCellStyle getCellStyle(ExcelStylesEnum.Cell cell) {
        return cellStyles.get(cell);
    }

    public XSSFCellStyle  getCustomHitCellStyles(String hitColour) {
        return customHitCellStyles.get(hitColour);
    }

    public XSSFFont getFontStyle(ExcelStylesEnum.Font font) {
        return fontStyles.get(font);
    }

    public XSSFFont getFontCustomHitStyle(String hitColour) {
        return customHitFontStyles.get(hitColour);
    }
    public XSSFFont getFontCustomHitStyleBold(String hitColour) {
        return customHitFontBoldStyles.get(hitColour);
    }
}
