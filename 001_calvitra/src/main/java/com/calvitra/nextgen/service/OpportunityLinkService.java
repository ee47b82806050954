/*
 * Attaches a stored document to an opportunity. The opportunity is looked up by workspace and
 * solId, and when found, a link between its id and the document id is saved. When no opportunity
 * matches, the method only logs an error and returns without throwing.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.repository.OpportunityDocsRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class OpportunityLinkService {
    private final OpportunityDocsRepository opportunityDocsRepository;
    private final OpportunityRepository opportunityRepository;

    public void handleLinkToOpportunity(Integer solId, Integer workspaceId, NextgenDocument nextgenDocument) {
        OpportunityFullDTO opportunityFullDTO = opportunityRepository.findEntityByWorkspaceIdAndEntityIdEnhanced(workspaceId, solId);

        if (opportunityFullDTO != null) {
            // The link uses the id taken from the fetched opportunity DTO, not solId.
            opportunityDocsRepository.createSaveNewOpportunityDocs(opportunityFullDTO.getOpportunityDTO().getId(), nextgenDocument.getId());
        } else {
            log.error("No opportunity found for solId: {} and workspaceId: {}", solId, workspaceId);
        }
    }
}
