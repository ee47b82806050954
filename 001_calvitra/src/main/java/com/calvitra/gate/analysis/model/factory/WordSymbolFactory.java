package com.calvitra.gate.analysis.model.factory;

import com.calvitra.common.WordSymbol;

public class WordSymbolFactory {

	/**
	 * Ids start at 1; after two symbols getParagraphCount returns 3.
	 */
	private int id = 1;

	public WordSymbol newInstance(String value) {
		final WordSymbol symbol = new WordSymbol(id, value);
		id++;
		return symbol;
	}

	/**
	 * Id the next created symbol will get.
	 * 
	 * @return the next symbol id
	 */
	public int getParagraphCount() {
		return id;
	}

}
