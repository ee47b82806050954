/*
 * Builds Apache POI cell styles, fonts and number formats for one workbook, so report code can ask
 * for a style by enum key or by hex colour instead of creating duplicates. Cell styles are cached
 * by name against the index the workbook holds them at, and fonts by name against the font object
 * itself, in two maps owned by the generator instance. Each style is described through
 * ExcelCellStyleBuilder, and many variants first generate a base style and then override a few
 * properties, so one request can recursively create and cache its base as well. generateCellStyle
 * does not create fonts or formats itself: the caller passes maps keyed by Font and DataFormat,
 * whose value types are what generateFontStyle and generateDataFormats return. The colour-based
 * methods decode a hex string and, when decoding fails, log the input and return null.
 */
package com.calvitra.report.excel.style;

import com.calvitra.common.ColourHelper;
import com.calvitra.report.excel.style.ExcelStylesEnum.Cell;
import com.calvitra.report.excel.style.ExcelStylesEnum.DataFormat;
import com.calvitra.report.excel.style.ExcelStylesEnum.Font;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.FontUnderline;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * One instance is bound to one workbook and keeps its caches in plain HashMaps with no
 * synchronization, so sharing an instance across threads needs outside coordination.
 */
@Slf4j
public class ExcelStyleGenerator {

    /**
     * Arial used by default excel sheets
     */
    public static final String DEFAULT_FONT = "Arial";
    /**
     * Family name used by every Calibri-based font below, alongside the Arial DEFAULT_FONT
     * constant; the enum constants Font.DEFAULT_FONT and Font.CALIBRI are separate keys that
     * resolve to these names.
     */
    public static final String CALIBRI = "Calibri";
    /**
     * SLF4J message template shared by the three hex-decoding methods; the {} placeholder receives
     * the raw colour string the caller passed in.
     */
    private static final String COULD_NOT_DECODE_HEX_COLOUR_FROM = "Could not decode Hex colour from: {}";
    /**
     * Every style, font and data format this class creates is added to this workbook; it is set
     * once in the constructor and never replaced.
     */
    private Workbook workbook;
    /**
     * Maps a cache key to a cell style index in the workbook. Keys are either a Cell constant's
     * name or "CUSTOM_CELL_" plus the caller's hex string, both in this one map. The style object
     * itself is not stored; lookups go back to the workbook by index.
     */
    private Map<String, Short> cellStylesMap = new HashMap<>();
    /**
     * Holds font objects directly. Keys are a Font constant's name, "CUSTOM_FONT_" or
     * "CUSTOM_BOLD_FONT_" plus the raw hex string, or the shared "FALLBACK_FONT" key used for
     * unlisted Font constants.
     */
    private Map<String, XSSFFont> fontMap = new HashMap<>();

    /**
     * Package-private, so instances are created from within this package; nothing is added to the
     * workbook until one of the generate methods is called.
     */
    ExcelStyleGenerator(Workbook workbook) {
        this.workbook = workbook;
    }

    /**
     * Returns a centred, top-aligned, wrapping style whose solid fill is a lightened version of
     * the given colour, creating it on the first request for that exact string and reusing it
     * afterwards. Returns null when the colour cannot be decoded, so callers must handle a null
     * style.
     */
    public XSSFCellStyle generateHitCellStyle(String colourHex) {
        try {
            // The key uses the string exactly as passed, so "#1F4E79" and "1F4E79" are cached
            // under different keys and produce two separate styles even though they decode to the
            // same colour.
            String cellName = "CUSTOM_CELL_" + colourHex;
            // A cached colour returns here without lightening or decoding again; only colours that
            // decoded successfully ever reach the put below, so a bad string is retried and logged
            // on every call.
            if (cellStylesMap.containsKey(cellName)) {
                // The cast to XSSFCellStyle only holds for an XSSF-based workbook, whose styles
                // are XSSFCellStyle; the returned object is whatever style the workbook holds at
                // the recorded index.
                return (XSSFCellStyle) workbook.getCellStyleAt(cellStylesMap.get(cellName));
            }
            // The fill is not the given colour itself but ColourHelper's lightened form using a
            // factor of 0.80f. Its result is then stripped of '#', so it may come back with or
            // without the prefix.
            String backgroundColour = ColourHelper.lightenHexColour(colourHex, 0.80f);
            // Hex.decodeHex throws DecoderException for an odd number of digits or for non-hex
            // characters, for example a three-digit shorthand like "ABC". That happens before the
            // key is stored, so a failure leaves the cache unchanged.
            byte[] rgb = Hex.decodeHex(backgroundColour.replace("#", ""));
            // The index is taken from the current style count before building, so the cached value
            // is only correct if build() adds exactly one new style at the end of the workbook's
            // style table. The int count is narrowed to short; a count above 32767 would wrap
            // negative.
            cellStylesMap.put(cellName, (short) workbook.getNumCellStyles());
            // The same decoded RGB bytes are used for both fill colours. With a SOLID_FOREGROUND
            // pattern Excel paints the foreground colour, so that is the colour that shows in the
            // cell.
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.CENTER)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillBackgroundColor(new XSSFColor(rgb))
                    .fillForegroundColor(new XSSFColor(rgb))
                    .build();
        } catch (DecoderException e) {
            // Logs the caller's original string, not the lightened one, and returns null without
            // recording a key, so the next call with the same string tries again.
            log.error(COULD_NOT_DECODE_HEX_COLOUR_FROM, colourHex);
            return null;
        }
    }

    /**
     * Returns the style for a Cell constant, building it on first request. Only the supplied maps
     * are read for fonts and formats, never this class's fontMap, so fonts must hold every Font a
     * case reads and dataFormats must hold TEXT and PERCENT for the cases that use them. Derived
     * cases call this method recursively for their base, passing the same maps along.
     */
    public XSSFCellStyle generateCellStyle(Cell cell, Map<Font, XSSFFont> fonts, Map<DataFormat, Short> dataFormats)  {
        // Cached lookups are by enum name, so the maps passed on later calls are ignored for any
        // style already recorded; changing a font in the map afterwards does not change an
        // existing style.
        if (cellStylesMap.containsKey(cell.name())) {
            // Same XSSF cast as in generateHitCellStyle; the index comes from the workbook's style
            // count at the time the name was first recorded.
            return (XSSFCellStyle) workbook.getCellStyleAt(cellStylesMap.get(cell.name()));
        }
        // The name is recorded before the switch runs, which means the default branch and every
        // derived case are also recorded. A derived case records its own name first and then the
        // recursive call records its base, so after one request both names are in the map.
        cellStylesMap.put(cell.name(), (short) workbook.getNumCellStyles());
        // Each case builds a fresh style and returns it immediately. None falls through to the
        // next label, so the order of the cases does not matter.
        switch (cell) {
        case WRAP_TEXT:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .build();
        case CENTER:
            return new ExcelCellStyleBuilder(workbook)
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        case DEFAULT_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .build();
        // Gray hitGray solid fill, wrapped top-aligned default font and an indent of 1.
        // CELL_STYLE_NO_INDENT, CELL_STYLE_NO_WRAP and CONTENT_CELL each pass this style to from()
        // and change one or two properties.
        case CELL_STYLE:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .indention(1)
                    .build();
        // Requesting this before CELL_STYLE also creates and records CELL_STYLE during the same
        // call, because the base is generated through this method.
        case CELL_STYLE_NO_INDENT:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.CELL_STYLE, fonts, dataFormats))
                    .indention(0)
                    .build();
        // Derives from CELL_STYLE_DISABLED rather than CELL_STYLE, so it has no gray fill; the
        // base is created and recorded as a side effect if it is not yet cached.
        case CELL_STYLE_NO_INDENT_DISABLED:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.CELL_STYLE_DISABLED, fonts, dataFormats))
                    .indention(0)
                    .build();
        // Same as CELL_STYLE but without the fill pattern and fill colour. It is the base for
        // CELL_STYLE_NO_INDENT_DISABLED and CELL_STYLE_NO_WRAP_DISABLED.
        case CELL_STYLE_DISABLED:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .indention(1)
                    .build();
        case CELL_STYLE_NO_WRAP_DISABLED:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.CELL_STYLE_DISABLED, fonts, dataFormats))
                    .wrapText(false)
                    .build();
        // Lists every CELL_STYLE property again, with wrap and indent turned off, instead of
        // deriving from it, so this request does not create or record CELL_STYLE.
        case CELL_STYLE_NO_WRAP_NO_INDENT:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(false)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .indention(0)
                    .build();
        // Spelled out like CELL_STYLE_DISABLED with wrap off and no indent, rather than derived,
        // so CELL_STYLE_DISABLED is not created by this request.
        case CELL_STYLE_NO_WRAP_NO_INDENT_DISABLED:
            return new ExcelCellStyleBuilder(workbook)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .wrapText(false)
                    .indention(0)
                    .build();
        case CELL_STYLE_NO_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.CELL_STYLE, fonts, dataFormats))
                    .wrapText(false)
                    .build();
        // CELL_STYLE plus centre alignment, with the same gray fill and indent of 1. It heads a
        // chain: CENTER_ALIGN_CELL_NO_WRAP_STYLE derives from it, and
        // CENTER_ALIGN_CELL_NO_WRAP_NO_INDENT derives from that.
        case CENTER_ALIGN_CELL_STYLE:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .indention(1)
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        case CENTER_ALIGN_CELL_NO_WRAP_STYLE:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.CENTER_ALIGN_CELL_STYLE, fonts, dataFormats))
                    .wrapText(false)
                    .build();
        // Two levels deep. On an empty cache this one call records three names, in this order: its
        // own, CENTER_ALIGN_CELL_NO_WRAP_STYLE, then CENTER_ALIGN_CELL_STYLE. Each level then sets
        // one property, first wrap off and then indent 0.
        case CENTER_ALIGN_CELL_NO_WRAP_NO_INDENT:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.CENTER_ALIGN_CELL_NO_WRAP_STYLE, fonts, dataFormats))
                    .indention(0)
                    .build();
        // Unfilled counterpart of CENTER_ALIGN_CELL_STYLE; unlike it, no indent is set.
        // CENTER_ALIGN_CELL_STYLE_NO_WRAP_DISABLED derives from this.
        case CENTER_ALIGN_CELL_STYLE_DISABLED:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        case CENTER_ALIGN_CELL_STYLE_NO_WRAP_DISABLED:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.CENTER_ALIGN_CELL_STYLE_DISABLED, fonts, dataFormats))
                    .wrapText(false)
                    .build();
        // Reads NOTE_FONT_2 from the supplied map, not NOTE_FONT, which NOTE_TITLE uses further
        // down.
        case NOTE_STYLE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.NOTE_FONT_2))
                    .build();
        // Wrapped, top-aligned, indent 1, in NO_HITS_FONT, with no fill. NO_HITS_NO_WRAP and
        // NO_HITS_CONTENT derive from it directly, and NO_HITS_NO_WRAP_CENTER derives from it
        // through NO_HITS_NO_WRAP.
        case NO_HITS_STYLE:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .font(fonts.get(Font.NO_HITS_FONT))
                    .indention(1)
                    .build();
        case NO_HITS_NO_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.NO_HITS_STYLE, fonts, dataFormats))
                    .wrapText(false)
                    .build();
        // Written out in full with wrap off and no indent, so it does not create NO_HITS_STYLE or
        // NO_HITS_NO_WRAP.
        case NO_HITS_NO_WRAP_NO_INDENT:
            return new ExcelCellStyleBuilder(workbook)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .font(fonts.get(Font.NO_HITS_FONT))
                    .wrapText(false)
                    .indention(0)
                    .build();
        // Chain NO_HITS_STYLE, then NO_HITS_NO_WRAP, then this. The indent of 1 inherited from the
        // base is reset to 0 here along with centring.
        case NO_HITS_NO_WRAP_CENTER:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.NO_HITS_NO_WRAP, fonts, dataFormats))
                    .alignment(HorizontalAlignment.CENTER)
                    .indention(0)
                    .build();
        // Written out rather than derived: NO_HITS_FONT, centred, wrapped, indent 0, so it does
        // not depend on NO_HITS_STYLE being built.
        case NO_HITS_CENTER:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.NO_HITS_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.CENTER)
                    .wrapText(true)
                    .indention(0)
                    .build();
        // Pins left alignment and an indent of 1 explicitly on top of NO_HITS_STYLE.
        case NO_HITS_CONTENT:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.NO_HITS_STYLE, fonts, dataFormats))
                    .alignment(HorizontalAlignment.LEFT)
                    .indention(1)
                    .build();
        // Same pattern as NO_HITS_CONTENT but based on the gray-filled CELL_STYLE.
        case CONTENT_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.CELL_STYLE, fonts, dataFormats))
                    .alignment(HorizontalAlignment.LEFT)
                    .indention(1)
                    .build();
        case TITLE_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.TITLE_FONT))
                    .build();
        // ROW_HEADER and ROW_HEADER_CELL set identical properties (white bold Calibri HEADER_FONT
        // on darkBlue), yet each is cached under its own name and built as its own style.
        // ROW_HEADER_CENTER derives from this one.
        case ROW_HEADER:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.HEADER_FONT))
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.darkBlue)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case ROW_HEADER_CENTER:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.ROW_HEADER, fonts, dataFormats))
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        case TERM_CELL_NO_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.CATEGORY_FONT))
                    .wrapText(false)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case TERM_CELL_DISABLED_NO_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.CATEGORY_FONT))
                    .wrapText(false)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case NOTE_TITLE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.NOTE_FONT))
                    .build();
        case MACRO:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.MACRO_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        // Sets midGray as both fill colours; with the solid pattern the foreground colour is the
        // one that shows.
        case CATEGORY_HIT:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.CENTER)
                    .font(fonts.get(Font.CATEGORY_FONT))
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillBackgroundColor(ExcelColor.midGray)
                    .fillForegroundColor(ExcelColor.midGray)
                    .build();
        // REF_NO_HITS and REF_CELL differ only in the hitGray fill that REF_CELL adds; each is the
        // base of one REF_CONTENT_* case below.
        case REF_NO_HITS:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.CENTER)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .build();
        case REF_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.CENTER)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .build();
        // Adds a thick lightBlue border on the right edge only, and no fill.
        case BELOW_REF_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.CENTER)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .borderRight(BorderStyle.THICK)
                    .rightBorderColor(ExcelColor.lightBlue)
                    .build();
        // The filled version of BELOW_REF_CELL, with the hitGray fill and the same thick lightBlue
        // right border.
        case BELOW_REF_HITS_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.CENTER)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .borderRight(BorderStyle.THICK)
                    .rightBorderColor(ExcelColor.lightBlue)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .borderRight(BorderStyle.THICK)
                    .rightBorderColor(ExcelColor.lightBlue)
                    .build();
        // Starts from REF_NO_HITS and switches it to left alignment with an indent of 1.
        case REF_CONTENT_NO_HITS_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.REF_NO_HITS, fonts, dataFormats))
                    .alignment(HorizontalAlignment.LEFT)
                    .indention(1)
                    .build();
        // Starts from the gray-filled REF_CELL and switches it to left alignment with an indent of
        // 1.
        case REF_CONTENT_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.REF_CELL, fonts, dataFormats))
                    .alignment(HorizontalAlignment.LEFT)
                    .indention(1)
                    .build();
        case ROW_HEADER_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.HEADER_FONT))
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.darkBlue)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        // POI takes rotation in degrees in the range -90 to 90. Combined with bottom vertical
        // alignment, the rotated category text starts from the lower edge of the header cell; the
        // dark blue fill comes from ROW_HEADER_CELL.
        case ROW_HEADER_CATEGORY_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.ROW_HEADER_CELL, fonts, dataFormats))
                    .verticalAlignment(VerticalAlignment.BOTTOM)
                    .alignment(HorizontalAlignment.CENTER)
                    .rotation(90)
                    .wrapText(true)
                    .build();
        // HEADER_FONT_12 is the 12-point white bold Calibri font, on a darkGold solid fill.
        case MACRO_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.HEADER_FONT_12))
                    .fillForegroundColor(ExcelColor.darkGold)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .build();
        // RED, GREEN and YELLOW each set only a font from the supplied map and top alignment; the
        // colour comes entirely from the font.
        case RED:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.RED))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case GREEN:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.GREEN))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case YELLOW:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.YELLOW))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        // DOC_CONTENT, DOC_TITLE and DOC_TYPE are top-aligned wrapping styles that differ in font;
        // the last two are also centred.
        case DOC_CONTENT:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.TITLE_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .wrapText(true)
                    .build();
        case DOC_TITLE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.DOC_TITLE))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .wrapText(true)
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        case DOC_TYPE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.BOLD_TITLE))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .wrapText(true)
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        // Title band: TITLE_FONT on gray_white, thin black top and bottom borders, and the TEXT
        // data format from the supplied map. TITLE_RIGHT_ALIGN derives from it and
        // TITLE_RIGHT_ALIGN_PERCENT from that, so all three share the fill and borders.
        case TITLE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.TITLE_FONT))
                    .fillForegroundColor(ExcelColor.gray_white)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .dataFormat(dataFormats.get(DataFormat.TEXT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .borderBottom(BorderStyle.THIN)
                    .borderTop(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .topBorderColor(ExcelColor.black)
                    .wrapText(true)
                    .build();
        case TITLE_RIGHT_ALIGN:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.TITLE, fonts, dataFormats))
                    .alignment(HorizontalAlignment.RIGHT)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        // Replaces the inherited TEXT format with the PERCENT format. On an empty cache this
        // records TITLE_RIGHT_ALIGN and TITLE as well.
        case TITLE_RIGHT_ALIGN_PERCENT:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.TITLE_RIGHT_ALIGN, fonts, dataFormats))
                    .dataFormat(dataFormats.get(DataFormat.PERCENT))
                    .build();
        case RIGHT_ALIGN:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.TITLE_FONT))
                    .alignment(HorizontalAlignment.RIGHT)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        // RIGHT_ALIGN has no fill or borders, so this percent variant differs from
        // TITLE_RIGHT_ALIGN_PERCENT in that respect.
        case RIGHT_ALIGN_PERCENT:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.RIGHT_ALIGN, fonts, dataFormats))
                    .dataFormat(dataFormats.get(DataFormat.PERCENT))
                    .build();
        case BASIC_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        // BOLD_TITLE font, wrapped and top-aligned, with a thin top border. BOLD_RIGHT_ALIGN and
        // BOLD_CENTER_ALIGN derive from it and change only the horizontal alignment.
        case BOLD_STYLE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.BOLD_TITLE))
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .borderTop(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .build();
        case BOLD_RIGHT_ALIGN:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.BOLD_STYLE, fonts, dataFormats))
                    .alignment(HorizontalAlignment.RIGHT)
                    .build();
        case BOLD_CENTER_ALIGN:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.BOLD_STYLE, fonts, dataFormats))
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        // Sets fill and borders but no font, so the style keeps whatever font the builder defaults
        // to; COMPARE_BOLD_TITLE, by contrast, derives its font from COMPARE_BOLD.
        case BOLD_TITLE:
            return new ExcelCellStyleBuilder(workbook)
                    .fillForegroundColor(ExcelColor.gray_white)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .borderBottom(BorderStyle.THIN)
                    .borderTop(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .wrapText(true)
                    .build();
        case WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .font(fonts.get(Font.TITLE_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        // Thin black border on all four sides, default font, top-left alignment. Six cases derive
        // from it: TABLE_CELL_WRAP, TABLE_CELL_HEADING, TABLE_CELL_HIT, TABLE_CELL_HIT_WRAP and
        // the two COMPARE_TABLE_CELL_* cases.
        case TABLE_CELL:
            return new ExcelCellStyleBuilder(workbook)
                    .borderTop(BorderStyle.THIN)
                    .borderBottom(BorderStyle.THIN)
                    .borderLeft(BorderStyle.THIN)
                    .borderRight(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .topBorderColor(ExcelColor.black)
                    .leftBorderColor(ExcelColor.black)
                    .rightBorderColor(ExcelColor.black)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.LEFT)
                    .build();
        case TABLE_CELL_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.TABLE_CELL, fonts, dataFormats))
                    .wrapText(true)
                    .build();
        // Adds a lightGray solid fill to the bordered TABLE_CELL.
        case TABLE_CELL_HEADING:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.TABLE_CELL, fonts, dataFormats))
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.lightGray)
                    .build();
        // Written out in full, with the TABLE_CELL_HEADING properties plus wrap, instead of
        // derived, so this request creates neither TABLE_CELL nor TABLE_CELL_HEADING.
        case TABLE_CELL_HEADING_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.lightGray)
                    .borderTop(BorderStyle.THIN)
                    .borderBottom(BorderStyle.THIN)
                    .borderLeft(BorderStyle.THIN)
                    .borderRight(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .topBorderColor(ExcelColor.black)
                    .leftBorderColor(ExcelColor.black)
                    .rightBorderColor(ExcelColor.black)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.LEFT)
                    .wrapText(true)
                    .build();
        // Same property list as TABLE_CELL_HEADING, lightGray fill with full borders, but spelled
        // out, so TABLE_CELL is not created by this request.
        case TABLE_CELL_HEADING_HIT:
            return new ExcelCellStyleBuilder(workbook)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.lightGray)
                    .borderTop(BorderStyle.THIN)
                    .borderBottom(BorderStyle.THIN)
                    .borderLeft(BorderStyle.THIN)
                    .borderRight(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .topBorderColor(ExcelColor.black)
                    .leftBorderColor(ExcelColor.black)
                    .rightBorderColor(ExcelColor.black)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.LEFT)
                    .build();
        // Adds nothing to TABLE_CELL after from(); it is still recorded under its own name and
        // built as a separate style.
        case TABLE_CELL_HIT:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.TABLE_CELL, fonts, dataFormats))
                    .build();
        case TABLE_CELL_HIT_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.TABLE_CELL, fonts, dataFormats))
                    .wrapText(true)
                    .build();
        // This case and COMPARE_TABLE_CELL_HIT_WRAP_IDENTICAL build the same properties,
        // TABLE_CELL plus wrap and a hitGray fill, under two separate keys.
        case COMPARE_TABLE_CELL_WRAP_IDENTICAL:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.TABLE_CELL, fonts, dataFormats))
                    .wrapText(true)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .build();
        case COMPARE_TABLE_CELL_HIT_WRAP_IDENTICAL:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.TABLE_CELL, fonts, dataFormats))
                    .wrapText(true)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .build();
        // The fill set here is hitGray; these two cases repeat the full bordered table properties
        // instead of deriving from TABLE_CELL.
        case TABLE_CELL_HIT_YELLOW:
            return new ExcelCellStyleBuilder(workbook)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .borderTop(BorderStyle.THIN)
                    .borderBottom(BorderStyle.THIN)
                    .borderLeft(BorderStyle.THIN)
                    .borderRight(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .topBorderColor(ExcelColor.black)
                    .leftBorderColor(ExcelColor.black)
                    .rightBorderColor(ExcelColor.black)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.LEFT)
                    .build();
        case TABLE_CELL_HIT_YELLOW_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .fillForegroundColor(ExcelColor.hitGray)
                    .borderTop(BorderStyle.THIN)
                    .borderBottom(BorderStyle.THIN)
                    .borderLeft(BorderStyle.THIN)
                    .borderRight(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .topBorderColor(ExcelColor.black)
                    .leftBorderColor(ExcelColor.black)
                    .rightBorderColor(ExcelColor.black)
                    .font(fonts.get(Font.DEFAULT_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.LEFT)
                    .wrapText(true)
                    .build();
        case COMPARE_DEFAULT_STYLE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_DEFAULT))
                    .build();
        case COMPARE_EXCEL_DEFAULT:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_EXCEL_DEFAULT))
                    .build();
        // Sets a bottom border colour but no bottom border style.
        case COMPARE_SHEETS_BOLD:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_DEFAULT_BOLD_CALIBRI))
                    .bottomBorderColor(ExcelColor.black)
                    .build();
        // Blue 11-point font on hitGray, TEXT format, wrapped and top-aligned. COMPARE_REF derives
        // from it.
        case COMPARE_IDENTICAL:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_BLUE))
                    .fillForegroundColor(ExcelColor.hitGray)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .dataFormat(dataFormats.get(DataFormat.TEXT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .wrapText(true)
                    .build();
        case COMPARE_IDENTICAL_SUMMARY:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_BLUE))
                    .fillForegroundColor(ExcelColor.hitGray)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .build();
        case COMPARE_IDENTICAL_BOLD_TEXT:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_IDENTICAL_BOLD_TEXT))
                    .build();
        // Keeps the COMPARE_IDENTICAL fill and format, replaces the font with the bold 12-point
        // blue one, and adds a thin black bottom border.
        case COMPARE_REF:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_IDENTICAL, fonts, dataFormats))
                    .font(fonts.get(Font.COMPARE_IDENTICAL_BOLD_TEXT))
                    .borderBottom(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .build();
        case COMPARE_EXCEL_REF:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_DEFAULT))
                    .build();
        case COMPARE_MODIFIED_RED:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .font(fonts.get(Font.COMPARE_MODIFIED_RED_TEXT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case COMPARE_MODIFIED:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .font(fonts.get(Font.COMPARE_MODIFIED_TEXT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case COMPARE_MODIFIED_NO_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_MODIFIED, fonts, dataFormats))
                    .wrapText(false)
                    .build();
        // Starts from COMPARE_MODIFIED_RED's wrap and alignment, then replaces its red font with
        // COMPARE_COL_DIFF and adds a gray solid fill.
        case COMPARE_COL_DIFF:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_MODIFIED_RED, fonts, dataFormats))
                    .font(fonts.get(Font.COMPARE_COL_DIFF))
                    .fillForegroundColor(ExcelColor.gray)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .build();
        case COMPARE_DOC_TITLE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_DOC_TITLE))
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        case COMPARE_DOC_TYPE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_BOLD_TITLE))
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        // Mirrors TITLE with COMPARE_TITLE_FONT. COMPARE_TITLE_RIGHT_ALIGN and
        // COMPARE_TITLE_RIGHT_ALIGN_PERCENT form the same two-level chain as the TITLE cases.
        case COMPARE_TITLE:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_TITLE_FONT))
                    .fillForegroundColor(ExcelColor.gray_white)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .dataFormat(dataFormats.get(DataFormat.TEXT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .borderBottom(BorderStyle.THIN)
                    .borderTop(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .topBorderColor(ExcelColor.black)
                    .wrapText(true)
                    .build();
        case COMPARE_TITLE_RIGHT_ALIGN:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_TITLE, fonts, dataFormats))
                    .alignment(HorizontalAlignment.RIGHT)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        // Replaces the inherited TEXT format with PERCENT; on an empty cache this also records
        // COMPARE_TITLE_RIGHT_ALIGN and COMPARE_TITLE.
        case COMPARE_TITLE_RIGHT_ALIGN_PERCENT:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_TITLE_RIGHT_ALIGN, fonts, dataFormats))
                    .dataFormat(dataFormats.get(DataFormat.PERCENT))
                    .build();
        case COMPARE_RIGHT_ALIGN:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_TITLE_FONT))
                    .alignment(HorizontalAlignment.RIGHT)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case COMPARE_RIGHT_ALIGN_PERCENT:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_RIGHT_ALIGN, fonts, dataFormats))
                    .dataFormat(dataFormats.get(DataFormat.PERCENT))
                    .build();
        case COMPARE_BASIC_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        // Bold 11-point COMPARE_BOLD_TITLE font with a thin top border. Three cases derive from it
        // directly, and COMPARE_BOLD_TITLE_CENTER_ALIGN through COMPARE_BOLD_TITLE.
        case COMPARE_BOLD:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_BOLD_TITLE))
                    .wrapText(true)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .borderTop(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .build();
        case COMPARE_SHEET_NAME_BOLD:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_BOLD_TITLE))
                    .wrapText(true)
                    .alignment(HorizontalAlignment.CENTER)
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case COMPARE_BOLD_RIGHT_ALIGN:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_BOLD, fonts, dataFormats))
                    .alignment(HorizontalAlignment.RIGHT)
                    .build();
        case COMPARE_BOLD_CENTRE_ALIGN:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_BOLD, fonts, dataFormats))
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        // Adds the gray_white fill and thin top and bottom borders to COMPARE_BOLD; the font and
        // top border come from the base.
        case COMPARE_BOLD_TITLE:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_BOLD, fonts, dataFormats))
                    .fillForegroundColor(ExcelColor.gray_white)
                    .fillPattern(FillPatternType.SOLID_FOREGROUND)
                    .borderBottom(BorderStyle.THIN)
                    .borderTop(BorderStyle.THIN)
                    .bottomBorderColor(ExcelColor.black)
                    .wrapText(true)
                    .build();
        case COMPARE_BOLD_TITLE_CENTER_ALIGN:
            return new ExcelCellStyleBuilder(workbook)
                    .from(generateCellStyle(Cell.COMPARE_BOLD_TITLE, fonts, dataFormats))
                    .alignment(HorizontalAlignment.CENTER)
                    .build();
        // Indents by 4 instead of the 0 or 1 used elsewhere, and passes the value as a short.
        case COMPARE_WRAP:
            return new ExcelCellStyleBuilder(workbook)
                    .wrapText(true)
                    .indention((short) 4)
                    .font(fonts.get(Font.COMPARE_TITLE_FONT))
                    .verticalAlignment(VerticalAlignment.TOP)
                    .build();
        case COMPARE_DEFAULT_BOLD:
            return new ExcelCellStyleBuilder(workbook)
                    .font(fonts.get(Font.COMPARE_DEFAULT_BOLD_CALIBRI))
                    .build();
        // Any Cell constant without a case leaves the switch here and gets the plain style below.
        default:
            break;
        }
        // A style with no properties set. Its name was already recorded before the switch, so
        // later requests for the same constant return it from the cache.
        return new ExcelCellStyleBuilder(workbook)
                .build();
    }

    /**
     * Returns a plain Arial font in the given colour, cached per exact input string. Unlike
     * generateHitCellStyle, the hex is decoded before the cache check, so even cached colours are
     * decoded on every call, and an undecodable string returns null each time.
     */
    public XSSFFont generateHitFontStyle(String colourHex) {
        try {
            byte[] rgbB = Hex.decodeHex(colourHex.replace("#", ""));
            // As with cell styles, "#FF8800" and "FF8800" are cached under different keys and give
            // two font objects for the same colour.
            String cellName = "CUSTOM_FONT_" + colourHex;
            if (fontMap.containsKey(cellName)) {
                return fontMap.get(cellName);
            }
            XSSFFont font = new ExcelFontBuilder(workbook)
                    .fontName(DEFAULT_FONT)
                    .color(new XSSFColor(rgbB))
                    .build();
            // Stores the font object itself, so later calls with the same string return that same
            // instance.
            fontMap.put(cellName, font);
            return font;
        } catch (DecoderException e) {
            // Nothing is cached on failure; the caller gets null and must handle it.
            log.error(COULD_NOT_DECODE_HEX_COLOUR_FROM, colourHex);
            return null;
        }

    }

    /**
     * Bold counterpart of generateHitFontStyle under a separate key prefix, so requesting the same
     * colour through both methods creates two fonts.
     */
    public XSSFFont generateBoldHitFontStyle(String colourHex) {
        try {
            byte[] rgbB = Hex.decodeHex(colourHex.replace("#", ""));
            String cellName = "CUSTOM_BOLD_FONT_" + colourHex;
            if (fontMap.containsKey(cellName)) {
                return fontMap.get(cellName);
            }
            XSSFFont font = new ExcelFontBuilder(workbook)
                    .fontName(DEFAULT_FONT)
                    .bold(true)
                    .color(new XSSFColor(rgbB))
                    .build();
            fontMap.put(cellName, font);
            return font;
        } catch (DecoderException e) {
            log.error(COULD_NOT_DECODE_HEX_COLOUR_FROM, colourHex);
            return null;
        }
    }

    /**
     * Returns the font for a Font constant, creating and caching it on first request. Each case
     * stores under its own constant's name; constants without a case share one fallback font
     * stored under the "FALLBACK_FONT" key.
     */
    public XSSFFont generateFontStyle(Font font) {
        // Keyed by name in the same map as the custom hex fonts; a cached constant never reaches
        // the switch.
        if (fontMap.containsKey(font.name())) {
            return fontMap.get(font.name());
        }
        // Every case assigns this before returning, so the null initial value is never returned
        // from a case.
        XSSFFont xssfFont = null;
        switch (font) {
        case DEFAULT_FONT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(DEFAULT_FONT)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case CALIBRI:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        // Shared labels: DEFAULT_FONT_BOLD and CATEGORY_FONT build the same bold Arial font, but
        // each is stored under its own name, so requesting both creates two separate font objects.
        case DEFAULT_FONT_BOLD:
        case CATEGORY_FONT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(DEFAULT_FONT)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case DEFAULT_FONT_BOLD_OLIVE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(DEFAULT_FONT)
                    .bold(true)
                    .color(ExcelColor.olive)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case CALIBRI_OLIVE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .color(ExcelColor.olive)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        // Same olive Calibri as CALIBRI_OLIVE, but with an explicit 11-point height.
        case NOTE_FONT_2:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .color(ExcelColor.olive)
                    .fontHeightInPoints(11)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case FONT_1:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(DEFAULT_FONT)
                    .bold(true)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.red)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case HIT_FONT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(DEFAULT_FONT)
                    .bold(true)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.black)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case HEADER_FONT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .bold(true)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.white)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case HEADER_FONT_12:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .bold(true)
                    .fontHeightInPoints(12)
                    .color(ExcelColor.white)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case TITLE_FONT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .fontHeightInPoints(14)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case TITLE_FONT_BOLD:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .bold(true)
                    .fontHeightInPoints(14)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case NO_HITS_FONT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(DEFAULT_FONT)
                    .color(ExcelColor.darkGray)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;

        // Sets bold only, with no font name or height, unlike the Arial-based DEFAULT_FONT_BOLD.
        case BOLD:
            xssfFont = new ExcelFontBuilder(workbook)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;

        case NOTE_FONT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .color(ExcelColor.subtitleGray)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case NOTE_FONT_DATA:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .color(ExcelColor.subtitleGray)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case MACRO_FONT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .color(ExcelColor.darkGray)
                    .italic(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case ITALIC:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(DEFAULT_FONT)
                    .italic(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        // Several cases below, such as VERY_LONG_SENTENCE, HIDDEN_VERB, LONG_SENTENCE, LONG_WORD
        // and PASSIVE, are 11-point fonts that differ only in colour and set no font name.
        case VERY_LONG_SENTENCE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.veryLongSentenceColor)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        // READ_TITLE and COMPARE_TITLE_FONT share one definition, a 12-point font with nothing
        // else set, but are cached as two objects.
        case READ_TITLE:
        case COMPARE_TITLE_FONT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(12)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case BOLD_TITLE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(12)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case DOC_TITLE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(16)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case RED:
            xssfFont = new ExcelFontBuilder(workbook)
                    .color(ExcelColor.red)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case YELLOW:
            xssfFont = new ExcelFontBuilder(workbook)
                    .color(ExcelColor.yellow)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case GREEN:
            xssfFont = new ExcelFontBuilder(workbook)
                    .color(ExcelColor.green)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case LOGO:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(14)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case HIDDEN_VERB:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.hiddenVerb)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case LONG_SENTENCE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.longSentenceColor)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case LONG_WORD:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.complexWordColor)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case NO_ISSUES_GRAY:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.gray)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case PASSIVE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.passiveColor)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        // Underline code 1 is POI's Font.U_SINGLE, the same single underline that COMPARE_LINK
        // requests through FontUnderline.SINGLE.
        case PASSIVE_UNDERLINE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.passiveColor)
                    .underline((byte) 1)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case HIDDEN_VERB_UNDERLINE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.hiddenVerb)
                    .underline((byte) 1)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case LONG_SENTENCE_UNDERLINE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.longSentenceColor)
                    .underline((byte) 1)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        // COMPARE_MODIFIED_TEXT and COMPARE_EXCEL_DEFAULT share an 11-point font with no name or
        // colour, cached separately.
        case COMPARE_MODIFIED_TEXT:
        case COMPARE_EXCEL_DEFAULT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints((short) 11)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_DEFAULT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints((short) 11)
                    .fontName(CALIBRI)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_LOGO:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints((short) 16)
                    .fontName(CALIBRI)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_RED:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .fontHeightInPoints(12)
                    .color(ExcelColor.red)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        // Bold Calibri with no height set; COMPARE_SHEETS_BOLD and COMPARE_DEFAULT_BOLD both read
        // this font.
        case COMPARE_DEFAULT_BOLD_CALIBRI:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontName(CALIBRI)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_IDENTICAL_TEXT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(11)
                    .color(ExcelColor.blue)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_IDENTICAL_BOLD_TEXT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints(12)
                    .color(ExcelColor.blue)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_MODIFIED_RED_TEXT:
            xssfFont = new ExcelFontBuilder(workbook)
                    .color(ExcelColor.red)
                    .fontHeightInPoints((short) 11)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_COL_DIFF:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints((short) 11)
                    .color(ExcelColor.yellow)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_BOLD_TITLE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints((short) 11)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_DOC_TITLE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints((short) 16)
                    .bold(true)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_BLUE:
            xssfFont = new ExcelFontBuilder(workbook)
                    .fontHeightInPoints((short) 11)
                    .color(ExcelColor.blue)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_BLUE_BOLD:
            xssfFont = new ExcelFontBuilder(workbook)
                    .bold(true)
                    .color(ExcelColor.blue)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        // Single underline in blue, with no height or name set.
        case COMPARE_LINK:
            xssfFont = new ExcelFontBuilder(workbook)
                    .underline(FontUnderline.SINGLE)
                    .color(ExcelColor.blue)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        case COMPARE_DOC_NAME:
            xssfFont = new ExcelFontBuilder(workbook)
                    .color(ExcelColor.lightBlue)
                    .fontName(CALIBRI)
                    .build();
            fontMap.put(font.name(), xssfFont);
            return xssfFont;
        // Constants without a case fall through to the shared fallback font below.
        default:
            break;
        }
        // Unlisted constants never have their own name recorded, so each such request goes through
        // the switch again and finds the fallback here. All of them receive the same font object.
        String defaultFallbackFont = "FALLBACK_FONT";
        if (fontMap.containsKey(defaultFallbackFont)) {
            return fontMap.get(defaultFallbackFont);
        }
        // A font with no properties set, created once for the whole fallback group.
        xssfFont = new ExcelFontBuilder(workbook).build();
        fontMap.put(defaultFallbackFont, xssfFont);
        return xssfFont;
    }

    /**
     * Returns the workbook's index for a fixed format string. It keeps no cache of its own: POI's
     * getFormat returns the existing index when the string is already registered and adds it only
     * otherwise, so repeated calls do not add duplicates.
     */
    public short generateDataFormats(DataFormat dataFormat) {
        switch (dataFormat) {
        case TEXT:
            // "@" is Excel's text format: cell content is shown as entered, so for example a
            // leading zero in "007" is kept.
            return workbook.createDataFormat().getFormat("@");
        case PAGE:
            // A quoted literal followed by a digit placeholder, so 7 shows as "Page 7". Because #
            // suppresses an insignificant zero, a value of 0 shows as "Page " with no digit.
            return workbook.createDataFormat().getFormat("\"Page \" #");
        case PERCENT:
            // Three sections, for positive, negative and zero values. The % is quoted, so values
            // are not multiplied by 100: 12.5 shows as "12.50%", 0.5 as ".50%" since ### has no
            // leading zero, 0 as "0%", and the empty middle section leaves negatives blank.
            return workbook.createDataFormat().getFormat("###.00\"%\";;0\"%\"");
        default:
            // Index 0 is Excel's built-in General format, so PAGE is the only other case handled
            // here, and any unlisted DataFormat constant gets default formatting.
            return 0;
        }
    }

}
