/*
 * Gives typed read lookups over the TA_ANALYSIS_RUN table on top of jOOQ's DAOImpl, which also
 * supplies inherited insert, update, delete and findAll operations keyed by the Integer id. Each
 * declared method passes one generated column constant to an inherited helper: fetch builds an IN
 * condition from its varargs, fetchRange a bounded comparison, and fetchOne or fetchOptional a
 * single-row lookup. jOOQ maps each TaAnalysisRunRecord it reads into a TaAnalysisRun object. The
 * only state is the Configuration held by the base class.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.TaAnalysisRun;
import com.calvitra.documentstore.db.tables.records.TaAnalysisRunRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

public class TaAnalysisRunDao extends DAOImpl<TaAnalysisRunRecord, TaAnalysisRun, Integer> {

    /**
     * Creates the DAO with no Configuration; the base class takes its connection and SQL dialect
     * from whatever is later passed to setConfiguration, so set one before the first fetch.
     */
    public TaAnalysisRunDao() {
        super(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN, TaAnalysisRun.class);
    }

    /**
     * Binds the DAO to the given Configuration, whose connection and dialect both the inherited
     * and the declared queries use.
     */
    public TaAnalysisRunDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN, TaAnalysisRun.class,
                configuration);
    }

    /**
     * Tells the base class how to read the key from a POJO; inherited operations such as delete(P)
     * and exists(P) rely on it to match a POJO to its row.
     */
    @Override
    public Integer getId(TaAnalysisRun object) {
        return object.getId();
    }

    /**
     * Both bounds are inclusive, so fetchRangeOfId(5, 7) returns the rows with ids 5, 6 and 7;
     * jOOQ turns a null bound into a one-sided condition, and with both bounds null it returns
     * every row.
     */
    public List<TaAnalysisRun> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Renders ID IN (values): a repeated id still yields its row once, ids with no row are skipped
     * silently, and an empty argument list returns an empty list.
     */
    public List<TaAnalysisRun> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.ID, values);
    }

    /**
     * Returns null when no row has the id; fetchOne throws if more than one row matches, which a
     * unique ID column rules out.
     */
    public TaAnalysisRun fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.ID, value);
    }

    /**
     * Same lookup as fetchOneById, but a missing row comes back as Optional.empty() instead of
     * null.
     */
    public Optional<TaAnalysisRun> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.ID, value);
    }

    public List<TaAnalysisRun> fetchRangeOfTaAnalysesId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.TA_ANALYSES_ID,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByTaAnalysesId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.TA_ANALYSES_ID, values);
    }

    public List<TaAnalysisRun> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.WORKSPACE_ID,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.WORKSPACE_ID, values);
    }

    /**
     * Compares instants inclusively, so a run whose STARTED_AT equals upperInclusive is still
     * returned.
     */
    public List<TaAnalysisRun> fetchRangeOfStartedAt(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.STARTED_AT,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByStartedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.STARTED_AT, values);
    }

    public List<TaAnalysisRun> fetchRangeOfFinishedAt(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.FINISHED_AT,
                lowerInclusive, upperInclusive);
    }

    /**
     * Values are tested for equality inside IN, so passing null finds no rows, not even those
     * whose FINISHED_AT is NULL, because SQL never treats NULL = NULL as true.
     */
    public List<TaAnalysisRun> fetchByFinishedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.FINISHED_AT, values);
    }

    /**
     * The database collation orders the string bounds: a range from "a" to "c" includes "b" and
     * "c" but not "ca", which sorts after "c".
     */
    public List<TaAnalysisRun> fetchRangeOfOutcome(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.OUTCOME,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByOutcome(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.OUTCOME, values);
    }

    public List<TaAnalysisRun> fetchRangeOfPromptTokens(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.PROMPT_TOKENS,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByPromptTokens(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.PROMPT_TOKENS, values);
    }

    public List<TaAnalysisRun> fetchRangeOfCompletionTokens(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.COMPLETION_TOKENS,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByCompletionTokens(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.COMPLETION_TOKENS, values);
    }

    public List<TaAnalysisRun> fetchRangeOfLlmCalls(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.LLM_CALLS,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByLlmCalls(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.LLM_CALLS, values);
    }

    public List<TaAnalysisRun> fetchRangeOfCallsMissingUsage(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.CALLS_MISSING_USAGE,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByCallsMissingUsage(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.CALLS_MISSING_USAGE,
                values);
    }

    /**
     * The bounds are compared with PostgreSQL's jsonb ordering rather than the JSON text, so which
     * rows fall inside depends on how that type orders values.
     */
    public List<TaAnalysisRun> fetchRangeOfTokensByPhase(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.TOKENS_BY_PHASE,
                lowerInclusive, upperInclusive);
    }

    /**
     * PostgreSQL compares jsonb by value, so a stored object matches an argument holding the same
     * keys and values in a different key order or spacing.
     */
    public List<TaAnalysisRun> fetchByTokensByPhase(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.TOKENS_BY_PHASE, values);
    }

    public List<TaAnalysisRun> fetchRangeOfDocumentsCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.DOCUMENTS_COUNT,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByDocumentsCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.DOCUMENTS_COUNT, values);
    }

    public List<TaAnalysisRun> fetchRangeOfTermsExtracted(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.TERMS_EXTRACTED,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisRun> fetchByTermsExtracted(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN.TERMS_EXTRACTED, values);
    }
}
