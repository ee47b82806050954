/*
 * Pairs a cell style with an optional hitColour; StyleCellFactory builds instances.
 */
package com.calvitra.report.excel.model.content.styled;

import com.calvitra.report.excel.style.ExcelStylesEnum;

/**
 * Class containing style information for a corresponding cell
 *
 */
public class StyledCell {

	ExcelStylesEnum.Cell cell;
	/**
	 * Null after the one-argument constructor; with no setter it never changes after creation.
	 */
	String hitColour;

	protected StyledCell(ExcelStylesEnum.Cell cell) {
		this.cell = cell;
	}

	protected StyledCell(ExcelStylesEnum.Cell cell, String hitColour) {
		this.cell = cell;
		this.hitColour = hitColour;
	}

	public ExcelStylesEnum.Cell getCell() {
		return cell;
	}

	public String getHitColour() {
		return hitColour;
	}

	public void setCell(ExcelStylesEnum.Cell cell) {
		this.cell = cell;
	}
}
