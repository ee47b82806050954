/*
 * Static factory that builds StyledCell objects from a cell style alone or with a hitColour; the
 * private constructor blocks instances.
 */
package com.calvitra.report.excel.model.content.styled;

import com.calvitra.report.excel.style.ExcelStylesEnum;

/**
 * Factory for creating instances of {@link StyledCell}
 *
 */
public class StyleCellFactory {

	private StyleCellFactory() {}

	public static StyledCell createStyleCell(ExcelStylesEnum.Cell cell) {
		return new StyledCell(cell);
	}

	public static StyledCell createStyleCell(ExcelStylesEnum.Cell cell, String hitColour) {
		return new StyledCell(cell, hitColour);
	}

}
