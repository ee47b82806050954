/*
 * Collects the flags and filters that tune a shred run; the booleans default to false, while the
 * string and list fields stay null unless set.
 */
package com.calvitra.discovery.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShredOptionsRequest {
    private boolean exportSelectedData;
    private boolean splitBySentence;
    private boolean newRowOnHit;
    private boolean newTabPerDocument;
    private boolean showGridlines;
    private boolean displayRefsInContent;
    private boolean wrapText;
    /**
     * Both are free-form strings with no format enforced in this class.
     */
    private String pagesToIgnore;
    private String textToIgnore;
    private boolean macroEnabled;
    private boolean highlightAllTerms;
    private boolean repeatRefs;

    private List<Integer> hiddenParagraphs;
    private List<String> criticalityFilters;
}
