package com.calvitra.technicalalignment.repository;

import static com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES;
import static com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.documentstore.db.tables.pojos.TaAnalysisStatus;
import com.calvitra.documentstore.db.tables.records.TaAnalysesRecord;
import com.calvitra.documentstore.db.tables.records.TaAnalysisStatusRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Table;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository implementation for the TA_ANALYSIS_STATUS table using JOOQ.
 * Handles database operations for analysis status objects.
 */
@Slf4j
@Repository
public class TechnicalAlignmentAnalysisStatusRepository extends BaseJooqRepository<TaAnalysisStatus, Integer> {

    /**
     * Must match the 'IN_PROGRESS' literal inside the raw SQL of findOrphanedAnalyses, which does
     * not use this constant; change both together or the orphan check will see different rows from
     * the other in-progress queries.
     */
    public static final String STATUS_IN_PROGRESS = "IN_PROGRESS";

    /** Parameter name for analysis ID in logging and error contexts. */
    public static final String ANALYSIS_ID_PARAM = "analysisId";

    public TechnicalAlignmentAnalysisStatusRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    protected Table<? extends org.jooq.Record> getTable() {
        return TA_ANALYSIS_STATUS;
    }

    @Override
    protected Class<TaAnalysisStatus> getEntityClass() {
        return TaAnalysisStatus.class;
    }

    /**
     * The row ID is never copied, so a new record gets its key from the database when stored. The
     * Quartz columns are also left alone, so create and update can never set or clear them.
     */
    @Override
    protected void mapEntityToRecord(TaAnalysisStatus entity, org.jooq.Record entityRecord) {
        var statusRecord = (TaAnalysisStatusRecord) entityRecord;
        statusRecord.setTaAnalysesId(entity.getTaAnalysesId());
        statusRecord.setProcessingStatus(entity.getProcessingStatus());
        statusRecord.setStartedAt(entity.getStartedAt());
        statusRecord.setCompletedAt(entity.getCompletedAt());
        statusRecord.setErrorMessage(entity.getErrorMessage());
        // Note: quartzJobName, quartzJobGroup, quartzInstanceName are set via updateStatusWithQuartzInfo/clearQuartzTrackingInfo
    }

    /**
     * Creates a new analysis status record in the database.
     *
     * @param status The analysis status to be created.
     * @return The created status with generated ID.
     * @throws DataAccessException if a database error occurs while creating the
     *         analysis status.
     */
    @Override
    @Transactional
    public TaAnalysisStatus create(TaAnalysisStatus status) throws DataAccessException {
        // A status row must belong to an analysis, so the analysis ID is required before anything
        // is written.
        validateNotNull(status, "status");
        validateNotNull(status.getTaAnalysesId(), "status.taAnalysesId");

        return handleDatabaseOperation(() -> {
            var newRecord = createNewRecord();
            mapEntityToRecord(status, newRecord);
            return storeRecordAndConvert(newRecord);
        }, "Error creating technical alignment analysis status");
    }

    /**
     * Finds an analysis status by its ID.
     *
     * @param id The ID of the analysis status to find.
     * @return An Optional containing the analysis status if found, Optional.empty() otherwise.
     * @throws DataAccessException if a database error occurs, including if the ID is invalid
     */
    @Override
    public Optional<TaAnalysisStatus> findById(Integer id) throws DataAccessException {
        validateId(id, "id");
        return handleDatabaseOperation(() -> {
            var fetched = dslContext.selectFrom(TA_ANALYSIS_STATUS)
                .where(TA_ANALYSIS_STATUS.ID.eq(id))
                .fetchOne();

            return fetched != null
                ? Optional.of(fetched.into(getEntityClass()))
                : Optional.empty();
        }, "Error finding analysis status by id: " + id);
    }

    /**
     * Finds the analysis status for the analysis with the given ID.
     *
     * @param analysisId The ID of the analysis whose status to find.
     * @return An Optional containing the analysis status if found, Optional.empty() otherwise.
     * @throws DataAccessException if a database error occurs, including if the ID is invalid
     */
    public Optional<TaAnalysisStatus> findStatusByAnalysisId(Integer analysisId) throws DataAccessException {
        validateId(analysisId, ANALYSIS_ID_PARAM);

        return handleDatabaseOperation(() -> {
            // This assumes at most one status row per analysis. jOOQ's fetchOne throws rather than
            // picking one if several rows match.
            var statusFound = dslContext.selectFrom(TA_ANALYSIS_STATUS)
                .where(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(analysisId))
                .fetchOne();

            return statusFound != null
                ? Optional.of(statusFound.into(getEntityClass()))
                : Optional.empty();
        }, "Error finding analysis status by analysis id: " + analysisId);
    }

    /**
     * Finds an analysis in progress for a specific owner.
     *
     * @param ownerType The type of owner
     * @param ownerId The ID of the owner
     * @param workspaceId The workspace ID
     * @return An Optional containing the analysis that is in progress, or empty if none found
     * @throws DataAccessException if a database error occurs
     */
    public Optional<TaAnalyses> findAnalysisInProgressForOwner(TaOwnerType ownerType, Integer ownerId, Integer workspaceId) throws DataAccessException {
        return handleDatabaseOperation(() -> {
            // This assumes at most one IN_PROGRESS analysis per owner within a workspace;
            // fetchOneInto throws if the join yields more than one row. None of the three
            // arguments is validated here.
            var analysesRecord = dslContext.select()
                .from(TA_ANALYSES)
                .join(TA_ANALYSIS_STATUS)
                .on(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(TA_ANALYSES.ID))
                .where(TA_ANALYSES.WORKSPACE_ID.eq(workspaceId))
                .and(TA_ANALYSES.OWNER_TYPE.eq(ownerType).and(TA_ANALYSES.OWNER_ID.eq(ownerId)))
                .and(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq(STATUS_IN_PROGRESS))
                .fetchOneInto(TaAnalysesRecord.class);

            return analysesRecord != null
                ? Optional.of(analysesRecord.into(TaAnalyses.class))
                : Optional.<TaAnalyses>empty();
        }, "Error finding analysis in progress for owner type: " + ownerType + " and owner id: " + ownerId);
    }

    /**
     * Updates an existing analysis status record in the database.
     *
     * @param status The analysis status to update.
     * @return The updated status.
     * @throws DataAccessException if a database error occurs while updating the
     *         analysis status.
     */
    @Override
    @Transactional
    public TaAnalysisStatus update(TaAnalysisStatus status) throws DataAccessException {
        validateNotNull(status, "status");
        validateId(status.getId(), "status.id");

        return handleDatabaseOperation(() -> {
            // Only the lifecycle columns are written. The analysis link and the Quartz tracking
            // columns keep their stored values whatever the entity holds.
            int updated = dslContext.update(TA_ANALYSIS_STATUS)
                .set(TA_ANALYSIS_STATUS.PROCESSING_STATUS, status.getProcessingStatus())
                .set(TA_ANALYSIS_STATUS.STARTED_AT, status.getStartedAt())
                .set(TA_ANALYSIS_STATUS.COMPLETED_AT, status.getCompletedAt())
                .set(TA_ANALYSIS_STATUS.ERROR_MESSAGE, status.getErrorMessage())
                .where(TA_ANALYSIS_STATUS.ID.eq(status.getId()))
                .execute();

            // A missing row is reported as an error here, whereas the analysis-keyed updates below
            // just return 0.
            if (updated == 0) {
                throw new DataAccessResourceFailureException(
                    "No analysis status found with id: " + status.getId());
            }

            // The row is read back so the caller gets the stored state, not the object it passed
            // in.
            return findById(status.getId())
                .orElseThrow(() -> new DataAccessResourceFailureException(
                    "Updated analysis status not found with id: " + status.getId()));
        }, "Error updating analysis status: " + status.getId());
    }

    @Override
    public List<TaAnalysisStatus> createBatch(List<TaAnalysisStatus> entities) throws DataAccessException {
        throw new UnsupportedOperationException("Batch create is not supported for TaAnalysisStatus");
    }

    /**
     * Deletes the analysis status for the analysis with the given ID.
     *
     * @param analysisId The ID of the analysis whose status to delete.
     * @return The number of deleted records.
     * @throws DataAccessException if a database error occurs, including if the ID is invalid
     */
    @Transactional
    public int deleteByAnalysisId(Integer analysisId) throws DataAccessException {
        validateId(analysisId, ANALYSIS_ID_PARAM);

        return handleDatabaseOperation(() -> {
            // Returns 0, not an error, when the analysis has no status row.
            int deleted = dslContext.deleteFrom(TA_ANALYSIS_STATUS)
                .where(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(analysisId))
                .execute();

            log.debug("Deleted {} analysis status record(s) for analysisId={}", deleted, analysisId);
            return deleted;
        }, "Error deleting analysis status for analysis: " + analysisId);
    }

    /**
     * Updates the status and Quartz tracking information for an analysis.
     *
     * @param analysisId The ID of the analysis to update
     * @param status The new processing status
     * @param quartzJobName The Quartz job name for tracking
     * @param quartzJobGroup The Quartz job group for tracking
     * @param quartzInstanceName The Quartz scheduler instance name for multi-instance tracking
     * @return number of rows updated
     * @throws DataAccessException if a database error occurs
     */
    @Transactional
    public int updateStatusWithQuartzInfo(Integer analysisId, String status,
                                           String quartzJobName, String quartzJobGroup,
                                           String quartzInstanceName) throws DataAccessException {
        validateId(analysisId, ANALYSIS_ID_PARAM);

        return handleDatabaseOperation(() -> {
            // Returns 0 without an error when no status row exists for the analysis, so callers
            // must check the count. Passing null for any argument stores null in that column. A
            // null instance name also makes an IN_PROGRESS row show up in
            // findPreMigrationInProgressAnalyses.
            int updated = dslContext.update(TA_ANALYSIS_STATUS)
                .set(TA_ANALYSIS_STATUS.PROCESSING_STATUS, status)
                .set(TA_ANALYSIS_STATUS.QUARTZ_JOB_NAME, quartzJobName)
                .set(TA_ANALYSIS_STATUS.QUARTZ_JOB_GROUP, quartzJobGroup)
                .set(TA_ANALYSIS_STATUS.QUARTZ_INSTANCE_NAME, quartzInstanceName)
                .where(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(analysisId))
                .execute();

            log.debug("Updated status with Quartz info for analysisId={}, status={}, job={}/{}, instance={}",
                analysisId, status, quartzJobGroup, quartzJobName, quartzInstanceName);
            return updated;
        }, "Error updating analysis status with Quartz info for analysis: " + analysisId);
    }

    /**
     * Finds orphaned analyses that are marked as IN_PROGRESS but have no corresponding
     * Quartz execution.
     *
     * @return list of orphaned analysis statuses
     * @throws DataAccessException if a database error occurs
     */
    public List<TaAnalysisStatus> findOrphanedAnalyses() throws DataAccessException {
        // A row counts as orphaned only while it is IN_PROGRESS, has a job name, and no Quartz
        // fired-trigger row matches its job name and group. Quartz keeps fired-trigger rows only
        // while a trigger is firing or executing. If quartz_job_group is null, the SQL equality is
        // never true, so such a row is always reported. Rows with no job name are never reported
        // here. The query expects the Quartz tables in a schema named quartz on the same
        // connection.
        return handleDatabaseOperation(() -> {
            // Raw SQL query that reads the quartz schema's fired triggers table
            String sql = """
                SELECT tas.*
                FROM ta_analysis_status tas
                WHERE tas.processing_status = 'IN_PROGRESS'
                  AND tas.quartz_job_name IS NOT NULL
                  AND NOT EXISTS (
                    SELECT 1 FROM quartz.qrtz_fired_triggers ft
                    WHERE ft.job_name = tas.quartz_job_name
                      AND ft.job_group = tas.quartz_job_group
                  )
                """;

            // SELECT tas.* keeps the column names of ta_analysis_status, which lets fetchInto map
            // them onto the generated POJO.
            return dslContext.resultQuery(sql)
                .fetchInto(TaAnalysisStatus.class);
        }, "Error finding orphaned analyses");
    }

    /**
     * Finds all analysis IDs with status IN_PROGRESS.
     *
     * @return list of analysis IDs in IN_PROGRESS state
     * @throws DataAccessException if a database error occurs
     */
    public List<Integer> findInProgressAnalysisIds() throws DataAccessException {
        // Returns an empty list, not null, when nothing is in progress.
        return handleDatabaseOperation(() ->
            dslContext.select(TA_ANALYSIS_STATUS.TA_ANALYSES_ID)
                .from(TA_ANALYSIS_STATUS)
                .where(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq(STATUS_IN_PROGRESS))
                .fetchInto(Integer.class), "Error finding in-progress analyses");
    }

    /**
     * Guarded status update: only updates if the current status matches the expected status.
     * When two callers race, whichever runs first wins and the second update is a no-op.
     *
     * Uses a WHERE clause on the current PROCESSING_STATUS to ensure atomicity.
     *
     * @param analysisId The ID of the analysis to update
     * @param expectedStatus The status the row must have for the update to proceed
     * @param newStatus The new status to set
     * @param errorMessage Error message to set (null clears it)
     * @return Number of rows updated (1 if successful, 0 if status didn't match)
     * @throws DataAccessException if a database error occurs
     */
    @Transactional
    public int updateStatusIfCurrent(Integer analysisId, String expectedStatus, String newStatus,
                                     String errorMessage) throws DataAccessException {
        validateId(analysisId, ANALYSIS_ID_PARAM);

        return handleDatabaseOperation(() -> {
            // The status check in the WHERE clause makes this a single compare-and-set statement.
            // A second caller expecting the old status matches no row and gets 0. COMPLETED_AT is
            // stamped from the application clock on every successful transition, even when
            // newStatus is not a final state.
            int updated = dslContext.update(TA_ANALYSIS_STATUS)
                .set(TA_ANALYSIS_STATUS.PROCESSING_STATUS, newStatus)
                .set(TA_ANALYSIS_STATUS.ERROR_MESSAGE, errorMessage)
                .set(TA_ANALYSIS_STATUS.COMPLETED_AT, OffsetDateTime.now())
                .where(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(analysisId))
                .and(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq(expectedStatus))
                .execute();

            log.debug("Guarded status update for analysisId={}: {} -> {}, rows={}",
                analysisId, expectedStatus, newStatus, updated);
            return updated;
        }, "Error updating analysis status from " + expectedStatus + " for analysis: " + analysisId);
    }

    /**
     * Finds all in-progress analyses that have exceeded the timeout threshold.
     * An analysis is considered timed out if it has been IN_PROGRESS for longer
     * than the specified number of hours since STARTED_AT.
     *
     * @param timeoutHours Number of hours after which an in-progress analysis is timed out
     * @return List of timed-out analysis statuses
     * @throws DataAccessException if a database error occurs
     */
    public List<TaAnalysisStatus> findTimedOutAnalyses(int timeoutHours) throws DataAccessException {
        return handleDatabaseOperation(() -> {
            // The cutoff uses the application clock. For example, timeoutHours = 2 at 10:00
            // selects rows started before 08:00. A value of 0 selects every IN_PROGRESS row
            // started before now, and a negative value moves the cutoff into the future.
            OffsetDateTime timeout = OffsetDateTime.now().minusHours(timeoutHours);
            // Rows with a null STARTED_AT never satisfy the comparison, so they are never reported
            // as timed out.
            return dslContext.selectFrom(TA_ANALYSIS_STATUS)
                .where(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq(STATUS_IN_PROGRESS))
                .and(TA_ANALYSIS_STATUS.STARTED_AT.lt(timeout))
                .fetchInto(TaAnalysisStatus.class);
        }, "Error finding timed out analyses");
    }

    /**
     * Finds pre-migration IN_PROGRESS analyses: those with IN_PROGRESS status
     * that lack quartz_instance_name.
     *
     * @return List of pre-migration in-progress analyses
     * @throws DataAccessException if a database error occurs
     */
    public List<TaAnalysisStatus> findPreMigrationInProgressAnalyses() throws DataAccessException {
        // Any IN_PROGRESS row without an instance name matches here, including rows emptied by
        // clearQuartzTrackingInfo or written with a null instance name.
        return handleDatabaseOperation(() ->
            dslContext.selectFrom(TA_ANALYSIS_STATUS)
                .where(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq(STATUS_IN_PROGRESS))
                .and(TA_ANALYSIS_STATUS.QUARTZ_INSTANCE_NAME.isNull())
                .fetchInto(TaAnalysisStatus.class), "Error finding pre-migration IN_PROGRESS analyses");
    }

    /**
     * Marks an analysis status as FAILED with an error message.
     *
     * @param statusId The ID of the status record to mark as failed
     * @param errorMessage The error message describing the failure
     * @return Number of rows updated (1 if successful, 0 if record not found)
     * @throws DataAccessException if a database error occurs
     */
    @Transactional
    public int markAsFailed(Integer statusId, String errorMessage) throws DataAccessException {
        // This is keyed by the status row's own ID, not the analysis ID used by the neighbouring
        // methods.
        validateId(statusId, "statusId");

        return handleDatabaseOperation(() -> {
            // There is no guard on the current status, so this overwrites any state, including one
            // that is already complete.
            int updated = dslContext.update(TA_ANALYSIS_STATUS)
                .set(TA_ANALYSIS_STATUS.PROCESSING_STATUS, "FAILED")
                .set(TA_ANALYSIS_STATUS.ERROR_MESSAGE, errorMessage)
                .set(TA_ANALYSIS_STATUS.COMPLETED_AT, OffsetDateTime.now())
                .where(TA_ANALYSIS_STATUS.ID.eq(statusId))
                .execute();

            log.debug("Marked status {} as FAILED: {}", statusId, errorMessage);
            return updated;
        }, "Error marking analysis status as failed: " + statusId);
    }

    /**
     * Clears Quartz tracking information for an analysis, removing the
     * Quartz job and instance references.
     *
     * @param analysisId The ID of the analysis to clear tracking info for
     * @return Number of rows updated (1 if successful, 0 if record not found)
     * @throws DataAccessException if a database error occurs
     */
    @Transactional
    public int clearQuartzTrackingInfo(Integer analysisId) throws DataAccessException {
        validateId(analysisId, ANALYSIS_ID_PARAM);

        return handleDatabaseOperation(() -> {
            // The processing status is left unchanged. An IN_PROGRESS row cleared here drops out
            // of findOrphanedAnalyses and starts matching findPreMigrationInProgressAnalyses.
            int updated = dslContext.update(TA_ANALYSIS_STATUS)
                .setNull(TA_ANALYSIS_STATUS.QUARTZ_JOB_NAME)
                .setNull(TA_ANALYSIS_STATUS.QUARTZ_JOB_GROUP)
                .setNull(TA_ANALYSIS_STATUS.QUARTZ_INSTANCE_NAME)
                .where(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(analysisId))
                .execute();

            log.debug("Cleared Quartz tracking info for analysisId={}", analysisId);
            return updated;
        }, "Error clearing Quartz tracking info for analysis: " + analysisId);
    }

}
