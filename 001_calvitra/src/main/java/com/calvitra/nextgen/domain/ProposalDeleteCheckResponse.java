/*
 * Four integer counts built via Lombok's builder; any unset count stays zero.
 */
package com.calvitra.nextgen.domain;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ProposalDeleteCheckResponse {
    private int localDocumentCount;
    private int shredCount;
    private int amendmentReportCount;
    private int userCreatedDocs;
}
