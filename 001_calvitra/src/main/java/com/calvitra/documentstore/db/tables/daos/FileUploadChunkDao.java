package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;
import com.calvitra.documentstore.db.tables.records.FileUploadChunkRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for upload chunk rows, keyed by the Long id. The chunks of one upload share a
 * file_upload_id, so most per-upload lookups go through that column rather than the key.
 */
public class FileUploadChunkDao extends DAOImpl<FileUploadChunkRecord, FileUploadChunk, Long> {

	/**
	 * Create a new FileUploadChunkDao without any configuration
	 */
	public FileUploadChunkDao() {
		// Detached until setConfiguration supplies a Configuration; queries run before that throw.
		super(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK, FileUploadChunk.class);
	}

	/**
	 * Create a new FileUploadChunkDao with an attached configuration
	 */
	public FileUploadChunkDao(Configuration configuration) {
		super(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK, FileUploadChunk.class,
				configuration);
	}

	/**
	 * Update, delete and exists-by-POJO read the key from here, so a POJO whose id is still null
	 * matches no existing row.
	 */
	@Override
	public Long getId(FileUploadChunk object) {
		return object.getId();
	}

	/**
	 * Fetch records that have <code>id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUploadChunk> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.ID,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>id IN (values)</code>
	 */
	public List<FileUploadChunk> fetchById(Long... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.ID, values);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public FileUploadChunk fetchOneById(Long value) {
		// Returns null when nothing matches and throws TooManyRowsException if more than one row
		// has this id.
		return fetchOne(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.ID, value);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public Optional<FileUploadChunk> fetchOptionalById(Long value) {
		return fetchOptional(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.ID, value);
	}

	/**
	 * Fetch records that have <code>file_upload_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUploadChunk> fetchRangeOfFileUploadId(Long lowerInclusive, Long upperInclusive) {
		// A null bound drops that side of the range; both null returns every chunk in the table.
		return fetchRange(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.FILE_UPLOAD_ID,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>file_upload_id IN (values)</code>
	 */
	public List<FileUploadChunk> fetchByFileUploadId(Long... values) {
		// Pass every upload id in one call rather than looping. An empty array returns an empty
		// list.
		return fetch(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.FILE_UPLOAD_ID,
				values);
	}

	/**
	 * Fetch records that have <code>chunk_index BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUploadChunk> fetchRangeOfChunkIndex(Integer lowerInclusive, Integer upperInclusive) {
		// Both bounds are inclusive and span all uploads: lower 0 and upper 4 returns chunk_index
		// 0, 1, 2, 3 and 4 of every upload, up to five rows each.
		return fetchRange(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.CHUNK_INDEX,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>chunk_index IN (values)</code>
	 */
	public List<FileUploadChunk> fetchByChunkIndex(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.CHUNK_INDEX, values);
	}

	/**
	 * Fetch records that have <code>chunk_data_path BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUploadChunk> fetchRangeOfChunkDataPath(String lowerInclusive, String upperInclusive) {
		// Ordering follows the database collation, not Java String.compareTo, so the rows returned
		// can differ from a sort in Java.
		return fetchRange(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.CHUNK_DATA_PATH,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>chunk_data_path IN (values)</code>
	 */
	public List<FileUploadChunk> fetchByChunkDataPath(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.CHUNK_DATA_PATH,
				values);
	}

	/**
	 * Fetch records that have <code>status BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUploadChunk> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.STATUS,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>status IN (values)</code>
	 */
	public List<FileUploadChunk> fetchByStatus(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.STATUS, values);
	}

	/**
	 * Fetch records that have <code>creation_date BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FileUploadChunk> fetchRangeOfCreationDate(LocalDateTime lowerInclusive,
			LocalDateTime upperInclusive) {
		// LocalDateTime carries no zone, so the bounds are compared with the stored wall-clock
		// values as they are.
		return fetchRange(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.CREATION_DATE,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>creation_date IN (values)</code>
	 */
	public List<FileUploadChunk> fetchByCreationDate(LocalDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK.CREATION_DATE,
				values);
	}
}
