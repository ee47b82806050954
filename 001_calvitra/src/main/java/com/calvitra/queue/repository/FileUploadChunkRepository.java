/*
 * Reads and writes the chunk rows of file uploads. The lookup by upload id goes through the
 * DSLContext, while inserts and updates go through a DAO built from the same configuration, one
 * row per statement.
 */
package com.calvitra.queue.repository;

import com.calvitra.documentstore.db.tables.daos.FileUploadChunkDao;
import com.calvitra.documentstore.db.tables.pojos.FileUploadChunk;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.FileUploadChunk.FILE_UPLOAD_CHUNK;

@Repository
@RequiredArgsConstructor
public class FileUploadChunkRepository {

    private final DSLContext dslContext;
    private final FileUploadChunkDao dao;


    @Autowired
    public FileUploadChunkRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new FileUploadChunkDao(this.dslContext.configuration());
    }

    /**
     * Rows come back in database order, not sorted by chunk index, and an upload with no chunks
     * gives an empty list.
     */
    public List<FileUploadChunk> findByFileUploadId(Long fileUploadId) {
        return dslContext.selectFrom(FILE_UPLOAD_CHUNK)
                .where(FILE_UPLOAD_CHUNK.FILE_UPLOAD_ID.eq(fileUploadId))
                .fetch()
                .into(FileUploadChunk.class);
    }

    public void save(FileUploadChunk uploads) {
            dao.insert(uploads);
    }

    /**
     * Each chunk is inserted by its own statement, so a failure partway through leaves the earlier
     * chunks saved unless an enclosing transaction rolls them back.
     */
    public void save(List<FileUploadChunk> uploads) {
        uploads
            .stream()
            .forEach(this::save);
    }

    /**
     * The DAO update matches the row by primary key, so the chunk must already carry its id.
     */
    public void update(FileUploadChunk upload) {
        dao.update(upload);
    }
}
