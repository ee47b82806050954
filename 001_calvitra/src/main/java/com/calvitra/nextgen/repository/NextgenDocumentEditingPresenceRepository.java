/*
 * Tracks who is editing a document, one row per document, user and client instance. A client
 * refreshes its row with recordHeartbeat and removes it with release. fetchActive lists other
 * users seen after a cutoff, and deleteExpired purges rows last seen before a cutoff. Every row
 * written here is tagged with the fixed client value "ADDIN".
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@AllArgsConstructor
public class NextgenDocumentEditingPresenceRepository {

    private static final String CLIENT_ADDIN = "ADDIN";

    private final DSLContext dslContext;

    // Upserts the presence row, refreshing LAST_SEEN_AT when it already exists
    @Transactional
    public void recordHeartbeat(int workspaceId, int docId, String username, java.util.UUID instanceId) {
        // The conflict target (DOC_ID, USERNAME, INSTANCE_ID) needs a matching unique constraint
        // in the database. On conflict only LAST_SEEN_AT changes, so CLIENT and WORKSPACE_ID keep
        // the values of the first insert. The timestamp comes from the application clock, not the
        // database's.
        dslContext.insertInto(NEXTGEN_DOCUMENT_EDITING_PRESENCE)
                .set(NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID, docId)
                .set(NEXTGEN_DOCUMENT_EDITING_PRESENCE.USERNAME, username)
                .set(NEXTGEN_DOCUMENT_EDITING_PRESENCE.INSTANCE_ID, instanceId)
                .set(NEXTGEN_DOCUMENT_EDITING_PRESENCE.CLIENT, CLIENT_ADDIN)
                .set(NEXTGEN_DOCUMENT_EDITING_PRESENCE.WORKSPACE_ID, workspaceId)
                .onConflict(NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID, NEXTGEN_DOCUMENT_EDITING_PRESENCE.USERNAME, NEXTGEN_DOCUMENT_EDITING_PRESENCE.INSTANCE_ID)
                .doUpdate()
                .set(NEXTGEN_DOCUMENT_EDITING_PRESENCE.LAST_SEEN_AT, OffsetDateTime.now())
                .execute();
    }

    /**
     * Removes only the row of this exact document, user and instance; other instances of the same
     * user stay, and a missing row is a silent no-op.
     */
    @Transactional
    public void release(int docId, String username, java.util.UUID instanceId) {
        dslContext.deleteFrom(NEXTGEN_DOCUMENT_EDITING_PRESENCE)
                .where(NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID.eq(docId))
                .and(NEXTGEN_DOCUMENT_EDITING_PRESENCE.USERNAME.eq(username))
                .and(NEXTGEN_DOCUMENT_EDITING_PRESENCE.INSTANCE_ID.eq(instanceId))
                .execute();
    }

    /**
     * Leaves out every row of excludingUsername, including that user's other instances.
     * LAST_SEEN_AT must be strictly after the cutoff.
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.NextgenDocumentEditingPresence> fetchActive(
            int docId, String excludingUsername, OffsetDateTime cutoff) {
        return dslContext.selectFrom(NEXTGEN_DOCUMENT_EDITING_PRESENCE)
                .where(NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID.eq(docId))
                .and(NEXTGEN_DOCUMENT_EDITING_PRESENCE.LAST_SEEN_AT.greaterThan(cutoff))
                .and(NEXTGEN_DOCUMENT_EDITING_PRESENCE.USERNAME.ne(excludingUsername))
                .fetchInto(com.calvitra.documentstore.db.tables.pojos.NextgenDocumentEditingPresence.class);
    }

    /**
     * Uses a strict lessThan while fetchActive uses a strict greaterThan. With cutoff 10:00, a row
     * last seen at exactly 10:00 is neither deleted nor listed as active. Returns the number of
     * deleted rows.
     */
    @Transactional
    public int deleteExpired(OffsetDateTime cutoff) {
        return dslContext.deleteFrom(NEXTGEN_DOCUMENT_EDITING_PRESENCE)
                .where(NEXTGEN_DOCUMENT_EDITING_PRESENCE.LAST_SEEN_AT.lessThan(cutoff))
                .execute();
    }
}
