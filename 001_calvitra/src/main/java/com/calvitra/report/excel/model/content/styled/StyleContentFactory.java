/*
 * Static factory that builds StyledString segments with no style, with a font, or with font,
 * hitColour and hyperlink address; ComplexString and SimpleString create their segments through
 * it.
 */
package com.calvitra.report.excel.model.content.styled;

import com.calvitra.report.excel.model.content.styled.impl.StyledString;
import com.calvitra.report.excel.style.ExcelStylesEnum;

/**
 * Factory for creating instances of {@link StyledString}
 *
 */
public class StyleContentFactory {

	private StyleContentFactory() {}

	/**
	 * Leaves font, hitColour and hyperlink null.
	 */
	public static StyledString createStyleContent(String value) {
		return new StyledString(value);
	}

	public static StyledString createStyleContent(String value, ExcelStylesEnum.Font font) {
		return new StyledString(value, font);
	}

	public static StyledString createStyleContent(String value, ExcelStylesEnum.Font font, String hitColour, String hyperLinkAddress) {
		return new StyledString(value, font, hitColour, hyperLinkAddress);
	}

}
