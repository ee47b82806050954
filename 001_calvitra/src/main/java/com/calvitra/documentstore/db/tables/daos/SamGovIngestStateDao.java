/*
 * Gives typed access to the ingest-state table through jOOQ's DAOImpl, keyed by a Short id, which
 * confines ids to -32768 through 32767. Rows record the last dataset date ingested, who updated
 * the state and when, and the time and reason of the last rejection. Each column has an
 * exact-match fetch and an inclusive range fetch, while only the id has single-row variants. The
 * dataset date is a LocalDate with no time part, unlike the LocalDateTime update and rejection
 * columns.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SamGovIngestState;
import com.calvitra.documentstore.db.tables.records.SamGovIngestStateRecord;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "warnings" })
public class SamGovIngestStateDao extends DAOImpl<SamGovIngestStateRecord, SamGovIngestState, Short> {

    public SamGovIngestStateDao() {
        super(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE, SamGovIngestState.class);
    }

    public SamGovIngestStateDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE, SamGovIngestState.class, configuration);
    }

    // Update and delete by POJO use this Short id, so a state row is rewritten in place rather
    // than added when the id matches.
    @Override
    public Short getId(SamGovIngestState object) {
        return object.getId();
    }

    public List<SamGovIngestState> fetchRangeOfId(Short lowerInclusive, Short upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.ID, lowerInclusive, upperInclusive);
    }

    // Arguments must be boxed Short values; an int literal such as 1 needs a cast, (short) 1, to
    // fit the varargs type.
    public List<SamGovIngestState> fetchById(Short... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.ID, values);
    }

    // Returns null when no row has this id; more than one row would make jOOQ throw
    // TooManyRowsException.
    public SamGovIngestState fetchOneById(Short value) {
        return fetchOne(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.ID, value);
    }

    public Optional<SamGovIngestState> fetchOptionalById(Short value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.ID, value);
    }

    // LocalDate bounds are whole days, so equal lower and upper bounds select exactly the rows for
    // that one day.
    public List<SamGovIngestState> fetchRangeOfLastIngestedSamDatasetDate(LocalDate lowerInclusive, LocalDate upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.LAST_INGESTED_SAM_DATASET_DATE, lowerInclusive, upperInclusive);
    }

    public List<SamGovIngestState> fetchByLastIngestedSamDatasetDate(LocalDate... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.LAST_INGESTED_SAM_DATASET_DATE, values);
    }

    // The bounds carry no offset and are compared directly with the stored wall-clock times,
    // inclusive at both ends.
    public List<SamGovIngestState> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    public List<SamGovIngestState> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.UPDATED_AT, values);
    }

    public List<SamGovIngestState> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    public List<SamGovIngestState> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.UPDATED_BY, values);
    }

    // A row with a null rejection time falls outside every range, because SQL comparisons against
    // null are never true.
    public List<SamGovIngestState> fetchRangeOfLastRejectedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.LAST_REJECTED_AT, lowerInclusive, upperInclusive);
    }

    public List<SamGovIngestState> fetchByLastRejectedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.LAST_REJECTED_AT, values);
    }

    public List<SamGovIngestState> fetchRangeOfLastRejectionReason(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.LAST_REJECTION_REASON, lowerInclusive, upperInclusive);
    }

    // The whole stored reason must equal an argument; a partial text matches nothing.
    public List<SamGovIngestState> fetchByLastRejectionReason(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovIngestState.SAM_GOV_INGEST_STATE.LAST_REJECTION_REASON, values);
    }
}
