/*
 * Flattens rows into text for comparison: newlines in cells become spaces, cells are joined by "
 * ," and each row ends with two spaces and a newline.
 */
package com.calvitra.utils;

import java.util.List;

public class CSVWriter {

	public String csvStringForExcelCompare(List<String[]> lines) {

		StringBuilder sheetCSV = new StringBuilder();

		for (String[] line : lines) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < line.length; i++) {
				String cell = line[i];
				String parsedCellText = cell.replace("\n", " ");
				if (i == line.length - 1) {
					row.append(parsedCellText);
				} else {
					row.append(parsedCellText + " ,");
				}
			}
			sheetCSV.append(row + "  \n");
		}
		return sheetCSV.toString();
	}
}
