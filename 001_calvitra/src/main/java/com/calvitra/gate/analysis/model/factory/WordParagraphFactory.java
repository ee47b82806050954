package com.calvitra.gate.analysis.model.factory;

import com.calvitra.common.WordParagraph;

public class WordParagraphFactory {

	/**
	 * Indices are 1-based, so after three paragraphs getParagraphCount returns 4.
	 */
	private int index = 1;

	public WordParagraph newInstance() {
		final WordParagraph paragraph = new WordParagraph();
		paragraph.setIndex(index);
		index++;
		return paragraph;
	}

	/**
	 * Index the next created paragraph will get.
	 * 
	 * @return the next paragraph index
	 */
	public int getParagraphCount() {
		return index;
	}

}
