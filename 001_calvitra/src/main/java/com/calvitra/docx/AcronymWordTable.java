/*
 * Turns data of type D into tables sized to a writable width in twips.
 */
package com.calvitra.docx;

import java.util.Collection;

import org.docx4j.wml.Tbl;

public interface AcronymWordTable<D,R extends Collection<? extends Tbl>> {
    R fill(Integer writableWidthTwips, D d);
}
