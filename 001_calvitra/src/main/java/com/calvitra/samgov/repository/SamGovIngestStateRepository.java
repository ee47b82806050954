package com.calvitra.samgov.repository;

import static com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE;

import com.calvitra.documentstore.db.tables.daos.SamGovIngestStateDao;
import com.calvitra.documentstore.db.tables.pojos.SamGovIngestState;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Tracks the SAM ingest dataset watermark and the global ingest-rejection flag.
 * Singleton row (id = 1) stored in {@code sam_gov_ingest_state}.
 *
 * <p>The two {@code last_rejected_*} columns are referenced through {@link DSL} field
 * references rather than generated jOOQ types.
 */
@Repository
@AllArgsConstructor
public class SamGovIngestStateRepository {

    /**
     * Every read and write in this class targets only the row with this id.
     */
    private static final short SINGLETON_ID = 1;
    /**
     * Reasons longer than this are cut to their first 255 characters before they are stored.
     */
    private static final int MAX_REJECTION_REASON_LENGTH = 255;

    private static final Field<LocalDateTime> LAST_REJECTED_AT =
            DSL.field(DSL.name("last_rejected_at"), LocalDateTime.class);
    private static final Field<String> LAST_REJECTION_REASON =
            DSL.field(DSL.name("last_rejection_reason"), String.class);

    private final DSLContext dslContext;
    private final SamGovIngestStateDao dao;

    @Autowired
    public SamGovIngestStateRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // The DAO and the DSL queries share one configuration, so both use the same connection
        // setup.
        this.dao = new SamGovIngestStateDao(this.dslContext.configuration());
    }

    public Optional<LocalDate> getLastIngestedDate() {
        return Optional.ofNullable(dao.findById(SINGLETON_ID))
                .map(SamGovIngestState::getLastIngestedSamDatasetDate);
    }

    /**
     * Creates the singleton row on first use and updates it afterwards.
     */
    public void setLastIngestedDate(LocalDate date, String updatedBy) {
        SamGovIngestState row = dao.findById(SINGLETON_ID);
        if (row == null) {
            row = new SamGovIngestState();
            row.setId(SINGLETON_ID);
            row.setLastIngestedSamDatasetDate(date);
            row.setUpdatedAt(LocalDateTime.now());
            row.setUpdatedBy(updatedBy);
            dao.insert(row);
        } else {
            row.setLastIngestedSamDatasetDate(date);
            row.setUpdatedAt(LocalDateTime.now());
            row.setUpdatedBy(updatedBy);
            dao.update(row);
        }
    }

    /**
     * @return true when a rejection is recorded on the singleton row and has not been cleared
     */
    public boolean isLatestIngestRejected() {
        // False both when the singleton row is missing and when a rejection has been cleared.
        return dslContext.fetchExists(dslContext.selectOne()
                .from(SAM_GOV_INGEST_STATE)
                .where(SAM_GOV_INGEST_STATE.ID.eq(SINGLETON_ID))
                .and(LAST_REJECTED_AT.isNotNull()));
    }

    /**
     * Records a global ingest rejection. Creates the singleton row first if needed so a
     * rejection is persisted even without a prior ingest state row. The reason is truncated
     * to 255 characters.
     */
    public void markIngestRejected(String reason, String updatedBy) {
        // Without this insert, the update below would match zero rows and the rejection would be
        // silently lost.
        ensureSingletonRowExists();
        dslContext.update(SAM_GOV_INGEST_STATE)
                .set(LAST_REJECTED_AT, LocalDateTime.now())
                .set(LAST_REJECTION_REASON, truncateReason(reason))
                .set(SAM_GOV_INGEST_STATE.UPDATED_AT, LocalDateTime.now())
                .set(SAM_GOV_INGEST_STATE.UPDATED_BY, updatedBy)
                .where(SAM_GOV_INGEST_STATE.ID.eq(SINGLETON_ID))
                .execute();
    }

    /**
     * Clears the global ingest rejection.
     * No-op when no rejection is recorded.
     */
    public void clearIngestRejection(String updatedBy) {
        // The isNotNull condition leaves updated_at and updated_by unchanged when nothing is
        // rejected.
        dslContext.update(SAM_GOV_INGEST_STATE)
                .setNull(LAST_REJECTED_AT)
                .setNull(LAST_REJECTION_REASON)
                .set(SAM_GOV_INGEST_STATE.UPDATED_AT, LocalDateTime.now())
                .set(SAM_GOV_INGEST_STATE.UPDATED_BY, updatedBy)
                .where(SAM_GOV_INGEST_STATE.ID.eq(SINGLETON_ID))
                .and(LAST_REJECTED_AT.isNotNull())
                .execute();
    }

    /** Inserts the singleton row if it does not exist yet. */
    private void ensureSingletonRowExists() {
        // Sets only the id, and ON CONFLICT DO NOTHING makes repeated calls harmless once the row
        // exists.
        dslContext.insertInto(SAM_GOV_INGEST_STATE)
                .set(SAM_GOV_INGEST_STATE.ID, SINGLETON_ID)
                .onConflict(SAM_GOV_INGEST_STATE.ID)
                .doNothing()
                .execute();
    }

    private String truncateReason(String reason) {
        // A null reason passes through unchanged. A 300-character reason keeps its first 255
        // characters.
        if (reason != null && reason.length() > MAX_REJECTION_REASON_LENGTH) {
            return reason.substring(0, MAX_REJECTION_REASON_LENGTH);
        }
        return reason;
    }
}
