/*
 * Holds an includeOpportunity flag, two archive status ids and a note; Lombok adds getters and
 * both constructors.
 */
package com.calvitra.nextgen.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ArchiveProposalRequest {
    /**
     * This is a primitive boolean, so it is false unless set and never null.
     */
    private boolean includeOpportunity;
    private Integer archiveStatusId;
    private Integer opportunityArchiveStatusId;
    private String archiveNote;
}
