/*
 * Bulk-writes SAM.gov search business alignment rows into PostgreSQL through the driver's COPY
 * API, from CSV rendered by PgCopyCsvWriter over one fixed field array. insertForWorkspace copies
 * straight into the target table. upsertForWorkspace copies into a session temp table, then merges
 * it with one INSERT ... ON CONFLICT on (workspace_id, notice_id). The SQL strings are built once
 * from the jOOQ table fields, so the column order in the CSV and in every statement is the same.
 * Workspace deletion takes the shared rebuild lock first, while the full truncate does not.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV;

import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentSamGovRecord;
import com.calvitra.nextgen.util.PgCopyCsvWriter;

import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.postgresql.PGConnection;
import org.postgresql.copy.CopyManager;
import org.springframework.stereotype.Repository;

@Repository
public class SamGovOpportunitySearchBusinessAlignmentRepository
        implements OpportunitySearchBusinessAlignmentRepository<OpportunitySearchBusinessAlignmentSamGovRecord> {

    /**
     * These are raw table names used in the hand-built COPY and upsert SQL, and TARGET_TABLE must
     * name the same table as the jOOQ constant used by the other methods.
     */
    private static final String TARGET_TABLE = "opportunity_search_business_alignment_sam_gov";
    private static final String STAGING_TABLE = "opp_search_bus_align_sam_gov_stg";

    // All table columns, in the order used for the CSV and the COPY statements
    private static final Field<?>[] INSERT_FIELDS = OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.fields();

    /**
     * Builds double-quoted, comma-separated names in INSERT_FIELDS order; for example, fields
     * workspace_id and notice_id give "workspace_id", "notice_id". The CSV is written from the
     * same array, so each CSV column lands in the matching table column.
     */
    private static final String INSERT_COLUMN_LIST = Arrays.stream(INSERT_FIELDS)
            .map(Field::getName)
            .map(name -> "\"" + name + "\"")
            .collect(Collectors.joining(", "));

    // Direct insert: plain COPY into the target table, no conflict handling
    private static final String COPY_TARGET_SQL =
            "COPY " + TARGET_TABLE + " (" + INSERT_COLUMN_LIST + ") FROM STDIN WITH (FORMAT csv)";

    // Upsert support: staging table statements for upserts keyed on (workspace_id, notice_id)
    private static final String DROP_STAGING_SQL =
            "DROP TABLE IF EXISTS " + STAGING_TABLE;

    /**
     * LIKE copies the target's columns and types, so staged rows fit both the staging COPY and the
     * INSERT ... SELECT. As a TEMP table, it is visible only to the connection that created it.
     */
    private static final String CREATE_STAGING_SQL =
            "CREATE TEMP TABLE " + STAGING_TABLE + " (LIKE " + TARGET_TABLE + ")";

    private static final String COPY_STAGING_SQL =
            "COPY " + STAGING_TABLE + " (" + INSERT_COLUMN_LIST + ") FROM STDIN WITH (FORMAT csv)";

    // DISTINCT ON collapses any duplicate (workspace_id, notice_id) keys present in the staged batch, so the
    // upsert never touches the same row twice
    private static final String UPSERT_FROM_STAGING_SQL =
            "INSERT INTO " + TARGET_TABLE + " (" + INSERT_COLUMN_LIST + ") " +
            "SELECT DISTINCT ON (workspace_id, notice_id) " + INSERT_COLUMN_LIST + " FROM " + STAGING_TABLE + " " +
            "ORDER BY workspace_id, notice_id " +
            "ON CONFLICT (workspace_id, notice_id) DO UPDATE SET " +
            Arrays.stream(INSERT_FIELDS)
                    .map(Field::getName)
                    .filter(name -> !"workspace_id".equals(name) && !"notice_id".equals(name))
                    .map(name -> "\"" + name + "\" = EXCLUDED.\"" + name + "\"")
                    .collect(Collectors.joining(", "));

    private final DSLContext dslContext;
    private final OpportunityBusinessAlignmentLockRepository lockRepository;

    public SamGovOpportunitySearchBusinessAlignmentRepository(DSLContext dslContext, OpportunityBusinessAlignmentLockRepository lockRepository) {
        this.dslContext = dslContext;
        this.lockRepository = lockRepository;
    }

    /**
     * The delete filters directly on WORKSPACE_ID because this table stores the workspace on each
     * row. The lock is taken outside the try, so its failure is not rewrapped.
     */
    @Override
    public void deleteAllByWorkspace(int workspaceId) throws SQLException {
        lockRepository.lockWorkspaceForRebuild(workspaceId);

        try {
            dslContext.deleteFrom(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV)
                    .where(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.WORKSPACE_ID.eq(workspaceId))
                    .execute();
        } catch (Exception exception) {
            throw new SQLException("Error deleting SAM.gov search business alignment for workspace " + workspaceId, exception);
        }
    }

    /**
     * An empty list returns before any SQL runs. The whole batch is rendered to one in-memory CSV
     * string and loaded with a single COPY. One bad row, including a (workspace_id, notice_id)
     * pair already present under the unique key the upsert relies on, therefore fails the entire
     * batch.
     */
    @Override
    public void insertForWorkspace(List<OpportunitySearchBusinessAlignmentSamGovRecord> records) throws SQLException {
        if (records.isEmpty()) {
            return;
        }

        String csv = PgCopyCsvWriter.toCsv(records, INSERT_FIELDS);

        try {
            dslContext.connection(conn -> {
                CopyManager copyManager = conn.unwrap(PGConnection.class).getCopyAPI();
                copyManager.copyIn(COPY_TARGET_SQL, new StringReader(csv));
            });
        } catch (Exception exception) {
            throw new SQLException("Error inserting SAM.gov search business alignment list", exception);
        }
    }

    /**
     * On a key conflict, every column except workspace_id and notice_id is replaced by the
     * incoming EXCLUDED value; for example, a column x gets SET "x" = EXCLUDED."x". All four steps
     * run inside one dslContext.connection call, so they share the session that owns the temp
     * table. Empty input returns without opening a connection.
     */
    public void upsertForWorkspace(List<OpportunitySearchBusinessAlignmentSamGovRecord> records) throws SQLException {
        if (records.isEmpty()) {
            return;
        }

        String csv = PgCopyCsvWriter.toCsv(records, INSERT_FIELDS);

        try {
            dslContext.connection(conn -> {
                // Create temp staging table for batch
                try (Statement st = conn.createStatement()) {
                    // Dropping first clears a staging table left on this connection by an earlier
                    // call that failed before its final drop; otherwise CREATE TEMP TABLE would
                    // fail.
                    st.execute(DROP_STAGING_SQL);
                    st.execute(CREATE_STAGING_SQL);
                }

                // Bulk load to staging via COPY
                CopyManager copyManager = conn.unwrap(PGConnection.class).getCopyAPI();
                // The staging table has no unique key, so duplicate keys within the batch are
                // accepted here and then collapsed by the upsert.
                copyManager.copyIn(COPY_STAGING_SQL, new StringReader(csv));

                // Single upsert into the real table from staging
                try (Statement st = conn.createStatement()) {
                    st.executeUpdate(UPSERT_FROM_STAGING_SQL);
                }

                // Drop staging table
                try (Statement st = conn.createStatement()) {
                    // If an earlier step throws, this drop is skipped and the table remains until
                    // the session ends or the next call's initial drop.
                    st.execute(DROP_STAGING_SQL);
                }
            });
        } catch (Exception exception) {
            throw new SQLException("Error upserting SAM.gov search business alignment list", exception);
        }
    }

    /**
     * Returns null when no row matches, and fetchOne throws if several rows share the notice id
     * and workspace.
     */
    public OpportunitySearchBusinessAlignmentSamGovRecord findByNoticeIdAndWorkspaceId(String noticeId, Integer workspaceId) {
        return dslContext.selectFrom(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV)
                .where(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NOTICE_ID.eq(noticeId))
                .and(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.WORKSPACE_ID.eq(workspaceId))
                .fetchOne();
    }

    /**
     * TRUNCATE empties the table for every workspace at once and, unlike deleteAllByWorkspace,
     * takes no workspace rebuild lock.
     */
    public void deleteAllOpportunitySearchBusinessAlignment() throws SQLException {
        try {
            dslContext.truncate(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV)
                    .execute();
        } catch (Exception exception) {
            throw new SQLException("Error deleting all SAM.gov search business alignment records", exception);
        }
    }
}
