/*
 * Holds the settings for one term-instance lookup as a mutable Lombok bean, with a builder, no-arg
 * and all-args constructors, and generated getters, setters, equals, hashCode and toString.
 */
package com.calvitra.terms;

import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.w3c.dom.Element;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NextgenTermInstanceParams {
    private String xmlElementName;
    private ShreddingReport shreddingReport;
    private String documentName;
    private List<String> allMatchingTerms;
    private boolean includeAllParagraphs;
    private boolean parseByParagraph;
    private boolean splitBySearchTerm;
    private boolean useMultipleColours;
    private boolean highlightAllTerms;
    private boolean displayRefsInContent;
    private int limit;
    private List<String> ignoreList;

    List<Element> paragraphList;

}
