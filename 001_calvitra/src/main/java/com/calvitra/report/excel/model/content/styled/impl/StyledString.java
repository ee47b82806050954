package com.calvitra.report.excel.model.content.styled.impl;

import com.calvitra.report.excel.model.content.styled.StyledContent;
import com.calvitra.report.excel.style.ExcelStylesEnum;

/**
 * Class representing the style contents which can be utilised in String cells
 *
 */
public class StyledString extends StyledContent<String> {

	/**
	 * Only this constructor sets a hit colour. ComplexString passes a null hyperlink here when
	 * only a colour is given.
	 */
	public StyledString(String value, ExcelStylesEnum.Font font, String hitColour, String hyperlinkAddress) {
		super(value, font, hitColour, hyperlinkAddress);
	}

	public StyledString(String value, ExcelStylesEnum.Font font) {
		super(value, font);
	}

	public StyledString(String value) {
		super(value);
	}
}
