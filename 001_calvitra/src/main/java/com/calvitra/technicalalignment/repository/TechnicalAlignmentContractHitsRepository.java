package com.calvitra.technicalalignment.repository;

import static com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS;

import com.calvitra.documentstore.db.tables.pojos.TaContractHits;
import com.calvitra.documentstore.db.tables.records.TaContractHitsRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Table;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository implementation for the TA_CONTRACT_HITS table using JOOQ.
 * Provides database operations for contract hit objects including
 * creation, retrieval, and deletion.
 */
@Slf4j
@Repository
public class TechnicalAlignmentContractHitsRepository extends BaseJooqRepository<TaContractHits, Integer> {

    public TechnicalAlignmentContractHitsRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    protected Table<? extends org.jooq.Record> getTable() {
        return TA_CONTRACT_HITS;
    }

    @Override
    protected Class<TaContractHits> getEntityClass() {
        return TaContractHits.class;
    }

    @Override
    protected void mapEntityToRecord(TaContractHits entity, org.jooq.Record entityRecord) {
        var mappedRecord = (TaContractHitsRecord) entityRecord;
        mappedRecord.setTaAnalysesId(entity.getTaAnalysesId());
        mappedRecord.setTaExtractedTermId(entity.getTaExtractedTermId());
        mappedRecord.setHitSource(entity.getHitSource());
        mappedRecord.setSearchedText(entity.getSearchedText());
        mappedRecord.setContractDocumentId(entity.getContractDocumentId());
        mappedRecord.setContractParagraphId(entity.getContractParagraphId());
        mappedRecord.setParagraphIndex(entity.getParagraphIndex());
        mappedRecord.setPositionInParagraph(entity.getPositionInParagraph());
        // CreatedAt always comes from the application clock at mapping time; any value already on
        // the entity is ignored. The ID is not copied, so the database assigns it on store.
        mappedRecord.setCreatedAt(OffsetDateTime.now());
    }

    /**
     * Creates a new contract hit record in the database.
     *
     * @param entity The contract hit to be created
     * @return The created contract hit with generated ID
     * @throws DataAccessException if a database error occurs while creating the
     *         contract hit
     */
    @Override
    @Transactional
    public TaContractHits create(TaContractHits entity) throws DataAccessException {
        validateNotNull(entity, "contractHit");
        validateNotNull(entity.getTaAnalysesId(), "contractHit.taAnalysesId");
        // Both the analysis and the extracted term must be set before a hit is stored, since every
        // hit links one to the other.
        validateNotNull(entity.getTaExtractedTermId(), "contractHit.taOpportunityId");

        return handleDatabaseOperation(() -> {
            var newRecord = createNewRecord();
            mapEntityToRecord(entity, newRecord);
            return storeRecordAndConvert(newRecord);
        }, "Error creating contract hit");
    }

    /**
     * Batch creation is not supported; use the methods of TechnicalAlignmentTermRepository instead.
     */
    @Override
    public List<TaContractHits> createBatch(List<TaContractHits> entities) throws DataAccessException {
        throw new UnsupportedOperationException(
            "Batch create is not supported for TaContractHits. " +
            "Use repository methods from TechnicalAlignmentTermRepository instead.");
    }

    /**
     * Finds a contract hit by its ID.
     *
     * @param id The ID of the contract hit to find
     * @return An Optional containing the contract hit if found, Optional.empty() otherwise
     * @throws DataAccessException if a database error occurs, including if the ID is invalid
     */
    @Override
    public Optional<TaContractHits> findById(Integer id) throws DataAccessException {
        validateId(id, "id");
        return handleDatabaseOperation(() -> {
            // Returns an empty Optional, not an error, when no hit has this ID.
            var fetched = dslContext.selectFrom(TA_CONTRACT_HITS)
                .where(TA_CONTRACT_HITS.ID.eq(id))
                .fetchOne();

            return fetched != null
                ? Optional.of(fetched.into(getEntityClass()))
                : Optional.empty();
        }, "Error finding contract hit by id: " + id);
    }

    /**
     * Updates are not supported for contract hits.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    @Transactional
    public TaContractHits update(TaContractHits entity) throws DataAccessException {
        throw new UnsupportedOperationException("Update is not supported for TaContractHits");
    }

    /**
     * Deletes all contract hits associated with a specific analysis.
     *
     * @param analysisId The ID of the analysis whose hits should be deleted
     * @return The number of records deleted
     * @throws DataAccessException if a database error occurs, including if the ID is invalid
     */
    @Transactional
    public int deleteByAnalysisId(Integer analysisId) throws DataAccessException {
        validateId(analysisId, "analysisId");

        return handleDatabaseOperation(() -> {
            // Removes every hit of the analysis in one statement and returns 0, not an error, when
            // there are none.
            int deleted = dslContext.deleteFrom(TA_CONTRACT_HITS)
                .where(TA_CONTRACT_HITS.TA_ANALYSES_ID.eq(analysisId))
                .execute();

            log.debug("Deleted {} contract hit record(s) for analysisId={}", deleted, analysisId);
            return deleted;
        }, "Error deleting contract hits for analysis: " + analysisId);
    }
}
