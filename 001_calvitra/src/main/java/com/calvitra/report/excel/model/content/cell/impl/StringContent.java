package com.calvitra.report.excel.model.content.cell.impl;

import com.calvitra.report.excel.model.content.cell.CellContent;

/**
 * Interface for defining the contents of a cell which contains some sort of string
 *
 */
public interface StringContent extends CellContent {

	/**
	 * Appends the given content's text to this cell's existing content.
	 */
	void merge(StringContent stringContent);

}
