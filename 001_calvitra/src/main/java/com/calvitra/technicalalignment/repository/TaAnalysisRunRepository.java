/*
 * Reads and writes ta_analysis_run rows. Each row records one analysis run with its workspace,
 * start and finish times, outcome, token and LLM-call counts, and document and term totals. create
 * validates the required fields, copies the entity onto a fresh record and stores it. The base
 * class maps jOOQ failures to Spring exceptions.
 */
package com.calvitra.technicalalignment.repository;

import static com.calvitra.documentstore.db.tables.TaAnalysisRun.TA_ANALYSIS_RUN;

import com.calvitra.documentstore.db.tables.pojos.TaAnalysisRun;
import com.calvitra.documentstore.db.tables.records.TaAnalysisRunRecord;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.Table;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * Repository for ta_analysis_run rows.
 */
@Repository
@Slf4j
public class TaAnalysisRunRepository extends BaseJooqRepository<TaAnalysisRun, Integer> {

  public TaAnalysisRunRepository(DSLContext dslContext) {
    super(dslContext);
  }

  @Override
  protected Table<? extends Record> getTable() {
    return TA_ANALYSIS_RUN;
  }

  @Override
  protected Class<TaAnalysisRun> getEntityClass() {
    return TaAnalysisRun.class;
  }

  @Override
  protected void mapEntityToRecord(TaAnalysisRun entity, Record record) {
    // The cast relies on createNewRecord building a record for TA_ANALYSIS_RUN. The ID is not
    // copied from the entity.
    TaAnalysisRunRecord runRecord = (TaAnalysisRunRecord) record;
    runRecord.setTaAnalysesId(entity.getTaAnalysesId());
    runRecord.setWorkspaceId(entity.getWorkspaceId());
    runRecord.setStartedAt(entity.getStartedAt());
    runRecord.setFinishedAt(entity.getFinishedAt());
    runRecord.setOutcome(entity.getOutcome());
    runRecord.setPromptTokens(entity.getPromptTokens());
    runRecord.setCompletionTokens(entity.getCompletionTokens());
    runRecord.setLlmCalls(entity.getLlmCalls());
    runRecord.setCallsMissingUsage(entity.getCallsMissingUsage());
    runRecord.setTokensByPhase(entity.getTokensByPhase());
    runRecord.setDocumentsCount(entity.getDocumentsCount());
    runRecord.setTermsExtracted(entity.getTermsExtracted());
  }

  @Override
  public TaAnalysisRun create(TaAnalysisRun run) throws DataAccessException {
    // These checks run before any database work and throw IllegalArgumentException; other fields,
    // such as the timestamps, may be null.
    validateNotNull(run, "run");
    validateNotNull(run.getTaAnalysesId(), "run.taAnalysesId");
    validateNotNull(run.getWorkspaceId(), "run.workspaceId");
    validateNotNull(run.getOutcome(), "run.outcome");
    return handleDatabaseOperation(
        () -> {
          Record record = createNewRecord();
          mapEntityToRecord(run, record);
          // A freshly created record is inserted on store, then converted back to a TaAnalysisRun.
          return storeRecordAndConvert(record);
        },
        "Error creating ta_analysis_run for analysis " + run.getTaAnalysesId());
  }

  @Override
  public Optional<TaAnalysisRun> findById(Integer id) throws DataAccessException {
    // Rejects a null or non-positive ID, such as 0 or -3, before any query.
    validateId(id, "id");
    return handleDatabaseOperation(
        () -> {
          TaAnalysisRunRecord rec =
              dslContext.selectFrom(TA_ANALYSIS_RUN).where(TA_ANALYSIS_RUN.ID.eq(id)).fetchOne();
          // fetchOne gives null when no row has this ID, and that becomes an empty Optional.
          return rec != null
              ? Optional.of(rec.into(TaAnalysisRun.class))
              : Optional.<TaAnalysisRun>empty();
        },
        "Error finding ta_analysis_run by id: " + id);
  }
}
