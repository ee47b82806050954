package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.enums.DocumentEditorStatusType;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentVersion;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentVersionRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class NextgenDocumentVersionDao
		extends DAOImpl<NextgenDocumentVersionRecord, NextgenDocumentVersion, Integer> {

	/**
	 * Create a new NextgenDocumentVersionDao without any configuration
	 */
	public NextgenDocumentVersionDao() {
		// No configuration is attached, so setConfiguration must supply one before any query runs.
		super(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION, NextgenDocumentVersion.class);
	}

	/**
	 * Create a new NextgenDocumentVersionDao with an attached configuration
	 */
	public NextgenDocumentVersionDao(
		Configuration configuration
	) {
		// All fetches use this configuration's connection and dialect.
		super(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION, NextgenDocumentVersion.class, configuration);
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public Integer getId(
		NextgenDocumentVersion object
	) {
		// DAOImpl uses this value to find the row for update, delete and exists-by-object calls.
		// It must return the key column, id.
		return object.getId();
	}

	/**
	* Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfId(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		// A null bound drops that side: lower only gives id >= lower, upper only gives id <=
		// upper, and both null returns all rows. Reversed bounds return nothing.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.ID, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>id IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchById(
		Integer... values
	) {
		// An empty argument list yields an empty result, not the whole table. Duplicate ids return
		// each row once.
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.ID, values);
	}

	/**
	* Fetch a unique record that has <code>id = value</code>
	*/
	public NextgenDocumentVersion fetchOneById(
		Integer value
	) {
		// Returns null when no row matches. More than one match throws TooManyRowsException.
		return fetchOne(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.ID, value);
	}

	/**
	* Fetch a unique record that has <code>id = value</code>
	*/
	public Optional<NextgenDocumentVersion> fetchOptionalById(
		Integer value
	) {
		// Same lookup as fetchOneById, with an empty Optional in place of null.
		return fetchOptional(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.ID, value);
	}

	/**
	* Fetch records that have <code>doc_id BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfDocId(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.DOC_ID, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>doc_id IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByDocId(
		Integer... values
	) {
		// Returns every version of each listed document in one query. An empty list returns
		// nothing.
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.DOC_ID, values);
	}

	/**
	* Fetch records that have <code>version_number BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfVersionNumber(
		Integer lowerInclusive,
		Integer upperInclusive
	) {
		// doc_id is not constrained here. Bounds 2 and 4 return versions 2, 3 and 4 of every
		// document.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>version_number IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByVersionNumber(
		Integer... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER, values);
	}

	/**
	* Fetch records that have <code>content BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfContent(
		String lowerInclusive,
		String upperInclusive
	) {
		// String bounds compare under the database collation, not Java's String.compareTo. Results
		// for mixed case or accented text depend on that collation.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.CONTENT, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>content IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByContent(
		String... values
	) {
		// Matches only rows whose whole content equals one of the values. A fragment of a
		// document's content finds nothing.
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.CONTENT, values);
	}

	/**
	* Fetch records that have <code>version_comment BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfVersionComment(
		String lowerInclusive,
		String upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VERSION_COMMENT, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>version_comment IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByVersionComment(
		String... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VERSION_COMMENT, values);
	}

	/**
	* Fetch records that have <code>source_reference BETWEEN lowerInclusive
	* AND upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfSourceReference(
		String lowerInclusive,
		String upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.SOURCE_REFERENCE, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>source_reference IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchBySourceReference(
		String... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.SOURCE_REFERENCE, values);
	}

	/**
	* Fetch records that have <code>source_metadata BETWEEN lowerInclusive
	* AND upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfSourceMetadata(
		JSONB lowerInclusive,
		JSONB upperInclusive
	) {
		// jsonb ordering ranks by value kind and object pair count before contents, so a range
		// over source metadata rarely selects a useful subset.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.SOURCE_METADATA, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>source_metadata IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchBySourceMetadata(
		JSONB... values
	) {
		// jsonb equality ignores key order and whitespace in the supplied values.
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.SOURCE_METADATA, values);
	}

	/**
	* Fetch records that have <code>last_modified_at BETWEEN lowerInclusive
	* AND upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfLastModifiedAt(
		LocalDateTime lowerInclusive,
		LocalDateTime upperInclusive
	) {
		// LocalDateTime carries no offset, and bounds are compared as given with no zone
		// conversion. They must be in the same zone the column's values were written in.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>last_modified_at IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByLastModifiedAt(
		LocalDateTime... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT, values);
	}

	/**
	* Fetch records that have <code>last_modified_by BETWEEN lowerInclusive
	* AND upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfLastModifiedBy(
		String lowerInclusive,
		String upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>last_modified_by IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByLastModifiedBy(
		String... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY, values);
	}

	/**
	* Fetch records that have <code>status BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfStatus(
		DocumentEditorStatusType lowerInclusive,
		DocumentEditorStatusType upperInclusive
	) {
		// PostgreSQL orders enum values by their declared position in the type, not
		// alphabetically. The range covers every status declared between the two bounds,
		// inclusive.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.STATUS, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>status IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByStatus(
		DocumentEditorStatusType... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.STATUS, values);
	}

	/**
	* Fetch records that have <code>file_size BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfFileSize(
		Long lowerInclusive,
		Long upperInclusive
	) {
		// Same null-bound rule as the id range. With only a lower bound of 1000, every version of
		// at least 1000 is returned.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.FILE_SIZE, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>file_size IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByFileSize(
		Long... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.FILE_SIZE, values);
	}

	/**
	* Fetch records that have <code>checksum BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfChecksum(
		String lowerInclusive,
		String upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.CHECKSUM, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>checksum IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByChecksum(
		String... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.CHECKSUM, values);
	}

	/**
	* Fetch records that have <code>vt_scan_id BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfVtScanId(
		Long lowerInclusive,
		Long upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_ID, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>vt_scan_id IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByVtScanId(
		Long... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_ID, values);
	}

	/**
	* Fetch records that have <code>vt_scan_status BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfVtScanStatus(
		String lowerInclusive,
		String upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>vt_scan_status IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByVtScanStatus(
		String... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS, values);
	}

	/**
	* Fetch records that have <code>vt_scan_result BETWEEN lowerInclusive AND
	* upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfVtScanResult(
		JSONB lowerInclusive,
		JSONB upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>vt_scan_result IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByVtScanResult(
		JSONB... values
	) {
		// Same jsonb equality rule as source metadata: key order and whitespace do not affect
		// matching.
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT, values);
	}

	/**
	* Fetch records that have <code>watchword_list_id BETWEEN lowerInclusive
	* AND upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfWatchwordListId(
		UUID lowerInclusive,
		UUID upperInclusive
	) {
		// UUIDs compare by their bytes, so this range follows no creation order unless the ids
		// were generated to sort that way.
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>watchword_list_id IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByWatchwordListId(
		UUID... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID, values);
	}

	/**
	* Fetch records that have <code>vt_scan_failure_reason BETWEEN
	* lowerInclusive AND upperInclusive</code>
	*/
	public List<NextgenDocumentVersion> fetchRangeOfVtScanFailureReason(
		String lowerInclusive,
		String upperInclusive
	) {
		return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_FAILURE_REASON, lowerInclusive, upperInclusive);
	}

	/**
	* Fetch records that have <code>vt_scan_failure_reason IN (values)</code>
	*/
	public List<NextgenDocumentVersion> fetchByVtScanFailureReason(
		String... values
	) {
		return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_FAILURE_REASON, values);
	}
}
