package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;
import com.calvitra.utils.FileTypeUtils;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of a shredding report: a paragraph (or sentence, or section) with the dictionary terms
 * found in it, where it stands, and its review criticality and notes.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ShreddingTermInstancesResponse {
    private int docId;
    private String docName;
    private String paragraphIndex;
    private int sentenceIndex;
    private String sentenceId;
    private Set<String> legend;
    private String location;
    private String ref;
    private String section;
    private String text;
    private Set<String> categories;
    private Set<String> description;
    private int paraNo;
    private String plainText;
    private Set<String> terms;
    private List<String> sectionTerms;
    private int paragraphId;
    private Set<Integer> linkedParagraphs;
    private FileTypeUtils.DocType docType;
    private AmendmentReportCriticality criticality;
    private String notes;
}
