/*
 * Adds a calculateForNewRecord hook to the generic search-alignment contract for eBuy
 * organisations.
 */
package com.calvitra.nextgen.service;

import com.calvitra.nextgen.dto.EbuyOrganisation;

public interface EbuyOpportunitySearchBusinessAlignmentService extends OpportunitySearchBusinessAlignmentService<EbuyOrganisation> {
    void calculateForNewRecord(String id, Integer i);
}
