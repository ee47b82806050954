/*
 * Wraps a single StyledInteger as cell content, built either from a ready StyledInteger or from a
 * bare Integer that gets no font.
 */
package com.calvitra.report.excel.model.content.cell.impl;

import com.calvitra.report.excel.model.content.cell.CellContent;
import com.calvitra.report.excel.model.content.styled.impl.StyledInteger;

/**
 * Class representing the contents of a simple integer cell
 *
 */
public class SimpleInteger implements CellContent {

	private final StyledInteger styledInteger;

	public SimpleInteger(StyledInteger styledInteger) {
		this.styledInteger = styledInteger;
	}

	public SimpleInteger(Integer integer) {
		this.styledInteger = new StyledInteger(integer);
	}

	public StyledInteger getIntegerContent() {
		return styledInteger;
	}

	@Override
	public boolean isEmpty() {
		// Empty when either the wrapper or its value is null, so an unset integer counts as empty.
		return styledInteger == null || styledInteger.getValue() == null;
	}

	@Override
	public int length() {
		return String.valueOf(styledInteger.getValue()).length();
	}
}
