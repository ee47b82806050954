package com.calvitra.acronym;

import com.calvitra.acronym.dto.AcronymCriticality;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of an acronym report: an acronym found in a paragraph, its definition and status, and
 * the reviewer's criticality and notes. A new row is UNMARKED.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AcronymTableRow implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String definition;
    private String status;
    private String location;
    private String paragraph;
    private Integer paragraphIndex;
    private String textParagraph;
    private String plainTextParagraph;
    private String sectionNumber;
    private Integer occurrences;
    private Integer size;
    private String style;
    @Builder.Default
    private AcronymCriticality criticality = AcronymCriticality.UNMARKED;
    private String notes;
}
