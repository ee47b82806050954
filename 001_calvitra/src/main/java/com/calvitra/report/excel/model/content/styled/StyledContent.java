/*
 * Base for one styled value in a cell, generic in the value's type: it holds the value plus a
 * font, hitColour and hyperlink address. Subclasses choose which constructor to call, and the
 * fields that constructor skips stay null.
 */
package com.calvitra.report.excel.model.content.styled;

import com.calvitra.report.excel.style.ExcelStylesEnum;

/**
 *
 * @param <T> The Java type representing the contents value
 *
 * Class containing style information for a corresponding units contents in a cell
 *
 */
public abstract class StyledContent<T> {

	/**
	 * Fields are package-private, so classes in this package can read and write them directly,
	 * bypassing the getters and setters.
	 */
	T value;
	ExcelStylesEnum.Font font;
	String hitColour;
	String hyperlinkAddress;

	protected StyledContent(T value, ExcelStylesEnum.Font font) {
		this.value = value;
		this.font = font;
	}

	protected StyledContent(T value, ExcelStylesEnum.Font font, String hitColour, String hyperlinkAddress) {
		this.value = value;
		this.font = font;
		this.hitColour = hitColour;
		this.hyperlinkAddress = hyperlinkAddress;
	}

	protected StyledContent(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public ExcelStylesEnum.Font getFont() {
		return this.font;
	}

	public String getHitColour() {
		return hitColour;
	}

	public void setFont(ExcelStylesEnum.Font font) {
		this.font = font;
	}

	public String getHyperlink() {
		return this.hyperlinkAddress;
	}

	public void setHyperlink(String hyperlinkAddress) {
		this.hyperlinkAddress = hyperlinkAddress;
	}
}
