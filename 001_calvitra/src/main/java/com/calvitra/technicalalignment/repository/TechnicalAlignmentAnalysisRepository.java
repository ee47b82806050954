package com.calvitra.technicalalignment.repository;

import static com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES;
import static com.calvitra.documentstore.db.tables.TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS;
import static com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.documentstore.db.tables.records.TaAnalysesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.Record;
import org.jooq.Record1;
import org.jooq.Table;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository for managing technical alignment analysis entities.
 * Provides CRUD operations and a lock check for concurrency control.
 */
@Repository
@Slf4j
public class TechnicalAlignmentAnalysisRepository extends BaseJooqRepository<TaAnalyses, Integer> {

    public TechnicalAlignmentAnalysisRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    protected Table<? extends Record> getTable() {
        return TA_ANALYSES;
    }

    @Override
    protected Class<TaAnalyses> getEntityClass() {
        return TaAnalyses.class;
    }

    @Override
    protected void mapEntityToRecord(TaAnalyses entity, Record entityRecord) {
        // The cast holds because the base class builds records from getTable(), which is
        // TA_ANALYSES. A record from any other table fails here with ClassCastException.
        TaAnalysesRecord analysesRecord = (TaAnalysesRecord) entityRecord;
        analysesRecord.setOwnerType(entity.getOwnerType());
        analysesRecord.setOwnerId(entity.getOwnerId());
        analysesRecord.setWorkspaceId(entity.getWorkspaceId());
        analysesRecord.setName(entity.getName());
        analysesRecord.setDescription(entity.getDescription());
        analysesRecord.setCreatedBy(entity.getCreatedBy());
        // Id and lastScore are never copied, so a stored row gets its id from the insert, and
        // lastScore is written only by updateLastScore.
        analysesRecord.setContracts(entity.getContracts());
        // The creation time is stamped here each time the entity is mapped, and any createdAt
        // already on the entity is ignored.
        analysesRecord.setCreatedAt(OffsetDateTime.now());
    }

    @Override
    @Transactional
    public TaAnalyses create(TaAnalyses analysis) throws DataAccessException {
        // Owner, workspace and a non-empty name must be present before anything is written. A
        // missing one fails validation without touching the database.
        validateNotNull(analysis, "analysis");
        validateNotNull(analysis.getOwnerType(), "analysis.ownerType");
        validateNotNull(analysis.getOwnerId(), "analysis.ownerId");
        validateNotNull(analysis.getWorkspaceId(), "analysis.workspaceId");
        validateNotEmpty(analysis.getName(), "analysis.name");

        return handleDatabaseOperation(() -> {
            // The record comes from the base class's factory for TA_ANALYSES, which is what makes
            // the cast in mapEntityToRecord hold.
            TaAnalysesRecord newRecord = (TaAnalysesRecord) createNewRecord();
            mapEntityToRecord(analysis, newRecord);
            return storeRecordAndConvert(newRecord);
        }, "Error creating technical alignment analysis");
    }

    @Override
    public List<TaAnalyses> createBatch(List<TaAnalyses> entities) throws DataAccessException {
        // Batch creation is not supported; always returns an empty list
        return List.of();
    }

    @Override
    public Optional<TaAnalyses> findById(Integer id) throws DataAccessException {
        validateId(id, "id");

        return handleDatabaseOperation(() -> {
            TaAnalysesRecord fetched = dslContext
                    .selectFrom(TA_ANALYSES)
                    .where(TA_ANALYSES.ID.eq(id))
                    .fetchOne();
            return fetched != null ? Optional.of(fetched.into(getEntityClass())) : Optional.empty();
        }, "Error finding analysis by id: " + id);
    }

    /**
     * Finds the analysis with the highest ID for the given owner type and owner ID.
     * Useful for checking if an entity already has an analysis.
     * 
     * @param ownerType the type of owner
     * @param ownerId the owner ID
     * @return an Optional containing the analysis if found
     * @throws DataAccessException if a database access error occurs
     */
    public Optional<TaAnalyses> findByOwner(TaOwnerType ownerType, Integer ownerId) throws DataAccessException {
        // This lookup is not filtered by workspace, so it matches the owner's analyses in every
        // workspace.
        validateNotNull(ownerType, "ownerType");
        validateId(ownerId,"ownerId");

        return handleDatabaseOperation(() -> {
            TaAnalysesRecord fetched = dslContext
                    .selectFrom(TA_ANALYSES)
                    .where(TA_ANALYSES.OWNER_TYPE.eq(ownerType)
                            .and(TA_ANALYSES.OWNER_ID.eq(ownerId)))
                    .orderBy(TA_ANALYSES.ID.desc())
                    .limit(1)
                    .fetchOne();
            return fetched != null ? Optional.of(fetched.into(getEntityClass())) : Optional.empty();
        }, "Error finding analysis by owner type: " + ownerType + " and owner id: " + ownerId);
    }

    @Override
    @Transactional
    public TaAnalyses update(TaAnalyses analysis) throws DataAccessException {
        validateNotNull(analysis, "analysis");
        // Owner and workspace fields must be non-null even though only name and description are
        // written below.
        validateId(analysis.getId(), "analysis.id");
        validateNotNull(analysis.getOwnerType(), "analysis.ownerType");
        validateNotNull(analysis.getOwnerId(), "analysis.ownerId");
        validateNotNull(analysis.getWorkspaceId(), "analysis.workspaceId");
        validateNotEmpty(analysis.getName(), "analysis.name");

        return handleDatabaseOperation(() -> {
            int updated = dslContext
                    .update(TA_ANALYSES)
                    .set(TA_ANALYSES.NAME, analysis.getName())
                    .set(TA_ANALYSES.DESCRIPTION, analysis.getDescription())
                    .where(TA_ANALYSES.ID.eq(analysis.getId()))
                    .execute();

            // Zero rows means the id does not exist, and the caller gets an exception instead of a
            // silent no-op.
            if (updated == 0) {
                throw new DataAccessResourceFailureException("No analysis found with id: " + analysis.getId());
            }

            // The row is read back so the caller gets every stored column, including ones this
            // update leaves alone, such as createdAt and lastScore.
            return findById(analysis.getId())
                    .orElseThrow(() -> new DataAccessResourceFailureException(
                            "Updated analysis not found with id: " + analysis.getId()));
        }, "Error updating analysis: " + analysis.getId());
    }

    /**
     * Updates the last_score field of an analysis within the given workspace.
     *
     * @param analysisId the analysis ID
     * @param workspaceId the workspace ID the analysis must belong to
     * @param lastScore the new last score in JSONB format
     * @throws DataAccessException if a database access error occurs or no matching analysis exists
     */
    @Transactional
    public void updateLastScore(Integer analysisId, Integer workspaceId, JSONB lastScore) throws DataAccessException {
        validateId(analysisId, "analysisId");
        validateId(workspaceId, "workspaceId");
        validateNotNull(lastScore, "lastScore");

        handleDatabaseOperation(() -> {
            // Both id and workspace must match. An analysis in another workspace is treated the
            // same as one that does not exist.
            int updated = dslContext
                    .update(TA_ANALYSES)
                    .set(TA_ANALYSES.LAST_SCORE, lastScore)
                    .where(TA_ANALYSES.ID.eq(analysisId))
                    .and(TA_ANALYSES.WORKSPACE_ID.eq(workspaceId))
                    .execute();

            if (updated == 0) {
                log.error("Failed to update score for analysis {}: analysis not found or workspace mismatch",
                         analysisId);
                throw new DataAccessResourceFailureException(
                    "Failed to update score for analysis " + analysisId + ": analysis not found or workspace mismatch");
            }

            log.debug("Successfully updated last_score for analysis {} in workspace {}", analysisId, workspaceId);
            // The database operation wrapper takes a lambda that returns a value, so a void
            // operation returns null.
            return null;
        }, "Error updating last score for analysis: " + analysisId);
    }

    /**
     * Checks if an entity is currently locked for processing, i.e. has an analysis
     * whose processing status is IN_PROGRESS.
     * 
     * @param ownerType the type of entity
     * @param ownerId the entity ID
     * @param workspaceId the workspace ID
     * @return true if the entity is locked, false otherwise
     * @throws DataAccessException if a database access error occurs
     */
    public boolean isEntityLocked(TaOwnerType ownerType, Integer ownerId, Integer workspaceId) throws DataAccessException {
        // Unlike the owner fields, workspaceId is not validated here.
        validateNotNull(ownerType, "ownerType");
        validateId(ownerId, "ownerId");

        return handleDatabaseOperation(() -> {
            // The count covers every status row joined to the owner's analyses, so one IN_PROGRESS
            // row anywhere marks the owner locked.
            Record1<Integer> result = dslContext
                    .selectCount()
                    .from(TA_ANALYSES)
                    .join(TA_ANALYSIS_STATUS)
                    .on(TA_ANALYSES.ID.eq(TA_ANALYSIS_STATUS.taAnalyses().ID))
                    .where(TA_ANALYSES.OWNER_TYPE.eq(ownerType)
                            .and(TA_ANALYSES.OWNER_ID.eq(ownerId))
                            .and(TA_ANALYSES.WORKSPACE_ID.eq(workspaceId))
                            .and(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq("IN_PROGRESS")))
                    .fetchOne();
            
            // A COUNT query returns one row. The null check only covers an absent result.
            return result != null && result.value1() > 0;
        }, "Error checking if entity is locked for owner type: " + ownerType + " and owner id: " + ownerId);
    }

    /**
     * Deletes an analysis belonging to the given workspace.
     *
     * @param analysisId the analysis ID to delete
     * @param workspaceId the workspace ID (for validation)
     * @return number of deleted rows
     * @throws DataAccessException if a database access error occurs
     */
    @Transactional
    public int deleteByIdAndWorkspaceId(Integer analysisId, Integer workspaceId) throws DataAccessException {
        // Both ids must be valid. A missing row or a workspace mismatch returns 0 rather than
        // throwing.
        validateId(analysisId, "analysisId");
        validateId(workspaceId, "workspaceId");

        return handleDatabaseOperation(() -> {
            int deleted = dslContext.deleteFrom(TA_ANALYSES)
                    .where(TA_ANALYSES.ID.eq(analysisId))
                    .and(TA_ANALYSES.WORKSPACE_ID.eq(workspaceId))
                    .execute();
            log.debug("Deleted {} analysis record(s) for analysisId={}, workspaceId={}", deleted, analysisId, workspaceId);
            return deleted;
        }, "Error deleting analysis: " + analysisId);
    }

    /**
     * Link documents to an analysis via ta_analysis_documents junction table.
     * Uses ON CONFLICT DO NOTHING so duplicate links are safely ignored.
     *
     * @param analysisId the analysis ID
     * @param documentIds list of document IDs to link
     * @throws DataAccessException if a database access error occurs
     */
    @Transactional
    public void linkDocumentsToAnalysis(Integer analysisId, List<Integer> documentIds) throws DataAccessException {
        validateId(analysisId, "analysisId");
        validateNotNull(documentIds, "documentIds");

        // An empty list returns before any SQL is built, because an INSERT with no VALUES rows
        // cannot be executed.
        if (documentIds.isEmpty()) {
            return;
        }

        handleDatabaseOperation(() -> {
            var insertStep = dslContext.insertInto(TA_ANALYSIS_DOCUMENTS,
                    TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID,
                    TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID);
            // All links go into a single multi-row INSERT, so the list costs one round trip.
            for (Integer docId : documentIds) {
                insertStep = insertStep.values(analysisId, docId);
            }
            // Conflicting rows are skipped rather than failing the statement. These include links
            // that already exist and repeated ids inside the same list.
            insertStep.onConflictDoNothing().execute();
            // The logged count is the list size, not the rows inserted. For example, [5, 5, 7]
            // with 7 already linked inserts one row but logs 3.
            log.debug("Linked {} documents to analysis {}", documentIds.size(), analysisId);
            return null;
        }, "Error linking documents to analysis: " + analysisId);
    }

    /**
     * Get document IDs linked to an analysis.
     *
     * @param analysisId the analysis ID
     * @return list of nextgen_document_ids linked to this analysis
     * @throws DataAccessException if a database access error occurs
     */
    public List<Integer> getDocumentIdsForAnalysis(Integer analysisId) throws DataAccessException {
        validateId(analysisId, "analysisId");

        // This returns an empty list when nothing is linked. No ORDER BY is applied, so the order
        // is whatever the database returns.
        return handleDatabaseOperation(() ->
                dslContext.select(TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID)
                        .from(TA_ANALYSIS_DOCUMENTS)
                        .where(TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID.eq(analysisId))
                        .fetch(TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID),
                "Error retrieving document IDs for analysis: " + analysisId
        );
    }


    /**
     * Remove all document links from an analysis in ta_analysis_documents junction table.
     *
     * @param analysisId the analysis ID
     * @throws DataAccessException if a database access error occurs
     */
    @Transactional
    public void unlinkAllDocumentsFromAnalysis(Integer analysisId) throws DataAccessException {
        validateId(analysisId, "analysisId");

        handleDatabaseOperation(() -> {
            int deleted = dslContext.deleteFrom(TA_ANALYSIS_DOCUMENTS)
                    .where(TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID.eq(analysisId))
                    .execute();
            // Deleting zero rows is not an error. An analysis with no links just logs 0.
            log.debug("Unlinked {} documents from analysis {}", deleted, analysisId);
            return null;
        }, "Error unlinking documents from analysis: " + analysisId);
    }

    /**
     * Finds the most recent analysis for the given owner that completed successfully.
     *
     * <p>Uses JOIN with ta_analysis_status to only get analyses with status COMPLETED.
     * Picks "most recent" based on when the analysis completed (completed_at), then by ID.
     *
     * @param ownerType  entity type
     * @param ownerId    entity ID
     * @param workspaceId workspace ID
     * @return an Optional containing the latest completed analysis, or empty if none exist
     */
    public Optional<TaAnalyses> getLatestAnalysisForOwner(TaOwnerType ownerType,
                                                          Integer ownerId,
                                                          Integer workspaceId) {
        // No argument is validated here, unlike the other owner lookups.
        return handleDatabaseOperation(() -> {
            // The columns are listed explicitly so the joined status columns do not end up in the
            // record. The list has to match the TA_ANALYSES fields that TaAnalyses needs.
            TaAnalysesRecord analysesRecord = dslContext
                    .select(
                            TA_ANALYSES.ID,
                            TA_ANALYSES.OWNER_TYPE,
                            TA_ANALYSES.OWNER_ID,
                            TA_ANALYSES.CONTRACTS,
                            TA_ANALYSES.NAME,
                            TA_ANALYSES.WORKSPACE_ID,
                            TA_ANALYSES.CREATED_AT,
                            TA_ANALYSES.CREATED_BY,
                            TA_ANALYSES.DESCRIPTION,
                            TA_ANALYSES.LAST_SCORE
                    )
                    .from(TA_ANALYSES)
                    .join(TA_ANALYSIS_STATUS)
                    .on(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(TA_ANALYSES.ID))
                    .where(TA_ANALYSES.OWNER_TYPE.eq(ownerType))
                    .and(TA_ANALYSES.OWNER_ID.eq(ownerId))
                    .and(TA_ANALYSES.WORKSPACE_ID.eq(workspaceId))
                    .and(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq("COMPLETED"))
                    .orderBy(TA_ANALYSIS_STATUS.COMPLETED_AT.desc(), TA_ANALYSES.ID.desc())
                    .limit(1)
                    .fetchOneInto(TaAnalysesRecord.class);

            return analysesRecord != null
                    ? Optional.of(analysesRecord.into(TaAnalyses.class))
                    : Optional.empty();
        }, "Error finding the latest analysis for owner: " + ownerType + "/" + ownerId);
    }


}
