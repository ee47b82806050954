package com.calvitra.report.excel.model.content.cell;

/**
 * Interface representing the content of a single cell
 *
 */
public interface CellContent {

	/**
	 * Checks whether the {@link CellContent} is empty or not.
	 * 
	 * @return true if the cell is empty
	 */
	boolean isEmpty();

	/**
	 * Gets the length of the content value of the cell
	 * 
	 * @return the length of the contents value
	 */
	int length();
}
