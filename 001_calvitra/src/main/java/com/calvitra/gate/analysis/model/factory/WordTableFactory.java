/*
 * Creates WordTable objects with the given paragraph count and an id counting up from zero.
 */
package com.calvitra.gate.analysis.model.factory;

import com.calvitra.common.WordTable;

public class WordTableFactory {

	private int id;

	public WordTable newInstance(int paraCount) {
		final WordTable wordTable = new WordTable(paraCount, id);
		id++;
		return wordTable;
	}

}
