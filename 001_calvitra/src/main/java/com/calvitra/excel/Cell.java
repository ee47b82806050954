/*
 * Holds one cell's text, empty by default, and a hidden flag, false by default.
 */
package com.calvitra.excel;

public class Cell {
    public String text = "";
    public boolean hidden = false;

    public Cell(String text) {
        this.text = text;
    }

    public Cell(String text, boolean hidden) {
        this.text = text;
        this.hidden = hidden;
    }
}
