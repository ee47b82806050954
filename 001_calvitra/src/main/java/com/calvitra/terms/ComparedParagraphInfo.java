/*
 * Mutable record pairing the old and new versions of one compared item, with content, differences,
 * location, reference and table context for each side, plus a row status, index, criticality and
 * notes. When built through the builder, each side starts with empty content and empty difference
 * lists unless they are set. Locations, references, table contexts, status, criticality and notes
 * stay null until assigned.
 */
package com.calvitra.terms;

import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ComparedParagraphInfo {
    @Builder.Default
    private CompareContent oldContent = new CompareContent();
    @Builder.Default
    private CompareContent newContent = new CompareContent();
    @Builder.Default
    private List<ParagraphDifference> oldDifferences = new ArrayList<>();
    @Builder.Default
    private List<ParagraphDifference> newDifferences = new ArrayList<>();
    private String oldLocation;
    private String newLocation;
    private String oldRef;
    private String newRef;
    private RowStatus status;
    private int index;
    private CompareTableContext oldTableContext;
    private CompareTableContext newTableContext;
    private AmendmentReportCriticality criticality;
    private String notes;
}
