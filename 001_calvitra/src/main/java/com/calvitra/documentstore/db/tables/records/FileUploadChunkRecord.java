/*
 * Holds one row of file_upload_chunk as a mutable jOOQ record whose six slots are read and written
 * by index. Each row carries a parent upload id, a chunk index, a data path and a status. key()
 * narrows the primary key to one Long column for update and delete. The copying constructors keep
 * changed flags only on non-null values.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.FileUploadChunk;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppression covers the raw Record1 cast in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class FileUploadChunkRecord extends UpdatableRecordImpl<FileUploadChunkRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>file_upload_chunk.id</code>.
     */
    public void setId(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>file_upload_chunk.id</code>.
     */
    public Long getId() {
        return (Long) get(0);
    }

    /**
     * Setter for <code>file_upload_chunk.file_upload_id</code>.
     */
    public void setFileUploadId(Long value) {
        set(1, value);
    }

    /**
     * Getter for <code>file_upload_chunk.file_upload_id</code>.
     */
    public Long getFileUploadId() {
        // file_upload_id is a Long, matching the Long id of FileUploadRecord. The record does not
        // check that the parent upload exists.
        return (Long) get(1);
    }

    /**
     * Setter for <code>file_upload_chunk.chunk_index</code>.
     */
    public void setChunkIndex(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>file_upload_chunk.chunk_index</code>.
     */
    public Integer getChunkIndex() {
        // The record places no range on chunk_index and does not check it against any total. A
        // null index is kept as null.
        return (Integer) get(2);
    }

    /**
     * Setter for <code>file_upload_chunk.chunk_data_path</code>.
     */
    public void setChunkDataPath(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>file_upload_chunk.chunk_data_path</code>.
     */
    public String getChunkDataPath() {
        // The path is stored as a String only. The record never opens or checks the file it names.
        return (String) get(3);
    }

    /**
     * Setter for <code>file_upload_chunk.status</code>.
     */
    public void setStatus(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>file_upload_chunk.status</code>.
     */
    public String getStatus() {
        // status accepts any String, with no allowed set enforced here.
        return (String) get(4);
    }

    /**
     * Setter for <code>file_upload_chunk.creation_date</code>.
     */
    public void setCreationDate(LocalDateTime value) {
        set(5, value);
    }

    /**
     * Getter for <code>file_upload_chunk.creation_date</code>.
     */
    public LocalDateTime getCreationDate() {
        // creation_date is a LocalDateTime without an offset, and nothing here fills it in.
        return (LocalDateTime) get(5);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Long> key() {
        // The cast narrows the key record to one Long column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached FileUploadChunkRecord
     */
    public FileUploadChunkRecord() {
        // Starts detached with every slot null and unchanged.
        super(FileUploadChunk.FILE_UPLOAD_CHUNK);
    }

    /**
     * Create a detached, initialised FileUploadChunkRecord
     */
    public FileUploadChunkRecord(Long id, Long fileUploadId, Integer chunkIndex, String chunkDataPath, String status, LocalDateTime creationDate) {
        super(FileUploadChunk.FILE_UPLOAD_CHUNK);

        setId(id);
        setFileUploadId(fileUploadId);
        setChunkIndex(chunkIndex);
        setChunkDataPath(chunkDataPath);
        setStatus(status);
        setCreationDate(creationDate);
        // After the six setters run, this call drops the changed flag on any null argument, for
        // example a null id, so an insert can omit that column.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised FileUploadChunkRecord
     */
    public FileUploadChunkRecord(com.calvitra.documentstore.db.tables.pojos.FileUploadChunk value) {
        super(FileUploadChunk.FILE_UPLOAD_CHUNK);

        // A null pojo skips the copy and the reset.
        if (value != null) {
            setId(value.getId());
            setFileUploadId(value.getFileUploadId());
            setChunkIndex(value.getChunkIndex());
            setChunkDataPath(value.getChunkDataPath());
            setStatus(value.getStatus());
            setCreationDate(value.getCreationDate());
            resetChangedOnNotNull();
        }
    }
}
