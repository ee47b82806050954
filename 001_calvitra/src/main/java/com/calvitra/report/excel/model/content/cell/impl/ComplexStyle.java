package com.calvitra.report.excel.model.content.cell.impl;

import com.calvitra.report.excel.model.content.cell.CellStyle;
import com.calvitra.report.excel.model.content.styled.StyleCellFactory;
import com.calvitra.report.excel.model.content.styled.StyledCell;
import com.calvitra.report.excel.style.ExcelStylesEnum;

/**
 * This class represents the styles of a complex style cell where it has multiple styles for various content in the corresponding cells' content
 *
 */
public class ComplexStyle extends CellStyle {

	public ComplexStyle(StyledCell styledCell) {
		super(styledCell);
	}

	/**
	 * Unlike SimpleStyle, this form carries a hit colour into the StyledCell, and the colour may
	 * be null.
	 */
	public ComplexStyle(ExcelStylesEnum.Cell cell, String hitColour) {
		this(StyleCellFactory.createStyleCell(cell, hitColour));
	}
}
