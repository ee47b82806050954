/*
 * Holds one boolean, includeOpportunity, which is false after the no-args constructor.
 */
package com.calvitra.nextgen.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class ArchiveProposalRequest {
    private boolean includeOpportunity;
}
