package com.calvitra.nextgen.dto;

/**
 * Source-specific details of a proposal (SAM.gov, manual, OCDS or eBuy).
 */
public interface ProposalDetailsDTO {
}
