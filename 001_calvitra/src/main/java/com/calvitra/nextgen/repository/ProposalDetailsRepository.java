/*
 * Operations each proposal-details store implements over its own table: seed from an opportunity,
 * fetch, update, stream an opportunity's proposals with details, and delete.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;

import java.util.stream.Stream;

public interface ProposalDetailsRepository {

    ProposalDetailsDTO getProposalDetails(int workspaceId, int proposalId);
    /**
     * Each implementation casts this argument to its own DTO type, so passing the other store's
     * type throws ClassCastException.
     */
    void updateProposalDetails(ProposalDetailsDTO detailsDto);
    void createProposalDetails(int workspaceId, int opportunityId, int proposalId);
    Stream<ProposalFullDTO> streamAllByOpportunity(Integer opportunityId);
    void deleteProposalDetails(int proposalId);
}
