/*
 * Appends rows to WORKSPACE_ACTIVITY and reads them back, for one workspace id at a time, as
 * counts per event type, raw record lists and a joined recent-activity view. The three writers
 * stamp EVENT_TIMESTAMP from the JVM clock and return the id the database generates. The count
 * methods filter TYPE_ID by AnalysisEvent constants. No method catches exceptions, so jOOQ's
 * runtime exceptions reach the caller unchanged.
 */
package com.calvitra.common.repository;

import com.calvitra.documentstore.db.tables.records.WorkspaceActivityRecord;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.workspaceactivity.WorkspaceActivity;

import java.time.OffsetDateTime;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.Documents.DOCUMENTS;
import static com.calvitra.documentstore.db.tables.Folders.FOLDERS;
import static com.calvitra.documentstore.db.tables.WorkspaceActivity.WORKSPACE_ACTIVITY;
import static org.jooq.impl.DSL.currentOffsetDateTime;

/**
 * Lombok's AllArgsConstructor creates the single constructor taking the DSLContext, which Spring
 * uses for injection.
 */
@Repository
@AllArgsConstructor
@Slf4j
public class WorkspaceActivityRepository {
    private final DSLContext dslContext;

    /**
     * Inserts an activity with no document or folder. RETURNING makes fetchOne yield the inserted
     * record, so the ID is read without a second query.
     */
    public int logActivity(int workspaceId, String userName, int activityTypeId, String description) {
        return dslContext.insertInto(WORKSPACE_ACTIVITY, WORKSPACE_ACTIVITY.WORKSPACE_ID, WORKSPACE_ACTIVITY.USER_NAME, WORKSPACE_ACTIVITY.TYPE_ID,
                        WORKSPACE_ACTIVITY.DESCRIPTION, WORKSPACE_ACTIVITY.EVENT_TIMESTAMP)
                .values(workspaceId, userName, activityTypeId, description, OffsetDateTime.now())
                .returning(WORKSPACE_ACTIVITY.ID)
                .fetchOne().getId();
    }

    /**
     * As above, also recording a folder; DOC_ID is left unset.
     */
    public int logActivity(int workspaceId, String userName, int activityTypeId, String description, int folderId) {
        return dslContext.insertInto(WORKSPACE_ACTIVITY, WORKSPACE_ACTIVITY.WORKSPACE_ID, WORKSPACE_ACTIVITY.USER_NAME, WORKSPACE_ACTIVITY.TYPE_ID,
                        WORKSPACE_ACTIVITY.DESCRIPTION, WORKSPACE_ACTIVITY.EVENT_TIMESTAMP, WORKSPACE_ACTIVITY.FOLDER_ID)
                .values(workspaceId, userName, activityTypeId, description, OffsetDateTime.now(), folderId)
                .returning(WORKSPACE_ACTIVITY.ID)
                .fetchOne().getId();
    }

    /**
     * Both ids are plain ints, so swapped arguments still compile; the order is docId, then
     * folderId.
     */
    public int logActivity(int workspaceId, String userName, int activityTypeId, String description, int docId, int folderId) {
        return dslContext.insertInto(WORKSPACE_ACTIVITY, WORKSPACE_ACTIVITY.WORKSPACE_ID, WORKSPACE_ACTIVITY.USER_NAME, WORKSPACE_ACTIVITY.TYPE_ID,
                        WORKSPACE_ACTIVITY.DESCRIPTION, WORKSPACE_ACTIVITY.EVENT_TIMESTAMP, WORKSPACE_ACTIVITY.DOC_ID, WORKSPACE_ACTIVITY.FOLDER_ID)
                .values(workspaceId, userName, activityTypeId, description, OffsetDateTime.now(), docId, folderId)
                .returning(WORKSPACE_ACTIVITY.ID)
                .fetchOne().getId();
    }

    /**
     * The count is fetched as int and widened to long, whereas the other counters fetch Long
     * directly.
     */
    public long getSimpleShredCount(int workspaceId) {
        return dslContext.selectCount()
                .from(WORKSPACE_ACTIVITY)
                .where(WORKSPACE_ACTIVITY.WORKSPACE_ID.eq(workspaceId))
                .and(WORKSPACE_ACTIVITY.TYPE_ID.eq(AnalysisEvent.SIMPLE_SHRED_GENERATED))
                .fetchOne(0, int.class);
    }

    public long getOutlineCount(int workspaceId) {
        return dslContext.selectCount()
                .from(WORKSPACE_ACTIVITY)
                .where(WORKSPACE_ACTIVITY.WORKSPACE_ID.eq(workspaceId))
                .and(WORKSPACE_ACTIVITY.TYPE_ID.eq(AnalysisEvent.CREATE_PROPOSAL_OUTLINE))
                .fetchOne(0, Long.class);
    }

    /**
     * Counts four PDF event types together; a PDF event type not listed here is not counted.
     */
    public long getPdfCount(int workspaceId) {
        return dslContext.selectCount()
                .from(WORKSPACE_ACTIVITY)
                .where(WORKSPACE_ACTIVITY.WORKSPACE_ID.eq(workspaceId))
                .and(WORKSPACE_ACTIVITY.TYPE_ID.in(AnalysisEvent.PLAIN_LANGUAGE_PDF_GENERATED, AnalysisEvent.FOLDER_PDF_GENERATED,
                        AnalysisEvent.DOCUMENT_PDF_GENERATED, AnalysisEvent.DISCOVERY_PDF_GENERATED))
                .fetchOne(0, Long.class);
    }

    /**
     * Sums eleven export and report event types into one number; types absent from this list are
     * not counted.
     */
    public long getExportCount(int workspaceId) {
        return dslContext.selectCount()
                .from(WORKSPACE_ACTIVITY)
                .where(WORKSPACE_ACTIVITY.WORKSPACE_ID.eq(workspaceId))
                .and(WORKSPACE_ACTIVITY.TYPE_ID.in(AnalysisEvent.FOLDER_EXPORT_GENERATED, AnalysisEvent.PLAIN_LANGUAGE_EXPORT,
                        AnalysisEvent.DOCUMENT_EXPORT_GENERATED, AnalysisEvent.DISCOVERY_EXPORT_GENERATED,
                        AnalysisEvent.ACRONYM_REPORT_GENERATED, AnalysisEvent.COMPARE_REPORT_GENERATED,
                        AnalysisEvent.PLAIN_LANGUAGE_EXCEL_GENERATED, AnalysisEvent.STRUCTURE_EXPORT_GENERATED,
                        AnalysisEvent.ACTIVITY_EXPORT_GENERATED, AnalysisEvent.SUMMARY_REPORT_GENERATED,
                        AnalysisEvent.READABILITY_WHITELIST_EXPORT))
                .fetchOne(0, Long.class);
    }

    /**
     * Counts successful logins in the last 30 days, since jOOQ treats a number subtracted from a
     * timestamp as days. The reference time is the database's current timestamp, while inserts use
     * the JVM clock, so a difference between the two clocks moves the edge of the window.
     */
    public long getSignInCount(int workspaceId) {
        return dslContext.selectCount()
                .from(WORKSPACE_ACTIVITY)
                .where(WORKSPACE_ACTIVITY.WORKSPACE_ID.eq(workspaceId))
                .and(WORKSPACE_ACTIVITY.TYPE_ID.eq(AnalysisEvent.USER_LOGIN_SUCCESSFUL))
                .and(WORKSPACE_ACTIVITY.EVENT_TIMESTAMP.greaterOrEqual(currentOffsetDateTime().sub(30)))
                .fetchOne(0, Long.class);
    }

    /**
     * Returns every activity row in the workspace that names a folder, in no set order; any
     * grouping into statistics happens in the caller.
     */
    public List<WorkspaceActivityRecord> getFolderStats(int workspaceId) {
        return dslContext
                .selectFrom(WORKSPACE_ACTIVITY)
                .where(WORKSPACE_ACTIVITY.WORKSPACE_ID.eq(workspaceId))
                .and(WORKSPACE_ACTIVITY.FOLDER_ID.isNotNull())
                .fetch()
                .into(WorkspaceActivityRecord.class);
    }

    /**
     * Returns rows timed between start and end, both ends inclusive, newest first. Each Date
     * becomes an OffsetDateTime at the JVM's current offset, which keeps the instant, e.g. 10:00Z
     * becomes 12:00+02:00, so the comparison uses the same moments. A null start or end throws
     * NullPointerException.
     */
    public List<WorkspaceActivityRecord> getActivityInterval(int workspaceId, Date start, Date end) {
        return dslContext
                .selectFrom(WORKSPACE_ACTIVITY)
                .where(WORKSPACE_ACTIVITY.WORKSPACE_ID.eq(workspaceId))
                .and(WORKSPACE_ACTIVITY.EVENT_TIMESTAMP.between(
                        DSL.offsetDateTime(start.toInstant().atOffset(OffsetDateTime.now().getOffset())),
                        DSL.offsetDateTime(end.toInstant().atOffset(OffsetDateTime.now().getOffset()))
                ))
                .orderBy(WORKSPACE_ACTIVITY.EVENT_TIMESTAMP.desc())
                .fetch()
                .into(WorkspaceActivityRecord.class);
    }

    /**
     * Returns the newest numberOfItems activities, newest meaning highest ID, i.e. most recently
     * inserted. The aliases must match WorkspaceActivity property names because into() maps by
     * name; a renamed alias leaves that property unset. Left joins keep activities with no
     * matching document or folder, with docName or docSetName null. The type filter drops 700 and
     * 799 and keeps 699 and 800.
     */
    public List<WorkspaceActivity> getRecentActivity(int workspaceId, int numberOfItems) {
        return dslContext
                .select(
                        WORKSPACE_ACTIVITY.TYPE_ID.as("activityId"),
                        WORKSPACE_ACTIVITY.EVENT_TIMESTAMP.as("timestamp"),
                        WORKSPACE_ACTIVITY.USER_NAME.as("userName"),
                        WORKSPACE_ACTIVITY.DESCRIPTION.as("activityDescription"),
                        WORKSPACE_ACTIVITY.DOC_ID.as("docId"),
                        WORKSPACE_ACTIVITY.FOLDER_ID.as("docSetId"),
                        DOCUMENTS.NAME.as("docName"),
                        FOLDERS.NAME.as("docSetName")
                )
                .from(WORKSPACE_ACTIVITY)
                .leftOuterJoin(DOCUMENTS).on(WORKSPACE_ACTIVITY.DOC_ID.eq(DOCUMENTS.ID))
                .leftOuterJoin(FOLDERS).on(WORKSPACE_ACTIVITY.FOLDER_ID.eq(FOLDERS.ID))
                .where(WORKSPACE_ACTIVITY.WORKSPACE_ID.eq(workspaceId))
                // Sign-in activity types (700-799) are excluded
                .and(WORKSPACE_ACTIVITY.TYPE_ID.lessThan(700).or(WORKSPACE_ACTIVITY.TYPE_ID.greaterThan(799)))
                .orderBy(WORKSPACE_ACTIVITY.ID.desc())
                .limit(numberOfItems)
                .fetch()
                .into(WorkspaceActivity.class);
    }
}
