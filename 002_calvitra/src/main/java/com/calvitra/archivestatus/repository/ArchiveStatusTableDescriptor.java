/*
 * Bundles, for one entity kind, the jOOQ status table and its columns with the entity table and
 * the columns that tie an entity to a status, so the repository and seeder can run the same
 * queries against any kind. The four factory methods differ only in the generated table classes
 * they read. Each one fills the record in the same order, and the components must stay in that
 * order because the constructor takes them by position.
 */
package com.calvitra.archivestatus.repository;

import com.calvitra.documentstore.db.tables.Contract;
import com.calvitra.documentstore.db.tables.ContractArchiveStatuses;
import com.calvitra.documentstore.db.tables.MiscAnalysis;
import com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses;
import com.calvitra.documentstore.db.tables.Opportunity;
import com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.ProposalArchiveStatuses;

import java.time.OffsetDateTime;

import org.jooq.Field;
import org.jooq.Table;

/**
 * statusTable through locked describe the status rows; entityTable onward describe the entities,
 * which point at a status through entityArchiveStatusId and count as archived when
 * entityArchivedAt is set.
 */
public record ArchiveStatusTableDescriptor(
        Table<?> statusTable,
        Field<Integer> id,
        Field<Integer> workspaceId,
        Field<String> name,
        Field<Boolean> isSystem,
        Field<String> createdBy,
        Field<String> updatedBy,
        Field<OffsetDateTime> lastUpdated,
        Field<Boolean> locked,
        Table<?> entityTable,
        Field<Integer> entityArchiveStatusId,
        Field<OffsetDateTime> entityArchivedAt,
        Field<Integer> entityWorkspaceId
) {

    public static ArchiveStatusTableDescriptor opportunity() {
        var statuses = OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES;
        var entity = Opportunity.OPPORTUNITY;
        // Arguments follow component order; swapping two fields of the same type, such as
        // createdBy and updatedBy, would still compile but would read and write the wrong column.
        return new ArchiveStatusTableDescriptor(
                statuses, statuses.ID, statuses.WORKSPACE_ID, statuses.NAME, statuses.IS_SYSTEM,
                statuses.CREATED_BY, statuses.UPDATED_BY, statuses.LAST_UPDATED, statuses.LOCKED,
                entity, entity.ARCHIVE_STATUS_ID, entity.ARCHIVED_AT, entity.WORKSPACE_ID);
    }

    /**
     * Same layout as opportunity(), over the proposal status table and proposal table.
     */
    public static ArchiveStatusTableDescriptor proposal() {
        var statuses = ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES;
        var entity = Proposal.PROPOSAL;
        return new ArchiveStatusTableDescriptor(
                statuses, statuses.ID, statuses.WORKSPACE_ID, statuses.NAME, statuses.IS_SYSTEM,
                statuses.CREATED_BY, statuses.UPDATED_BY, statuses.LAST_UPDATED, statuses.LOCKED,
                entity, entity.ARCHIVE_STATUS_ID, entity.ARCHIVED_AT, entity.WORKSPACE_ID);
    }

    /**
     * Same layout as opportunity(), over the contract status table and contract table.
     */
    public static ArchiveStatusTableDescriptor contract() {
        var statuses = ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES;
        var entity = Contract.CONTRACT;
        return new ArchiveStatusTableDescriptor(
                statuses, statuses.ID, statuses.WORKSPACE_ID, statuses.NAME, statuses.IS_SYSTEM,
                statuses.CREATED_BY, statuses.UPDATED_BY, statuses.LAST_UPDATED, statuses.LOCKED,
                entity, entity.ARCHIVE_STATUS_ID, entity.ARCHIVED_AT, entity.WORKSPACE_ID);
    }

    /**
     * Same layout as opportunity(), over the misc analysis status table and its entity table.
     */
    public static ArchiveStatusTableDescriptor miscAnalysis() {
        var statuses = MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES;
        var entity = MiscAnalysis.MISC_ANALYSIS;
        return new ArchiveStatusTableDescriptor(
                statuses, statuses.ID, statuses.WORKSPACE_ID, statuses.NAME, statuses.IS_SYSTEM,
                statuses.CREATED_BY, statuses.UPDATED_BY, statuses.LAST_UPDATED, statuses.LOCKED,
                entity, entity.ARCHIVE_STATUS_ID, entity.ARCHIVED_AT, entity.WORKSPACE_ID);
    }
}
