/*
 * Decides whether the current workspace may see the target of an activity feed, signalling a
 * refusal by throwing rather than by returning a result. Owner checks go through a contract
 * repository lookup or the shared nextgen access check. Entity checks dispatch on the entity type
 * and, where needed, on the owner type, reaching the matching report, analysis or document
 * service. Lookup failures become ActivityTargetNotFoundException, while type combinations with no
 * branch raise IllegalArgumentException.
 */
package com.calvitra.activitylog.service;

import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.exception.ActivityTargetNotFoundException;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.miscanalysis.exception.MiscAnalysisNotFoundException;
import com.calvitra.nextgen.miscanalysis.service.MiscAnalysisAcronymReportService;
import com.calvitra.nextgen.miscanalysis.service.MiscAnalysisShreddingService;
import com.calvitra.nextgen.repository.ContractDetailSamGovRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.acronym.AcronymReportService;
import com.calvitra.nextgen.service.amendment.AmendmentOpportunityService;
import com.calvitra.nextgen.service.amendment.AmendmentProposalService;
import com.calvitra.nextgen.service.amendment.MiscAnalysisAmendmentService;
import com.calvitra.nextgen.service.shredding.OpportunityShreddingService;
import com.calvitra.nextgen.service.shredding.ProposalShreddingService;
import com.calvitra.technicalalignment.service.TechnicalAnalysisService;

import java.sql.SQLException;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ActivityVisibilityValidator {

    private final NextgenEntityManager nextgenEntityManager;
    private final ContractDetailSamGovRepository contractDetailSamGovRepository;
    private final ProposalShreddingService proposalShreddingService;
    private final OpportunityShreddingService opportunityShreddingService;
    private final MiscAnalysisShreddingService miscAnalysisShreddingService;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final TechnicalAnalysisService technicalAnalysisService;
    private final AmendmentProposalService amendmentProposalService;
    private final AmendmentOpportunityService amendmentOpportunityService;
    private final MiscAnalysisAmendmentService miscAnalysisAmendmentService;
    private final AcronymReportService acronymReportService;
    private final MiscAnalysisAcronymReportService miscAnalysisAcronymReportService;

    /**
     * Returns normally only when the owner is found for the workspace; ActivityFeedService relies
     * on the exception to stop the feed query.
     */
    public void assertOwnerVisible(int workspaceId, ActivityEntityType ownerType, int ownerId) {
        try {
            switch (ownerType) {
                case CONTRACT -> assertContractVisible(workspaceId, ownerId);
                case PROPOSAL, OPPORTUNITY, MISC_ANALYSIS ->
                        nextgenEntityManager.validateNextgenEntityAccess(workspaceId, ownerId, EntityTypeEnum.valueOf(ownerType.name()));
                default -> throw new IllegalArgumentException("Invalid owner type: " + ownerType);
            }
        } catch (SQLException | MiscAnalysisNotFoundException e) {
            throw new ActivityTargetNotFoundException(ownerType, ownerId);
        }
    }

    private void assertContractVisible(int workspaceId, int contractId) {
        // For contracts, a null result is the only not-found signal.
        if (contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId) == null) {
            throw new ActivityTargetNotFoundException(ActivityEntityType.CONTRACT, contractId);
        }
    }

    public void assertEntityVisible(
            int workspaceId,
            ActivityEntityType entityType,
            int entityId,
            ActivityEntityType ownerType,
            int ownerId
    ) {
        // Amendment and acronym checks verify the owner first, because their report lookups take
        // no workspace id; the owner check is what ties them to the workspace.
        switch (entityType) {
            // The workspace goes into the shredding services, so no separate owner check is made
            // here.
            case SHRED_REPORT -> assertShredReportVisible(workspaceId, ownerType, ownerId, entityId);
            case AMENDMENT -> {
                assertOwnerVisible(workspaceId, ownerType, ownerId);
                assertAmendmentVisible(ownerType, ownerId, entityId);
            }
            case ACRONYM_REPORT -> {
                assertOwnerVisible(workspaceId, ownerType, ownerId);
                assertAcronymReportVisible(ownerType, ownerId, entityId);
            }
            // Outlines are checked only through their owner, and the entity id is never looked up.
            case OUTLINE -> assertOwnerVisible(workspaceId, ownerType, ownerId);
            case TECHNICAL_ALIGNMENT -> assertTechnicalAlignmentVisible(workspaceId, ownerType, ownerId, entityId);
            // Documents are matched by workspace and id only; owner type and id are ignored on
            // this path.
            case DOCUMENT -> assertDocumentVisible(workspaceId, entityId);
            default -> throw new IllegalArgumentException("Invalid entity type: " + entityType);
        }
    }

    private void assertShredReportVisible(int workspaceId, ActivityEntityType ownerType, int ownerId, int reportId) {
        try {
            switch (ownerType) {
                case PROPOSAL -> proposalShreddingService.getShredReport(workspaceId, ownerId, reportId);
                case OPPORTUNITY -> opportunityShreddingService.getShredReport(workspaceId, ownerId, reportId);
                case MISC_ANALYSIS -> miscAnalysisShreddingService.getShredReport(workspaceId, ownerId, reportId);
                default -> throw new IllegalArgumentException("Shred reports cannot be owned by " + ownerType);
            }
        } catch (SQLException | DictionaryNotFoundException | ValidateException | ReportNotFoundException | DocumentNotFoundException e) {
            throw new ActivityTargetNotFoundException(ActivityEntityType.SHRED_REPORT, reportId);
        }
    }

    private void assertAmendmentVisible(ActivityEntityType ownerType, int ownerId, int reportId) {
        try {
            switch (ownerType) {
                case PROPOSAL -> amendmentProposalService.getReport(ownerId, reportId);
                case OPPORTUNITY -> amendmentOpportunityService.getReport(ownerId, reportId);
                case MISC_ANALYSIS -> miscAnalysisAmendmentService.getReport(ownerId, reportId);
                default -> throw new IllegalArgumentException("Amendment reports cannot be owned by " + ownerType);
            }
        } catch (SQLException e) {
            throw new ActivityTargetNotFoundException(ActivityEntityType.AMENDMENT, reportId);
        }
    }

    private void assertAcronymReportVisible(ActivityEntityType ownerType, int ownerId, int reportId) {
        // Only proposal and misc-analysis owners have acronym reports; an opportunity owner falls
        // to the default branch.
        NextgenAcronymReport report = switch (ownerType) {
            case PROPOSAL -> acronymReportService.getReport(ownerId, reportId);
            case MISC_ANALYSIS -> miscAnalysisAcronymReportService.getReport(ownerId, reportId);
            default -> throw new IllegalArgumentException("Acronym reports cannot be owned by " + ownerType);
        };
        // These services signal absence with null rather than with an exception.
        if (report == null) {
            throw new ActivityTargetNotFoundException(ActivityEntityType.ACRONYM_REPORT, reportId);
        }
    }

    private void assertTechnicalAlignmentVisible(int workspaceId, ActivityEntityType ownerType, int ownerId, int analysisId) {
        assertOwnerVisible(workspaceId, ownerType, ownerId);
        // The analysis is fetched by id alone, so the check below rejects one with a different
        // owner id: analysis 9 owned by 3, requested under owner 4, is reported as not found.
        TaAnalyses analysis = technicalAnalysisService.findAnalysisById(analysisId)
                .orElseThrow(() -> new ActivityTargetNotFoundException(ActivityEntityType.TECHNICAL_ALIGNMENT, analysisId));
        if (!Objects.equals(analysis.getOwnerId(), ownerId)) {
            throw new ActivityTargetNotFoundException(ActivityEntityType.TECHNICAL_ALIGNMENT, analysisId);
        }
    }

    private void assertDocumentVisible(int workspaceId, int documentId) {
        // The returned value is discarded; only an empty Optional matters.
        nextgenDocumentRepository.findDocumentInWorkspace(workspaceId, documentId)
                .orElseThrow(() -> new ActivityTargetNotFoundException(ActivityEntityType.DOCUMENT, documentId));
    }
}
