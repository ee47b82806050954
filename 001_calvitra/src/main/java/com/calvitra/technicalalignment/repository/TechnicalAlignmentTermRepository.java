/*
 * Stores and reads the extracted terms of a technical alignment analysis through jOOQ, and
 * searches document paragraphs for those terms. Term rows are created, updated and listed through
 * the BaseJooqRepository hooks and inherited validators, with the database work of each public
 * method run inside handleDatabaseOperation. Term counting and hit building first pick the
 * documents to search: either the analysis's stored documents that are reachable from a workspace,
 * or contract document ids read from the analysis's contracts JSON. They then run raw PostgreSQL
 * regex queries and recompute exact match offsets in Java with findTermPositionsInText. Contract
 * hits are reduced by removeOverlappingTermsInParagraphs before being batch-inserted, while
 * opportunity hits come back as JSONB arrays per term and are not stored here.
 */
package com.calvitra.technicalalignment.repository;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.pojos.Opportunity;
import com.calvitra.documentstore.db.tables.pojos.TaExtractedTerms;
import com.calvitra.documentstore.db.tables.records.OpportunityRecord;
import com.calvitra.documentstore.db.tables.records.TaContractHitsRecord;
import com.calvitra.documentstore.db.tables.records.TaExtractedTermsRecord;
import com.calvitra.technicalalignment.dto.TaOpportunityDocumentDto;
import com.calvitra.technicalalignment.dto.TaOpportunityDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.Result;
import org.jooq.SelectJoinStep;
import org.jooq.Table;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository for technical alignment extracted term operations.
 * Works with the JOOQ-generated classes.
 */
@Slf4j
@Repository
public class TechnicalAlignmentTermRepository extends BaseJooqRepository<TaExtractedTerms, Integer> {
    /**
     * These three values are the column aliases set in
     * selectOpportunityAndItsDocumentsTaggedAsRequirements and read back by name in
     * populateResult, so both sides must use the same constant.
     */
    public static final String OPPORTUNITY_ID = "opportunityId";
    public static final String DOCUMENT_ID = "documentId";
    public static final String DOCUMENT_NAME = "documentName";
    public static final String ANALYSIS_ID = "analysisId";
    /**
     * These values equal the field labels passed as string literals to the validators in create,
     * createBatch and update.
     */
    public static final String OPPORTUNITY_TERM = "opportunity.term";
    public static final String OPPORTUNITY_FREQUENCY_COUNT = "opportunity.frequencyCount";
    public static final String OPPORTUNITY_TA_ANALYSES_ID = "opportunity.taAnalysesId";
    public static final String OPPORTUNITY_IDENTIFIER = "opportunity";

    /**
     * Jackson mapper used here only to build the per-term hit arrays and serialize them to JSON
     * text in createOpportunityHitDetailsFromMatches.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    
    /**
     * The context goes to BaseJooqRepository; every query in this class runs through the inherited
     * dslContext field.
     */
    public TechnicalAlignmentTermRepository(DSLContext dslContext) {
        super(dslContext);
    }

    /**
     * Base-class hook naming the extracted-terms table this repository works on.
     */
    @Override
    protected Table<? extends org.jooq.Record> getTable() {
        return Tables.TA_EXTRACTED_TERMS;
    }
    
    /**
     * Base-class hook giving the POJO type that fetched records are converted into, as in
     * into(getEntityClass()) in findById.
     */
    @Override
    protected Class<TaExtractedTerms> getEntityClass() {
        return TaExtractedTerms.class;
    }
    
    /**
     * Copies every column except the id from the POJO onto the record. The cast requires a record
     * made for TA_EXTRACTED_TERMS, which create and createBatch assume createNewRecord returns;
     * any other record type fails with ClassCastException.
     */
    @Override
    protected void mapEntityToRecord(TaExtractedTerms entity, org.jooq.Record entityRecord) {
        final var opportunityRecord = (TaExtractedTermsRecord) entityRecord;
        opportunityRecord.setTaAnalysesId(entity.getTaAnalysesId());
        opportunityRecord.setTerm(entity.getTerm());
        opportunityRecord.setCategory(entity.getCategory());
        opportunityRecord.setFrequencyCount(entity.getFrequencyCount());
        opportunityRecord.setSynonyms(entity.getSynonyms());
        opportunityRecord.setNounPhrases(entity.getNounPhrases());
        opportunityRecord.setBiWords(entity.getBiWords());
        opportunityRecord.setHitDetails(entity.getHitDetails());
    }
    
    @Override
    @Transactional
    public TaExtractedTerms create(TaExtractedTerms opportunity) throws DataAccessException {
        // Analysis id, term and frequency count are the required fields; category, synonyms, noun
        // phrases, bi-words and hit details may be null. All checks run before any database work
        // starts.
        validateNotNull(opportunity, "opportunity");
        validateNotNull(opportunity.getTaAnalysesId(), "opportunity.taAnalysesId");
        validateNotEmpty(opportunity.getTerm(), "opportunity.term");
        validateNotNull(opportunity.getFrequencyCount(), "opportunity.frequencyCount");
        
        // The new record is filled from the POJO and passed to the base storeRecordAndConvert,
        // whose converted result is returned.
        return handleDatabaseOperation(() -> {
            final var newRecord = (TaExtractedTermsRecord) createNewRecord();
            mapEntityToRecord(opportunity, newRecord);
            return storeRecordAndConvert(newRecord);
        }, "Error creating technical alignment opportunity");
    }
    
    @Override
    @Transactional
    public List<TaExtractedTerms> createBatch(List<TaExtractedTerms> opportunities) throws DataAccessException {
        // Every entry is checked before any record is built, so one invalid entry stops the whole
        // batch before the store step runs.
        validateNotEmpty(opportunities, "opportunities");
        
        opportunities.forEach(opportunity -> {
            validateNotNull(opportunity, "opportunity");
            validateNotNull(opportunity.getTaAnalysesId(), "opportunity.taAnalysesId");
            validateNotEmpty(opportunity.getTerm(), "opportunity.term");
            validateNotNull(opportunity.getFrequencyCount(), "opportunity.frequencyCount");
        });
        
        // Records are built in list order and stored together through one batchStoreAndConvert
        // call.
        return handleDatabaseOperation(() -> {
            final var records = new ArrayList<TaExtractedTermsRecord>();
            for (var opportunity : opportunities) {
                var entityRecord = (TaExtractedTermsRecord) createNewRecord();
                mapEntityToRecord(opportunity, entityRecord);
                records.add(entityRecord);
            }
            return batchStoreAndConvert(records);
        }, "Error creating batch of technical alignment opportunities");
    }
    
    @Override
    public Optional<TaExtractedTerms> findById(Integer id) throws DataAccessException {
        validateId(id, "id");
        
        return handleDatabaseOperation(() -> {
            var fetched = dslContext
                    .selectFrom(Tables.TA_EXTRACTED_TERMS)
                    .where(Tables.TA_EXTRACTED_TERMS.ID.eq(id))
                    .fetchOne();
            
            // fetchOne yields null when no row has the id; that becomes an empty Optional rather
            // than an exception.
            return fetched != null 
                ? Optional.of(fetched.into(getEntityClass()))
                : Optional.<TaExtractedTerms>empty();
        }, "Error finding opportunity by id: " + id);
    }
    
    @Override
    @Transactional
    public TaExtractedTerms update(TaExtractedTerms opportunity) throws DataAccessException {
        // The id must be valid because it selects the row. The analysis id is validated as in
        // create but is not in the SET list below, so an update never moves a term to another
        // analysis.
        validateNotNull(opportunity, "opportunity");
        validateId(opportunity.getId(), "opportunity.id");
        validateNotNull(opportunity.getTaAnalysesId(), "opportunity.taAnalysesId");
        validateNotEmpty(opportunity.getTerm(), "opportunity.term");
        validateNotNull(opportunity.getFrequencyCount(), "opportunity.frequencyCount");
        
        return handleDatabaseOperation(() -> {
            final int updated = dslContext.update(Tables.TA_EXTRACTED_TERMS)
                    .set(Tables.TA_EXTRACTED_TERMS.TERM, opportunity.getTerm())
                    .set(Tables.TA_EXTRACTED_TERMS.CATEGORY, opportunity.getCategory())
                    .set(Tables.TA_EXTRACTED_TERMS.FREQUENCY_COUNT, opportunity.getFrequencyCount())
                    .set(Tables.TA_EXTRACTED_TERMS.SYNONYMS, opportunity.getSynonyms())
                    .set(Tables.TA_EXTRACTED_TERMS.NOUN_PHRASES, opportunity.getNounPhrases())
                    .set(Tables.TA_EXTRACTED_TERMS.BI_WORDS, opportunity.getBiWords())
                    .set(Tables.TA_EXTRACTED_TERMS.HIT_DETAILS, opportunity.getHitDetails())
                    .where(Tables.TA_EXTRACTED_TERMS.ID.eq(opportunity.getId()))
                    .execute();
            
            // Zero affected rows means no row has this id, and this is reported as an error
            // instead of returning a value.
            if (updated == 0) {
                throw new DataAccessResourceFailureException("No opportunity found with id: " + opportunity.getId());
            }
            
            // Re-reads the row so the caller gets the stored column values rather than the POJO it
            // passed in.
            return findById(opportunity.getId())
                .orElseThrow(() -> new DataAccessResourceFailureException("Updated opportunity not found with id: " + opportunity.getId()));
        }, "Error updating opportunity: " + opportunity.getId());
    }
    
    /**
     * Find all extracted terms for a specific technical alignment analysis, most frequent first.
     */
    public List<TaExtractedTerms> findByAnalysisId(Integer analysisId) throws DataAccessException {
        // Ties in frequency are ordered by term: counts data=9, api=5 and cloud=5 come back as
        // data, api, cloud. An analysis with no terms gives an empty list.
        validateId(analysisId, "analysisId");
        
        return handleDatabaseOperation(() -> {
            var records = dslContext.selectFrom(Tables.TA_EXTRACTED_TERMS)
                    .where(Tables.TA_EXTRACTED_TERMS.TA_ANALYSES_ID.eq(analysisId))
                    .orderBy(Tables.TA_EXTRACTED_TERMS.FREQUENCY_COUNT.desc(), 
                            Tables.TA_EXTRACTED_TERMS.TERM.asc())
                    .fetch();
            
            return records.stream()
                    .map(taOpportunityRecord -> taOpportunityRecord.into(getEntityClass()))
                    .toList();
        }, "Error finding opportunities by analysis id: " + analysisId);
    }

    /**
     * Looks up a term within one analysis while ignoring case, so 'Cloud' finds a stored 'cloud'.
     * fetchOne expects at most one such row, and no row gives an empty Optional.
     */
    public Optional<TaExtractedTerms> findByOpportunityTermForAnAnalysis(Integer analysisId, String term)
            throws DataAccessException {
        validateId(analysisId, "analysisId");
        validateNotEmpty(term, "term");

        return handleDatabaseOperation(() -> {
            TaExtractedTermsRecord fetched = dslContext.selectFrom(Tables.TA_EXTRACTED_TERMS)
                    .where(Tables.TA_EXTRACTED_TERMS.TA_ANALYSES_ID.eq(analysisId))
                    .and(Tables.TA_EXTRACTED_TERMS.TERM.equalIgnoreCase(term))
                    .fetchOne();

            return fetched != null
                    ? Optional.of(fetched.into(getEntityClass()))
                    : Optional.<TaExtractedTerms>empty();
        }, "Error finding opportunity by analysis id, term and category");
    }

    /**
     * Returns the opportunity with its REQUIREMENTS documents, but only when it belongs to the
     * workspace. The list holds at most one DTO because the query is filtered to one opportunity
     * id. Because all the joins are inner joins, an opportunity outside the workspace, or one with
     * no REQUIREMENTS documents, yields an empty list.
     */
    public List<TaOpportunityDto> findOpportunityById(Integer opportunityId, Integer workspaceId) {
        validateNotNull(opportunityId, "opportunityId");
        validateNotNull(workspaceId, "workspaceId");

        return handleDatabaseOperation(() -> {
            // The insertion-ordered map lets populateResult merge the one-row-per-document result
            // into one DTO per opportunity.
            final var opportunityMap = new LinkedHashMap<Integer, TaOpportunityDto>();

            final var result = selectOpportunityAndItsDocumentsTaggedAsRequirements()
                    .where(Tables.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                    .and(Tables.OPPORTUNITY.ID.eq(opportunityId))
                    .fetch();

            populateResult(result, opportunityMap);
            return new ArrayList<>(opportunityMap.values());
        }, "Error finding contracts by ids");
    }

    /**
     * Produces one row per pair of opportunity and REQUIREMENTS document. The type-name test is
     * part of the last join's ON clause. The method stops before WHERE so that callers add their
     * own filters.
     */
    private SelectJoinStep<?> selectOpportunityAndItsDocumentsTaggedAsRequirements() {
        return dslContext
                .select(
                        Tables.OPPORTUNITY.ID.as(OPPORTUNITY_ID),
                        Tables.NEXTGEN_DOCUMENT.ID.as(DOCUMENT_ID),
                        Tables.NEXTGEN_DOCUMENT.NAME.as(DOCUMENT_NAME)
                )
                .from(Tables.OPPORTUNITY)
                .join(Tables.OPPORTUNITY_DOCS).on(Tables.OPPORTUNITY.ID.eq(Tables.OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                .join(Tables.NEXTGEN_DOCUMENT).on(Tables.NEXTGEN_DOCUMENT.ID.eq(Tables.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(Tables.NEXTGEN_DOCUMENT_TYPES).on(Tables.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(Tables.NEXTGEN_DOCUMENT.ID))
                .join(Tables.DOCUMENT_TYPE).on(Tables.DOCUMENT_TYPE.ID.eq(Tables.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .and(Tables.DOCUMENT_TYPE.NAME.eq("REQUIREMENTS"));
    }

    /**
     * Rows for the same opportunity are folded into one DTO. For example, rows (7, 11) and (7, 12)
     * give one DTO for opportunity 7 with documents 11 and 12, in row order. computeIfAbsent
     * creates the DTO and its empty document list on the first row only.
     */
    private void populateResult(Result<?> result, Map<Integer, TaOpportunityDto> opportunityMap) {
        result.forEach(resultSet -> {
            final var opportunityId = resultSet.get(OPPORTUNITY_ID, Integer.class);
            final var contract = opportunityMap.computeIfAbsent(opportunityId, id -> {
                final var dto = new TaOpportunityDto();
                dto.setOpportunityId(id);
                dto.setDocuments(new ArrayList<>());
                return dto;
            });

            final var document = new TaOpportunityDocumentDto();
            document.setDocumentId(resultSet.get(DOCUMENT_ID, Integer.class));
            document.setDocumentName(resultSet.get(DOCUMENT_NAME, String.class));

            contract.getDocuments().add(document);
        });
    }
    
    /**
     * Count total occurrences of a term in the opportunity documents of an analysis.
     */
    public Integer getTermCountIntoFromOpportunitiesDocumentsInTheAnalysis(String term, Integer analysisId, Integer workspaceId) {
        // The workspace id is not checked here. A null one makes getDocumentIdsFromAnalysis return
        // null, which leads to the zero path or the fallback path below.
        validateNotEmpty(term, "term");
        validateId(analysisId, "analysisId");
        
        return handleDatabaseOperation(() -> {
            // Whole-word pattern: the lookarounds reject a match that has a word character
            // directly before or after it. The term's regex metacharacters are escaped, so 'C++'
            // is searched as 'C\+\+' and does not match inside 'xC++y'.
            final String regexPattern = "(?<!\\w)" + escapePostgresRegex(term) + "(?!\\w)";
            
            // Get document IDs from the TA analysis
            final Integer[] documentIds = getDocumentIdsFromAnalysis(analysisId, workspaceId);

            // Three cases follow from the two lookups. Reachable stored documents are searched
            // directly. If stored documents exist but none is reachable, or the workspace is null,
            // the method returns 0 without querying. If no stored documents exist at all, it falls
            // back to the opportunity's REQUIREMENTS documents.
            if (documentIds == null && hasStoredDocuments(analysisId)) {
                log.warn("Analysis {}: stored documents are not reachable from workspace {}, counting no occurrences",
                        analysisId, workspaceId);
                return 0;
            }

            final String sqlQuery;
            final Object[] params;

            // getDocumentIdsFromAnalysis never returns an empty array, so a non-null value here
            // always holds at least one id.
            if (documentIds != null && documentIds.length > 0) {
                // Use provided document IDs
                sqlQuery = """
                    SELECT COALESCE(SUM(match_count), 0) as total_occurrences
                    FROM (
                        SELECT ph.id,
                               (SELECT COUNT(*) FROM regexp_matches(ph.stats->>'text', ?, 'gi')) as match_count
                        FROM nextgen_document_paragraph ph
                        JOIN nextgen_document nd ON nd.id = ph.nextgen_document_id
                        WHERE nd.id = ANY(?)
                    ) counted_matches
                    """;
                // Bound in placeholder order: the pattern for regexp_matches, then the id array
                // for ANY. The 'gi' flags count every case-insensitive match in a paragraph, not
                // just the first.
                params = new Object[]{regexPattern, documentIds};
            } else {
                // Get documents through the analysis -> opportunity -> requirements documents
                sqlQuery = """
                    SELECT COALESCE(SUM(match_count), 0) as total_occurrences
                    FROM (
                        SELECT ph.id,
                               (SELECT COUNT(*) FROM regexp_matches(ph.stats->>'text', ?, 'gi')) as match_count
                        FROM nextgen_document_paragraph ph
                        JOIN nextgen_document nd ON nd.id = ph.nextgen_document_id
                        JOIN nextgen_document_types ndt ON ndt.nextgen_document_id = nd.id
                            AND ndt.document_type_id = (SELECT id FROM document_type WHERE name = 'REQUIREMENTS')
                        JOIN opportunity_docs od ON od.nextgen_document_id = nd.id
                        JOIN opportunity o ON o.id = od.opportunity_id
                        JOIN ta_analyses ta ON ta.owner_id = o.id
                        WHERE ta.id = ?
                    ) counted_matches
                    """;
                // Fallback path: the analysis is joined to its owning opportunity through
                // ta_analyses.owner_id, and only that opportunity's REQUIREMENTS-typed documents
                // are searched.
                params = new Object[]{regexPattern, analysisId};
            }
            
            // Exactly one row comes back because SUM aggregates without GROUP BY, and COALESCE
            // turns the case of no paragraphs into 0. For paragraphs with 2 and 3 matches the
            // total is 5.
            final var result = dslContext.fetchOne(sqlQuery, params);

            // SUM over COUNT(*) yields a PostgreSQL numeric, so it is read as BigDecimal and
            // narrowed with intValue.
            final var totalOccurrences = result.get("total_occurrences", BigDecimal.class);
            
            return totalOccurrences != null ? totalOccurrences.intValue() : 0;
        }, "Error counting term occurrences in the opportunities requirement documents for the analysis: " + analysisId);
    }

    /**
     * The TA_ANALYSIS_DOCUMENTS document ids of the analysis that are still reachable from the
     * workspace. Returns null when the workspace id is null or when no linked document is reachable.
     */
    private Integer[] getDocumentIdsFromAnalysis(Integer analysisId, Integer workspaceId) {
        // A null workspace means reachability cannot be checked, so no snapshot ids are returned.
        if (workspaceId == null) {
            return null;
        }
        // Snapshot rows in TA_ANALYSIS_DOCUMENTS are inner-joined to NEXTGEN_DOCUMENT, which drops
        // ids whose document row is gone. They are then filtered by the reachability condition
        // built for the workspace.
        final List<Integer> docIds = dslContext
                .select(Tables.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID)
                .from(Tables.TA_ANALYSIS_DOCUMENTS)
                .join(Tables.NEXTGEN_DOCUMENT)
                .on(Tables.NEXTGEN_DOCUMENT.ID.eq(Tables.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID))
                .where(Tables.TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID.eq(analysisId))
                .and(WorkspaceDocumentReachability.reachableFromWorkspace(workspaceId))
                .fetch(Tables.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID);
        // An empty result is turned into null, so callers only need to test for null.
        return docIds.isEmpty() ? null : docIds.toArray(new Integer[0]);
    }

    /**
     * Whether any snapshot rows exist for the analysis, regardless of whether the linked documents are
     * still reachable from the live structure.
     */
    private boolean hasStoredDocuments(Integer analysisId) {
        // Checks the snapshot table alone, with no join and no workspace filter, so that the count
        // method can tell "nothing stored" apart from "stored but unreachable".
        return dslContext.fetchExists(dslContext.selectOne()
                .from(Tables.TA_ANALYSIS_DOCUMENTS)
                .where(Tables.TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID.eq(analysisId)));
    }
    
    /**
     * Create contract hits for all terms in TA_EXTRACTED_TERMS of the analysis in its contract documents.
     * This method finds contract terms in documents and saves them to the ta_contract_hits table.
     */
    public Integer createContractHitsFromAnalysis(Integer analysisId) {
        validateId(analysisId, "analysisId");
        
        return handleDatabaseOperation(() -> {
            // Get contract document IDs from analysis
            final List<Integer> contractDocumentIds = getContractDocumentIdsFromAnalysis(analysisId);
            
            // Without contract documents, nothing is searched or inserted and 0 is returned.
            if (contractDocumentIds.isEmpty()) {
                log.warn("No contract documents found for analysis: {}", analysisId);
                return 0;
            }
            
            // Use a single comprehensive query that handles all term types
            final String comprehensiveQuery = buildComprehensiveContractHitsQuery();
            
            // Parameters follow placeholder order: the id array for ANY, then the analysis id
            // seven times. That is two each for the synonym, bi-word and noun-phrase blocks and
            // one for the original terms. Any placeholder added to or moved in the query must be
            // matched here.
            final var allMatches = dslContext.fetch(comprehensiveQuery, 
                    contractDocumentIds.toArray(Integer[]::new), analysisId, analysisId,
                    analysisId, analysisId, analysisId, analysisId, analysisId);
            
            // The query's LEFT JOIN also returns rows for terms that matched no paragraph, so this
            // result is empty only when the analysis has no terms. Unmatched rows later produce no
            // hits because their paragraph text is null.
            if (allMatches.isEmpty()) {
                log.info("No term matches found in contract documents for analysis: {}", analysisId);
                return 0;
            }
            
            // Create hit records for all matches
            var contractHitsRecords = createContractHitsFromAllMatches(allMatches, analysisId);

            // Post-process to remove overlapping terms in the same paragraph
            contractHitsRecords = removeOverlappingTermsInParagraphs(contractHitsRecords);

            // Hits are built per match position and then reduced by
            // removeOverlappingTermsInParagraphs before this insert, so only the kept hits are
            // stored, in chunks of 1000. The returned count is the number kept, which is 0 when
            // every hit was removed.
            if (!contractHitsRecords.isEmpty()) {
                // Batch insert in chunks
                batchInsertInChunks(contractHitsRecords, 1000);
                log.info("Created {} contract hits for analysis: {}", contractHitsRecords.size(), analysisId);
            }
            
            return contractHitsRecords.size();
        }, "Error creating contract hits for analysis: " + analysisId);
    }

    /**
     * Remove overlapping terms in the same paragraph.
     * Groups hits by paragraph and removes overlapping terms, keeping the longer ones.
     */
    public List<TaContractHitsRecord> removeOverlappingTermsInParagraphs(List<TaContractHitsRecord> contractHitsRecords) {
        // Null or empty input is returned as the same object, not as a new list.
        if (contractHitsRecords == null || contractHitsRecords.isEmpty()) {
            return contractHitsRecords;
        }

        // Group by contract paragraph ID
        Map<Integer, List<TaContractHitsRecord>> recordsByParagraph = contractHitsRecords.stream()
                .filter(hit -> hit.getContractParagraphId() != null)
                .collect(Collectors.groupingBy(TaContractHitsRecord::getContractParagraphId));

        // Hits with a null paragraph id are removed by the grouping filter and so are absent from
        // the result. Paragraph groups come from a HashMap, so the output order is not the input
        // order.
        List<TaContractHitsRecord> result = new ArrayList<>();

        for (Map.Entry<Integer, List<TaContractHitsRecord>> entry : recordsByParagraph.entrySet()) {
            List<TaContractHitsRecord> paragraphRecords = entry.getValue();

            // Process this paragraph to remove overlapping terms
            List<TaContractHitsRecord> nonOverlappingRecords = removeOverlappingTermsInSingleParagraph(paragraphRecords);
            result.addAll(nonOverlappingRecords);
        }

        return result;
    }



    /**
     * Remove overlapping terms within a single paragraph.
     */
    private List<TaContractHitsRecord> removeOverlappingTermsInSingleParagraph(List<TaContractHitsRecord> paragraphRecords) {
        // A single hit cannot overlap anything, so it is returned as is, skipping the term-id
        // filter below.
        if (paragraphRecords.size() <= 1) {
            return paragraphRecords; // No overlaps possible with 0 or 1 records
        }

        List<TaContractHitsRecord> nonOverlapping = new ArrayList<>();
        
        // group by ta opp id
        var paraHitsGroupedByTaOppId = paragraphRecords.stream()
        .filter(hit -> hit.getTaExtractedTermId() != null)
        .collect(Collectors.groupingBy(TaContractHitsRecord::getTaExtractedTermId));
        
        // Overlaps are resolved only between hits with the same extracted term id. The contract
        // query gives that id to an original term and to its synonyms, bi-words and noun phrases
        // alike, so hits of different terms at the same spot are all kept. Hits with a null term
        // id are dropped.
        for (Integer entry : paraHitsGroupedByTaOppId.keySet()) {
            var paraHits = paraHitsGroupedByTaOppId.get(entry);
            List<TermInterval> paraNonOverlapping = new ArrayList<>();
                  // Convert all records to intervals with position + length
            List<TermInterval> intervals = paraHits.stream()
                    .map(this::createTermInterval)
                    .sorted(Comparator.comparingInt(interval -> interval.startPosition))
                    .toList();

            // Greedy pass over hits sorted by start position. Each hit is compared with the kept
            // ones, and at the first overlap the longer text stays; a tie keeps the one already
            // kept. Example: 'cloud' at [5,10) and the bi-word 'cloud storage' at [5,18) overlap,
            // and since 13 > 5, 'cloud storage' is kept whichever comes first.
            for (TermInterval current : intervals) {
                boolean hasOverlap = false;

                // Check if current interval overlaps with any already selected intervals
                for (int i = 0; i < paraNonOverlapping.size(); i++) {
                    TermInterval existing = paraNonOverlapping.get(i);

                    if (intervalsOverlap(current, existing)) {
                        hasOverlap = true;

                        // Keep the longer term (higher priority based on term length)
                        if (current.searchedTextLength > existing.searchedTextLength) {
                            // Replace the existing with current (which is longer)
                            paraNonOverlapping.set(i, current);
                        }
                        // If current is shorter or equal, keep existing and discard current
                        break;
                    }
                }

                // A hit that overlaps no kept hit is added as a new kept hit.
                if (!hasOverlap) {
                    paraNonOverlapping.add(current);
                }
            }


            // Each kept interval is unwrapped back to its record; group order follows the HashMap
            // key set.
            nonOverlapping.addAll(paraNonOverlapping.stream().map(interval -> interval.contractHit).toList());
        }

        return nonOverlapping;
    }

    /**
     * Helper class to represent a term interval with position and length.
     */
    private static class TermInterval {
        /**
         * Wraps one hit together with its span in the paragraph. endPosition is exclusive and
         * equals the start plus the searched text length.
         */
        final TaContractHitsRecord contractHit;
        final int startPosition;
        final int endPosition;
        final int searchedTextLength;

        TermInterval(TaContractHitsRecord contractHit, int startPosition, int endPosition, int searchedTextLength) {
            this.contractHit = contractHit;
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.searchedTextLength = searchedTextLength;
        }
    }

    /**
     * Create a TermInterval from a TaContractHitsRecord.
     */
    private TermInterval createTermInterval(TaContractHitsRecord taRecord) {
        // A missing position counts as 0 and missing text as length 0, so such a hit gives a
        // zero-length span instead of failing.
        int startPosition = taRecord.getPositionInParagraph() != null ? taRecord.getPositionInParagraph() : 0;
        String searchedText = taRecord.getSearchedText() != null ? taRecord.getSearchedText() : "";
        // Example: position 12 with text 'data center' gives the span [12,23) with length 11.
        int endPosition = startPosition + searchedText.length();

        return new TermInterval(taRecord, startPosition, endPosition, searchedText.length());
    }

    /**
     * Check if two term intervals overlap.
     */
    private boolean intervalsOverlap(TermInterval interval1, TermInterval interval2) {
        // Half-open spans overlap only if each starts before the other ends. [5,10) and [10,15) do
        // not overlap because 10 < 10 is false, while [5,10) and [9,12) do.
        return interval1.startPosition < interval2.endPosition && interval2.startPosition < interval1.endPosition;
    }

    /**
     * Create in-memory opportunity hit details for terms in the analysis.
     * This method finds opportunity terms in documents and returns the complete hit details as JSONB.
     * Returns a map of opportunity ID to its hit details JSONB.
     */
    public Map<Integer, JSONB> createOpportunityHitsForTerms(Integer analysisId, Integer workspaceId) {
        // Only stored snapshot documents reachable from the workspace are searched. Unlike the
        // count method, there is no fallback to the opportunity's documents, and nothing is
        // written to the database here.
        validateId(analysisId, "analysisId");
        
        return handleDatabaseOperation(() -> {
            // Get opportunity document IDs from the stored snapshot that are reachable from the workspace
            final Integer[] storedDocIds = getDocumentIdsFromAnalysis(analysisId, workspaceId);
            final List<Integer> opportunityDocumentIds = storedDocIds != null
                    ? Arrays.asList(storedDocIds)
                    : List.of();

            // A null workspace and the absence of any reachable snapshot document both end here
            // with an empty map.
            if (opportunityDocumentIds.isEmpty()) {
                log.warn("No opportunity documents found for analysis: {}", analysisId);
                return Collections.<Integer, JSONB>emptyMap();
            }
            
            // Use a single query that matches the original terms
            final String comprehensiveQuery = buildComprehensiveOpportunityHitsQuery();
            
            // Two parameters in placeholder order: the document id array, then the analysis id.
            // Only original terms are searched, and the query's WHERE drops terms that matched no
            // paragraph.
            final var allMatches = dslContext.fetch(comprehensiveQuery, 
                    opportunityDocumentIds.toArray(Integer[]::new), analysisId);
            
            if (allMatches.isEmpty()) {
                log.info("No term matches found in opportunity documents for analysis: {}", analysisId);
                return Collections.<Integer, JSONB>emptyMap();
            }
            
            // Convert the matches to hit details per term
            final Map<Integer, JSONB> opportunityHitsMap = createOpportunityHitDetailsFromMatches(allMatches);
            
            log.info("Created hit details for {} opportunity terms in analysis: {}", opportunityHitsMap.size(), analysisId);
            
            return opportunityHitsMap;
        }, "Error creating opportunity hit details for analysis: " + analysisId);
    }
    
    /**
     * Batch insert records in chunks.
     */
    private void batchInsertInChunks(List<TaContractHitsRecord> records, int chunkSize) {
        // Walks the list in steps of chunkSize: 2500 records with a chunk size of 1000 give
        // inserts of [0,1000), [1000,2000) and [2000,2500).
        for (int i = 0; i < records.size(); i += chunkSize) {
            int end = Math.min(i + chunkSize, records.size());
            // subList is a view of the records list, so the list must not change while a chunk is
            // being inserted.
            List<TaContractHitsRecord> chunk = records.subList(i, end);
            // Each chunk is one jOOQ batch insert. The records were created with
            // dslContext.newRecord, so they are attached to this context.
            dslContext.batchInsert(chunk).execute();
        }
    }
    
    /**
     * Get contract document IDs from analysis.
     */
    private List<Integer> getContractDocumentIdsFromAnalysis(Integer analysisId) {
        // Unnests ta_analyses.contracts, then each contract's documents array, and reads each
        // document's documentId. DISTINCT keeps a document shared by two contracts only once.
        String query = """
                SELECT DISTINCT (doc->>'documentId')::integer AS document_id 
                FROM ta_analyses ta, 
                     jsonb_array_elements(ta.contracts) AS contract,
                     jsonb_array_elements(contract->'documents') AS doc
                WHERE ta.id = ?""";
        
        // The ->> operator yields text, so the id is read as a String and parsed with
        // Integer.valueOf.
        return dslContext.fetch(query, analysisId).stream()
                .map(item -> Integer.valueOf(item.get("document_id", String.class)))
                .toList();
    }
    
    /**
     * Build the contract hits query that matches all term types (original terms, synonyms, bi-words and
     * noun phrases) against the contract paragraphs.
     */
    private String buildComprehensiveContractHitsQuery() {
        // Four term sources are unioned, and each row carries the parent term id. They are the
        // original terms, the 'synonym' field of each synonyms object, and each bi-word and
        // noun-phrase string. A variant equal, ignoring case, to any original term of the analysis
        // is excluded because the ORIGINAL branch already covers that text. Paragraphs are limited
        // to the given contract documents with non-blank text, and matching uses ~* with escaped
        // metacharacters and whole-word lookarounds. The LEFT JOIN keeps unmatched terms, with
        // null paragraph columns.
        return """
                    WITH contract_paragraphs AS (
                        SELECT cd.nextgen_document_id, 
                               ph.id as paragraph_id, 
                               ph.index as paragraph_index, 
                               ph.stats ->> 'text' as paragraph_text
                        FROM nextgen_document_paragraph ph 
                        JOIN nextgen_document nd ON nd.id = ph.nextgen_document_id 
                        JOIN nextgen_document_types ndt ON ndt.nextgen_document_id = nd.id
                        JOIN contract_docs cd ON cd.nextgen_document_id = nd.id 
                        WHERE cd.nextgen_document_id = ANY(?::int[]) 
                          AND ph.stats ->> 'text' IS NOT NULL 
                          AND trim(ph.stats ->> 'text') <> ''
                    ),
                    synonyms AS (
                        SELECT op.id, synonym_obj ->> 'synonym' AS term, 'SYNONYM' as term_source
                        FROM ta_extracted_terms op 
                        CROSS JOIN jsonb_array_elements(op.synonyms) AS synonym_obj
                        WHERE op.ta_analyses_id = ? 
                          AND jsonb_typeof(op.synonyms) = 'array' 
                          AND synonym_obj ->> 'synonym' IS NOT NULL
                          AND NOT EXISTS(
                              SELECT 1 FROM ta_extracted_terms op2 
                              WHERE op2.ta_analyses_id = ? 
                                AND UPPER(synonym_obj ->> 'synonym') = UPPER(op2.term)
                          )
                    ),
                    biwords AS (
                        SELECT op.id, biword AS term, 'BIWORD' as term_source
                        FROM ta_extracted_terms op 
                        CROSS JOIN jsonb_array_elements_text(op.bi_words) AS biword
                        WHERE op.ta_analyses_id = ? 
                          AND jsonb_typeof(op.bi_words) = 'array' 
                          AND biword IS NOT NULL
                          AND NOT EXISTS(
                              SELECT 1 FROM ta_extracted_terms op2 
                              WHERE op2.ta_analyses_id = ? 
                                AND UPPER(biword) = UPPER(op2.term)
                          )
                    ),
                    noun_phrases AS (
                        SELECT op.id, np AS term, 'NOUNPHRASE' as term_source
                        FROM ta_extracted_terms op 
                        CROSS JOIN jsonb_array_elements_text(op.noun_phrases) AS np
                        WHERE op.ta_analyses_id = ? 
                          AND jsonb_typeof(op.noun_phrases) = 'array' 
                          AND np IS NOT NULL
                          AND NOT EXISTS(
                              SELECT 1 FROM ta_extracted_terms op2 
                              WHERE op2.ta_analyses_id = ? 
                                AND UPPER(np) = UPPER(op2.term)
                          )
                    ),
                    opportunity_terms AS (
                        SELECT op.id, op.term, 'ORIGINAL' as term_source
                        FROM ta_extracted_terms op 
                        WHERE op.ta_analyses_id = ?
                        UNION 
                        SELECT * from synonyms
                        UNION 
                        select * from biwords
                        UNION 
                        select * from noun_phrases
                    )
                    SELECT cp.nextgen_document_id, 
                           cp.paragraph_id, 
                           cp.paragraph_index, 
                           cp.paragraph_text, 
                           ot.id as opportunity_id, 
                           ot.term as matching_term, 
                           ot.term_source
                    FROM 
                        opportunity_terms ot
                        LEFT JOIN contract_paragraphs cp on cp.paragraph_text ~* ('(?<!\\w)' || regexp_replace(ot.term, '([\\\\^$.\\[\\]|()?*+{}])', '\\\\\\1', 'g') || '(?!\\w)');
                """;
    }
    
    /**
     * Create TaContractHitsRecord objects from match results in parallel.
     */
    private List<TaContractHitsRecord> createContractHitsFromAllMatches(List<org.jooq.Record> allMatches, Integer analysisId) {
        // Matches are expanded in a parallel stream, and toList keeps the encounter order of
        // allMatches. Each match row becomes one record per position of its term in the paragraph.
        // A row with no position, such as an unmatched LEFT JOIN row, yields no record.
        return allMatches.parallelStream()
                .flatMap(match -> {
                    final Integer documentId = match.get("nextgen_document_id", Integer.class);
                    final Integer paragraphId = match.get("paragraph_id", Integer.class);
                    final Integer paragraphIndex = match.get("paragraph_index", Integer.class);
                    final String paragraphText = match.get("paragraph_text", String.class);
                    // opportunity_id is the extracted term id from the query and is stored as the
                    // hit's term id.
                    final Integer opportunityId = match.get("opportunity_id", Integer.class);
                    final String matchingTerm = match.get("matching_term", String.class);
                    // term_source is ORIGINAL, SYNONYM, BIWORD or NOUNPHRASE, and it is stored as
                    // the hit source.
                    final String termSource = match.get("term_source", String.class);
                    
                    // Find all positions of the term in the paragraph
                    List<Integer> positions = findTermPositionsInText(paragraphText, matchingTerm);
                    
                    // Example: the term 'cloud' in 'Cloud storage and cloud backup' yields
                    // positions 0 and 18, giving two records that differ only in position.
                    return positions.stream().map(position -> {
                        // newRecord attaches the record to this DSLContext, which the later
                        // batchInsert relies on.
                        final var newRecord = dslContext.newRecord(Tables.TA_CONTRACT_HITS);

                        newRecord.setTaAnalysesId(analysisId);
                        newRecord.setTaExtractedTermId(opportunityId);
                        newRecord.setHitSource(termSource);
                        newRecord.setSearchedText(matchingTerm);
                        newRecord.setContractDocumentId(documentId);
                        newRecord.setContractParagraphId(paragraphId);
                        newRecord.setParagraphIndex(paragraphIndex);
                        newRecord.setPositionInParagraph(position);
                        
                        return newRecord;
                    });
                })
                .toList();
    }
    
    /**
     * Find all positions where a term appears as a whole word in the given text, ignoring case.
     */
    public List<Integer> findTermPositionsInText(String text, String term) {
        // A new list is built on each call. Null text, a null term or a blank term give an empty
        // list.
        List<Integer> positions = new ArrayList<>();
        
        if (text == null || term == null || term.trim().isEmpty()) {
            return positions;
        }
        
        // Convert to lowercase for case-insensitive search
        final var lowerText = text.toLowerCase();
        // Both sides are lowercased and the term is trimmed, so ' Cloud ' finds 'CLOUD'. The
        // positions returned are offsets into the lowercased text.
        final var lowerTerm = term.toLowerCase().trim();
        
        // Pattern.quote makes the term literal. The lookarounds use Java's \w, which by default
        // means ASCII letters, digits and underscore, so 'cloud' is not found inside 'clouds' or
        // 'icloud'.
        final var regexPattern = "(?<!\\w)" + Pattern.quote(lowerTerm) + "(?!\\w)";
        final var pattern = Pattern.compile(regexPattern);
        final var matcher = pattern.matcher(lowerText);
        
        // find resumes after the end of each match, so reported matches never overlap: 'aa' in 'aa
        // aa' gives 0 and 3.
        while (matcher.find()) {
            positions.add(matcher.start());
        }
        
        return positions;
    }
    
    /**
     * Build comprehensive opportunity hits query that handles only ORIGINAL terms from TA_EXTRACTED_TERMS.
     */
    private String buildComprehensiveOpportunityHitsQuery() {
        // Searches only the analysis's original terms, in paragraphs of the given documents that
        // have non-blank text. It uses the same case-insensitive, escaped, whole-word test as the
        // contract query. The WHERE after the LEFT JOIN removes terms with no matching paragraph.
        return """
                    WITH opportunity_paragraphs AS (
                        SELECT nd.id as nextgen_document_id, 
                               ph.id as paragraph_id, 
                               ph.index as paragraph_index, 
                               ph.stats ->> 'text' as paragraph_text
                        FROM nextgen_document_paragraph ph 
                        JOIN nextgen_document nd ON nd.id = ph.nextgen_document_id 
                        WHERE nd.id = ANY(?::int[]) 
                          AND ph.stats ->> 'text' IS NOT NULL 
                          AND trim(ph.stats ->> 'text') <> ''
                    ),
                    opportunity_terms AS (
                        SELECT op.id, op.term
                        FROM ta_extracted_terms op 
                        WHERE op.ta_analyses_id = ?
                    )
                    SELECT op.nextgen_document_id, 
                           op.paragraph_id, 
                           op.paragraph_index, 
                           op.paragraph_text, 
                           ot.id as opportunity_id, 
                           ot.term as matching_term
                    FROM 
                        opportunity_terms ot
                        LEFT JOIN opportunity_paragraphs op on op.paragraph_text ~* ('(?<!\\w)' || regexp_replace(ot.term, '([\\\\^$.\\[\\]|()?*+{}])', '\\\\\\1', 'g') || '(?!\\w)')
                    WHERE op.nextgen_document_id IS NOT NULL
                """;
    }
    
    /**
     * Build hit details from match results, grouped by opportunity ID.
     * Returns a map of opportunity ID to its complete hit details as JSONB.
     */
    public Map<Integer, JSONB> createOpportunityHitDetailsFromMatches(List<org.jooq.Record> allMatches) {
        // Group matches by opportunity ID
        Map<Integer, List<org.jooq.Record>> matchesByOpportunityId = allMatches.stream()
                .collect(Collectors.groupingBy(match -> match.get("opportunity_id", Integer.class)));
        
        // Keyed by extracted term id, the opportunity_id column. It is a HashMap, so iteration
        // order is unspecified.
        final Map<Integer, JSONB> result = new HashMap<>();
        
        // Process each opportunity's matches and create ArrayNode JSON
        matchesByOpportunityId.forEach((opportunityId, matches) -> {
            // One JSON array per term; each position found in each matched paragraph adds one
            // object to it.
            ArrayNode hitsArray = objectMapper.createArrayNode();
            
            for (var match : matches) {
                final Integer documentId = match.get("nextgen_document_id", Integer.class);
                final Integer paragraphId = match.get("paragraph_id", Integer.class);
                final Integer paragraphIndex = match.get("paragraph_index", Integer.class);
                final String paragraphText = match.get("paragraph_text", String.class);
                final String matchingTerm = match.get("matching_term", String.class);
                
                // Find all positions of the term in the paragraph
                List<Integer> positions = findTermPositionsInText(paragraphText, matchingTerm);
                
                // Create JSON object for each position
                for (Integer position : positions) {
                    // Each object has documentId, paragraphId, paragraphIndex, positionInParagraph
                    // and searchedText. searchedText holds the stored term, not the casing found
                    // in the paragraph.
                    ObjectNode hitObject = objectMapper.createObjectNode();
                    hitObject.put("documentId", documentId);
                    hitObject.put("paragraphId", paragraphId);
                    hitObject.put("paragraphIndex", paragraphIndex);
                    hitObject.put("positionInParagraph", position);
                    hitObject.put("searchedText", matchingTerm);
                    
                    hitsArray.add(hitObject);
                }
            }
            
            // Convert ArrayNode to JSONB for database storage
            try {
                // The array is serialized to text and wrapped as JSONB. If Jackson fails, the term
                // still gets an entry holding an empty array.
                final String jsonString = objectMapper.writeValueAsString(hitsArray);
                result.put(opportunityId, JSONB.valueOf(jsonString));
            } catch (JsonProcessingException e) {
                log.error("Error creating JSONB for opportunity {}: {}", opportunityId, e.getMessage(), e);
                // If conversion fails, add empty JSONB
                result.put(opportunityId, JSONB.valueOf("[]"));
            }
        });
        
        return result;
    }
    
    /**
     * Escape special regex characters for PostgreSQL regex.
     */
    private String escapePostgresRegex(String term) {
        // Null passes through unchanged. Otherwise each regex metacharacter gets a backslash, so
        // 'a.b' becomes 'a\.b' and '(x)' becomes '\(x\)'.
        if (term == null) return null;
        return term.replaceAll("([\\\\^$.*+?()\\[\\]{}|])", "\\\\$1");
    }
    
    /**
     * Find the opportunity associated with a TA analysis.
     * Retrieves the opportunity record and maps it to the Opportunity POJO.
     *
     * @param analysisId The ID of the TA analysis
     * @return The opportunity associated with the analysis, or empty if not found
     */
    public Optional<Opportunity> findOpportunityByAnalysisId(Integer analysisId) {
        // The analysis is joined to its opportunity through ta_analyses.owner_id, and no row gives
        // an empty Optional. analysisId is not validated here.
        return handleDatabaseOperation(() -> {
            var opportunityRecord = selectOpportunityFromAnalysis()
                    .where(Tables.TA_ANALYSES.ID.eq(analysisId))
                    .fetchOneInto(OpportunityRecord.class);
            
            return opportunityRecord != null
                    ? Optional.of(opportunityRecord.into(Opportunity.class))
                    : Optional.<Opportunity>empty();
        }, "Error finding the opportunity for the analysis: " + analysisId);
    }

    /**
     * Looks up an opportunity by id alone, without the workspace filter that the two-argument
     * overload applies. An unknown id gives an empty Optional.
     */
    public Optional<Opportunity> findOpportunityById(Integer opportunityId) {
        return handleDatabaseOperation(() -> {
            var opportunityRecord = dslContext.selectFrom(Tables.OPPORTUNITY)
                    .where(Tables.OPPORTUNITY.ID.eq(opportunityId))
                    .fetchOneInto(OpportunityRecord.class);

            return opportunityRecord != null
                    ? Optional.of(opportunityRecord.into(Opportunity.class))
                    : Optional.<Opportunity>empty();
        }, "Error finding the opportunity for the id: " + opportunityId);
    }

    /**
     * Selects every OPPORTUNITY column so that fetchOneInto can fill an OpportunityRecord; callers
     * add the WHERE.
     */
    private SelectJoinStep<?> selectOpportunityFromAnalysis() {
        return dslContext.select(Tables.OPPORTUNITY.asterisk())
                .from(Tables.OPPORTUNITY)
                .join(Tables.TA_ANALYSES)
                .on(Tables.TA_ANALYSES.OWNER_ID.eq(Tables.OPPORTUNITY.ID));
    }

    @Transactional
    public int deleteByAnalysisId(Integer analysisId) throws DataAccessException {
        validateId(analysisId, "analysisId");
        return handleDatabaseOperation(() -> {
            // Removes every term row of the analysis and returns the number deleted, which is 0
            // when there were none.
            final int deleted = dslContext.deleteFrom(Tables.TA_EXTRACTED_TERMS)
                    .where(Tables.TA_EXTRACTED_TERMS.TA_ANALYSES_ID.eq(analysisId))
                    .execute();
            log.debug("Deleted {} opportunity record(s) for analysisId={}", deleted, analysisId);
            return deleted;
        }, "Error deleting opportunities for analysis: " + analysisId);
    }

}
