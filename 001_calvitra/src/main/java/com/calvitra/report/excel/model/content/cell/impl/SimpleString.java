/*
 * Holds one StyledString as a cell's text; unlike ComplexString, merging keeps a single segment,
 * so the whole cell shares one font.
 */
package com.calvitra.report.excel.model.content.cell.impl;

import com.calvitra.report.excel.model.content.styled.StyleContentFactory;
import com.calvitra.report.excel.model.content.styled.impl.StyledString;
import com.calvitra.report.excel.style.ExcelStylesEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * Class representing the contents of a simple string cell
 *
 */
public class SimpleString implements StringContent {

	private final StyledString styledString;

	public SimpleString(StyledString styledString) {
		this.styledString = styledString;
	}

	public SimpleString(String content, ExcelStylesEnum.Font font) {
		this(StyleContentFactory.createStyleContent(content, font));
	}

	public SimpleString(String content) {
		this.styledString = new StyledString(content);
	}

	public StyledString getStringContent() {
		return styledString;
	}

	@Override
	public void merge(StringContent stringContent) {
		// Appends the other content's text to this value in place, e.g. "ab" merged with "cd"
		// becomes "abcd" under this cell's existing font.
		styledString.setValue(styledString.getValue() + stringContent.toString());
	}

	@Override
	public String toString() {
		return styledString.getValue();
	}

	@Override
	public boolean isEmpty() {
		// StringUtils.isEmpty treats both a null value and "" as empty.
		return this.styledString == null || (StringUtils.isEmpty(this.styledString.getValue()));
	}

	@Override
	public int length() {
		return this.styledString.getValue().length();
	}
}
