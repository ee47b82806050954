/*
 * Models one table cell from a Word document: its row index, id, vertical and horizontal merge
 * values, and the WordElements it contains, kept in insertion order.
 */
package com.calvitra.common;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class TableTc {

    private Integer id;
    private String vMerge;
    /**
     * Number of columns the cell spans; WordXmlHandler counts a null value as one column.
     */
    private Integer hMerge;
    private Integer rowIndex;
    private List<WordElement> elements;

    public TableTc()
    {
        elements = new LinkedList<>();
    }
    public TableTc(Integer _rowIndex, Integer _id)
    {
        id = _id;
        rowIndex = _rowIndex; 
        elements = new LinkedList<>();
    }
    
    /**
     * A merge flag is set exactly when its value is non-null, whatever that value is.
     */
    boolean isVMerge()
    {
        return vMerge!=null;
    }
    boolean isHMerge()
    {
        return hMerge!=null;
    }
    public void sethMerge(Integer hMerge) {
        this.hMerge = hMerge;
    }
    public void setvMerge(String vMerge) {
        this.vMerge = vMerge;
    }
    public Integer gethMerge() {
        return hMerge;
    }
    public String getvMerge() {
        return vMerge;
    }
    
    public Integer getRowIndex() {
        return rowIndex;
    }
    public void setRowIndex(Integer rowIndex) {
        this.rowIndex = rowIndex;
    }
    
    public List<WordElement> getElements() {
        return elements;
    }

    public void setElements(List<WordElement> elements) {
        this.elements = elements;
    }
    /**
     * Null elements are rejected with a NullPointerException before the list is touched.
     */
    public void addElement(final WordElement element) {
        Objects.requireNonNull(element);
        elements.add(element);
    }   
    

    public int getId() {
        return id;
    }
    public void setId(int Id) {
        this.id = Id;
    }
}
