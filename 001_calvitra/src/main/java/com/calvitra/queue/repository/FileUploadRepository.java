/*
 * Stores and queries file upload rows. Inserts use the DSLContext with RETURNING so callers get
 * generated ids back, and updates go through a DAO sharing the same configuration. Status columns
 * hold enum constant names, so every filter compares against name(). The two stale-upload methods
 * share one predicate, so both select the same kind of rows.
 */
package com.calvitra.queue.repository;

import com.calvitra.documentstore.db.tables.daos.FileUploadDao;
import com.calvitra.documentstore.db.tables.pojos.FileUpload;
import com.calvitra.queue.domain.enums.FileUploadStatusEnum;
import com.calvitra.queue.domain.enums.UploadCollectionStatusEnum;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.FileUpload.FILE_UPLOAD;

@Repository
@AllArgsConstructor
public class FileUploadRepository {

    private final DSLContext dslContext;
    private final FileUploadDao dao;


    @Autowired
    public FileUploadRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new FileUploadDao(this.dslContext.configuration());
    }

    /**
     * Statuses are turned into their names for the IN clause, and an empty list matches no rows.
     */
    public List<FileUpload> findByUserAndStatus(String username, List<UploadCollectionStatusEnum> statuses) {
        return dslContext.selectFrom(FILE_UPLOAD)
                .where(FILE_UPLOAD.USER_ID.eq(username))
                .and(FILE_UPLOAD.STATUS.in(statuses.stream().map(Enum::name).toList()))
                .fetch()
                .into(FileUpload.class);
    }

    /**
     * If several uploads point at the same queue entry, the first row returned is kept, with no
     * ordering applied.
     */
    public Optional<FileUpload> findByDocumentQueueId(Long documentQueueId) {
        return dslContext.selectFrom(FILE_UPLOAD)
                .where(FILE_UPLOAD.DOCUMENT_QUEUE_ID.eq(documentQueueId))
                .fetch()
                .into(FileUpload.class)
                .stream().findFirst();
    }

    public Optional<FileUpload> findById(Long id) {
        // Uploads whose status is UploadCollectionStatusEnum.COMPLETED are excluded, so an
        // existing but completed upload gives an empty Optional.
        return dslContext.selectFrom(FILE_UPLOAD)
                .where(FILE_UPLOAD.ID.eq(id))
                .and(FILE_UPLOAD.STATUS.notEqual(UploadCollectionStatusEnum.COMPLETED.name()))
                .fetch()
                .into(FileUpload.class)
                .stream().findFirst();
    }

    public FileUpload save(FileUpload upload) {
        return insertInto(upload);
    }

    public List<FileUpload> save(List<FileUpload> uploads) {
       // Each upload is inserted separately, and the result keeps input order; its elements are
       // the new objects returned from the database, carrying the generated ids.
       return  uploads
            .stream()
           .map(this::save)
           .collect(Collectors.toList());
    }

    private FileUpload insertInto(FileUpload fileUpload) {
        // newRecord copies the object's values into a record, and returning() reads the stored row
        // back, including generated columns, into a fresh FileUpload.
        return dslContext
                .insertInto(FILE_UPLOAD)
                .set(dslContext.newRecord(FILE_UPLOAD, fileUpload))
                .returning()
                .fetchOne()
                .into(FileUpload.class);
    }

    public void update(FileUpload upload) {
        dao.update(upload);
    }

    /**
     * Marks all stale file uploads as FAILED in a single bulk SQL UPDATE.
     *
     * @param nonTerminalStatuses statuses considered active
     * @param cutoff              uploads older than this timestamp are considered stale
     * @return the number of rows updated
     */
    public int failStaleUploads(List<String> nonTerminalStatuses, LocalDateTime cutoff) {
        // The comparison is strict: with a cutoff of 10:00, an upload created at exactly 10:00 is
        // left alone, and rows with a null creation date never match.
        return dslContext.update(FILE_UPLOAD)
                .set(FILE_UPLOAD.STATUS, FileUploadStatusEnum.FAILED.name())
                .where(FILE_UPLOAD.STATUS.in(nonTerminalStatuses))
                .and(FILE_UPLOAD.CREATION_DATE.lessThan(cutoff))
                .execute();
    }

    /**
     * Finds all stale file uploads (older than cutoff and in non-terminal statuses).
     *
     * @param nonTerminalStatuses statuses considered active
     * @param cutoff              uploads older than this timestamp are considered stale
     * @return list of stale FileUpload records
     */
    public List<FileUpload> findStaleUploads(List<String> nonTerminalStatuses, LocalDateTime cutoff) {
        // This uses the same predicate as failStaleUploads, but the two run as separate
        // statements, so the rows found here may differ from the rows a later fail call updates.
        return dslContext.selectFrom(FILE_UPLOAD)
                .where(FILE_UPLOAD.STATUS.in(nonTerminalStatuses))
                .and(FILE_UPLOAD.CREATION_DATE.lessThan(cutoff))
                .fetch()
                .into(FileUpload.class);
    }

}
