/*
 * Creates, updates and deletes shredding report rows with jOOQ. It uses the generated DAO for
 * whole-pojo inserts and updates, and direct statements for single-column changes. A new report
 * copies its file type, language, counts and analysis from the source document, and its id and
 * hash from the dictionary.
 */
package com.calvitra.nextgen.repository.shredding;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.daos.ShreddingReportDao;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.service.dictionary.model.Dictionary;

import java.time.OffsetDateTime;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ShreddingReportRepository {

    private final DSLContext dslContext;
    private final ShreddingReportDao dao;

    @Autowired
    public ShreddingReportRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new ShreddingReportDao(this.dslContext.configuration());
    }

    /**
     * The report starts with status CREATED, unlocked and marked as by-paragraph, with the same
     * user as creator and updater. The pojo returned is the same one passed to dao.insert.
     */
    public ShreddingReport createShredReport(String name, String username, Dictionary dictionary, NextgenDocument nextgenDocument) {
        ShreddingReport shreddingReport = new ShreddingReport();
        shreddingReport.setName(name);
        shreddingReport.setCreatedBy(username);
        shreddingReport.setCreatedDate(OffsetDateTime.now());
        shreddingReport.setStatus(ReportStatus.CREATED.name());
        shreddingReport.setFileType(nextgenDocument.getFileType());
        shreddingReport.setDictionaryId(dictionary.getId());
        shreddingReport.setDictionaryHash(dictionary.getHash());
        shreddingReport.setNextgenDocumentId(nextgenDocument.getId());
        shreddingReport.setLanguageDetected(nextgenDocument.getLanguageDetected());
        shreddingReport.setWordCount(nextgenDocument.getWordCount());
        shreddingReport.setParagraphCount(nextgenDocument.getParagraphCount());
        shreddingReport.setAnalysis(nextgenDocument.getAnalysis());
        shreddingReport.setLocked(false);
        shreddingReport.setUpdatedBy(username);
        shreddingReport.setIsByParagraph(true);
        dao.insert(shreddingReport);
        return shreddingReport;
    }

    /**
     * dao.update writes every field of the pojo to the row with the same primary key, so a field
     * left null is stored as null.
     */
    public void updateShredReport(ShreddingReport shreddingReport) {
        dao.update(shreddingReport);
    }

    /**
     * UPDATE ... RETURNING gives back the changed row in the same statement, mapped to a pojo, so
     * no separate select is needed.
     */
    public ShreddingReport updateDocumentAnalysis(int id, String stats, int wordCount) {
        return dslContext.update(Tables.SHREDDING_REPORT)
                .set(Tables.SHREDDING_REPORT.ANALYSIS, JSONB.valueOf(stats))
                .set(Tables.SHREDDING_REPORT.WORD_COUNT, wordCount)
                .where(Tables.SHREDDING_REPORT.ID.eq(id))
                .returning().fetchOne().into(ShreddingReport.class);
    }

    /**
     * dictionaryId is an Integer, so passing null clears the link while the hash is still set.
     */
    public void syncWithDictionary(int id, String hash, Integer dictionaryId) {
        dslContext.update(Tables.SHREDDING_REPORT)
                .set(Tables.SHREDDING_REPORT.DICTIONARY_HASH, hash)
                .set(Tables.SHREDDING_REPORT.DICTIONARY_ID, dictionaryId)
                .where(Tables.SHREDDING_REPORT.ID.equal(id))
                .execute();
    }

    /**
     * Returns true when at least one row was deleted; an unknown id yields false.
     */
    public boolean deleteShredReport(int id) {
        return dslContext.deleteFrom(Tables.SHREDDING_REPORT).where(Tables.SHREDDING_REPORT.ID.equal(id)).execute() > 0;
    }

}
