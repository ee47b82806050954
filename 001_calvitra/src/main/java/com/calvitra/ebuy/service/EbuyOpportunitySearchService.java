/*
 * Serves eBuy opportunity search for the workspace of the current request context. A listing
 * builds criteria scoped to that workspace and fetches the latest opportunities. It marks each one
 * with whether the workspace has an organisation profile and runs column matching only when
 * keywords are present. Counting uses the same criteria but goes straight to the repository. A
 * detail lookup fetches one opportunity by request ID within the workspace and attaches its stored
 * business alignment scores when a row exists.
 */
package com.calvitra.ebuy.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentEbuyRecord;
import com.calvitra.ebuy.domain.EbuySearchCriteria;
import com.calvitra.ebuy.domain.EbuySearchRequest;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.ebuy.dto.EbuyOpportunitySearch;
import com.calvitra.ebuy.repository.OpportunityDetailsEbuyRepository;
import com.calvitra.ebuy.repository.OpportunitySearchEbuyRepository;
import com.calvitra.nextgen.dto.EbuyBusinessAlignmentScore;
import com.calvitra.nextgen.exception.OpportunityNotFoundException;
import com.calvitra.nextgen.repository.EbuyOpportunitySearchBusinessAlignmentRepository;
import com.calvitra.nextgen.service.ColumnMatchingService;
import com.calvitra.nextgen.service.EbuyOrganisationService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class EbuyOpportunitySearchService {

    private final OpportunitySearchEbuyRepository opportunitySearchEbuyRepository;
    private final OpportunityDetailsEbuyRepository opportunityDetailsEbuyRepository;
    private final ContextManagerService contextManagerService;
    private final ColumnMatchingService columnMatchingService;
    private final EbuyOrganisationService ebuyOrganisationService;
    private final EbuyOpportunitySearchBusinessAlignmentRepository ebuyOpportunitySearchBusinessAlignmentRepository;

    public List<EbuyOpportunitySearch> getAllEbuyOpportunitySearch(EbuySearchRequest request) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        EbuySearchCriteria criteria = buildCriteria(request);
        List<EbuyOpportunitySearch> opportunities = opportunitySearchEbuyRepository.findLatestEbuyOpportunitySearch(criteria);
        boolean profileDefined = ebuyOrganisationService.profileExists(workspaceId);
        // The profile flag is the same for every row, so it is queried once and copied onto each.
        opportunities.forEach(r -> r.setProfileDefined(profileDefined));
        // Keywords are read from the built criteria, so they reflect what fromRequest copied.
        // Without them, the repository result is returned unchanged.
        if (StringUtils.isBlank(criteria.getKeywords())) {
            return opportunities;
        }
        // Column matching receives the original request rather than the criteria, and its result
        // replaces the list.
        return columnMatchingService.findMatchingColumns(opportunities, request);
    }

    public Integer countAllEbuyOpportunitySearch(EbuySearchRequest request) {
        // Shares buildCriteria with the listing, so both apply the same workspace and filters. The
        // count skips the column matching the listing applies when keywords are set.
        EbuySearchCriteria criteria = buildCriteria(request);
        return opportunitySearchEbuyRepository.countLatestEbuyOpportunitySearch(criteria);
    }

    public OpportunityDetailsEbuyDTO getEbuyOpportunitySearchDetails(String requestId) throws OpportunityNotFoundException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The lookup is scoped by workspace as well as request ID, so a request ID belonging to
        // another workspace raises OpportunityNotFoundException.
        OpportunityDetailsEbuyDTO dto = opportunityDetailsEbuyRepository
                .findDetailsByWorkspaceIdAndRequestId(workspaceId, requestId)
                .orElseThrow(() -> new OpportunityNotFoundException("eBuy opportunity not found"));
        addEbuyOpportunitySearchBusinessAlignmentScores(dto, requestId, workspaceId);
        return dto;
    }

    private void addEbuyOpportunitySearchBusinessAlignmentScores(OpportunityDetailsEbuyDTO dto, String requestId, int workspaceId) {
        OpportunitySearchBusinessAlignmentEbuyRecord dbRecord =
                ebuyOpportunitySearchBusinessAlignmentRepository.findByRequestIdAndWorkspaceId(requestId, workspaceId);
        // With no alignment row, this method does not set a score on the DTO.
        if (dbRecord != null) {
            // Each category score is copied across one to one, while totalScore is taken from the
            // record's score column.
            EbuyBusinessAlignmentScore score = EbuyBusinessAlignmentScore.builder()
                    .agencyScore(dbRecord.getAgencyScore())
                    .contractVehicleScore(dbRecord.getContractVehicleScore())
                    .contractTypeScore(dbRecord.getContractTypeScore())
                    .naicsCodeScore(dbRecord.getNaicsCodeScore())
                    .categoryScore(dbRecord.getCategoryScore())
                    .subAgencyScore(dbRecord.getSubAgencyScore())
                    .deliveryScore(dbRecord.getDeliveryScore())
                    .totalScore(dbRecord.getScore())
                    .build();
            dto.setScore(score);
        }
    }

    private EbuySearchCriteria buildCriteria(EbuySearchRequest request) {
        // The workspace comes from the request context, and the remaining filters are then filled
        // from the search request.
        EbuySearchCriteria criteria = EbuySearchCriteria.builder()
                .workspaceId(contextManagerService.getContext().getWorkspaceId())
                .build();
        criteria.fromRequest(request);
        return criteria;
    }
}
