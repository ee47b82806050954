/*
 * Keeps one WordSymbol per distinct value. getWordSymbol scans the list for an equal value and
 * returns it; otherwise it creates one through the factory with the next id and stores it. The
 * list getter returns the stored list itself.
 */
package com.calvitra.gate.analysis.model.provider;

import com.calvitra.common.WordSymbol;
import com.calvitra.gate.analysis.model.factory.WordSymbolFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class WordSymbolProvider {
	
	private WordSymbolFactory factory = new WordSymbolFactory();
	private List<WordSymbol> symbols = new ArrayList<>();
	
	public WordSymbol getWordSymbol(String value) {
		Optional<WordSymbol> foundWordSymbol = symbols.stream()
				.filter(s -> value.equals(s.getValue())).findFirst();
		if(foundWordSymbol.isPresent()) {
			return foundWordSymbol.get();
		}else {
			WordSymbol newWordSymbol = factory.newInstance(value);
			symbols.add(newWordSymbol);
			return newWordSymbol;
		}
	}
	
	public List<WordSymbol> getWordSymbols(){
		return this.symbols;
	}
}
