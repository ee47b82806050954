/*
 * Clears leftover status flags and edit locks across many tables, so that records left busy or
 * locked when the application last stopped become usable again. Every repository comes in through
 * the constructor and is kept in a final field. cleanStatusOnStartup then makes one reset call per
 * repository in a fixed order. Amendments get two calls, and archive statuses get one call per
 * entity type. Any exception from a call propagates out and skips every call after it.
 */
package com.calvitra.config.startup;

import com.calvitra.archivestatus.ArchiveStatusEntityType;
import com.calvitra.archivestatus.repository.ArchiveStatusRepository;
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
 * VTDBResetStartup class. Resets statuses and locks held in the DB when the application starts up.
 *
 */
public class VTDBResetStartup {

    @Qualifier("dbStartupDocumentRepository")
    private final DocumentRepository documentRepository;

    @Qualifier("dbStartupFolderRepository")
    private final FolderRepository folderRepository;

    @Qualifier("dbStartupDictionaryRepository")
    private final DictionaryRepository dictionaryRepository;

    @Qualifier("dbStartupWorkspacePropertiesRepository")
    private final WorkspacePropertiesRepository workspacePropertiesRepository;
    /**
     * Used only by cleanStatusOnStartup, each for its own lock-reset calls.
     */
    private final DiscoveryIgnoreListRepository discoveryIgnoreListRepository;
    private final ReadabilityConfigurationRepository readabilityConfigurationRepository;
    private final AcronymIgnoreListRepository acronymIgnoreListRepository;
    private final DictionaryTypesRepository dictionaryTypesRepository;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final ProposalDocumentRepository proposalDocumentRepository;
    /**
     * One repository serves both opportunity and proposal amendments, so it is called twice during
     * the reset.
     */
    private final AmendmentRepository amendmentRepository;
    private final OpportunityShreddingReportRepository opportunityShreddingReportRepository;
    private final ProposalShreddingReportRepository proposalShreddingReportRepository;
    private final ProposalOutlineLockRepository proposalOutlineLockRepository;
    private final AcronymReportRepository acronymReportRepository;
    private final PromptCategoriesRepository promptCategoriesRepository;
    private final CollectionCategoriesRepository collectionCategoriesRepository;
    private final ContractCategoriesRepository contractCategoriesRepository;
    private final WatchWordListRepository watchWordListRepository;
    private final WatchwordListCategoriesRepository watchwordListCategoriesRepository;
    private final OpportunityStagesRepository opportunityStagesRepository;
    private final ProposalStagesRepository proposalStagesRepository;
    /**
     * Reset once per ArchiveStatusEntityType constant rather than in a single call.
     */
    private final ArchiveStatusRepository archiveStatusRepository;

    /**
     * Constructor for VTDBResetStartup class.
     *
     * @param workspacePropertiesRepository - the repository used to manipulate the workspace properties
     * @param folderRepository - the repository used to manipulate the folder table
     * @param documentRepository - the repository used to manipulate the documents tables
     * @param dictionaryRepository - the repository used to manipulate the dictionary pages table
     * @param discoveryIgnoreListRepository - the repository used to manipulate the discovery ignore list table
     * @param readabilityConfigurationRepository - the repository used to manipulate the readability list table
     * @param acronymIgnoreListRepository - the repository used to manipulate the acronym ignore list table
     * @param dictionaryTypesRepository - the repository used to manipulate the dictionary types table
     */
    public VTDBResetStartup(WorkspacePropertiesRepository workspacePropertiesRepository,
                            FolderRepository folderRepository,
                            DocumentRepository documentRepository,
                            DictionaryRepository dictionaryRepository,
                            DiscoveryIgnoreListRepository discoveryIgnoreListRepository,
                            ReadabilityConfigurationRepository readabilityConfigurationRepository,
                            AcronymIgnoreListRepository acronymIgnoreListRepository,
                            DictionaryTypesRepository dictionaryTypesRepository, NextgenDocumentRepository nextgenDocumentRepository,
                            ProposalDocumentRepository proposalDocumentRepository, AmendmentRepository amendmentRepository,
                            OpportunityShreddingReportRepository opportunityShreddingReportRepository,
                            ProposalShreddingReportRepository proposalShreddingReportRepository,
                            ProposalOutlineLockRepository proposalOutlineLockRepository,
                            AcronymReportRepository acronymReportRepository,
                            PromptCategoriesRepository promptCategoriesRepository,
                            CollectionCategoriesRepository collectionCategoriesRepository,
                            ContractCategoriesRepository contractCategoriesRepository,
                            WatchWordListRepository watchWordListRepository,
                            WatchwordListCategoriesRepository watchwordListCategoriesRepository,
                            OpportunityStagesRepository opportunityStagesRepository,
                            ProposalStagesRepository proposalStagesRepository,
                            ArchiveStatusRepository archiveStatusRepository) {
        // Each argument is stored as given with no null check; a null repository would surface
        // only as a NullPointerException when cleanStatusOnStartup reaches its call.
        this.archiveStatusRepository = archiveStatusRepository;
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
     * Method to reset the status for all workspace properties, folders and documents, and to release the locks held on
     * dictionaries, the discovery ignore list, readability configurations, the acronym ignore list, dictionary types,
     * opportunity/proposal documents, amendments, shredding reports, outlines, acronym reports, prompt, collection and
     * contract categories, archive statuses, watchword lists and their categories, and kanban stages.
     *
     */
    public void cleanStatusOnStartup() throws SQLException {

        // Statuses come first (workspace properties, then folders, then documents), followed by
        // lock releases. Because the calls run one after another, an SQLException or runtime
        // exception from one stops the rest and reaches the caller.
        workspacePropertiesRepository.resetAllStatusWorkspaceProperties();
        // Folder and document statuses are reset through separate repositories, folders first.
        folderRepository.resetAllDocumentStatuses();
        documentRepository.resetAllDocumentStatuses();
        // Dictionaries are released with an unlock call rather than resetAllLocks, unlike the list
        // and configuration repositories that follow.
        dictionaryRepository.unlockAllDictionaries();
        discoveryIgnoreListRepository.resetAllLocks();
        readabilityConfigurationRepository.resetAllLocks();
        acronymIgnoreListRepository.resetAllLocks();
        dictionaryTypesRepository.resetAllLocks();
        // Opportunity and proposal documents live in separate repositories, each with its own
        // reset method.
        nextgenDocumentRepository.resetAllOpportunityDocumentLocks();
        proposalDocumentRepository.resetAllProposalDocumentLocks();
        // The same repository is called once for opportunity amendments and once for proposal
        // amendments.
        amendmentRepository.resetAllOpportunityAmendmentLocks();
        amendmentRepository.resetAllProposalAmendmentLocks();
        // Shredding reports are likewise split by opportunity and proposal, each with its own
        // repository.
        opportunityShreddingReportRepository.resetAllOpportunityShreddingLocks();
        proposalShreddingReportRepository.resetAllProposalShreddingLocks();
        proposalOutlineLockRepository.resetAllOutlineLocks();
        acronymReportRepository.resetAllReportLocks();
        promptCategoriesRepository.resetAllPromptCategoryLocks();
        collectionCategoriesRepository.resetAllLocks();
        contractCategoriesRepository.resetAllLocks();
        // Reset all archive locks for all entity types
        for (ArchiveStatusEntityType entityType : ArchiveStatusEntityType.values()) {
            archiveStatusRepository.resetAllLocks(entityType);
        }
        watchWordListRepository.resetAllLocks();
        watchwordListCategoriesRepository.resetAllLocks();
        // Kanban stage locks are reset last, opportunity stages before proposal stages.
        opportunityStagesRepository.resetAllStageLocks();
        proposalStagesRepository.resetAllStageLocks();
    }

}
