package com.calvitra.nextgen.domain;

/**
 * Source-specific details of an opportunity (SAM.gov, manual, OCDS or eBuy).
 */
public interface OpportunityDetailsDTO {

    /**
     * Identifier of the opportunity at its source; null where the source has none.
     */
    String getExternalId();
}
