package com.calvitra.nextgen.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What deleting an opportunity would remove, so the client can warn first.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class OpportunityDeleteCheckResponse {

    private boolean hasProposal;
    private int localDocumentCount;
    private int userCreatedDocs;
    private int shredCount;
    private int amendmentReportCount;
}
