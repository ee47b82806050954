/*
 * Reads and writes the document queue table through jOOQ, with joins to its status history table,
 * the file upload table and the Quartz trigger tables. Most finders build one query and wrap the
 * first row, or null, in an Optional. Create methods fill a DocumentQueue object and insert it
 * through the generated DAO. Several queries pick each queue row's latest status by joining only
 * the status row whose timestamp equals that row's maximum. claimNextDocument picks a candidate,
 * locks it with FOR UPDATE SKIP LOCKED and switches it to PROCESSING in one transaction.
 * cleanupStuckProcessingJobs later marks as FAILED any PROCESSING or DOWNLOADING rows whose latest
 * status entry is older than a timeout.
 */
package com.calvitra.queue.repository;

import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.DocumentQueueStatus;
import com.calvitra.documentstore.db.tables.daos.DocumentQueueDao;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.queue.domain.DocumentQueueResponseDto;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.enums.DocumentQueueOverallProcessingStatusEnum;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileSourceEnum;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import static com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE;
import static com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS;
import static com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD;
import static org.jooq.impl.DSL.max;

@Repository
@RequiredArgsConstructor
public class DocumentQueueRepository {

    /**
     * Written to both the doc track id and the key track id of every row this class creates, since
     * neither is known at creation time.
     */
    public static final String UNKNOWN = "UNKNOWN";
    /**
     * Alias of the per-user row_number column; the outer query in claimNextDocument finds that
     * column on the derived table by this name, so the two uses must match.
     */
    private static final String USER_JOB_RANK = "user_job_rank";
    /**
     * Alias for the second copy of the queue table in the "workspace already busy" subquery; it is
     * joined as raw text to the two column names below, as in "active.workspace_id".
     */
    private static final String ACTIVE_ALIAS = "active";
    private static final String RANKED_ALIAS = "ranked";
    /**
     * Raw column names used with the alias above; renaming these table columns breaks that
     * subquery, because these strings are not checked against the generated schema.
     */
    private static final String WORKSPACE_ID = "workspace_id";
    private static final String PROCESSING_STATUS = "processing_status";
    /**
     * claimNextDocument takes a single candidate per call.
     */
    private static final int LIMIT = 1;
    /**
     * Aliases for cleanupStuckProcessingJobs, which reads the status table twice and needs
     * distinct names for the updated row, its status row and any later status row.
     */
    public static final String DQ_ALIAS = "dq";
    public static final String DQS_ALIAS = "dqs";
    public static final String DQS_NEWER_ALIAS = "newer";

    /**
     * Shared by the hand-written queries and, through its configuration, by the DAO.
     */
    private final DSLContext dslContext;
    private final DocumentQueueDao dao;

    /**
     * Spring uses this constructor and builds the DAO from the context's configuration, so
     * inserts, updates and deletes run with the same settings as the queries.
     */
    @Autowired
    public DocumentQueueRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new DocumentQueueDao(dslContext.configuration());
    }

    /**
     * The filter is a SQL LIKE pattern used as given, so the caller adds any wildcards. All
     * matches are fetched and sorted by name descending, so the greatest name wins: with "a (1)"
     * and "a (2)", the second is returned.
     */
    public Optional<DocumentQueue> findByNameLikeAndFolderLatestFirst(String nameFilter, Integer folderId) {
        var documentQueue = dslContext.selectFrom(DOCUMENT_QUEUE)
            .where(DOCUMENT_QUEUE.NAME.like(nameFilter))
            .and(DOCUMENT_QUEUE.FOLDER_ID.eq(folderId))
            .orderBy(DOCUMENT_QUEUE.NAME.desc())
            .fetch().into(DocumentQueue.class).stream().findFirst().orElse(null);
        return Optional.ofNullable(documentQueue);
    }

    /**
     * Same LIKE lookup and name-descending choice as the folder variant, limited to a workspace
     * and entity id instead of a folder.
     */
    public Optional<DocumentQueue> findByNameLikeAndWorkspaceLatestFirst(String nameFilter, Integer workspaceId, Integer entityId) {
        var documentQueue = dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.NAME.like(nameFilter))
                .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                .and(DOCUMENT_QUEUE.ENTITY_ID.eq(entityId))
                .orderBy(DOCUMENT_QUEUE.NAME.desc())
                .fetch().into(DocumentQueue.class).stream().findFirst().orElse(null);
        return Optional.ofNullable(documentQueue);
    }

    /**
     * Fetches every row with this id and wraps the first, or empty if none.
     */
    public Optional<DocumentQueue> findById (Long id) {
        var documentQueue = dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.ID.eq(id))
                .fetch().into(DocumentQueue.class).stream().findFirst().orElse(null);
        return Optional.ofNullable(documentQueue);
    }

    /**
     * The newest row by creation date wins; the limit keeps fetchOneInto from failing when several
     * rows share the id.
     */
    public Optional<DocumentQueue> findByNextgenDocumentId(Integer nextgenDocumentId) {
        DocumentQueue record = dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                .orderBy(DOCUMENT_QUEUE.CREATION_DATE.desc())
                .limit(1)
                .fetchOneInto(DocumentQueue.class);
        return Optional.ofNullable(record);
    }

    /**
     * Only QUEUED, PROCESSING and AWAITING_SSE count as active. The user's newest such row is
     * taken. The result is empty both when no row matches and when that row's flow id is null.
     */
    public Optional<String> findActiveFlowIdByNextgenDocumentId(Integer nextgenDocumentId, String username) {
        List<String> activeStatuses = List.of(
                DocumentQueueProcessingStatusEnum.QUEUED.name(),
                DocumentQueueProcessingStatusEnum.PROCESSING.name(),
                DocumentQueueProcessingStatusEnum.AWAITING_SSE.name()
        );
        String flowId = dslContext.select(DOCUMENT_QUEUE.FLOW_ID)
                .from(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                .and(DOCUMENT_QUEUE.PROCESSING_STATUS.in(activeStatuses))
                .and(DOCUMENT_QUEUE.USER_ID.eq(username))
                .orderBy(DOCUMENT_QUEUE.CREATION_DATE.desc())
                .limit(1)
                .fetchOneInto(String.class);
        return Optional.ofNullable(flowId);
    }

    /**
     * Matches on id and owner together, so another user's row comes back empty rather than being
     * returned.
     */
    public Optional<DocumentQueue> findByIdAndUser (Long id, String username) {
        var documentQueue = dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.ID.eq(id)
                        .and(DOCUMENT_QUEUE.USER_ID.eq(username)))
                .fetch().into(DocumentQueue.class).stream().findFirst().orElse(null);
        return Optional.ofNullable(documentQueue);
    }

    /**
     * Soft-deleted rows, those with deleted_at set, are skipped. The first of any several matches
     * is returned.
     */
    public Optional<DocumentQueue> findByNameAndUserAndFolder(String name, String username, Integer folderId, Integer workspaceId) {
        var documentQueue = dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.NAME.eq(name)
                        .and(DOCUMENT_QUEUE.USER_ID.eq(username))
                        .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                        .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                        .and(DOCUMENT_QUEUE.FOLDER_ID.eq(folderId)))
                .fetch().into(DocumentQueue.class).stream().findFirst().orElse(null);
        return Optional.ofNullable(documentQueue);
    }

    /**
     * Matches only rows attached to no folder and no entity: folder id, entity id and entity type
     * must all be null. File source is compared by enum name, so a null enum throws before the
     * query runs.
     */
    public Optional<DocumentQueue> findByNameAndUserAndFileSourceEnumAndWorkspace(String name, String username, FileSourceEnum fileSourceEnum, Integer workspaceId) {
        var documentQueue = dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.NAME.eq(name)
                        .and(DOCUMENT_QUEUE.USER_ID.eq(username))
                        .and(DOCUMENT_QUEUE.FILE_SOURCE.eq(fileSourceEnum.name()))
                        .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                        .and(DOCUMENT_QUEUE.FOLDER_ID.isNull())
                        .and(DOCUMENT_QUEUE.ENTITY_ID.isNull())
                        .and(DOCUMENT_QUEUE.ENTITY_TYPE.isNull())
                        .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId)))
                .fetch().into(DocumentQueue.class).stream().findFirst().orElse(null);
        return Optional.ofNullable(documentQueue);
    }

    /**
     * Like the previous lookup, but the entity id and entity type must equal the given values
     * while the folder stays null.
     */
    public Optional<DocumentQueue> findByNameAndUserAndFileSourceEnumAndWorkspaceAsNextGen(String name,
                                                                                           String username,
                                                                                           FileSourceEnum fileSourceEnum,
                                                                                           Integer workspaceId,
                                                                                           Integer entityId,
                                                                                           DocumentEntityType documentEntityType) {
        var documentQueue = dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.NAME.eq(name)
                        .and(DOCUMENT_QUEUE.USER_ID.eq(username))
                        .and(DOCUMENT_QUEUE.FILE_SOURCE.eq(fileSourceEnum.name()))
                        .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                        .and(DOCUMENT_QUEUE.FOLDER_ID.isNull())
                        .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                        .and(DOCUMENT_QUEUE.ENTITY_ID.eq(entityId))
                        .and(DOCUMENT_QUEUE.ENTITY_TYPE.eq(documentEntityType)))
                .fetch().into(DocumentQueue.class).stream().findFirst().orElse(null);
        return Optional.ofNullable(documentQueue);
    }

    /**
     * Folder-scoped match with no workspace condition; soft-deleted rows are skipped.
     */
    public Optional<DocumentQueue> findByNameAndUserAndFileSourceEnumAndFolder(String name,
                                                                               String username,
                                                                               FileSourceEnum fileSourceEnum,
                                                                               Integer folderId) {
        var documentQueue = dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.NAME.eq(name)
                        .and(DOCUMENT_QUEUE.USER_ID.eq(username))
                        .and(DOCUMENT_QUEUE.FILE_SOURCE.eq(fileSourceEnum.name()))
                        .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                        .and(DOCUMENT_QUEUE.FOLDER_ID.eq(folderId)))
                .fetch().into(DocumentQueue.class).stream().findFirst().orElse(null);
        return Optional.ofNullable(documentQueue);
    }

    /**
     * The inner join keeps only the status row whose timestamp equals that queue row's maximum, so
     * rows with no status history drop out. Two status rows sharing the max timestamp would return
     * the queue row twice. That latest status must be one of the granular states the overall enum
     * supplies.
     */
    public List<DocumentQueue> findDocumentByUserAndOverallStatus(String username, DocumentQueueOverallProcessingStatusEnum statusEnum) {
        return dslContext.select(DOCUMENT_QUEUE.fields())
                .from(DOCUMENT_QUEUE)
                .join(DOCUMENT_QUEUE_STATUS).on(DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID.eq(DOCUMENT_QUEUE.ID))
                .and(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP.eq(dslContext.select(max(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP))
                                .from(DOCUMENT_QUEUE_STATUS)
                                .where(DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID.eq(DOCUMENT_QUEUE.ID))))
                .where(DOCUMENT_QUEUE.USER_ID.eq(username))
                .and(DOCUMENT_QUEUE_STATUS.STATUS.in(statusEnum.granularStatesAsSqlList()))
                .fetchInto(DocumentQueue.class);
    }

    /**
     * Returns every row for the document, soft-deleted ones included.
     */
    public List<DocumentQueue> findByDocumentId(Integer documentId) {
        return dslContext.select(DOCUMENT_QUEUE.fields())
                .from(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.DOCUMENT_ID.eq(documentId))
                .fetchInto(DocumentQueue.class);
    }

    /**
     * Rows are matched on flow id and on the processing status column stored as the enum name.
     */
    public List<DocumentQueue> findByFlowIdAndProcessingStatus(String flowId, DocumentQueueProcessingStatusEnum status) {
                return dslContext.select()
                        .from(DOCUMENT_QUEUE)
            .where(DOCUMENT_QUEUE.FLOW_ID.eq(flowId))
                .and(DOCUMENT_QUEUE.PROCESSING_STATUS.eq(status.name()))
            .fetchInto(DocumentQueue.class);
    }

    /**
     * Builds the common fields, then attaches the entity. The entity type is converted by name, so
     * an EntityTypeEnum constant with no DocumentEntityType twin throws IllegalArgumentException
     * before any insert. No folder or nextgen document id is set.
     */
    public DocumentQueue createSaveNewNextGenDocument(FileUploadDTO fileUpload,
                                                      String username,
                                                      int workspaceId,
                                                      Integer entityId,
                                                      EntityTypeEnum entityType,
                                                      DocumentQueueProcessingStatusEnum status,
                                                      String flowId) {
        DocumentQueue documentQueue = setupDocumentQueue(fileUpload, username, workspaceId, status, flowId);
        documentQueue.setEntityId(entityId);
        documentQueue.setEntityType(DocumentEntityType.valueOf(entityType.name()));
        documentQueue.setProcessingStatus(status.name());
        dao.insert(documentQueue);
        return documentQueue;
    }

    /**
     * Same as the overload above, but also records the nextgen document id that
     * findByNextgenDocumentId and findActiveFlowIdByNextgenDocumentId search on.
     */
    public DocumentQueue createSaveNewNextGenDocument(FileUploadDTO fileUpload,
                                                      String username,
                                                      Integer nextgenDocumentId,
                                                      int workspaceId,
                                                      Integer entityId,
                                                      EntityTypeEnum entityType,
                                                      DocumentQueueProcessingStatusEnum status,
                                                      String flowId) {
        DocumentQueue documentQueue = setupDocumentQueue(fileUpload, username, workspaceId, status, flowId);
        documentQueue.setEntityId(entityId);
        documentQueue.setNextgenDocumentId(nextgenDocumentId);
        documentQueue.setEntityType(DocumentEntityType.valueOf(entityType.name()));
        documentQueue.setProcessingStatus(status.name());
        dao.insert(documentQueue);
        return documentQueue;
    }

    /**
     * Folder-based creation: no entity fields are set, so the row matches the folder lookups
     * rather than the entity ones.
     */
    public DocumentQueue createSaveNewDocument(FileUploadDTO fileUpload,
                                               String username,
                                               int folderId,
                                               Integer workspaceId,
                                               DocumentQueueProcessingStatusEnum status,
                                               String flowId) {
        DocumentQueue documentQueue = setupDocumentQueue(fileUpload, username, workspaceId, status, flowId);
		documentQueue.setFolderId(folderId);
        dao.insert(documentQueue);
        return documentQueue;
    }

    /**
     * Fills the fields shared by every upload path: name, hash and SharePoint location from the
     * upload DTO, plus owner, workspace, status, flow id and both track ids set to UNKNOWN. A DTO
     * with a null file source enum throws here. Folder, entity and nextgen fields stay unset and
     * are added by the callers.
     */
    private DocumentQueue setupDocumentQueue(FileUploadDTO fileUpload,
											 String username,
											 Integer workspaceId,
											 DocumentQueueProcessingStatusEnum status,
                                             String flowId) {
        DocumentQueue documentQueue = new DocumentQueue();
        documentQueue.setName(fileUpload.getFileName());
        documentQueue.setHash(fileUpload.getHash());
        documentQueue.setFileSource(fileUpload.getFileSourceEnum().name());
        documentQueue.setSharepointFilePathFromSite(fileUpload.getSharepointFilePathFromSite());
        documentQueue.setSharepointSitePath(fileUpload.getSharepointSitePath());
        documentQueue.setSharepointHost(fileUpload.getSharepointHost());
        documentQueue.setUserId(username);
        documentQueue.setWorkspaceId(workspaceId);
        documentQueue.setProcessingStatus(status.name());
        documentQueue.setDocTrackId(UNKNOWN);
        documentQueue.setKeyTrackId(UNKNOWN);
        documentQueue.setFlowId(flowId);
        return documentQueue;
    }

    /**
     * Builds the row by hand, not through setupDocumentQueue, so the SharePoint fields stay null.
     * It is always tied to an OPPORTUNITY entity, and the run id groups every file of one download
     * batch for findLatestBatchForOpportunityOfType.
     */
    public DocumentQueue createSaveNewFromDownloadedOpportunityDocument(String fileName, String hash, String username, int workspaceId, int opportunityId, UUID runId, FileSourceEnum documentSource, DocumentQueueProcessingStatusEnum status, String flowId) {
        DocumentQueue documentQueue = new DocumentQueue();
        documentQueue.setName(fileName);
        documentQueue.setHash(hash);
        documentQueue.setFileSource(documentSource.name());
        documentQueue.setUserId(username);
        documentQueue.setWorkspaceId(workspaceId);
        documentQueue.setEntityId(opportunityId);
        documentQueue.setEntityType(DocumentEntityType.OPPORTUNITY);
        documentQueue.setRunId(runId);
        documentQueue.setProcessingStatus(status.name());
        documentQueue.setKeyTrackId(UNKNOWN);
        documentQueue.setDocTrackId(UNKNOWN);
        documentQueue.setFlowId(flowId);
        dao.insert(documentQueue);
        return documentQueue;    }

    /**
     * The DAO writes the object's fields back to its row by primary key.
     */
    public void updateDocument(DocumentQueue documentQueue) {
        dao.update(documentQueue);
    }

    /**
     * Only rows whose latest status falls in the FAILED group, and among those only LOCAL uploads,
     * are removed.
     */
    public void deleteFailedLocalUploads(String username) {
        deleteMatch(findDocumentByUserAndOverallStatus(username, DocumentQueueOverallProcessingStatusEnum.FAILED));
    }

    /**
     * Rows for the document with any source other than LOCAL are kept.
     */
    public void deleteByDocumentId(Integer documentId) {
        deleteMatch(findByDocumentId(documentId));
    }

    /**
     * Rows are deleted one at a time through the DAO. Records from every other file source are
     * left untouched.
     */
    private void deleteMatch(List<DocumentQueue> records) {
        records.forEach(documentQueue -> {
            if (documentQueue.getFileSource().equals(FileSourceEnum.LOCAL.name())) {
                dao.delete(documentQueue);
            }
        });
    }

    /**
     * Deletes by primary key without the LOCAL filter used by the other delete methods.
     */
    public void deleteById(Long id) {
        dao.deleteById(id);
    }

    /**
     * The run id of the newest row for this workspace and entity is taken as the latest batch. An
     * empty list comes back when there is no such row, when its run id is null, or when Quartz has
     * no running or pending trigger for that run.
     */
    public List<DocumentQueueResponseDto> findLatestBatchForOpportunityOfType(int workspaceId, Integer entityId, DocumentEntityType entityType) {
        UUID runId = dslContext.select(DOCUMENT_QUEUE.RUN_ID)
                .from(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                .and(DOCUMENT_QUEUE.ENTITY_ID.eq(entityId))
                .and(DOCUMENT_QUEUE.ENTITY_TYPE.eq(entityType))
                .orderBy(DOCUMENT_QUEUE.CREATION_DATE.desc())
                .limit(1)
                .fetchOneInto(UUID.class);
        if (runId == null) {
            return List.of();
        }
        // isRunIdActive checks the Quartz tables, so a batch whose job has finished returns
        // nothing even though its rows remain.
        boolean isRunning = isRunIdActive(runId);
        if (!isRunning) {
            return List.of();
        }
        // The left join keeps rows that have no status history yet, and the status columns are
        // null for those. Soft-deleted rows of the run are excluded.
        return dslContext.select(DOCUMENT_QUEUE.fields())
                .select(DOCUMENT_QUEUE_STATUS.STATUS, DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP, DOCUMENT_QUEUE_STATUS.ERROR_DESCRIPTION)
                .from(DOCUMENT_QUEUE)
                .leftJoin(DOCUMENT_QUEUE_STATUS).on(DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID.eq(DOCUMENT_QUEUE.ID))
                .and(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP.eq(dslContext.select(max(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP))
                        .from(DOCUMENT_QUEUE_STATUS)
                        .where(DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID.eq(DOCUMENT_QUEUE.ID))))
                .where(DOCUMENT_QUEUE.RUN_ID.eq(runId))
                .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                .fetch(documentQueueRecord -> {
                    // The joined record also carries status columns, so it is narrowed to the
                    // queue table's fields before mapping.
                    DocumentQueue dq = documentQueueRecord.into(DOCUMENT_QUEUE).into(DocumentQueue.class);
                    String status = documentQueueRecord.get(DOCUMENT_QUEUE_STATUS.STATUS);
                    LocalDateTime ts = documentQueueRecord.get(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP);
                    DocumentQueueResponseDto dto = new DocumentQueueResponseDto();
                    dto.setId(dq.getId());
                    dto.setName(dq.getName());
                    dto.setCreationDate(dq.getCreationDate());
                    dto.setDocument(dq);
                    dto.setEmail(dq.getUserId());
                    dto.setLastUpdateDate(ts);
                    // A null status means no status row exists, and the DTO's status stays unset.
                    // Otherwise the stored name becomes a granular enum, which throws on an
                    // unknown name, and is then mapped to its overall group.
                    if (status != null) {
                        dto.setStatus(DocumentQueueOverallProcessingStatusEnum.from(DocumentQueueProcessingStatusEnum.valueOf(status)));
                    }
                    return dto;
                });
    }

    public boolean hasRecentIncompleteEntries(String username, int workspaceId, Integer entityId) {
        // Check if there are any incomplete uploads whose latest status was recorded within the past 2 hours
        LocalDateTime twoHoursAgo = LocalDateTime.now().minusHours(2);
        // Despite the left join, the status conditions in the WHERE clause fail for rows without
        // status history, so those rows are not counted. selectCount always yields one row.
        Integer count = dslContext.selectCount()
                .from(DOCUMENT_QUEUE)
                .leftJoin(DOCUMENT_QUEUE_STATUS).on(DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID.eq(DOCUMENT_QUEUE.ID))
                .and(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP.eq(dslContext.select(max(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP))
                        .from(DOCUMENT_QUEUE_STATUS)
                        .where(DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID.eq(DOCUMENT_QUEUE.ID))))
                .where(DOCUMENT_QUEUE.USER_ID.eq(username))
                .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                .and(DOCUMENT_QUEUE.ENTITY_ID.eq(entityId))
                .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                .and(DOCUMENT_QUEUE_STATUS.STATUS.notIn("COMPLETED", "FAILED"))
                .and(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP.greaterThan(twoHoursAgo))
                .fetchOneInto(Integer.class);

        // Any single matching row is enough to report true.
        return count != null && count > 0;
    }

    /**
     * Unlike hasRecentIncompleteEntries, the COMPLETED/FAILED test reads the queue's own
     * processing_status column, not the status table. Rows also need a flow id, must not come from
     * SAM_GOV, and need a latest status entry within the last two hours. The newest rows come
     * first.
     */
    public List<DocumentQueue> findInProgressDocumentsByUser(String username, int workspaceId) {
        LocalDateTime twoHoursAgo = LocalDateTime.now().minusHours(2);
        return dslContext.select(DOCUMENT_QUEUE.fields())
                .from(DOCUMENT_QUEUE)
                .leftJoin(DOCUMENT_QUEUE_STATUS).on(DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID.eq(DOCUMENT_QUEUE.ID))
                .and(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP.eq(dslContext.select(max(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP))
                        .from(DOCUMENT_QUEUE_STATUS)
                        .where(DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID.eq(DOCUMENT_QUEUE.ID))))
                .where(DOCUMENT_QUEUE.USER_ID.eq(username))
                .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                .and(DOCUMENT_QUEUE.PROCESSING_STATUS.notIn("COMPLETED", "FAILED"))
                .and(DOCUMENT_QUEUE.FLOW_ID.isNotNull())
                .and(DOCUMENT_QUEUE.FILE_SOURCE.ne(FileSourceEnum.SAM_GOV.name()))
                .and(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP.greaterThan(twoHoursAgo))
                .orderBy(DOCUMENT_QUEUE.CREATION_DATE.desc())
                .fetchInto(DocumentQueue.class);
    }

    /**
     * Several rows can share a name within one run, and the newest by creation date is returned.
     */
    public Optional<DocumentQueue> findByNameRunAndOpportunity(String filename, Integer workspaceId, UUID runId, Integer opportunityId) {
        var documentQueue = dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.NAME.eq(filename))
                .and(DOCUMENT_QUEUE.RUN_ID.eq(runId))
                .and(DOCUMENT_QUEUE.ENTITY_ID.eq(opportunityId))
                .and(DOCUMENT_QUEUE.ENTITY_TYPE.eq(DocumentEntityType.OPPORTUNITY))
                .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                .orderBy(DOCUMENT_QUEUE.CREATION_DATE.desc())
                .limit(1)
                .fetchOneInto(DocumentQueue.class);

        return Optional.ofNullable(documentQueue);
    }

    /**
     * Rows are compared on the enum's name, matching how create methods store processing status.
     */
    public List<DocumentQueue> findByRunAndOpportunityAndStatus(UUID runId, Integer opportunityId, Integer workspaceId, DocumentQueueProcessingStatusEnum status) {
        return dslContext.selectFrom(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.RUN_ID.eq(runId))
                .and(DOCUMENT_QUEUE.ENTITY_ID.eq(opportunityId))
                .and(DOCUMENT_QUEUE.ENTITY_TYPE.eq(DocumentEntityType.OPPORTUNITY))
                .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                .and(DOCUMENT_QUEUE.PROCESSING_STATUS.eq(status.name()))
                .fetchInto(DocumentQueue.class);
    }

    /**
     * First checks Quartz's fired-triggers table for a job currently executing, then the triggers
     * table for one whose next_fire_time, in epoch milliseconds, is still ahead. Both match any
     * job_name containing the run id's text. A UUID string holds only hex digits and hyphens, so
     * it adds no LIKE wildcards of its own.
     */
    public boolean isRunIdActive(UUID runId) {
        boolean running = dslContext.fetchExists(
                DSL.selectOne().from(DSL.table("quartz.qrtz_fired_triggers"))
                        .where(DSL.field("job_name").like("%" + runId.toString() + "%"))
        );
        if (running) {
            return true;
        }
        return dslContext.fetchExists(
                DSL.selectOne().from(DSL.table("quartz.qrtz_triggers"))
                        .where(DSL.field("job_name").like("%" + runId.toString() + "%"))
                        .and(DSL.field("next_fire_time").gt(System.currentTimeMillis()))
        );
    }

    /**
     * Atomically claims the next queued document for processing using SELECT FOR UPDATE SKIP LOCKED.
     * Picks a queued document from a workspace with nothing in PROCESSING, ordered by each user's
     * job rank, then creation date and name, updates its status to PROCESSING and returns its ID.
     *
     * The row lock prevents multiple instances from claiming the same document.
     *
     * @return Optional containing the ID of the claimed document, or empty if none available
     */
    @Transactional
    public Optional<Long> claimNextDocument(String instanceId) {
        // Numbers each user's queued rows from 1 by creation date, then name. Ordering by this
        // rank interleaves users: A has rows A1, A2 and A3, while B has one newer row B1. Ranks
        // are A1=1, B1=1, A2=2, A3=3, so the order is A1, B1, A2, A3, and B waits behind one job
        // instead of three.
        Field<Integer> userJobRank = DSL.rowNumber().over(
                DSL.partitionBy(DOCUMENT_QUEUE.USER_ID).orderBy(DOCUMENT_QUEUE.CREATION_DATE.asc(), DOCUMENT_QUEUE.NAME.asc())
        ).as(USER_JOB_RANK);

        Field<Integer> documentRecencyRank = DSL.rowNumber().over(
                DSL.partitionBy(DOCUMENT_QUEUE.NAME, DOCUMENT_QUEUE.HASH, DOCUMENT_QUEUE.WORKSPACE_ID).orderBy(DOCUMENT_QUEUE.CREATION_DATE.desc())
        ).as("document_recency_rank");

        // Only QUEUED rows are ranked. A row qualifies if it has no file upload row, or if its
        // upload was recorded by this instance or by no instance. Ranks are computed before the
        // busy-workspace filter below.
        Table<?> ranked = dslContext
                .select(DOCUMENT_QUEUE.ID, DOCUMENT_QUEUE.WORKSPACE_ID, DOCUMENT_QUEUE.CREATION_DATE, DOCUMENT_QUEUE.NAME, userJobRank, documentRecencyRank)
                .from(DOCUMENT_QUEUE)
                .leftJoin(FILE_UPLOAD)
                .on(FILE_UPLOAD.DOCUMENT_QUEUE_ID.eq(DOCUMENT_QUEUE.ID))
                .where(DOCUMENT_QUEUE.PROCESSING_STATUS.eq(DocumentQueueProcessingStatusEnum.QUEUED.name()))
                .and(FILE_UPLOAD.UPLOADED_BY_INSTANCE.isNull().or(FILE_UPLOAD.UPLOADED_BY_INSTANCE.eq(instanceId)))
                .asTable(RANKED_ALIAS);

        // The NOT EXISTS skips any workspace that already has a row in PROCESSING, so at most one
        // document per workspace is claimed while another is running. The first candidate by rank,
        // creation date and name is chosen.
        Optional<Long> candidateId = dslContext
                .select(ranked.field(DOCUMENT_QUEUE.ID))
                .from(ranked)
                .whereNotExists(
                        DSL.selectOne()
                                .from(DOCUMENT_QUEUE.as(ACTIVE_ALIAS))
                                .where(DSL.field(ACTIVE_ALIAS + "." + WORKSPACE_ID, Integer.class)
                                        .eq(ranked.field(DOCUMENT_QUEUE.WORKSPACE_ID)))
                                .and(DSL.field(ACTIVE_ALIAS + "." + PROCESSING_STATUS, String.class)
                                        .eq(DocumentQueueProcessingStatusEnum.PROCESSING.name()))
                )
                .orderBy(
                        ranked.field(USER_JOB_RANK, Integer.class).asc(),
                        ranked.field(DOCUMENT_QUEUE.CREATION_DATE).asc(),
                        ranked.field(DOCUMENT_QUEUE.NAME).asc()
                )
                .limit(LIMIT)
                .fetchOptionalInto(Long.class);

        if (candidateId.isEmpty()) {
            return Optional.empty();
        }

        // The candidate was read without a lock, so it is read again with FOR UPDATE SKIP LOCKED
        // and QUEUED rechecked. If another transaction holds the row, or it has left QUEUED, this
        // call returns empty instead of waiting or trying the next candidate. The lock lasts until
        // the @Transactional method ends, which requires calling it through the Spring proxy.
        Long id = candidateId.get();
        boolean locked = dslContext
                .select(DOCUMENT_QUEUE.ID)
                .from(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.ID.eq(id))
                .and(DOCUMENT_QUEUE.PROCESSING_STATUS.eq(DocumentQueueProcessingStatusEnum.QUEUED.name()))
                .forUpdate()
                .skipLocked()
                .fetchOptional()
                .isPresent();

        if (!locked) {
            return Optional.empty();
        }

        // Only the queue row's processing_status changes here; no status history row is written.
        // The returned id confirms that the update hit the locked row.
        return dslContext
                .update(DOCUMENT_QUEUE)
                .set(DOCUMENT_QUEUE.PROCESSING_STATUS, DocumentQueueProcessingStatusEnum.PROCESSING.name())
                .where(DOCUMENT_QUEUE.ID.eq(id))
                .returning(DOCUMENT_QUEUE.ID)
                .fetchOptional()
                .map(r -> r.getId());
    }

    /**
     * The cutoff is now minus timeout minutes: a timeout of 30 at 12:00 gives 11:30. A null
     * timeout throws on unboxing. A row is failed when it is PROCESSING or DOWNLOADING and has a
     * PROCESSING or DOWNLOADING status entry older than the cutoff with no later entry. In other
     * words, its latest entry is that stale state. Rows with no status entries never match. The
     * return value is the number of rows updated.
     */
    public int cleanupStuckProcessingJobs(Integer timeout) {
        LocalDateTime cutoff = LocalDateTime.now().minusMinutes(timeout);
        com.calvitra.documentstore.db.tables.DocumentQueue dq = DOCUMENT_QUEUE.as(DQ_ALIAS);
        DocumentQueueStatus dqs = DOCUMENT_QUEUE_STATUS.as(DQS_ALIAS);
        DocumentQueueStatus newer = DOCUMENT_QUEUE_STATUS.as(DQS_NEWER_ALIAS);

        return dslContext
                .update(dq)
                .set(dq.PROCESSING_STATUS, DocumentQueueProcessingStatusEnum.FAILED.name())
                .where(dq.PROCESSING_STATUS.in(
                        DocumentQueueProcessingStatusEnum.PROCESSING.name(),
                        DocumentQueueProcessingStatusEnum.DOWNLOADING.name()))
                .andExists(
                        dslContext.selectOne()
                                .from(dqs)
                                .where(dqs.DOCUMENT_QUEUE_ID.eq(dq.ID))
                                .and(dqs.STATUS.in(
                                        DocumentQueueProcessingStatusEnum.PROCESSING.name(),
                                        DocumentQueueProcessingStatusEnum.DOWNLOADING.name()))
                                .and(dqs.STATUS_TIMESTAMP.lt(cutoff))
                                .andNotExists(
                                        dslContext.selectOne()
                                                .from(newer)
                                                .where(newer.DOCUMENT_QUEUE_ID.eq(dq.ID))
                                                .and(newer.STATUS_TIMESTAMP.gt(dqs.STATUS_TIMESTAMP))))
                .execute();
    }
}
