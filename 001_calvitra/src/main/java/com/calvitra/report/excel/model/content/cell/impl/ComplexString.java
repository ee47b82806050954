/*
 * Builds a string cell's content as an ordered list of StyledString segments, each with its own
 * font and optionally a hitColour and hyperlink address. The public append overloads create a
 * segment through StyleContentFactory, or take a ready one, add it at the end and return this so
 * calls chain. toString and length read the segments in insertion order. Merging copies another
 * ComplexString's segments with their styles, but adds any other StringContent as one unstyled
 * segment of its text.
 */
package com.calvitra.report.excel.model.content.cell.impl;

import com.calvitra.report.excel.model.content.styled.StyleContentFactory;
import com.calvitra.report.excel.model.content.styled.StyledContent;
import com.calvitra.report.excel.model.content.styled.impl.StyledString;
import com.calvitra.report.excel.style.ExcelStylesEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the contents of a complex string cell where it has multiple styles for various contents in the sentence
 *
 */
public class ComplexString implements StringContent {

	private final List<StyledString> styledStrings = new ArrayList<>();

	public ComplexString append(String content, ExcelStylesEnum.Font font) {
		styledStrings.add(StyleContentFactory.createStyleContent(content, font));
		return this;
	}

	public ComplexString append(String content, ExcelStylesEnum.Font font, String hitColour) {
		styledStrings.add(StyleContentFactory.createStyleContent(content, font, hitColour, null));
		return this;
	}

	public ComplexString append(String content, ExcelStylesEnum.Font font, String hitColour, String hyperLinkAddress) {
		styledStrings.add(StyleContentFactory.createStyleContent(content, font, hitColour, hyperLinkAddress));
		return this;
	}

	public ComplexString append(String content) {
		styledStrings.add(StyleContentFactory.createStyleContent(content));
		return this;
	}

	private void append(List<StyledString> styled) {
		styledStrings.addAll(styled);
	}

	public ComplexString append(StyledString styledString) {
		styledStrings.add(styledString);
		return this;
	}

	/**
	 * Returns the internal list itself, so adding or removing through it changes this cell's
	 * segments.
	 */
	public List<StyledString> getStringContents() {
		return styledStrings;
	}

	@Override
	public void merge(StringContent stringContent) {
		if (stringContent != null) {
			append(stringContent.toString());
		}
	}

	/**
	 * Java picks this overload only when the argument's static type is ComplexString; through a
	 * StringContent reference the merge above runs instead and the styles are dropped.
	 */
	public void merge(ComplexString complexString) {
		if (complexString != null) {
			append(complexString.getStringContents());
		}
	}

	@Override
	public String toString() {
		// Joins the segment values in order, e.g. "ab" then "c" gives "abc"; with no segments it
		// gives "".
		return styledStrings.stream().map(StyledContent::getValue).reduce(String::concat).orElse("");
	}

	@Override
	public boolean isEmpty() {
		return styledStrings.isEmpty();
	}

	@Override
	public int length() {
		// Sums the lengths of the segment values, e.g. "ab" and "c" give 3, and no segments give
		// 0.
		return styledStrings.stream().map(s -> s.getValue().length()).reduce(0, Integer::sum);
	}
}
