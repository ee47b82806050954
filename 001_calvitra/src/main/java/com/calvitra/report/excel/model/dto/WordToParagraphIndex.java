/*
 * Mutable holder pairing a text with two lists of paragraph indexes, one old and one new; nothing
 * here links the two lists or checks their contents.
 */
package com.calvitra.report.excel.model.dto;

import java.util.ArrayList;
import java.util.List;

public class WordToParagraphIndex {

	private String text;
	/**
	 * Both lists start empty rather than null, but the setters accept any list, null included.
	 */
	private List<Integer> oldParagraphIndexes = new ArrayList<>();
	private List<Integer> newParagraphIndexes = new ArrayList<>();

	public String getText() {
		return text;
	}

	public List<Integer> getOldParagraphIndexes() {
		return oldParagraphIndexes;
	}

	public List<Integer> getNewParagraphIndexes() {
		return newParagraphIndexes;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setOldParagraphIndexes(List<Integer> oldParagraphIndexes) {
		this.oldParagraphIndexes = oldParagraphIndexes;
	}

	public void setNewParagraphIndexes(List<Integer> newParagraphIndexes) {
		this.newParagraphIndexes = newParagraphIndexes;
	}
}
