/*
 * Delete-by-opportunity contract shared by both details repositories.
 */
package com.calvitra.nextgen.repository;

public interface OpportunityDetailsRepository {

    void deleteByOpportunityId(int opportunityId);
}
