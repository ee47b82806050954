package com.calvitra.technicalalignment.repository;

import com.calvitra.technicalalignment.dto.TermRequestDto;
import com.calvitra.technicalalignment.model.ContractDocumentData;
import com.calvitra.technicalalignment.model.HitData;
import com.calvitra.technicalalignment.model.ParagraphHitData;
import com.calvitra.technicalalignment.model.TermData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;
import org.jooq.DSLContext;
import org.jooq.Record;
import org.springframework.stereotype.Service;

/**
 * Every query here scopes by workspace through ta_analyses.workspace_id, so an analysis id from
 * another workspace yields empty results rather than foreign rows.
 */
@RequiredArgsConstructor
@Slf4j
@Service
public class TechnicalAlignmentQueryRepository {

    private final DSLContext dslContext;

    /**
     * Fetches raw hit data with frequency counts for an analysis.
     */
    public List<HitData> getRawHitDataWithFrequencyCounts(Integer analysisId, Integer workspaceId) {
        // The LEFT JOINs keep terms with no hits. Such a term comes back as one row with a null
        // document and hits 0, because count(cd.contract_id) skips nulls. Hits counts only hit
        // rows whose document maps to a contract.
        String query = """
            SELECT
                ch.contract_document_id AS contractDocumentId,
                cd.contract_id AS contractId,
                op.term,
                op.category,
                op.frequency_count AS frequencyCount,
                'ORIGINAL' AS origin,
                nd.name AS documentName,
                '' AS categoryId,
                count(cd.contract_id) AS hits,
                docs.name as contractName
            FROM ta_extracted_terms op
                     JOIN ta_analyses taa ON op.ta_analyses_id = taa.id
                     LEFT JOIN ta_contract_hits ch ON ch.ta_extracted_term_id = op.id and ch.ta_analyses_id = op.ta_analyses_id
                     LEFT JOIN public.nextgen_document nd ON ch.contract_document_id = nd.id
                     LEFT JOIN contract_docs cd ON cd.nextgen_document_id = ch.contract_document_id
                     LEFT JOIN contract docs ON docs.id = cd.contract_id
            WHERE op.ta_analyses_id = ?
              AND taa.workspace_id = ?
            GROUP BY ch.contract_document_id, cd.contract_id, op.term, op.category, op.frequency_count,  nd.name, docs.name
            ORDER BY op.term
            """;

        // Bind order follows the placeholders: analysis, then workspace.
        return executeHitDataQuery(query, analysisId, workspaceId);
    }

    /**
     * Fetches raw hit data for a summary model.
     * Returns raw data with frequency counts and hit source for the specified contract document.
     */
    public List<HitData> getRawHitDataForContract(Integer analysisId, Integer contractDocumentId, Integer workspaceId) {
        // The document id sits in the LEFT JOIN condition, not the WHERE, so every term of the
        // analysis is returned. Terms without a hit in this document keep null document fields and
        // hits 0.
        String query = """

            SELECT
                ch.contract_document_id AS contractDocumentId,
                cd.contract_id AS contractId,
                op.term,
                op.category,
                op.frequency_count AS frequencyCount,
                ch.hit_source AS origin,
                nd.name AS documentName,
                '' AS categoryId,
                count(cd.contract_id) AS hits,
                docs.name as contractName
            FROM ta_extracted_terms op
                     JOIN ta_analyses taa ON op.ta_analyses_id = taa.id
                     LEFT JOIN ta_contract_hits ch ON ch.ta_extracted_term_id = op.id and ch.contract_document_id = ?
                     LEFT JOIN public.nextgen_document nd ON ch.contract_document_id = nd.id
                     LEFT JOIN contract_docs cd ON cd.nextgen_document_id = ch.contract_document_id
                     LEFT JOIN contract docs ON docs.id = cd.contract_id
            WHERE op.ta_analyses_id = ?
              AND taa.workspace_id = ?
            GROUP BY ch.contract_document_id, cd.contract_id, op.term, op.category, op.frequency_count, ch.hit_source, nd.name, docs.name
            ORDER BY op.category, op.term
            """;

        // contractDocumentId must be bound first because its placeholder is in the JOIN, ahead of
        // the WHERE placeholders.
        return executeHitDataQuery(query, contractDocumentId, analysisId, workspaceId);
    }
    
    /**
     * Fetches raw hit data for an opportunity document (for summary model).
     * Hits are read from the hit_details JSONB of the extracted terms.
     */
    public List<HitData> getRawHitDataForOpportunity(Integer analysisId, Integer opportunityDocumentId, Integer workspaceId) {
        // Here the document filter is in the WHERE, so terms with no hit for this document are
        // dropped entirely. A null or empty hit_details array yields no rows for that term. A
        // non-numeric documentId in any element makes the CAST fail the whole query.
        String query = """
            SELECT
                CAST(hit->>'documentId' AS INTEGER) AS contractDocumentId,
                NULL AS contractId,
                op.term,
                op.category,
                op.frequency_count AS frequencyCount,
                'ORIGINAL' AS origin,
                nd.name AS documentName,
                '' AS categoryId,
                COUNT(*) AS hits,
                nd.name as contractName
            FROM ta_extracted_terms op
            JOIN ta_analyses taa ON op.ta_analyses_id = taa.id
            CROSS JOIN jsonb_array_elements(op.hit_details) AS hit
            LEFT JOIN public.nextgen_document nd ON CAST(hit->>'documentId' AS INTEGER) = nd.id
            WHERE op.ta_analyses_id = ?
              AND taa.workspace_id = ?
              AND CAST(hit->>'documentId' AS INTEGER) = ?
            GROUP BY CAST(hit->>'documentId' AS INTEGER), op.term, op.category, op.frequency_count, nd.name
            ORDER BY op.category, op.term
            """;

        // Order matches the WHERE: analysis, workspace, then document.
        return executeHitDataQuery(query, analysisId, workspaceId, opportunityDocumentId);
    }

    /**
     * Fetches paragraph-level hit data for a contract document from the owner's latest analysis.
     * Supports optional term filtering.
     * Includes paragraph text and page number information.
     *
     * @param ownerId The analysis owner ID
     * @param contractDocumentId The contract document ID to fetch hits for
     * @param requestedTerms The list of terms to filter by.
     *                       If null or empty, ALL terms will be included (no filtering).
     *                       If non-empty, only hits for these specific terms will be returned.
     * @param workspaceId The workspace ID to scope the query to
     * @return List of paragraph hits. Empty if no relevant paragraphs found.
     */
    public List<ParagraphHitData> getParagraphHitsForContract(
            Integer ownerId,
            Integer contractDocumentId,
            List<TermRequestDto> requestedTerms,
            int workspaceId) {
        // A null or empty list means no filtering, not "match nothing".
        boolean filterByTerms = requestedTerms != null && !requestedTerms.isEmpty();
        // The trailing newline puts the clause on its own line before ORDER BY. Its placeholder is
        // last, so the terms array must be the last parameter.
        String termFilterClause = filterByTerms ? "AND op.term = ANY(?::text[])\n" : "";

        // The subquery picks the owner's most recently created analysis in this workspace. With
        // none, it yields NULL, the comparison matches nothing, and the result is empty. The
        // paragraph join is inner, so hits without a paragraph row are dropped.
        String queryBuilder = """
            SELECT DISTINCT
                ch.contract_paragraph_id AS paragraphId,
                ch.paragraph_index AS paragraphIndex,
                ch.position_in_paragraph AS positionInParagraph,
                ch.searched_text AS searchedText,
                ch.hit_source AS hitSource,
                op.term,
                op.category,
                op.frequency_count AS frequencyCount,
                nd.name AS documentName,
                ndp.stats->>'text' AS paragraphText,
                CASE
                    WHEN ndp.stats->>'pageNumber' IS NOT NULL THEN (ndp.stats->>'pageNumber')::integer
                    ELSE NULL
                END AS pageNumber,
                '' AS categoryId,
                '' AS termId
            FROM ta_contract_hits ch
            JOIN ta_extracted_terms op ON ch.ta_extracted_term_id = op.id
            JOIN ta_analyses taa ON op.ta_analyses_id = taa.id
            JOIN public.nextgen_document nd ON ch.contract_document_id = nd.id
            JOIN public.nextgen_document_paragraph ndp ON ch.contract_paragraph_id = ndp.id
            WHERE ch.ta_analyses_id = (select id from ta_analyses where owner_id=? AND workspace_id=? order by created_at desc limit 1)
            AND ch.contract_document_id = ?
            AND taa.workspace_id=?
            %sORDER BY ch.paragraph_index
            """.formatted(termFilterClause);

        // Order matches the placeholders: owner and workspace for the subquery, document,
        // workspace again, then the optional terms.
        List<Object> queryParams = new ArrayList<>();
        queryParams.add(ownerId);
        queryParams.add(workspaceId);
        queryParams.add(contractDocumentId);
        queryParams.add(workspaceId);
        if (filterByTerms) {
            List<String> terms = requestedTerms.stream().map(TermRequestDto::getName).toList();
            // Passed as String[] so the driver can bind it to the ?::text[] cast. Matching against
            // op.term is exact and case-sensitive.
            queryParams.add(terms.toArray(String[]::new));
        }

        return executeParagraphHitsQuery(queryBuilder, queryParams.toArray());
    }

    /**
     * Fetches paragraph-level hit data for an opportunity document.
     * Queries from jsonb_array_elements in hit_details instead of ta_contract_hits.
     * Extracts paragraph information (paragraphId, paragraphIndex, positionInParagraph) from JSONB.
     * Supports optional term filtering.
     * 
     * @param ownerId The analysis owner ID
     * @param ownerDocumentId The opportunity document ID to fetch hits for
     * @param requestedTerms The list of terms to filter by. If null/empty, ALL terms are included.
     * @param workspaceId The workspace ID to scope the query to
     * @return List of paragraph hits with actual paragraph IDs and text. Empty if none found.
     */
    public List<ParagraphHitData> getParagraphHitsForOwnerDocument(
            Integer ownerId,
            Integer ownerDocumentId,
            List<TermRequestDto> requestedTerms,
            int workspaceId) {
        boolean filterByTerms = requestedTerms != null && !requestedTerms.isEmpty();
        String termFilterClause = filterByTerms ? "AND op.term = ANY(?::text[])\n" : "";

        // Paragraph and document joins are LEFT, so hits with no paragraph row still return with
        // null text and page number. hitSource is always 'ORIGINAL'. DISTINCT collapses identical
        // hit elements.
        String query = """
            SELECT DISTINCT
                CAST(hit->>'paragraphId' AS INTEGER) AS paragraphId,
                CAST(hit->>'paragraphIndex' AS INTEGER) AS paragraphIndex,
                CAST(hit->>'positionInParagraph' AS INTEGER) AS positionInParagraph,
                hit->>'searchedText' AS searchedText,
                'ORIGINAL' AS hitSource,
                op.term,
                op.category,
                op.frequency_count AS frequencyCount,
                nd.name AS documentName,
                ndp.stats->>'text' AS paragraphText,
                CASE
                    WHEN ndp.stats->>'pageNumber' IS NOT NULL THEN (ndp.stats->>'pageNumber')::integer
                    ELSE NULL
                END AS pageNumber,
                '' AS categoryId,
                '' AS termId
            FROM ta_extracted_terms op
            JOIN ta_analyses taa ON op.ta_analyses_id = taa.id
            CROSS JOIN jsonb_array_elements(op.hit_details) AS hit
            LEFT JOIN public.nextgen_document nd ON CAST(hit->>'documentId' AS INTEGER) = nd.id
            LEFT JOIN public.nextgen_document_paragraph ndp ON CAST(hit->>'paragraphId' AS INTEGER) = ndp.id
            WHERE taa.id = (select id from ta_analyses where owner_id=? AND workspace_id=? order by created_at desc limit 1)
              AND CAST(hit->>'documentId' AS INTEGER) = ?
              AND taa.workspace_id=?
            %sORDER BY CAST(hit->>'paragraphIndex' AS INTEGER)
            """.formatted(termFilterClause);

        List<Object> queryParams = new ArrayList<>();
        queryParams.add(ownerId);
        queryParams.add(workspaceId);
        queryParams.add(ownerDocumentId);
        queryParams.add(workspaceId);
        if (filterByTerms) {
            List<String> terms = requestedTerms.stream().map(TermRequestDto::getName).toList();
            queryParams.add(terms.toArray(String[]::new));
        }

        return executeParagraphHitsQuery(query, queryParams.toArray());
    }

    /**
     * Common helper method to execute hit data queries.
     * Maps query results to HitData objects and fills in the hashed category ID.
     */
    private List<HitData> executeHitDataQuery(String query, Object... params) {
        return dslContext.fetch(query, params)
                .stream()
                .map(queryResult -> {
                    HitData hitData = queryResult.into(HitData.class);
                    // Replaces the '' placeholder from the SQL with a hash of the category. The
                    // same category always gets the same id.
                    hitData.setCategoryId(hashOrNull(hitData.getCategory()));
                    return hitData;
                })
                .toList();
    }

    /**
     * SHA-256 hexadecimal digest, or {@code null} for a {@code null} value.
     */
    static String hashOrNull(String value) {
        // Yields 64 lowercase hex characters of the UTF-8 bytes. For example, "abc" gives a string
        // starting "ba7816bf".
        return value == null ? null : DigestUtils.sha256Hex(value);
    }

    /**
     * Common helper method to execute paragraph hits queries.
     * Maps query results to ParagraphHitData objects and fills in the hashed category and term IDs.
     */
    private List<ParagraphHitData> executeParagraphHitsQuery(String query, Object[] params) {
        return dslContext.fetch(query, params)
                .stream()
                .map(queryResult -> {
                    ParagraphHitData paragraphHitData = queryResult.into(ParagraphHitData.class);
                    paragraphHitData.setCategoryId(hashOrNull(paragraphHitData.getCategory()));
                    // termId is derived the same way from the term text, so it is stable across
                    // calls and queries.
                    paragraphHitData.setTermId(hashOrNull(paragraphHitData.getTerm()));
                    return paragraphHitData;
                })
                .toList();
    }

    /**
     * Fetches the number of distinct terms per category for an analysis.
     */
    public Map<String, Integer> getCategoriesTermHitCounts(Integer analysisId, Integer workspaceId) {
        // The inner GROUP BY yields one row per distinct term and category, so the outer COUNT
        // counts terms, not hits. The LEFT JOIN does not change that count, and terms without hits
        // are counted too.
        String query = """
            SELECT
                category,
                COUNT(category) as term_count
            FROM (
                SELECT
                    op.category
                FROM
                    ta_extracted_terms op
                    JOIN ta_analyses taa ON op.ta_analyses_id = taa.id
                    LEFT JOIN ta_contract_hits ch
                        ON op.id = ch.ta_extracted_term_id
                        AND ch.ta_analyses_id = ?
                WHERE op.ta_analyses_id = ?
                  AND taa.workspace_id = ?
                GROUP BY op.term, op.category
                --HAVING COUNT(ch.id) > 0
                ORDER BY op.category, op.term
            ) as t
            GROUP BY category
            ORDER BY category
            """;

        // analysisId is bound twice: once for the join condition and once for the WHERE.
        List<Record> queryResults = dslContext.fetch(query, analysisId, analysisId, workspaceId);
        // Keys are unique because the SQL groups by category. The resulting map makes no ordering
        // guarantee, so the ORDER BY is lost.
        return queryResults.stream()
                .collect(Collectors.toMap(
                        dataRow -> dataRow.get("category", String.class),
                        dataRow -> dataRow.get("term_count", Integer.class)
                ));
    }

    public Map<String, Integer> getCategoryHitsForAnalysis(Integer analysisId, Integer workspaceId){
        String query =
                """
                SELECT
                    category,
                    SUM(frequency_count) as total_hits
                FROM ta_extracted_terms op
                JOIN ta_analyses taa ON op.ta_analyses_id = taa.id
                WHERE op.ta_analyses_id = ?
                  AND taa.workspace_id = ?
                GROUP BY category
                ORDER BY SUM(frequency_count) DESC
                """;
        List<Record> queryResults = dslContext.fetch(query, analysisId, workspaceId);
        // As above, the SUM-descending order is not kept in the map.
        return queryResults.stream()
                .collect(Collectors.toMap(
                        dataRow -> dataRow.get("category", String.class),
                        dataRow -> dataRow.get("total_hits", Integer.class)
                ));
    }

    /**
     * Fetches the terms of an analysis that have hits in the given contract document,
     * grouped by category.
     */
    public Map<String, List<TermData>> getAllTermsWithHitsForAnalysisAndContract(Integer analysisId, Integer contractDocumentId, Integer workspaceId) {
        // Filtering ch.contract_document_id in the WHERE discards the NULL rows of the LEFT JOIN.
        // Only terms with at least one hit in this document are returned.
        String query = """
            SELECT
                op.term,
                op.category,
                op.frequency_count AS frequencyCount,
                count(cd.contract_id) AS hits
            FROM ta_extracted_terms op
                JOIN ta_analyses taa ON op.ta_analyses_id = taa.id
                LEFT JOIN ta_contract_hits ch ON ch.ta_extracted_term_id = op.id and ch.ta_analyses_id = op.ta_analyses_id
                LEFT JOIN public.nextgen_document nd ON ch.contract_document_id = nd.id
                LEFT JOIN contract_docs cd ON cd.nextgen_document_id = ch.contract_document_id
            WHERE op.ta_analyses_id = ?
              AND ch.contract_document_id = ?
              AND taa.workspace_id = ?
            GROUP BY op.term, op.category, op.frequency_count
            ORDER BY op.category, op.term
            """;

        List<TermData> results = dslContext.fetch(query, analysisId, contractDocumentId, workspaceId)
                .into(TermData.class);
        
        // groupingBy rejects a null key, so a term with a null category throws here.
        return results.stream()
                .collect(Collectors.groupingBy(TermData::getCategory));
    }

    /**
     * Fetches all contract document IDs and names for a given analysis.
     */
    public List<ContractDocumentData> getAllContractDocumentsFromAnalysis(Integer analysisId, Integer workspaceId) {
        // The comma joins expand each contract and each of its documents. An analysis without
        // contracts, or a contract without documents, contributes no rows. The same document under
        // two contracts gives two rows.
        String query = """
            SELECT DISTINCT
                (doc->>'documentId')::integer AS documentId,
                doc->>'documentName' AS documentName,
                (contract->>'contractId')::integer AS contractId,
                contract->>'contractName' AS contractName
            FROM ta_analyses ta,
                 jsonb_array_elements(ta.contracts) AS contract,
                 jsonb_array_elements(contract->'documents') AS doc
            WHERE ta.id = ?
              AND ta.workspace_id = ?
            ORDER BY documentId
            """;

        return dslContext.fetch(query, analysisId, workspaceId)
                .into(ContractDocumentData.class);
    }
}
