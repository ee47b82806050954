/*
 * Holds a paragraph's numbering data, an ilvl value and a WordSymbol; WordParagraph keeps it
 * through setNumber, and both fields can be changed after construction.
 */
package com.calvitra.common;

public class WordNumber {

    private int ilvl;
    private WordSymbol symbol;

    public WordNumber(int ilvl, WordSymbol symbol) {
        this.ilvl = ilvl;
        this.symbol = symbol;
    }

    public int getIlvl() {
        return ilvl;
    }

    public void setIlvl(int ilvl) {
        this.ilvl = ilvl;
    }

    public WordSymbol getSymbol() {
        return symbol;
    }

    public void setSymbol(WordSymbol symbol) {
        this.symbol = symbol;
    }
    
}
