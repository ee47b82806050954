package com.calvitra.report.excel.model.content.cell.impl;

import com.calvitra.report.excel.model.content.cell.CellStyle;
import com.calvitra.report.excel.model.content.styled.StyleCellFactory;
import com.calvitra.report.excel.model.content.styled.StyledCell;
import com.calvitra.report.excel.style.ExcelStylesEnum;

/**
 * This class represents the styles of a simple style cell where it has one style for the corresponding cells' content
 *
 */
public class SimpleStyle extends CellStyle {

	public SimpleStyle(StyledCell styledCell) {
		super(styledCell);
	}

	/**
	 * Builds the StyledCell without a hit colour. Use ComplexStyle when a colour must go with the
	 * cell.
	 */
	public SimpleStyle(ExcelStylesEnum.Cell cell) {
		this(StyleCellFactory.createStyleCell(cell));
	}
}
