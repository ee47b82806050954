package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentParagraphRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class NextgenDocumentParagraphDao
		extends DAOImpl<NextgenDocumentParagraphRecord, NextgenDocumentParagraph, Integer> {

	/**
	 * Create a new NextgenDocumentParagraphDao without any configuration
	 */
	public NextgenDocumentParagraphDao() {
		// No configuration is attached, so setConfiguration must supply one before any query can
		// reach the database.
		super(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH, NextgenDocumentParagraph.class);
	}

	/**
	 * Create a new NextgenDocumentParagraphDao with an attached configuration
	 */
	public NextgenDocumentParagraphDao(
		Configuration configuration
	) {
		// Every fetch runs through this configuration's connection and SQL dialect.
		super(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH, NextgenDocumentParagraph.class, configuration);
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public Integer getId(
		NextgenDocumentParagraph object
	) {
		// DAOImpl uses this value to address the row when updating, deleting or checking existence
		// by object. It must stay the column the DAO is keyed on, id.
		return object.getId();
	}

	/**
	* Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
	*/
	public List<NextgenDocumentParagraph> fetchRangeOfId(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		// A null bound drops that side of the range: only lower set gives id >= lower, only upper
		// set gives id <= upper, and both null returns every row. A lower bound above the upper,
		// such as 10 and 5, returns nothing.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.ID, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>id IN (values)</code>
	*/
	public List<NextgenDocumentParagraph> fetchById(
		Integer... values
	) {
		// An empty argument list matches no rows and returns an empty list, not the whole table.
		// Repeated ids still return each row once.
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.ID, values);
	}

	/**
	* Fetch a unique record that has <code>id = value</code>
	*/
	public NextgenDocumentParagraph fetchOneById(
		Integer value
	) {
		// Returns null when no row matches. More than one match throws TooManyRowsException.
		return fetchOne(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.ID, value);
	}

	/**
	* Fetch a unique record that has <code>id = value</code>
	*/
	public Optional<NextgenDocumentParagraph> fetchOptionalById(
		Integer value
	) {
		// Same lookup as fetchOneById, but a missing row gives an empty Optional instead of null.
		return fetchOptional(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.ID, value);
	}

	/**
	* Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive
	* AND upperInclusive</code>
	*/
	public List<NextgenDocumentParagraph> fetchRangeOfNextgenDocumentId(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>nextgen_document_id IN (values)</code>
	*/
	public List<NextgenDocumentParagraph> fetchByNextgenDocumentId(
		Integer... values
	) {
		// Returns the paragraphs of all the listed documents in a single query.
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID, values);
	}

	/**
	* Fetch records that have <code>stats BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentParagraph> fetchRangeOfStats(
		JSONB lowerInclusive,
		JSONB upperInclusive
	) {
		// PostgreSQL's jsonb ordering ranks values by kind, and objects by their pair count,
		// before comparing contents. The bounds therefore seldom mark out a meaningful band of
		// stats.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.STATS, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>stats IN (values)</code>
	*/
	public List<NextgenDocumentParagraph> fetchByStats(
		JSONB... values
	) {
		// Matching uses jsonb equality, so key order and whitespace in the given values do not
		// change which rows match.
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.STATS, values);
	}

	/**
	* Fetch records that have <code>table_id BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentParagraph> fetchRangeOfTableId(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_ID, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>table_id IN (values)</code>
	*/
	public List<NextgenDocumentParagraph> fetchByTableId(
		Integer... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_ID, values);
	}

	/**
	* Fetch records that have <code>table_row_index BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentParagraph> fetchRangeOfTableRowIndex(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_ROW_INDEX, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>table_row_index IN (values)</code>
	*/
	public List<NextgenDocumentParagraph> fetchByTableRowIndex(
		Integer... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_ROW_INDEX, values);
	}

	/**
	* Fetch records that have <code>table_cell_index BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentParagraph> fetchRangeOfTableCellIndex(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_CELL_INDEX, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>table_cell_index IN (values)</code>
	*/
	public List<NextgenDocumentParagraph> fetchByTableCellIndex(
		Integer... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_CELL_INDEX, values);
	}

	/**
	* Fetch records that have <code>index BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentParagraph> fetchRangeOfIndex(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.INDEX, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>index IN (values)</code>
	*/
	public List<NextgenDocumentParagraph> fetchByIndex(
		Integer... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.INDEX, values);
	}

	/**
	* Fetch records that have <code>word_count BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentParagraph> fetchRangeOfWordCount(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.WORD_COUNT, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>word_count IN (values)</code>
	*/
	public List<NextgenDocumentParagraph> fetchByWordCount(
		Integer... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.WORD_COUNT, values);
	}

	/**
	* Fetch records that have <code>sentence_count BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentParagraph> fetchRangeOfSentenceCount(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.SENTENCE_COUNT, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>sentence_count IN (values)</code>
	*/
	public List<NextgenDocumentParagraph> fetchBySentenceCount(
		Integer... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.SENTENCE_COUNT, values);
	}
}
