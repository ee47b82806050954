package com.calvitra.common;

/**
 * A block of a Word document body, a paragraph or a table, at its position in the document.
 */
public abstract class WordElement {

    private Integer index;

    protected WordElement(Integer index) {
        this.index = index;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
