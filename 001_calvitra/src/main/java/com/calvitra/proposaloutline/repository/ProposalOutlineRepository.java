package com.calvitra.proposaloutline.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.daos.ProposalOutlineDao;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutline;
import com.calvitra.proposaloutline.dto.ProcessingStatus;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.springframework.stereotype.Repository;

/**
 * Repository for proposal_outline rows. Lookups by owner use fetchOneInto, which throws if more
 * than one row matches, so at most one outline per owner type and owner id is expected.
 */
@Slf4j
@Repository
public class ProposalOutlineRepository {

    /**
     * Statuses that indicate an outline is in-flight (PENDING or IN_PROGRESS).
     */
    private static final List<String> NON_TERMINAL_STATUSES =
            List.of(ProcessingStatus.PENDING.toDbString(), ProcessingStatus.IN_PROGRESS.toDbString());

    private final DSLContext dslContext;
    private final ProposalOutlineDao proposalOutlineDao;

    public ProposalOutlineRepository(final DSLContext dslContext) {
        this.dslContext = dslContext;
        // The DAO is built from the same configuration as dslContext, so inserts share its
        // connection and transaction settings.
        this.proposalOutlineDao = new ProposalOutlineDao(this.dslContext.configuration());
    }

    /**
     * Scoped to the workspace. An id that belongs to another workspace yields empty, not the row.
     */
    public Optional<ProposalOutline> findById(final Integer outlineId, final Integer workspaceId) {
        final ProposalOutline outline = dslContext.selectFrom(Tables.PROPOSAL_OUTLINE)
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .and(Tables.PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .fetchOneInto(ProposalOutline.class);
        return Optional.ofNullable(outline);
    }

    /**
     * Not scoped to a workspace, unlike lockByOwner. The owner type and owner id alone select the
     * row.
     */
    public Optional<ProposalOutline> findByOwner(final String ownerType, final Integer ownerId) {
        log.debug("Finding proposal outline for ownerType: {}, ownerId: {}", ownerType, ownerId);
        final ProposalOutline outline = dslContext.selectFrom(Tables.PROPOSAL_OUTLINE)
                .where(Tables.PROPOSAL_OUTLINE.OWNER_TYPE.eq(ownerType))
                .and(Tables.PROPOSAL_OUTLINE.OWNER_ID.eq(ownerId))
                .fetchOneInto(ProposalOutline.class);
        return Optional.ofNullable(outline);
    }

    /**
     * Counts a row in any status. Use existsCompletedByOwner to ignore in-flight or failed rows.
     */
    public boolean existsByOwner(final String ownerType, final Integer ownerId) {
        log.debug("Checking existence of outline for ownerType: {}, ownerId: {}", ownerType, ownerId);
        return dslContext.fetchExists(
                dslContext.selectFrom(Tables.PROPOSAL_OUTLINE)
                        .where(Tables.PROPOSAL_OUTLINE.OWNER_TYPE.eq(ownerType))
                        .and(Tables.PROPOSAL_OUTLINE.OWNER_ID.eq(ownerId)));
    }

    /**
     * Existence check that only counts an outline whose {@code processing_status = COMPLETED}, not
     * any row for the owner — {@code IN_PROGRESS}/{@code PENDING}/{@code FAILED} rows do not count.
     */
    public boolean existsCompletedByOwner(final String ownerType, final Integer ownerId) {
        log.debug("Checking existence of completed outline for ownerType: {}, ownerId: {}", ownerType, ownerId);
        return dslContext.fetchExists(
                dslContext.selectFrom(Tables.PROPOSAL_OUTLINE)
                        .where(Tables.PROPOSAL_OUTLINE.OWNER_TYPE.eq(ownerType))
                        .and(Tables.PROPOSAL_OUTLINE.OWNER_ID.eq(ownerId))
                        .and(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS.eq(ProcessingStatus.COMPLETED.toDbString())));
    }

    public List<ProposalOutline> findByWorkspaceId(final Integer workspaceId) {
        log.debug("Finding all outlines for workspaceId: {}", workspaceId);
        return dslContext.selectFrom(Tables.PROPOSAL_OUTLINE)
                .where(Tables.PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .fetchInto(ProposalOutline.class);
    }

    /**
     * Unconditional, with no status guard. A null errorMessage clears the stored message.
     * error_code and failed_stage are left as they were.
     */
    public void updateStatus(final Integer outlineId, final String status, final String errorMessage) {
        log.debug("Updating status for outlineId: {} to status: {}", outlineId, status);
        dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS, status)
                .set(Tables.PROPOSAL_OUTLINE.ERROR_MESSAGE, errorMessage)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .execute();
    }

    /**
     * Returns the ids of all outlines whose status is non-terminal (PENDING or IN_PROGRESS).
     */
    public List<Integer> findIdsByNonTerminalStatus() {
        // Not scoped to a workspace, so ids from every workspace are returned.
        return dslContext.select(Tables.PROPOSAL_OUTLINE.ID)
                .from(Tables.PROPOSAL_OUTLINE)
                .where(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS.in(NON_TERMINAL_STATUSES))
                .fetchInto(Integer.class);
    }

    /**
     * Atomically moves an outline to {@code newStatus} only if it is currently in
     * {@code expectedStatus}, clearing {@code error_code} and {@code failed_stage}. Returns the number
     * of rows updated ({@code 1} = transition applied, {@code 0} = the row was not in the expected
     * status, so it was a no-op).
     */
    public int updateStatusIfCurrent(final Integer outlineId, final String expectedStatus, final String newStatus) {
        log.debug("Guarded status update for outlineId: {} from {} to {}", outlineId, expectedStatus, newStatus);
        // The status check and the write are one UPDATE statement. If two callers race from the
        // same expectedStatus, only the first gets 1. error_message is left untouched here.
        return dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS, newStatus)
                .setNull(Tables.PROPOSAL_OUTLINE.ERROR_CODE)
                .setNull(Tables.PROPOSAL_OUTLINE.FAILED_STAGE)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .and(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS.eq(expectedStatus))
                .execute();
    }

    /**
     * Records a structured failure for an outline and transitions it to {@link ProcessingStatus#FAILED}.
     * All three diagnostic columns are always written. Unconditional, like {@link #updateStatus}.
     */
    public void updateFailure(final Integer outlineId, final String errorCode, final String failedStage,
                              final String errorMessage) {
        log.debug("Recording failure for outlineId: {} code={} stage={}", outlineId, errorCode, failedStage);
        // No status guard. This overwrites the row even if it has already moved to COMPLETED.
        dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS, ProcessingStatus.FAILED.toDbString())
                .set(Tables.PROPOSAL_OUTLINE.ERROR_CODE, errorCode)
                .set(Tables.PROPOSAL_OUTLINE.FAILED_STAGE, failedStage)
                .set(Tables.PROPOSAL_OUTLINE.ERROR_MESSAGE, errorMessage)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .execute();
    }

    /**
     * Guarded status update that also writes an error message; {@code error_code} is set to null.
     * Returns the number of rows updated ({@code 1} = transition applied, {@code 0} = the row was not
     * in the expected status and was skipped).
     */
    public int updateStatusIfCurrent(final Integer outlineId, final String expectedStatus, final String newStatus,
                                     final String errorMessage) {
        // Unlike the three-argument overload, this writes error_message and leaves failed_stage as
        // it was.
        return updateStatusIfCurrent(outlineId, expectedStatus, newStatus, errorMessage, null);
    }

    /**
     * Guarded status update that also writes the error message and error code. Returns the number of rows
     * updated ({@code 1} = transition applied, {@code 0} = the row was no longer in the expected status and
     * was skipped). A {@code null} {@code errorCode} clears that column.
     */
    public int updateStatusIfCurrent(final Integer outlineId, final String expectedStatus, final String newStatus,
                                     final String errorMessage, final String errorCode) {
        log.debug("Guarded status update for outlineId: {} from {} to {}", outlineId, expectedStatus, newStatus);
        // failed_stage is not touched. Only error_message and error_code are rewritten alongside
        // the status.
        return dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS, newStatus)
                .set(Tables.PROPOSAL_OUTLINE.ERROR_MESSAGE, errorMessage)
                .set(Tables.PROPOSAL_OUTLINE.ERROR_CODE, errorCode)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .and(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS.eq(expectedStatus))
                .execute();
    }

    /**
     * Returns ids of outlines whose {@code processing_status = status} and which were last modified
     * before {@code cutoff}. A null {@code modified_date} falls back to {@code created_date}.
     */
    public List<Integer> findStaleIdsByStatus(final String status, final OffsetDateTime cutoff) {
        log.debug("Finding stale outline ids for status: {} older than cutoff: {}", status, cutoff);
        // For example, with a cutoff of 10:15, a row modified at 10:00 is stale. A row with no
        // modified_date that was created at 10:20 is not. A row with both dates null never
        // matches, because comparing null yields no result.
        return dslContext.select(Tables.PROPOSAL_OUTLINE.ID)
                .from(Tables.PROPOSAL_OUTLINE)
                .where(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS.eq(status))
                .and(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE.lt(cutoff)
                        .or(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE.isNull()
                                .and(Tables.PROPOSAL_OUTLINE.CREATED_DATE.lt(cutoff))))
                .fetch(Tables.PROPOSAL_OUTLINE.ID);
    }

    /**
     * Touches only {@code modified_date} on an outline.
     */
    public void touchModifiedDate(final Integer outlineId) {
        log.debug("Touching modified_date for outlineId: {}", outlineId);
        // Moving modified_date forward keeps the row out of findStaleIdsByStatus until the cutoff
        // passes the new time. Status and content are unchanged.
        dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .execute();
    }

    /**
     * Deletes matching rows in every workspace. Returns false when nothing matched.
     */
    public boolean deleteByOwner(final String ownerType, final Integer ownerId) {
        log.debug("Deleting outline for ownerType: {}, ownerId: {}", ownerType, ownerId);
        final int deleted = dslContext.deleteFrom(Tables.PROPOSAL_OUTLINE)
                .where(Tables.PROPOSAL_OUTLINE.OWNER_TYPE.eq(ownerType))
                .and(Tables.PROPOSAL_OUTLINE.OWNER_ID.eq(ownerId))
                .execute();
        return deleted > 0;
    }

    public ProposalOutline create(final ProposalOutline outline) {
        log.debug("Creating new outline for ownerType: {}, ownerId: {}", outline.getOwnerType(), outline.getOwnerId());
        // A created date set by the caller is kept.
        if (outline.getCreatedDate() == null) {
            outline.setCreatedDate(OffsetDateTime.now());
        }
        proposalOutlineDao.insert(outline);
        log.info("Created outline with id: {} for ownerType: {}, ownerId: {}",
                outline.getId(), outline.getOwnerType(), outline.getOwnerId());
        // The same instance passed in is returned, not a re-read row.
        return outline;
    }

    /**
     * Locks the outline row for the given owner and workspace ({@code SELECT ... FOR UPDATE}) for the
     * duration of the enclosing transaction, or returns empty if no such row exists.
     */
    public Optional<ProposalOutline> lockByOwner(final String ownerType, final Integer ownerId,
                                                 final Integer workspaceId) {
        log.debug("Locking proposal outline row for ownerType: {}, ownerId: {}", ownerType, ownerId);
        // The lock lasts only until the enclosing transaction ends. Under auto-commit it is
        // released as soon as this statement completes. Other FOR UPDATE reads and updates of the
        // row wait until then.
        final ProposalOutline outline = dslContext.selectFrom(Tables.PROPOSAL_OUTLINE)
                .where(Tables.PROPOSAL_OUTLINE.OWNER_TYPE.eq(ownerType))
                .and(Tables.PROPOSAL_OUTLINE.OWNER_ID.eq(ownerId))
                .and(Tables.PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .forUpdate()
                .fetchOneInto(ProposalOutline.class);
        return Optional.ofNullable(outline);
    }

    /**
     * Resets an outline in place for a re-run: sets {@code processing_status} to {@code status}, clears
     * {@code error_message}, {@code outline_data}, {@code section_mapping} and {@code risks_and_ambiguities},
     * and refreshes {@code created_by}, {@code created_date} and {@code modified_date}. The update is scoped
     * to {@code workspaceId} and has no status guard.
     *
     * @return the outline row re-read by id after the update, or {@code null} if none exists
     */
    public ProposalOutline resetFailedOutlineForRetry(final Integer outlineId, final String status, final String createdBy,
                                                final Integer workspaceId) {
        log.debug("Resetting FAILED outline id: {} for retry with status: {}", outlineId, status);
        // A single timestamp makes created_date and modified_date equal. Because modified_date is
        // set, the stale check measures from this reset.
        final OffsetDateTime now = OffsetDateTime.now();
        // No status guard: the row is reset whatever its current status. error_code, failed_stage,
        // organized_content and structure_plan are not cleared.
        dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS, status)
                .set(Tables.PROPOSAL_OUTLINE.ERROR_MESSAGE, (String) null)
                .set(Tables.PROPOSAL_OUTLINE.OUTLINE_DATA, (JSONB) null)
                .set(Tables.PROPOSAL_OUTLINE.SECTION_MAPPING, (JSONB) null)
                .set(Tables.PROPOSAL_OUTLINE.RISKS_AND_AMBIGUITIES, (JSONB) null)
                .set(Tables.PROPOSAL_OUTLINE.CREATED_BY, createdBy)
                .set(Tables.PROPOSAL_OUTLINE.CREATED_DATE, now)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, now)
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .and(Tables.PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .execute();
        log.info("Reset FAILED outline id: {} to status: {} for retry", outlineId, status);
        return dslContext.selectFrom(Tables.PROPOSAL_OUTLINE)
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .fetchOneInto(ProposalOutline.class);
    }

    /**
     * Unguarded. Content and status are written whatever the row's current status, and error
     * columns are untouched.
     */
    public void updateOutlineData(final Integer outlineId, final JSONB outlineData,
                                  final JSONB sectionMapping, final JSONB risksAndAmbiguities, final String status) {
        log.debug("Updating outline data for outlineId: {} with section mapping", outlineId);
        dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.OUTLINE_DATA, outlineData)
                .set(Tables.PROPOSAL_OUTLINE.SECTION_MAPPING, sectionMapping)
                .set(Tables.PROPOSAL_OUTLINE.RISKS_AND_AMBIGUITIES, risksAndAmbiguities)
                .set(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS, status)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .execute();
        log.info("Updated outline data for outlineId: {} with section mapping", outlineId);
    }

    /**
     * Guarded update of the generated outline content, applied only while the row is in
     * {@code expectedStatus}. Returns the number of rows updated ({@code 1} = content applied,
     * {@code 0} = skipped).
     */
    public int updateOutlineData(final Integer outlineId, final JSONB outlineData, final JSONB sectionMapping,
                                 final JSONB risksAndAmbiguities, final String status,
                                 final String expectedStatus) {
        log.debug("Guarded outline data update for outlineId: {} expecting status: {}", outlineId, expectedStatus);
        // The guard stops a late result from overwriting a row that has already moved out of
        // expectedStatus. A return of 0 means nothing was written.
        final int updated = dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.OUTLINE_DATA, outlineData)
                .set(Tables.PROPOSAL_OUTLINE.SECTION_MAPPING, sectionMapping)
                .set(Tables.PROPOSAL_OUTLINE.RISKS_AND_AMBIGUITIES, risksAndAmbiguities)
                .set(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS, status)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .and(Tables.PROPOSAL_OUTLINE.PROCESSING_STATUS.eq(expectedStatus))
                .execute();
        log.info("Guarded outline data update for outlineId: {} (rows={})", outlineId, updated);
        return updated;
    }

    /**
     * Persists the organized-content artifact for an outline, by id alone.
     */
    public void updateOrganizedContent(final Integer outlineId, final JSONB organizedContent) {
        // No status guard and no workspace scope. The row's status is unchanged.
        dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.ORGANIZED_CONTENT, organizedContent)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .execute();
    }

    /**
     * Persists the structure-plan artifact for an outline, by id alone.
     */
    public void updateStructurePlan(final Integer outlineId, final JSONB structurePlan) {
        // No status guard and no workspace scope. The row's status is unchanged.
        dslContext.update(Tables.PROPOSAL_OUTLINE)
                .set(Tables.PROPOSAL_OUTLINE.STRUCTURE_PLAN, structurePlan)
                .set(Tables.PROPOSAL_OUTLINE.MODIFIED_DATE, OffsetDateTime.now())
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .execute();
    }

    /**
     * Reads only the structure-plan column of an outline by id, or {@code null} when none is stored.
     */
    public JSONB findStructurePlan(final Integer outlineId) {
        // Null is returned both when no row exists and when the column is null. Callers cannot
        // tell the two apart.
        return dslContext.select(Tables.PROPOSAL_OUTLINE.STRUCTURE_PLAN)
                .from(Tables.PROPOSAL_OUTLINE)
                .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                .fetchOne(Tables.PROPOSAL_OUTLINE.STRUCTURE_PLAN);
    }
}
