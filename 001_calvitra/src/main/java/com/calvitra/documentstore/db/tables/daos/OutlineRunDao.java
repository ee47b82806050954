package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OutlineRun;
import com.calvitra.documentstore.db.tables.records.OutlineRunRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * DAO over the OUTLINE_RUN table, keyed by the Integer id column. Every finder below builds one
 * predicate on one column and maps the rows to OutlineRun POJOs. None adds an ORDER BY, so list
 * order is whatever the database returns.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OutlineRunDao extends DAOImpl<OutlineRunRecord, OutlineRun, Integer> {

	/**
	 * Create a new OutlineRunDao without any configuration
	 */
	public OutlineRunDao() {
		// With no configuration this DAO has no connection. setConfiguration must be called before
		// any fetch, insert, update or delete runs.
		super(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN, OutlineRun.class);
	}

	/**
	 * Create a new OutlineRunDao with an attached configuration
	 */
	public OutlineRunDao(Configuration configuration) {
		// Every query runs through this configuration's connection and SQL dialect.
		super(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN, OutlineRun.class, configuration);
	}

	// The base class calls this to match a POJO to its row by primary key. The return type must
	// stay the same as the third type argument of DAOImpl.
	@Override
	public Integer getId(OutlineRun object) {
		return object.getId();
	}

	/**
	 * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
		// A null bound drops that side of the condition: (null, 10) becomes id <= 10, (5, null)
		// becomes id >= 5, and (null, null) returns every row. Both bounds are inclusive, and
		// BETWEEN is not symmetric, so (10, 5) returns nothing.
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>id IN (values)</code>
	 */
	public List<OutlineRun> fetchById(Integer... values) {
		// With no arguments the IN list is empty and no rows match. A duplicate id returns its row
		// once. A null id never matches, because id IN (NULL) is not true.
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.ID, values);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public OutlineRun fetchOneById(Integer value) {
		// Returns null when no row has this id. Since id is the primary key, at most one row can
		// match.
		return fetchOne(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.ID, value);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public Optional<OutlineRun> fetchOptionalById(Integer value) {
		// Same lookup as fetchOneById, but an absent row comes back as Optional.empty instead of
		// null.
		return fetchOptional(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.ID, value);
	}

	/**
	 * Fetch records that have <code>proposal_outline_id BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfProposalOutlineId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.PROPOSAL_OUTLINE_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>proposal_outline_id IN (values)</code>
	 */
	public List<OutlineRun> fetchByProposalOutlineId(Integer... values) {
		// Several outline ids run as a single IN query, and the runs of different outlines come
		// back interleaved in no set order.
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.PROPOSAL_OUTLINE_ID, values);
	}

	/**
	 * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.WORKSPACE_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>workspace_id IN (values)</code>
	 */
	public List<OutlineRun> fetchByWorkspaceId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.WORKSPACE_ID, values);
	}

	/**
	 * Fetch records that have <code>run_trigger BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfRunTrigger(String lowerInclusive, String upperInclusive) {
		// Strings compare by the column's collation, one character at a time, not by meaning.
		// Given "A1", "A10" and "A2", the range ("A1", "A2") returns all three, because "A10"
		// sorts between the two bounds.
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.RUN_TRIGGER, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>run_trigger IN (values)</code>
	 */
	public List<OutlineRun> fetchByRunTrigger(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.RUN_TRIGGER, values);
	}

	/**
	 * Fetch records that have <code>started_at BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfStartedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
		// Both ends are inclusive, so a run that started exactly at upperInclusive is returned.
		// Back-to-back windows that share a boundary instant both return that run.
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.STARTED_AT, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>started_at IN (values)</code>
	 */
	public List<OutlineRun> fetchByStartedAt(OffsetDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.STARTED_AT, values);
	}

	/**
	 * Fetch records that have <code>finished_at BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfFinishedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
		// Runs whose finished_at is NULL never satisfy BETWEEN, >= or <=. They are left out for
		// any non-null bound and come back only when both bounds are null.
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.FINISHED_AT, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>finished_at IN (values)</code>
	 */
	public List<OutlineRun> fetchByFinishedAt(OffsetDateTime... values) {
		// Passing null does not find runs with no finished_at, because finished_at IN (NULL) is
		// never true.
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.FINISHED_AT, values);
	}

	/**
	 * Fetch records that have <code>outcome BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfOutcome(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.OUTCOME, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>outcome IN (values)</code>
	 */
	public List<OutlineRun> fetchByOutcome(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.OUTCOME, values);
	}

	/**
	 * Fetch records that have <code>failed_stage BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfFailedStage(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.FAILED_STAGE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>failed_stage IN (values)</code>
	 */
	public List<OutlineRun> fetchByFailedStage(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.FAILED_STAGE, values);
	}

	/**
	 * Fetch records that have <code>error_code BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfErrorCode(String lowerInclusive, String upperInclusive) {
		// Text ranges on error_code follow the same collation ordering as run_trigger, so a range
		// of codes is alphabetic, not numeric.
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.ERROR_CODE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>error_code IN (values)</code>
	 */
	public List<OutlineRun> fetchByErrorCode(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.ERROR_CODE, values);
	}

	/**
	 * Fetch records that have <code>classify_ms BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfClassifyMs(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.CLASSIFY_MS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>classify_ms IN (values)</code>
	 */
	public List<OutlineRun> fetchByClassifyMs(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.CLASSIFY_MS, values);
	}

	/**
	 * Fetch records that have <code>extract_ms BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfExtractMs(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.EXTRACT_MS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>extract_ms IN (values)</code>
	 */
	public List<OutlineRun> fetchByExtractMs(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.EXTRACT_MS, values);
	}

	/**
	 * Fetch records that have <code>generate_ms BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfGenerateMs(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.GENERATE_MS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>generate_ms IN (values)</code>
	 */
	public List<OutlineRun> fetchByGenerateMs(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.GENERATE_MS, values);
	}

	/**
	 * Fetch records that have <code>total_ms BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfTotalMs(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.TOTAL_MS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>total_ms IN (values)</code>
	 */
	public List<OutlineRun> fetchByTotalMs(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.TOTAL_MS, values);
	}

	/**
	 * Fetch records that have <code>documents_count BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfDocumentsCount(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.DOCUMENTS_COUNT, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>documents_count IN (values)</code>
	 */
	public List<OutlineRun> fetchByDocumentsCount(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.DOCUMENTS_COUNT, values);
	}

	/**
	 * Fetch records that have <code>total_batches BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfTotalBatches(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.TOTAL_BATCHES, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>total_batches IN (values)</code>
	 */
	public List<OutlineRun> fetchByTotalBatches(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.TOTAL_BATCHES, values);
	}

	/**
	 * Fetch records that have <code>failed_batches BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfFailedBatches(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.FAILED_BATCHES, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>failed_batches IN (values)</code>
	 */
	public List<OutlineRun> fetchByFailedBatches(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.FAILED_BATCHES, values);
	}

	/**
	 * Fetch records that have <code>requirements_total BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfRequirementsTotal(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REQUIREMENTS_TOTAL, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>requirements_total IN (values)</code>
	 */
	public List<OutlineRun> fetchByRequirementsTotal(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REQUIREMENTS_TOTAL, values);
	}

	/**
	 * Fetch records that have <code>requirements_verified BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfRequirementsVerified(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REQUIREMENTS_VERIFIED, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>requirements_verified IN (values)</code>
	 */
	public List<OutlineRun> fetchByRequirementsVerified(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REQUIREMENTS_VERIFIED, values);
	}

	/**
	 * Fetch records that have <code>requirements_fuzzy BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfRequirementsFuzzy(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REQUIREMENTS_FUZZY, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>requirements_fuzzy IN (values)</code>
	 */
	public List<OutlineRun> fetchByRequirementsFuzzy(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REQUIREMENTS_FUZZY, values);
	}

	/**
	 * Fetch records that have <code>requirements_unverified BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfRequirementsUnverified(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REQUIREMENTS_UNVERIFIED, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>requirements_unverified IN (values)</code>
	 */
	public List<OutlineRun> fetchByRequirementsUnverified(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REQUIREMENTS_UNVERIFIED, values);
	}

	/**
	 * Fetch records that have <code>outline_nodes BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfOutlineNodes(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.OUTLINE_NODES, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>outline_nodes IN (values)</code>
	 */
	public List<OutlineRun> fetchByOutlineNodes(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.OUTLINE_NODES, values);
	}

	/**
	 * Fetch records that have <code>outline_max_depth BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfOutlineMaxDepth(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.OUTLINE_MAX_DEPTH, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>outline_max_depth IN (values)</code>
	 */
	public List<OutlineRun> fetchByOutlineMaxDepth(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.OUTLINE_MAX_DEPTH, values);
	}

	/**
	 * Fetch records that have <code>coverage_ratio BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfCoverageRatio(BigDecimal lowerInclusive, BigDecimal upperInclusive) {
		// Values compare numerically, so scale does not matter: the range (new BigDecimal("0.5"),
		// new BigDecimal("1.0")) includes a stored 0.50.
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.COVERAGE_RATIO, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>coverage_ratio IN (values)</code>
	 */
	public List<OutlineRun> fetchByCoverageRatio(BigDecimal... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.COVERAGE_RATIO, values);
	}

	/**
	 * Fetch records that have <code>degrades BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfDegrades(JSONB lowerInclusive, JSONB upperInclusive) {
		// jsonb values are ordered by the database's own jsonb comparison rules, not by the text
		// of the JSON. A range here does not follow alphabetic or numeric order of the document
		// contents.
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.DEGRADES, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>degrades IN (values)</code>
	 */
	public List<OutlineRun> fetchByDegrades(JSONB... values) {
		// Matching is on the parsed jsonb value, not the literal text. JSONB.valueOf("{\"a\":1,
		// \"b\":2}") also finds a row stored as {"b":2,"a":1}.
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.DEGRADES, values);
	}

	/**
	 * Fetch records that have <code>prompt_tokens BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfPromptTokens(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.PROMPT_TOKENS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>prompt_tokens IN (values)</code>
	 */
	public List<OutlineRun> fetchByPromptTokens(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.PROMPT_TOKENS, values);
	}

	/**
	 * Fetch records that have <code>completion_tokens BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfCompletionTokens(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.COMPLETION_TOKENS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>completion_tokens IN (values)</code>
	 */
	public List<OutlineRun> fetchByCompletionTokens(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.COMPLETION_TOKENS, values);
	}

	/**
	 * Fetch records that have <code>reused_documents BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfReusedDocuments(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REUSED_DOCUMENTS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>reused_documents IN (values)</code>
	 */
	public List<OutlineRun> fetchByReusedDocuments(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.REUSED_DOCUMENTS, values);
	}

	/**
	 * Fetch records that have <code>source_reach BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OutlineRun> fetchRangeOfSourceReach(JSONB lowerInclusive, JSONB upperInclusive) {
		// Uses the same jsonb ordering rules as the degrades range.
		return fetchRange(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.SOURCE_REACH, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>source_reach IN (values)</code>
	 */
	public List<OutlineRun> fetchBySourceReach(JSONB... values) {
		// Uses the same value-based jsonb equality as fetchByDegrades, so key order and whitespace
		// in the argument do not affect a match.
		return fetch(com.calvitra.documentstore.db.tables.OutlineRun.OUTLINE_RUN.SOURCE_REACH, values);
	}
}
