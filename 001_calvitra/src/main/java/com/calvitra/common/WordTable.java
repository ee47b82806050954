/*
 * Holds a Word table as a WordElement with an id and a stack of TableTc cells, pushed in the order
 * they are added.
 */
package com.calvitra.common;

import java.util.Objects;
import java.util.Stack;

public class WordTable extends WordElement {

    private Integer id;
    private Stack<TableTc> cells;

    public WordTable(Integer _index, Integer _id)
    {
      super(_index);
      id = _id;
      cells = new Stack<>();
    }
    /**
     * This form leaves the id null and uses the given stack itself as the cell store.
     */
    public WordTable(Integer _index,Stack<TableTc> _cells) {
      super(_index);
      cells = _cells;
    }
    
    public Stack<TableTc> getCells() {
        return cells;
    }

    public void setCells(Stack<TableTc> cells) {
        this.cells = cells;
    }

    public void addCell(final TableTc cell) {
        Objects.requireNonNull(cell);
        cells.push(cell);
    }
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
}
