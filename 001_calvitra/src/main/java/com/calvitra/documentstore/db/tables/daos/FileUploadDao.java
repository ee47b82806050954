package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.documentstore.db.tables.records.FileUploadRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for file uploads, keyed by the Long id. Its chunks refer back to it through
 * file_upload_id.
 */
public class FileUploadDao extends DAOImpl<FileUploadRecord, FileUpload, Long> {

	/**
	 * Create a new FileUploadDao without any configuration
	 */
	public FileUploadDao() {
		// Detached until setConfiguration supplies a Configuration; any fetch before that throws.
		super(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD, FileUpload.class);
	}

	/**
	 * Create a new FileUploadDao with an attached configuration
	 */
	public FileUploadDao(Configuration configuration) {
		super(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD, FileUpload.class, configuration);
	}

	/**
	 * Update, delete and exists-by-POJO take the key from here; a POJO with a null id matches no
	 * stored row.
	 */
	@Override
	public Long getId(FileUpload object) {
		return object.getId();
	}

	/**
	 * Fetch records that have <code>id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.ID, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>id IN (values)</code>
	 */
	public List<FileUpload> fetchById(Long... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.ID, values);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public FileUpload fetchOneById(Long value) {
		// Returns null when no upload has this id and throws TooManyRowsException when several do.
		return fetchOne(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.ID, value);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public Optional<FileUpload> fetchOptionalById(Long value) {
		// Empty instead of null on no match; more than one match still throws
		// TooManyRowsException.
		return fetchOptional(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.ID, value);
	}

	/**
	 * Fetch records that have <code>user_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfUserId(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.USER_ID, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>user_id IN (values)</code>
	 */
	public List<FileUpload> fetchByUserId(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.USER_ID, values);
	}

	/**
	 * Fetch records that have <code>document_queue_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfDocumentQueueId(Long lowerInclusive, Long upperInclusive) {
		// A null bound removes that side: only lower gives document_queue_id >= lower, only upper
		// gives <= upper, and both null returns every upload.
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.DOCUMENT_QUEUE_ID,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>document_queue_id IN (values)</code>
	 */
	public List<FileUpload> fetchByDocumentQueueId(Long... values) {
		// An empty array matches nothing. A null entry does not select rows whose
		// document_queue_id is NULL.
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.DOCUMENT_QUEUE_ID, values);
	}

	/**
	 * Fetch records that have <code>file_name BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfFileName(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.FILE_NAME, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>file_name IN (values)</code>
	 */
	public List<FileUpload> fetchByFileName(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.FILE_NAME, values);
	}

	/**
	 * Fetch records that have <code>file_size BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfFileSize(Long lowerInclusive, Long upperInclusive) {
		// Inclusive at both ends: lower 0 and upper 100 also returns rows whose file_size is
		// exactly 100.
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.FILE_SIZE, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>file_size IN (values)</code>
	 */
	public List<FileUpload> fetchByFileSize(Long... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.FILE_SIZE, values);
	}

	/**
	 * Fetch records that have <code>file_path BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfFilePath(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.FILE_PATH, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>file_path IN (values)</code>
	 */
	public List<FileUpload> fetchByFilePath(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.FILE_PATH, values);
	}

	/**
	 * Fetch records that have <code>file_host BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfFileHost(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.FILE_HOST, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>file_host IN (values)</code>
	 */
	public List<FileUpload> fetchByFileHost(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.FILE_HOST, values);
	}

	/**
	 * Fetch records that have <code>total_chunk BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfTotalChunk(Integer lowerInclusive, Integer upperInclusive) {
		// Inclusive at both ends. Rows with a NULL total_chunk never fall inside any range.
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.TOTAL_CHUNK, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>total_chunk IN (values)</code>
	 */
	public List<FileUpload> fetchByTotalChunk(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.TOTAL_CHUNK, values);
	}

	/**
	 * Fetch records that have <code>status BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
		// This range is lexical order under the database collation and follows no status
		// lifecycle. Use fetchByStatus for exact values.
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.STATUS, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>status IN (values)</code>
	 */
	public List<FileUpload> fetchByStatus(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.STATUS, values);
	}

	/**
	 * Fetch records that have <code>creation_date BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfCreationDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
		// Bounds have no zone and are compared with the stored wall-clock times unchanged; convert
		// zoned times first.
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.CREATION_DATE,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>creation_date IN (values)</code>
	 */
	public List<FileUpload> fetchByCreationDate(LocalDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.CREATION_DATE, values);
	}

	/**
	 * Fetch records that have <code>rag_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfRagId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.RAG_ID, lowerInclusive,
				upperInclusive);
	}

	/**
	 * Fetch records that have <code>rag_id IN (values)</code>
	 */
	public List<FileUpload> fetchByRagId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.RAG_ID, values);
	}

	/**
	 * Fetch records that have <code>uploaded_by_instance BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUpload> fetchRangeOfUploadedByInstance(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.UPLOADED_BY_INSTANCE,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>uploaded_by_instance IN (values)</code>
	 */
	public List<FileUpload> fetchByUploadedByInstance(String... values) {
		// Exact match only. Whether case is ignored depends on the column collation, not on this
		// code.
		return fetch(com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD.UPLOADED_BY_INSTANCE, values);
	}
}
