/*
 * Gives typed access to the document queue table, whose rows hold a document's source location,
 * hash, owner and timestamps. Rows also link to a folder, document, workspace and entity, and
 * carry a processing status with tracking ids. The Long id is the primary key and the only column
 * with single-row lookups. Every other column has a multi-value lookup and an inclusive range
 * query, and all of them delegate to the inherited DAOImpl fetch methods and return DocumentQueue
 * objects.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.records.DocumentQueueRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class DocumentQueueDao extends DAOImpl<DocumentQueueRecord, DocumentQueue, Long> {

	// Leaves the Configuration unset, so setConfiguration must be called before any query or
	// write.
	public DocumentQueueDao() {
		super(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE, DocumentQueue.class);
	}

	public DocumentQueueDao(Configuration configuration) {
		super(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE, DocumentQueue.class,
				configuration);
	}

	// The inherited update, delete and exists methods find the stored row through this id.
	@Override
	public Long getId(DocumentQueue object) {
		return object.getId();
	}

	// Both bounds are inclusive: a range of 10 to 12 returns the rows with ids 10, 11 and 12 that
	// exist.
	public List<DocumentQueue> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.ID, lowerInclusive,
				upperInclusive);
	}

	// Matches any of the given ids in one IN query and returns only those that exist, in no
	// guaranteed order. Calling with no values gives an empty list.
	public List<DocumentQueue> fetchById(Long... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.ID, values);
	}

	// Returns null when no row has the id, where fetchOptionalById returns an empty Optional
	// instead.
	public DocumentQueue fetchOneById(Long value) {
		return fetchOne(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.ID, value);
	}

	public Optional<DocumentQueue> fetchOptionalById(Long value) {
		return fetchOptional(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.ID, value);
	}

	public List<DocumentQueue> fetchRangeOfUserId(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.USER_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByUserId(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.USER_ID, values);
	}

	// String ranges follow the database's collation, so "a" to "c" takes "b" and "bzz" but not
	// "ca", since "ca" sorts after "c".
	public List<DocumentQueue> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.NAME, lowerInclusive,
				upperInclusive);
	}

	public List<DocumentQueue> fetchByName(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.NAME, values);
	}

	public List<DocumentQueue> fetchRangeOfFileSource(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.FILE_SOURCE,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByFileSource(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.FILE_SOURCE, values);
	}

	public List<DocumentQueue> fetchRangeOfSharepointFilePathFromSite(String lowerInclusive, String upperInclusive) {
		return fetchRange(
				com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.SHAREPOINT_FILE_PATH_FROM_SITE,
				lowerInclusive, upperInclusive);
	}

	// Matches the whole stored path string only. A prefix or a folder name alone finds no row,
	// because this is an equality-based IN test rather than a pattern match.
	public List<DocumentQueue> fetchBySharepointFilePathFromSite(String... values) {
		return fetch(
				com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.SHAREPOINT_FILE_PATH_FROM_SITE,
				values);
	}

	public List<DocumentQueue> fetchRangeOfSharepointSitePath(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.SHAREPOINT_SITE_PATH,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchBySharepointSitePath(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.SHAREPOINT_SITE_PATH,
				values);
	}

	public List<DocumentQueue> fetchRangeOfSharepointHost(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.SHAREPOINT_HOST,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchBySharepointHost(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.SHAREPOINT_HOST, values);
	}

	public List<DocumentQueue> fetchRangeOfHash(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.HASH, lowerInclusive,
				upperInclusive);
	}

	public List<DocumentQueue> fetchByHash(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.HASH, values);
	}

	public List<DocumentQueue> fetchRangeOfCreationDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.CREATION_DATE,
				lowerInclusive, upperInclusive);
	}

	// Matches exact timestamps only. To find rows created within a day, use
	// fetchRangeOfCreationDate from midnight to the last instant before the next midnight.
	public List<DocumentQueue> fetchByCreationDate(LocalDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.CREATION_DATE, values);
	}

	// Passing (null, cutoff) lists rows last used at or before the cutoff. Rows whose last-used
	// time is null are not included.
	public List<DocumentQueue> fetchRangeOfLastUsed(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.LAST_USED,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByLastUsed(LocalDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.LAST_USED, values);
	}

	// A null bound leaves that side open, so (null, t) returns rows deleted at or before t.
	// Whenever at least one bound is given, rows with a null deletion time are left out.
	public List<DocumentQueue> fetchRangeOfDeletedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.DELETED_AT,
				lowerInclusive, upperInclusive);
	}

	// A null among the values matches nothing, because SQL IN never matches NULL, so this method
	// cannot find rows that have no deletion time.
	public List<DocumentQueue> fetchByDeletedAt(LocalDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.DELETED_AT, values);
	}

	public List<DocumentQueue> fetchRangeOfDeletedByUserId(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.DELETED_BY_USER_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByDeletedByUserId(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.DELETED_BY_USER_ID, values);
	}

	public List<DocumentQueue> fetchRangeOfFolderId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.FOLDER_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByFolderId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.FOLDER_ID, values);
	}

	public List<DocumentQueue> fetchRangeOfDocumentId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.DOCUMENT_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByDocumentId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.DOCUMENT_ID, values);
	}

	public List<DocumentQueue> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByWorkspaceId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID, values);
	}

	public List<DocumentQueue> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByNextgenDocumentId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID, values);
	}

	// External ids are strings, so a range compares them as text, where "10" sorts before "9".
	public List<DocumentQueue> fetchRangeOfExternalId(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.EXTERNAL_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByExternalId(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.EXTERNAL_ID, values);
	}

	// The database decides how the two bounds compare for its enum type, so the order need not
	// follow the Java constant names alphabetically.
	public List<DocumentQueue> fetchRangeOfEntityType(DocumentEntityType lowerInclusive,
			DocumentEntityType upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.ENTITY_TYPE,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByEntityType(DocumentEntityType... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.ENTITY_TYPE, values);
	}

	public List<DocumentQueue> fetchRangeOfEntityId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.ENTITY_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByEntityId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.ENTITY_ID, values);
	}

	// Bounds compare by the database's UUID ordering. fetchByRunId is the way to gather the rows
	// of specific run ids.
	public List<DocumentQueue> fetchRangeOfRunId(UUID lowerInclusive, UUID upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.RUN_ID, lowerInclusive,
				upperInclusive);
	}

	// Collects every row tagged with any of the given run ids. An empty argument list returns an
	// empty list.
	public List<DocumentQueue> fetchByRunId(UUID... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.RUN_ID, values);
	}

	// Statuses are plain strings, so a range takes whatever status names sort between the bounds
	// as text, not any processing order.
	public List<DocumentQueue> fetchRangeOfProcessingStatus(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.PROCESSING_STATUS,
				lowerInclusive, upperInclusive);
	}

	// Each status string must equal the stored value. Pass several to gather rows in any of those
	// statuses with one query.
	public List<DocumentQueue> fetchByProcessingStatus(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.PROCESSING_STATUS, values);
	}

	public List<DocumentQueue> fetchRangeOfKeyTrackId(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.KEY_TRACK_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByKeyTrackId(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.KEY_TRACK_ID, values);
	}

	public List<DocumentQueue> fetchRangeOfDocTrackId(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.DOC_TRACK_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByDocTrackId(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.DOC_TRACK_ID, values);
	}

	public List<DocumentQueue> fetchRangeOfFlowId(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.FLOW_ID,
				lowerInclusive, upperInclusive);
	}

	public List<DocumentQueue> fetchByFlowId(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE.FLOW_ID, values);
	}
}
