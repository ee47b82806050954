package com.calvitra.nextgen.repository;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Reads/writes the opportunity_search_ingest_log table: one row per unique
 * source file, with the SHA-256 recorded at the most recent ingest.
 */
@Slf4j
@Repository
public class ArchivedIngestLogRepository {

    private final DSLContext dslContext;

    public ArchivedIngestLogRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /** The SHA-256 recorded for this source file at last ingest, if any. */
    public Optional<String> findSha(String sourceFile) {
        // Empty means this source file has no ingest record. The ON CONFLICT key below keeps at
        // most one row per file.
        return dslContext.fetchOptional(
                        "SELECT sha256 FROM opportunity_search_ingest_log WHERE source_file = ?",
                        sourceFile)
                .map(r -> r.get(0, String.class));
    }

    /** Upserts this file's SHA-256 and a fresh timestamp. */
    public void recordIngest(String sourceFile, String sha256) {
        // ON CONFLICT (source_file) needs a unique constraint on source_file. A re-ingest
        // overwrites the hash and timestamp instead of adding a row. now() is database time.
        dslContext.execute("""
                INSERT INTO opportunity_search_ingest_log (source_file, sha256, ingested_at)
                VALUES (?, ?, now())
                ON CONFLICT (source_file) DO UPDATE
                SET sha256 = EXCLUDED.sha256,
                    ingested_at = EXCLUDED.ingested_at
                """, sourceFile, sha256);
    }
}
