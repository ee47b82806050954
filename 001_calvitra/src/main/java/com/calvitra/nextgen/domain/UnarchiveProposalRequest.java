/*
 * Unarchive-proposal input; includeOpportunity is a primitive and stays false unless set.
 */
package com.calvitra.nextgen.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class UnarchiveProposalRequest {
    private boolean includeOpportunity;
    
}
