package com.calvitra.report.excel.model.content.styled.impl;

import com.calvitra.report.excel.model.content.styled.StyledContent;
import com.calvitra.report.excel.style.ExcelStylesEnum;

/**
 * Class representing the style contents which can be utilised in Integer cells
 *
 */
public class StyledInteger extends StyledContent<Integer> {

	/**
	 * Neither constructor sets a hit colour or hyperlink. They stay null unless a setter is
	 * called.
	 */
	public StyledInteger(Integer value, ExcelStylesEnum.Font font) {
		super(value, font);
	}

	public StyledInteger(Integer value) {
		super(value);
	}
}
