/*
 * Base for report parts that render themselves through a ComponentVisitor and record whether they
 * have been displayed.
 */
package com.calvitra.report.excel.model.components;

public abstract class Component {

    protected boolean isDisplayed;

    public abstract void display(ComponentVisitor visitor);

    public boolean isDisplayed() {
        return this.isDisplayed;
    }

    public void setDisplayed(boolean displayed) {
        this.isDisplayed = displayed;
    }
}
