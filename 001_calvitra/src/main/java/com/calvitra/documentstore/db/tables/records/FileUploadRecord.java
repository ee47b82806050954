/*
 * Holds one row of file_upload as a mutable jOOQ record with twelve slots read and written by
 * index. Each row describes an uploaded file by its name, size, path, host, expected chunk count
 * and status, along with the owner and the instance that received it. key() narrows the primary
 * key to one Long column for update and delete. The copying constructors leave only non-null
 * values flagged as changed, so an insert omits null columns.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.FileUpload;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppression covers the raw Record1 cast in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class FileUploadRecord extends UpdatableRecordImpl<FileUploadRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>file_upload.id</code>.
     */
    public void setId(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>file_upload.id</code>.
     */
    public Long getId() {
        // The Long id is the value that FileUploadChunkRecord keeps in its file_upload_id slot.
        return (Long) get(0);
    }

    /**
     * Setter for <code>file_upload.user_id</code>.
     */
    public void setUserId(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>file_upload.user_id</code>.
     */
    public String getUserId() {
        // user_id here is a String, unlike the Integer user_id of entity_assignment, so the two
        // cannot be compared without conversion.
        return (String) get(1);
    }

    /**
     * Setter for <code>file_upload.document_queue_id</code>.
     */
    public void setDocumentQueueId(Long value) {
        set(2, value);
    }

    /**
     * Getter for <code>file_upload.document_queue_id</code>.
     */
    public Long getDocumentQueueId() {
        // document_queue_id is a Long reference that may be null, and the record does not check
        // that it exists.
        return (Long) get(2);
    }

    /**
     * Setter for <code>file_upload.file_name</code>.
     */
    public void setFileName(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>file_upload.file_name</code>.
     */
    public String getFileName() {
        return (String) get(3);
    }

    /**
     * Setter for <code>file_upload.file_size</code>.
     */
    public void setFileSize(Long value) {
        set(4, value);
    }

    /**
     * Getter for <code>file_upload.file_size</code>.
     */
    public Long getFileSize() {
        // A Long size can exceed 2147483647 bytes, the largest int. Narrowing the value to int
        // silently loses the high bits above that.
        return (Long) get(4);
    }

    /**
     * Setter for <code>file_upload.file_path</code>.
     */
    public void setFilePath(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>file_upload.file_path</code>.
     */
    public String getFilePath() {
        // The path and host are separate Strings. The record never joins them or touches the file.
        return (String) get(5);
    }

    /**
     * Setter for <code>file_upload.file_host</code>.
     */
    public void setFileHost(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>file_upload.file_host</code>.
     */
    public String getFileHost() {
        return (String) get(6);
    }

    /**
     * Setter for <code>file_upload.total_chunk</code>.
     */
    public void setTotalChunk(Integer value) {
        set(7, value);
    }

    /**
     * Getter for <code>file_upload.total_chunk</code>.
     */
    public Integer getTotalChunk() {
        // total_chunk is an Integer. The record does not compare it with the number of chunk rows.
        return (Integer) get(7);
    }

    /**
     * Setter for <code>file_upload.status</code>.
     */
    public void setStatus(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>file_upload.status</code>.
     */
    public String getStatus() {
        // status accepts any String. No state order is enforced by this record.
        return (String) get(8);
    }

    /**
     * Setter for <code>file_upload.creation_date</code>.
     */
    public void setCreationDate(LocalDateTime value) {
        set(9, value);
    }

    /**
     * Getter for <code>file_upload.creation_date</code>.
     */
    public LocalDateTime getCreationDate() {
        return (LocalDateTime) get(9);
    }

    /**
     * Setter for <code>file_upload.rag_id</code>.
     */
    public void setRagId(Integer value) {
        set(10, value);
    }

    /**
     * Getter for <code>file_upload.rag_id</code>.
     */
    public Integer getRagId() {
        // rag_id is an Integer that may be null, which is distinct from 0.
        return (Integer) get(10);
    }

    /**
     * Setter for <code>file_upload.uploaded_by_instance</code>.
     */
    public void setUploadedByInstance(String value) {
        set(11, value);
    }

    /**
     * Getter for <code>file_upload.uploaded_by_instance</code>.
     */
    public String getUploadedByInstance() {
        // uploaded_by_instance is a free String that the record stores without checking.
        return (String) get(11);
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
     * Create a detached FileUploadRecord
     */
    public FileUploadRecord() {
        // Starts detached with all twelve slots null.
        super(FileUpload.FILE_UPLOAD);
    }

    /**
     * Create a detached, initialised FileUploadRecord
     */
    public FileUploadRecord(Long id, String userId, Long documentQueueId, String fileName, Long fileSize, String filePath, String fileHost, Integer totalChunk, String status, LocalDateTime creationDate, Integer ragId, String uploadedByInstance) {
        // The arguments map to slots 0 to 11 in order. Several neighbours share a type, such as
        // filePath and fileHost, so swapping them still compiles.
        super(FileUpload.FILE_UPLOAD);

        setId(id);
        setUserId(userId);
        setDocumentQueueId(documentQueueId);
        setFileName(fileName);
        setFileSize(fileSize);
        setFilePath(filePath);
        setFileHost(fileHost);
        setTotalChunk(totalChunk);
        setStatus(status);
        setCreationDate(creationDate);
        setRagId(ragId);
        setUploadedByInstance(uploadedByInstance);
        // After this call, only non-null arguments remain changed. For example, a null ragId keeps
        // rag_id out of an insert.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised FileUploadRecord
     */
    public FileUploadRecord(com.calvitra.documentstore.db.tables.pojos.FileUpload value) {
        super(FileUpload.FILE_UPLOAD);

        // A null pojo leaves the record empty and skips the reset.
        if (value != null) {
            setId(value.getId());
            setUserId(value.getUserId());
            setDocumentQueueId(value.getDocumentQueueId());
            setFileName(value.getFileName());
            setFileSize(value.getFileSize());
            setFilePath(value.getFilePath());
            setFileHost(value.getFileHost());
            setTotalChunk(value.getTotalChunk());
            setStatus(value.getStatus());
            setCreationDate(value.getCreationDate());
            setRagId(value.getRagId());
            setUploadedByInstance(value.getUploadedByInstance());
            resetChangedOnNotNull();
        }
    }
}
