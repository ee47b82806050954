package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Paragraphs;
import com.calvitra.documentstore.db.tables.records.ParagraphsRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * DAO over the PARAGRAPHS table, keyed by a Long id. Finders build one predicate on one column and
 * add no ORDER BY. Paragraphs of a document come back in no guaranteed order, even though the
 * table has an index column.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ParagraphsDao extends DAOImpl<ParagraphsRecord, Paragraphs, Long> {

	/**
	 * Create a new ParagraphsDao without any configuration
	 */
	public ParagraphsDao() {
		// Needs setConfiguration before any query runs, because this instance has no connection.
		super(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS, Paragraphs.class);
	}

	/**
	 * Create a new ParagraphsDao with an attached configuration
	 */
	public ParagraphsDao(Configuration configuration) {
		super(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS, Paragraphs.class, configuration);
	}

	@Override
	public Long getId(Paragraphs object) {
		// The base class reads the primary key through this method. The Long type must stay the
		// same as the third type argument.
		return object.getId();
	}

	/**
	 * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>id IN (values)</code>
	 */
	public List<Paragraphs> fetchById(Long... values) {
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.ID, values);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public Paragraphs fetchOneById(Long value) {
		return fetchOne(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.ID, value);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public Optional<Paragraphs> fetchOptionalById(Long value) {
		return fetchOptional(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.ID, value);
	}

	/**
	 * Fetch records that have <code>doc_id BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfDocId(Long lowerInclusive, Long upperInclusive) {
		// fetchRangeOfDocId(null, null) applies no condition and returns every paragraph in the
		// table, not just those of one document.
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.DOC_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>doc_id IN (values)</code>
	 */
	public List<Paragraphs> fetchByDocId(Long... values) {
		// Several document ids run as one IN query, and the paragraphs of different documents come
		// back mixed together.
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.DOC_ID, values);
	}

	/**
	 * Fetch records that have <code>stats BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfStats(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.STATS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>stats IN (values)</code>
	 */
	public List<Paragraphs> fetchByStats(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.STATS, values);
	}

	/**
	 * Fetch records that have <code>table_id BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfTableId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.TABLE_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>table_id IN (values)</code>
	 */
	public List<Paragraphs> fetchByTableId(Integer... values) {
		// A null argument never matches, since table_id IN (NULL) is not true.
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.TABLE_ID, values);
	}

	/**
	 * Fetch records that have <code>table_row_index BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfTableRowIndex(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.TABLE_ROW_INDEX, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>table_row_index IN (values)</code>
	 */
	public List<Paragraphs> fetchByTableRowIndex(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.TABLE_ROW_INDEX, values);
	}

	/**
	 * Fetch records that have <code>table_cell_index BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfTableCellIndex(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.TABLE_CELL_INDEX, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>table_cell_index IN (values)</code>
	 */
	public List<Paragraphs> fetchByTableCellIndex(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.TABLE_CELL_INDEX, values);
	}

	/**
	 * Fetch records that have <code>index BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfIndex(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.INDEX, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>index IN (values)</code>
	 */
	public List<Paragraphs> fetchByIndex(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.INDEX, values);
	}

	/**
	 * Fetch records that have <code>word_count BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfWordCount(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.WORD_COUNT, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>word_count IN (values)</code>
	 */
	public List<Paragraphs> fetchByWordCount(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.WORD_COUNT, values);
	}

	/**
	 * Fetch records that have <code>issue_mask BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfIssueMask(Integer lowerInclusive, Integer upperInclusive) {
		// Compares whole integers: a row with issue_mask 5 falls inside the range (4, 6) but is
		// not returned by fetchByIssueMask(4).
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.ISSUE_MASK, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>issue_mask IN (values)</code>
	 */
	public List<Paragraphs> fetchByIssueMask(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.ISSUE_MASK, values);
	}

	/**
	 * Fetch records that have <code>sentence_counts BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<Paragraphs> fetchRangeOfSentenceCounts(Integer[] lowerInclusive, Integer[] upperInclusive) {
		// Arrays compare element by element, then by length. {1,5} lies between {1} and {2}, and
		// {1,2} sorts before {1,2,3}.
		return fetchRange(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.SENTENCE_COUNTS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>sentence_counts IN (values)</code>
	 */
	public List<Paragraphs> fetchBySentenceCounts(Integer[]... values) {
		// Each argument is one whole array. A row matches only when its array equals an argument
		// in both length and order, so {2,1} does not match {1,2}.
		return fetch(com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS.SENTENCE_COUNTS, values);
	}
}
