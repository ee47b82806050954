/*
 * Bundles the inputs shared by a report's elements: the source document, a dictionary file, a
 * string-keyed term map and the formatting flags.
 */
package com.calvitra.report.excel.model.components.report_table.elements;

import com.calvitra.dictionary.Dictionary;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.documentstore.VTDocument;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

public class BaseElementContext {
    @Getter
    @Setter
    private VTDocument document;
    @Getter
    @Setter
    private Dictionary.File dictionary;
    @Getter
    @Setter
    private Map<String, DictionaryTerm> bpTerms;
    /**
     * Created up front, so the flags can be read without a null check until a setter replaces the
     * object.
     */
    @Getter
    @Setter
    private FormattingParameters formattingContext = new FormattingParameters();
}
