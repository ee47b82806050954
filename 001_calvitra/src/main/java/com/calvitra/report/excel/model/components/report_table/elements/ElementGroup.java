/*
 * Tags an element as default or excluded; BaseElement.isPartOf compares against this tag.
 */
package com.calvitra.report.excel.model.components.report_table.elements;

public enum ElementGroup {
    DEFAULT, EXCLUDED;
}
