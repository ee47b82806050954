/*
 * Clears leftover status values and locks in the database when the application starts, so records
 * marked in use by an earlier run become available again. The constructor takes one repository per
 * stored area and keeps each in a final field. cleanStatusOnStartup, the only method, calls a
 * reset on each repository in a fixed sequence. Nothing is caught here, so the first reset that
 * throws ends the sequence and every later reset is skipped for that call. Calling the method
 * again repeats every step from the start.
 */
package com.calvitra.config.startup;

import com.calvitra.dictionary.repository.DictionaryTypesRepository;
import com.calvitra.nextgen.kanbanstages.repository.OpportunityStagesRepository;
import com.calvitra.nextgen.kanbanstages.repository.ProposalStagesRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.ProposalDocumentRepository;
import com.calvitra.nextgen.repository.acronym.AcronymReportRepository;
import com.calvitra.nextgen.repository.amendment.AmendmentRepository;
import com.calvitra.nextgen.repository.shredding.OpportunityShreddingReportRepository;
import com.calvitra.nextgen.repository.shredding.ProposalShreddingReportRepository;
import com.calvitra.prompts.repository.PromptCategoriesRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineLockRepository;
import com.calvitra.settings.repository.AcronymIgnoreListRepository;
import com.calvitra.settings.repository.CollectionCategoriesRepository;
import com.calvitra.settings.repository.ContractCategoriesRepository;
import com.calvitra.settings.repository.DiscoveryIgnoreListRepository;
import com.calvitra.settings.repository.ReadabilityConfigurationRepository;
import com.calvitra.watchwords.repository.WatchWordListRepository;
import com.calvitra.watchwords.repository.WatchwordListCategoriesRepository;

import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Holds no state beyond the repository references, which are set once in the constructor and never
 * reassigned.
 */
public class VTDBResetStartup {

    /**
     * The qualifier names the bean meant for startup resets; the field itself is filled only by
     * the constructor assignment below.
     */
    @Qualifier("dbStartupDocumentRepository")
    private final DocumentRepository documentRepository;

    @Qualifier("dbStartupFolderRepository")
    private final FolderRepository folderRepository;

    @Qualifier("dbStartupDictionaryRepository")
    private final DictionaryRepository dictionaryRepository;

    @Qualifier("dbStartupWorkspacePropertiesRepository")
    private final WorkspacePropertiesRepository workspacePropertiesRepository;

    /**
     * The remaining repositories carry no qualifier and are matched by type alone.
     */
    private final DiscoveryIgnoreListRepository discoveryIgnoreListRepository;

    private final ReadabilityConfigurationRepository readabilityConfigurationRepository;

    private final AcronymIgnoreListRepository acronymIgnoreListRepository;

    private final DictionaryTypesRepository dictionaryTypesRepository;

    private final NextgenDocumentRepository nextgenDocumentRepository;

    private final ProposalDocumentRepository proposalDocumentRepository;

    /**
     * One amendment repository serves both the opportunity and the proposal amendment resets.
     */
    private final AmendmentRepository amendmentRepository;

    private final OpportunityShreddingReportRepository opportunityShreddingReportRepository;

    private final ProposalShreddingReportRepository proposalShreddingReportRepository;

    private final ProposalOutlineLockRepository proposalOutlineLockRepository;

    private final AcronymReportRepository acronymReportRepository;

    private final PromptCategoriesRepository promptCategoriesRepository;

    private final  CollectionCategoriesRepository collectionCategoriesRepository;

    private final ContractCategoriesRepository contractCategoriesRepository;

    private final WatchWordListRepository watchWordListRepository;

    private final  WatchwordListCategoriesRepository watchwordListCategoriesRepository;

    private final  OpportunityStagesRepository opportunityStagesRepository;

    private final ProposalStagesRepository proposalStagesRepository;

    /**
     * Receives 22 repositories in an order that differs from the field order. Each is stored
     * unchanged and none is checked for null, so a missing one shows up only as a
     * NullPointerException when cleanStatusOnStartup reaches its step.
     */
    public VTDBResetStartup(WorkspacePropertiesRepository workspacePropertiesRepository,
            FolderRepository folderRepository, DocumentRepository documentRepository,
            DictionaryRepository dictionaryRepository, DiscoveryIgnoreListRepository discoveryIgnoreListRepository,
            ReadabilityConfigurationRepository readabilityConfigurationRepository,
            AcronymIgnoreListRepository acronymIgnoreListRepository,
            DictionaryTypesRepository dictionaryTypesRepository, NextgenDocumentRepository nextgenDocumentRepository,
            ProposalDocumentRepository proposalDocumentRepository, AmendmentRepository amendmentRepository,
            OpportunityShreddingReportRepository opportunityShreddingReportRepository,
            ProposalShreddingReportRepository proposalShreddingReportRepository,
            ProposalOutlineLockRepository proposalOutlineLockRepository,
            AcronymReportRepository acronymReportRepository, PromptCategoriesRepository promptCategoriesRepository,
            CollectionCategoriesRepository collectionCategoriesRepository,
            ContractCategoriesRepository contractCategoriesRepository, WatchWordListRepository watchWordListRepository,
            WatchwordListCategoriesRepository watchwordListCategoriesRepository,
            OpportunityStagesRepository opportunityStagesRepository, ProposalStagesRepository proposalStagesRepository) {
        this.workspacePropertiesRepository = workspacePropertiesRepository;
        this.folderRepository = folderRepository;
        this.documentRepository = documentRepository;
        this.dictionaryRepository = dictionaryRepository;
        this.discoveryIgnoreListRepository = discoveryIgnoreListRepository;
        this.readabilityConfigurationRepository = readabilityConfigurationRepository;
        this.acronymIgnoreListRepository = acronymIgnoreListRepository;
        this.dictionaryTypesRepository = dictionaryTypesRepository;
        this.nextgenDocumentRepository = nextgenDocumentRepository;
        this.proposalDocumentRepository = proposalDocumentRepository;
        this.amendmentRepository = amendmentRepository;
        this.opportunityShreddingReportRepository = opportunityShreddingReportRepository;
        this.proposalShreddingReportRepository = proposalShreddingReportRepository;
        this.proposalOutlineLockRepository = proposalOutlineLockRepository;
        this.acronymReportRepository = acronymReportRepository;
        this.promptCategoriesRepository = promptCategoriesRepository;
        this.collectionCategoriesRepository = collectionCategoriesRepository;
        this.contractCategoriesRepository = contractCategoriesRepository;
        this.watchWordListRepository = watchWordListRepository;
        this.watchwordListCategoriesRepository = watchwordListCategoriesRepository;
        this.opportunityStagesRepository = opportunityStagesRepository;
        this.proposalStagesRepository = proposalStagesRepository;
    }

    /**
     * Clear statuses/locks on startup.
     * ex: document status
     * status workspace properties
     *
     * @throws SQLException if unable to clear status
     */
    public void cleanStatusOnStartup() throws SQLException {
        // Runs first. With no property named "Status" it changes nothing, and any failure is
        // rethrown as SQLException, which stops all 22 steps that follow.
        workspacePropertiesRepository.resetAllStatusWorkspaceProperties();
        // The folder and document repositories both expose resetAllDocumentStatuses and are called
        // in turn, folders first.
        folderRepository.resetAllDocumentStatuses();
        documentRepository.resetAllDocumentStatuses();
        // Dictionaries use an unlock call rather than a reset. The four calls after it share the
        // resetAllLocks name across the settings and dictionary type repositories.
        dictionaryRepository.unlockAllDictionaries();
        discoveryIgnoreListRepository.resetAllLocks();
        readabilityConfigurationRepository.resetAllLocks();
        acronymIgnoreListRepository.resetAllLocks();
        dictionaryTypesRepository.resetAllLocks();
        // Opportunity and proposal documents come from separate repositories, each with its own
        // lock reset.
        nextgenDocumentRepository.resetAllOpportunityDocumentLocks();
        proposalDocumentRepository.resetAllProposalDocumentLocks();
        // The amendment repository is called twice, once per amendment kind; an error in the first
        // call skips the second.
        amendmentRepository.resetAllOpportunityAmendmentLocks();
        amendmentRepository.resetAllProposalAmendmentLocks();
        // Shredding report locks are cleared per side, opportunity before proposal, following the
        // same order as the document and amendment steps above.
        opportunityShreddingReportRepository.resetAllOpportunityShreddingLocks();
        proposalShreddingReportRepository.resetAllProposalShreddingLocks();
        proposalOutlineLockRepository.resetAllOutlineLocks();
        acronymReportRepository.resetAllReportLocks();
        promptCategoriesRepository.resetAllPromptCategoryLocks();
        // Collection, contract, watch word list and watch word category locks are cleared with the
        // same resetAllLocks call name.
        collectionCategoriesRepository.resetAllLocks();
        contractCategoriesRepository.resetAllLocks();
        watchWordListRepository.resetAllLocks();
        watchwordListCategoriesRepository.resetAllLocks();
        // Stage locks for opportunities and proposals are cleared last, so they stay set if any
        // earlier step throws.
        opportunityStagesRepository.resetAllStageLocks();
        proposalStagesRepository.resetAllStageLocks();
    }
}
