/*
 * Turns report cell models into Apache POI rich text, integers, cell styles and fonts, with every
 * style and font looked up from the ExcelStyle given at construction. String content becomes runs
 * of text that each carry their own font, which getFontStyle resolves from a font enum plus a hit
 * colour string. ExcelSheetDrawer calls these methods while writing each cell.
 */
package com.calvitra.report.excel.service.spreadsheet;

import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.ComplexStyle;
import com.calvitra.report.excel.model.content.cell.impl.SimpleInteger;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.model.content.styled.impl.StyledString;
import com.calvitra.report.excel.style.ExcelStyle;
import com.calvitra.report.excel.style.ExcelStylesEnum;

import java.util.Optional;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class ExcelContentFormatter {

  private final ExcelStyle excelStyle;

  public ExcelContentFormatter(ExcelStyle excelStyle) {
    this.excelStyle = excelStyle;
  }

  /**
   * The integer is unwrapped and returned as is, so a null value passes through and makes the
   * caller write no number.
   */
  public Integer from(SimpleInteger integerContent) {
    return integerContent.getIntegerContent().getValue();
  }

  /**
   * The font is applied to the whole string; without a font the text keeps the cell's own font.
   */
  private XSSFRichTextString from(StyledString styledString) {
    XSSFRichTextString richTextString = new XSSFRichTextString(styledString.getValue());
    if (styledString.getFont() != null) {
      richTextString.applyFont(getFontStyle(styledString.getFont(), styledString.getHitColour()));
    }
    return richTextString;
  }

  public XSSFRichTextString from(SimpleString cellContent) {
    return from(cellContent.getStringContent());
  }

  /**
   * Builds the text by appending one run per styled piece, in list order, onto an empty rich
   * string; a piece without a font is appended with a null font, and an empty list gives an empty
   * string.
   */
  public XSSFRichTextString from(ComplexString stringContentList) {
    XSSFRichTextString richTextString = new XSSFRichTextString("");
    stringContentList.getStringContents().forEach(styledString -> richTextString.append(
        styledString.getValue(),
        styledString.getFont() != null ? getFontStyle(styledString.getFont(),
            styledString.getHitColour()) : null));
    return richTextString;
  }

  public XSSFCellStyle getCellStyle(SimpleStyle cellStyle) {
    return excelStyle.getCellStyle(cellStyle.getStyledCell().getCell());
  }

  public XSSFCellStyle getCellStyle(ComplexStyle cellStyle) {
    return excelStyle.getCustomHitCellStyles(cellStyle.getStyledCell().getHitColour());
  }

  /**
   * For the two custom hit fonts hitColour must be non-null, since equals is called on it; a
   * colour equal to "#FCEFC7" is served by a shared named font instead of a per-colour font.
   */
  public XSSFFont getFontStyle(ExcelStylesEnum.Font font, String hitColour) {
    if (font == ExcelStylesEnum.Font.CUSTOM_HIT_FONT) {
      boolean isDefaultColour = hitColour.equals("#FCEFC7");
      return isDefaultColour ? excelStyle.getFontStyle(ExcelStylesEnum.Font.DEFAULT_FONT)
          : excelStyle.getFontCustomHitStyle(hitColour);
    } else if (font == ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD) {
      boolean isDefaultColour = hitColour.equals("#FCEFC7");
      XSSFFont hitFont;
      if (isDefaultColour) {
        hitFont = excelStyle.getFontStyle(ExcelStylesEnum.Font.HIT_FONT);
        // Bold is set on the font object returned rather than on a bold variant looked up by name.
        hitFont.setBold(true);
      } else {
        hitFont = excelStyle.getFontCustomHitStyleBold(hitColour);
        // The per-colour bold lookup may return null, and that null is returned to the caller.
        if (hitFont != null) {
          hitFont.setBold(true);
        }
      }
      return hitFont;
    }
    return excelStyle.getFontStyle(font);
  }

  /**
   * Only the first piece with a non-null hyperlink counts; if there is none the result is null,
   * and the drawer then writes plain text.
   */
  public XSSFRichTextString getHyperLinkAddress(ComplexString stringContentList) {
    Optional<StyledString> hyperLinkAddress = stringContentList.getStringContents().stream()
        .filter(styledString -> styledString.getHyperlink() != null).findFirst();
    return hyperLinkAddress.map(styledString -> new XSSFRichTextString(styledString.getHyperlink()))
        .orElse(null);
  }
}
