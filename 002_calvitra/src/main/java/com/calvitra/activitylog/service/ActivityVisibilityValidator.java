/*
 * Checks, before any activity is read, that the requested owner or entity exists in the current
 * workspace, and signals failure by throwing rather than by a return value. Owner checks dispatch
 * on the owner type, either to the contract repository or to the nextgen entity access check.
 * Entity checks dispatch on the entity type; the amendment, acronym, outline and
 * technical-alignment cases run the owner check before anything else. Apart from the outline case,
 * which is only that owner check, each then looks the entity up through the service that matches
 * its owner type. Lookup failures become ActivityTargetNotFoundException, and a type with no
 * matching case raises InvalidActivityTargetException.
 */
package com.calvitra.activitylog.service;

import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.exception.ActivityTargetNotFoundException;
import com.calvitra.activitylog.exception.InvalidActivityTargetException;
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

/**
 * Validates that a section owner or entity is visible in the workspace
 * before its activity is read.
 */
@Service
@RequiredArgsConstructor
public class ActivityVisibilityValidator {

    /**
     * Handles the proposal, opportunity and misc-analysis owner checks. Each of the other fields
     * serves the lookup for one owner or entity type.
     */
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
     * Asserts the owner is visible in the workspace.
     *
     * @throws ActivityTargetNotFoundException if the owner is not visible
     * @throws InvalidActivityTargetException  if {@code ownerType} is not a
     *                                         section-owner type
     */
    public void assertOwnerVisible(int workspaceId, ActivityEntityType ownerType, int ownerId) {
        try {
            // Only four owner types are accepted. Any other value, including an entity type passed
            // as an owner, reaches the default case.
            switch (ownerType) {
                case CONTRACT -> assertContractVisible(workspaceId, ownerId);
                // For each of these three cases, EntityTypeEnum.valueOf needs a constant with
                // exactly the same name, or it throws IllegalArgumentException, which this catch
                // does not handle.
                case PROPOSAL, OPPORTUNITY, MISC_ANALYSIS -> nextgenEntityManager
                    .validateNextgenEntityAccess(workspaceId, ownerId, EntityTypeEnum.valueOf(ownerType.name()));
                default -> throw new InvalidActivityTargetException("Invalid owner type: " + ownerType);
            }
        } catch (SQLException | MiscAnalysisNotFoundException e) {
            // Both failure types become the same not-found error, keyed by the owner type and id.
            throw new ActivityTargetNotFoundException(ownerType, ownerId);
        }
    }

    private void assertContractVisible(int workspaceId, int contractId) {
        // A null result means no contract with that id exists in this workspace.
        if (contractDetailSamGovRepository.findByWorkspaceIdAndId(workspaceId, contractId) == null) {
            throw new ActivityTargetNotFoundException(ActivityEntityType.CONTRACT, contractId);
        }
    }

    /**
     * Asserts the entity is visible in the workspace.
     *
     * @throws ActivityTargetNotFoundException if the entity is not visible
     * @throws InvalidActivityTargetException  if {@code entityType} is not a
     *                                         valid entity-tab type
     */
    public void assertEntityVisible(int workspaceId,
                                    ActivityEntityType entityType, int entityId,
                                    ActivityEntityType ownerType, int ownerId) {
        // The cases check different inputs. OUTLINE checks only the owner and ignores entityId.
        // DOCUMENT checks only entityId against the workspace and ignores the owner.
        switch (entityType) {
            case SHRED_REPORT -> assertShredReportVisible(workspaceId, ownerType, ownerId, entityId);
            case AMENDMENT -> assertAmendmentVisible(workspaceId, ownerType, ownerId, entityId);
            case ACRONYM_REPORT -> assertAcronymReportVisible(workspaceId, ownerType, ownerId, entityId);
            case OUTLINE -> assertOwnerVisible(workspaceId, ownerType, ownerId);
            case TECHNICAL_ALIGNMENT -> assertTechnicalAlignmentVisible(workspaceId, ownerType, ownerId, entityId);
            case DOCUMENT -> assertDocumentVisible(workspaceId, entityId);
            default -> throw new InvalidActivityTargetException("Invalid entity type: " + entityType);
        }
    }

    private void assertShredReportVisible(int workspaceId, ActivityEntityType ownerType, int ownerId, int reportId) {
        try {
            switch (ownerType) {
                // Each shredding lookup receives the workspace id, and no separate owner check
                // runs first.
                case PROPOSAL -> proposalShreddingService.getShredReport(workspaceId, ownerId, reportId);
                case OPPORTUNITY -> opportunityShreddingService.getShredReport(workspaceId, ownerId, reportId);
                case MISC_ANALYSIS -> miscAnalysisShreddingService.getShredReport(workspaceId, ownerId, reportId);
                default -> throw new InvalidActivityTargetException(
                    "Shred reports cannot be owned by " + ownerType);
            }
        } catch (SQLException | DictionaryNotFoundException | ValidateException
                 | ReportNotFoundException | DocumentNotFoundException e) {
            // All five failure types collapse into a single not-found error for the report id.
            throw new ActivityTargetNotFoundException(ActivityEntityType.SHRED_REPORT, reportId);
        }
    }

    private void assertAmendmentVisible(int workspaceId, ActivityEntityType ownerType, int ownerId, int reportId) {
        // The report lookups below take no workspace id, so workspace scoping comes from running
        // this owner check first. A CONTRACT owner passes this check and then reaches the default
        // case, with its amendment-specific message.
        assertOwnerVisible(workspaceId, ownerType, ownerId);
        try {
            switch (ownerType) {
                case PROPOSAL -> amendmentProposalService.getReport(ownerId, reportId);
                case OPPORTUNITY -> amendmentOpportunityService.getReport(ownerId, reportId);
                case MISC_ANALYSIS -> miscAnalysisAmendmentService.getReport(ownerId, reportId);
                default -> throw new InvalidActivityTargetException(
                    "Amendment reports cannot be owned by " + ownerType);
            }
        } catch (SQLException e) {
            throw new ActivityTargetNotFoundException(ActivityEntityType.AMENDMENT, reportId);
        }
    }

    /** A report that is not found comes back as null, so null is checked explicitly. */
    private void assertAcronymReportVisible(int workspaceId, ActivityEntityType ownerType, int ownerId, int reportId) {
        // The order matches the amendment check. OPPORTUNITY passes the owner check but reaches
        // the default case here, because only proposals and misc analyses have an acronym-report
        // lookup.
        assertOwnerVisible(workspaceId, ownerType, ownerId);
        NextgenAcronymReport report = switch (ownerType) {
            case PROPOSAL -> acronymReportService.getReport(ownerId, reportId);
            case MISC_ANALYSIS -> miscAnalysisAcronymReportService.getReport(ownerId, reportId);
            default -> throw new InvalidActivityTargetException(
                "Acronym reports cannot be owned by " + ownerType);
        };
        if (report == null) {
            throw new ActivityTargetNotFoundException(ActivityEntityType.ACRONYM_REPORT, reportId);
        }
    }

    /**
     * The analysis is looked up by id alone, so it is also checked to belong
     * to the owner.
     */
    private void assertTechnicalAlignmentVisible(int workspaceId, ActivityEntityType ownerType,
                                                 int ownerId, int analysisId) {
        assertOwnerVisible(workspaceId, ownerType, ownerId);
        TaAnalyses analysis = technicalAnalysisService.findAnalysisById(analysisId)
            .orElseThrow(() -> new ActivityTargetNotFoundException(ActivityEntityType.TECHNICAL_ALIGNMENT, analysisId));
        // Example: analysis 9, stored with owner 4 but requested under owner 7, is reported as not
        // found. Objects.equals also handles a null owner id on the analysis.
        if (!Objects.equals(analysis.getOwnerId(), ownerId)) {
            throw new ActivityTargetNotFoundException(ActivityEntityType.TECHNICAL_ALIGNMENT, analysisId);
        }
    }

    private void assertDocumentVisible(int workspaceId, int documentId) {
        // Only the workspace and the document id are checked, and an empty Optional becomes a
        // not-found error.
        nextgenDocumentRepository.findDocumentInWorkspace(workspaceId, documentId)
            .orElseThrow(() -> new ActivityTargetNotFoundException(ActivityEntityType.DOCUMENT, documentId));
    }
}
