/*
 * Runs database startup work as a side effect of Spring creating beans: a version check of the
 * public database, a Flyway migration, a template script migration, and a status reset across many
 * repositories. Each method returns null, so no usable object is registered, and the work happens
 * when Spring invokes the method. The field continueMigration links the first three steps. An
 * exception in the version check turns it off, Flyway's result replaces it, and the template step
 * runs only while it is still true. The reset step ignores the flag.
 */
package com.calvitra.config;

import com.calvitra.archivestatus.repository.ArchiveStatusRepository;
import com.calvitra.config.startup.DbVersionNumberRepository;
import com.calvitra.config.startup.DictionaryRepository;
import com.calvitra.config.startup.DocumentRepository;
import com.calvitra.config.startup.FlywayStartup;
import com.calvitra.config.startup.FolderRepository;
import com.calvitra.config.startup.SchemaRepository;
import com.calvitra.config.startup.VTDBMigratorStartup;
import com.calvitra.config.startup.VTDBResetStartup;
import com.calvitra.config.startup.VTDBTemplateStartup;
import com.calvitra.config.startup.WorkspacePropertiesRepository;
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
import com.calvitra.utils.CommonUtils;
import com.calvitra.watchwords.repository.WatchWordListRepository;
import com.calvitra.watchwords.repository.WatchwordListCategoriesRepository;

import java.sql.SQLException;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;

@Slf4j
@Configuration
public class DatabaseConfig {
    /**
     * Mutable state shared by the bean methods of this instance; it can only gate a step that runs
     * after the step that changed it, so the order in which Spring invokes these methods matters.
     */
    private boolean continueMigration = true;

    @Deprecated
    @Bean
    @Order(2)
    public VTDBMigratorStartup vtDBMigrationStartup(DataSource publicDataSource,
                                                    @Qualifier("dbStartupDbVersionNumberRepository") DbVersionNumberRepository dbVersionNumberRepository) {

        // Any exception, including one from constructing the migrator, is caught below and
        // disables the later gated steps instead of aborting startup.
        try {
            log.info("\n\nDB @ Startup Spring\n\n");
            // Required database version; checkDbVersion returning false only logs an error and
            // leaves continueMigration true, so Flyway still runs.
            String finalVtDbMigrationVersion = "6.2.2.1";

            VTDBMigratorStartup dbMigrator = new VTDBMigratorStartup(publicDataSource, dbVersionNumberRepository);
            if (!dbMigrator.checkDbVersion(finalVtDbMigrationVersion)) {
                log.error("VERSION MISMATCH! Need VtDocsMigrator run in 'dbupgrade' stage");
            }
        } catch (Exception e) {
            continueMigration = false;   // if db status is unexpected, skip subsequent startup functions
            log.error(CommonUtils.getStackTrace(e));
        }
        // The method exists for its side effect, and the bean it declares is null.
        return null;
    }

    @Bean
    @Lazy(false)
    @Order(3)
    public FlywayStartup flywayStartup(DataSource publicDataSource) {
        // Skipped after a failed version check; otherwise migrateFlyway's boolean becomes the gate
        // for the template step, so a false result also stops it.
        if (continueMigration) {
            FlywayStartup flywayStartup = new FlywayStartup(publicDataSource);
            continueMigration = flywayStartup.migrateFlyway();
        }
        return null;
    }

    @Bean
    @Order(4)
    public VTDBTemplateStartup vtDBMigrationTemplate(DataSource publicDataSource,
                                                     SchemaRepository schemaRepository) {
        if (continueMigration) {
            VTDBTemplateStartup dbTemplate = new VTDBTemplateStartup(publicDataSource, schemaRepository);
            // A failed template script is logged but does not clear continueMigration.
            if (!dbTemplate.migrateTemplateScript()) {
                log.error("Failed to migrate template script");
            }
        }
        return null;
    }

    @Bean
    @Order(5)
    public VTDBResetStartup cleanStatusOnStartup(
            @Qualifier("dbStartupDocumentRepository") DocumentRepository documentRepository,
            @Qualifier("dbStartupFolderRepository") FolderRepository folderRepository,
            @Qualifier("dbStartupDictionaryRepository") DictionaryRepository dictionaryRepository,
            @Qualifier("dbStartupWorkspacePropertiesRepository") WorkspacePropertiesRepository workspacePropertiesRepository,
            DiscoveryIgnoreListRepository discoveryIgnoreListRepository,
            ReadabilityConfigurationRepository readabilityConfigurationRepository,
            AcronymIgnoreListRepository acronymIgnoreListRepository,
            DictionaryTypesRepository dictionaryTypesRepository,
            NextgenDocumentRepository nextgenDocumentRepository,
            ProposalDocumentRepository proposalDocumentRepository,
            AmendmentRepository amendmentRepository,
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
        // Unlike the steps above, this one is not gated by continueMigration, so it also runs when
        // migration was skipped or failed.
        try {
            // The constructor takes its arguments in a different order from this method's
            // parameters: workspace properties, folder, document and dictionary come first.
            VTDBResetStartup vtDBResetStartup = new VTDBResetStartup(workspacePropertiesRepository, folderRepository, documentRepository,
                    dictionaryRepository, discoveryIgnoreListRepository, readabilityConfigurationRepository, acronymIgnoreListRepository,
                    dictionaryTypesRepository,
                    nextgenDocumentRepository,
                    proposalDocumentRepository,
                    amendmentRepository, opportunityShreddingReportRepository,proposalShreddingReportRepository,
                    proposalOutlineLockRepository,
                    acronymReportRepository,
                    promptCategoriesRepository,
                    collectionCategoriesRepository,
                    contractCategoriesRepository,
                    watchWordListRepository,
                    watchwordListCategoriesRepository,
                    opportunityStagesRepository,
                    proposalStagesRepository,
                    archiveStatusRepository);
            // Only SQLException is caught and logged; any other exception from the reset
            // propagates and fails creation of this bean.
            vtDBResetStartup.cleanStatusOnStartup();
        } catch (SQLException e) {
            log.error(CommonUtils.getStackTrace(e));
        }
        return null;
    }
}
