package com.calvitra.technicalalignment.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.pojos.Opportunity;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.documentstore.db.tables.pojos.TaExtractedTerms;
import com.calvitra.technicalalignment.dto.CategoryOverviewDto;
import com.calvitra.technicalalignment.dto.ContractCategoryViewDto;
import com.calvitra.technicalalignment.dto.ContractDocumentOverviewDto;
import com.calvitra.technicalalignment.dto.ContractHitCountDto;
import com.calvitra.technicalalignment.dto.ContractScoreDto;
import com.calvitra.technicalalignment.dto.ContractTermViewDto;
import com.calvitra.technicalalignment.dto.ContractViewResponseDto;
import com.calvitra.technicalalignment.dto.DocumentInfoDto;
import com.calvitra.technicalalignment.dto.OpportunityOverviewDto;
import com.calvitra.technicalalignment.dto.OverviewResponseDto;
import com.calvitra.technicalalignment.dto.ParagraphHitDto;
import com.calvitra.technicalalignment.dto.ParagraphTermDto;
import com.calvitra.technicalalignment.dto.StartAnalysisRequestDto;
import com.calvitra.technicalalignment.dto.TaContractDto;
import com.calvitra.technicalalignment.dto.TaLastScore;
import com.calvitra.technicalalignment.dto.TermOverviewDto;
import com.calvitra.technicalalignment.dto.TermRequestDto;
import com.calvitra.technicalalignment.exception.TaOwnerNotFoundException;
import com.calvitra.technicalalignment.exception.TechnicalAnalysisException;
import com.calvitra.technicalalignment.model.ContractDocumentData;
import com.calvitra.technicalalignment.model.HitData;
import com.calvitra.technicalalignment.model.ParagraphHitData;
import com.calvitra.technicalalignment.model.TermData;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentAnalysisStatusRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentContractHitsRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentContractRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentDocumentRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentQueryRepository;
import com.calvitra.technicalalignment.repository.TechnicalAlignmentTermRepository;
import com.calvitra.utils.FormulaSafeCSVWriter;
import com.calvitra.utils.JsonParserUtil;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import java.io.IOException;
import java.io.StringWriter;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;
import org.jooq.JSONB;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for technical alignment analysis operations:
 * - Analysis start and lookup
 * - Overview, contract view and owner terms built from actual hit data
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class TechnicalAnalysisService {

    // Constants
    private static final List<Double> DEFAULT_SCORE_THRESHOLDS = List.of(0.25, 0.5, 0.75);
    public static final String UNKNOWN_DOCUMENT = "Unknown Document";
    public static final String ANALYSIS_NOT_FOUND = "Analysis not found: ";
    public static final String WORKSPACE_ID = "workspaceId";
    public static final String OPPORTUNITY_ID = "opportunityId";
    public static final String ANALYSIS_ID = "analysisId";
    public static final String ACCESS_DENIED_MESSAGE = "Access denied: Analysis does not belong to your workspace";
    public static final String OWNER_ID = "ownerId";

    private final TechnicalAlignmentTermRepository termRepository;
    private final TechnicalAlignmentQueryRepository queryService;
    private final ScoringService scoringService;
    private final AnalysisOrchestrationService orchestrationService;
    private final TechnicalAlignmentAnalysisRepository analysisRepository;
    private final TechnicalAlignmentDocumentRepository documentRepository;
    private final JsonParserUtil jsonParserUtil;
    private final ActivityLogService activityLogService;
    private final ContextManagerService contextManagerService;

    /**
     * These three are field-injected as lazy proxies, outside the constructor Lombok generates for
     * the final fields. Each target bean is resolved on its first call.
     */
    @Lazy
    @Autowired
    private TechnicalAlignmentAnalysisStatusRepository analysisStatusRepository;

    @Lazy
    @Autowired
    private TechnicalAlignmentContractHitsRepository contractHitsRepository;

    @Lazy
    @Autowired
    private TechnicalAlignmentContractRepository taContractRepository;

    // ========== ANALYSIS METHODS ==========

    /**
     * Start a new analysis
     */
    public TaAnalyses startAnalysis(StartAnalysisRequestDto request) {
        return orchestrationService.startAnalysis(request);
    }

    /**
     * Find analysis by ID
     */
    public Optional<TaAnalyses> findAnalysisById(Integer analysisId) {
        return analysisRepository.findById(analysisId);
    }

    /**
     * Get analysis in progress for owner
     */
    public Optional<TaAnalyses> getAnalysesInProgress(Integer workspaceId, TaOwnerType ownerType, @NotNull @Positive Integer ownerId) {
        return orchestrationService.getAnalysisInProgress(workspaceId, ownerType, ownerId);
    }

    // ========== OVERVIEW METHODS ==========

    /**
     * Get opportunity overview data for a specific analysis
     *
     * @param analysisId Analysis ID
     * @param workspaceId Workspace ID for security validation
     * @return Complete opportunity overview with contract documents, categories, and thresholds
     */
    public OverviewResponseDto getOpportunityOverview(Integer analysisId, Integer workspaceId) {
        // These checks run before handleDatabaseOperation, so their errors are not logged by it.
        validateId(analysisId, ANALYSIS_ID);
        validateId(workspaceId, WORKSPACE_ID);

        return buildOverviewResponse(analysisId, workspaceId);
    }

    /**
     * Get latest overview data for an owner based on their perspective
     * Uses the most recent analysis for the specified owner in the given workspace
     *
     * @param ownerType Owner type
     * @param ownerId ID of the owner entity
     * @param workspaceId Workspace ID
     * @return Complete opportunity overview for the owner's latest analysis
     */
    public OverviewResponseDto getOwnerOverviewFromLastAnalysis(TaOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        validateId(ownerId, OWNER_ID);
        validateId(workspaceId, WORKSPACE_ID);

        Optional<TaAnalyses> analyses = analysisRepository.getLatestAnalysisForOwner(ownerType, ownerId, workspaceId);

        // With no analysis, the response is empty, has no opportunity, and no last score is saved,
        // unlike the paths through buildOverviewResponse.
        if (analyses.isEmpty()) {
            log.warn("No hit data found for owner: {}/{}", ownerType, ownerId);
            return createEmptyOverviewResponse();
        }

        return buildOverviewResponse(analyses.get().getId(), workspaceId);
    }

    /**
     * Download owner terms as CSV for the owner's analysis
     *
     * @param ownerType owner type
     * @param ownerId Owner ID
     * @param workspaceId Workspace ID
     * @return CSV content as string
     */
    public String getOwnerSearchTermsAsCSV(TaOwnerType ownerType, Integer ownerId, Integer workspaceId) throws IOException {
        validateId(ownerId, OWNER_ID);
        validateId(workspaceId, WORKSPACE_ID);

        // Validate that the owner has an analysis
        TaAnalyses taAnalyses = analysisRepository.findByOwner(ownerType, ownerId)
                .filter(analysis -> workspaceId.equals(analysis.getWorkspaceId()))
                .orElseThrow(() -> new TaOwnerNotFoundException(ownerType, ownerId));

        // An analysis from another workspace is filtered out above and reported with the same
        // TaOwnerNotFoundException as a missing one.
        List<TaExtractedTerms> taOppList = termRepository.findByAnalysisId(taAnalyses.getId());
        String csvContent = "";

        StringWriter stringWriter = new StringWriter();
        try (FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {
            // Header row
            String[] header = {"Category", "Term", "Synonyms", "Noun Phrases", "Bi-Words"};
            csvWriter.writeNext(header);


            // Comparator.comparing on the category throws NullPointerException if any term has a
            // null category.
            taOppList.stream()
                    .sorted(Comparator.comparing(TaExtractedTerms::getCategory))
                    .forEach(term -> {
                        // Each synonym element must be a JSON object with a "synonym" key;
                        // anything else throws from org.json. The cell is the list's toString,
                        // e.g. "[a, b]".
                        JSONArray synonymsJson = term.getSynonyms() == null
                                ? new JSONArray()
                                : new JSONArray(term.getSynonyms().data());
                        ArrayList<String> synonymList = new ArrayList<>();
                        synonymsJson.forEach(s -> synonymList.add(((JSONObject) s).getString("synonym")));
                        // A null value becomes an empty cell; otherwise the field's toString is
                        // written as is.
                        String nounPhrases = term.getNounPhrases() == null ? "" : term.getNounPhrases().toString();
                        String biWords = term.getBiWords() == null ? "" : term.getBiWords().toString();

                        // Write data row
                        String[] row = {
                                term.getCategory(),
                                term.getTerm(),
                                synonymList.toString(),
                                nounPhrases,
                                biWords
                        };
                        csvWriter.writeNext(row);
                    });

            // This flush pushes buffered rows into stringWriter, because stringWriter is read
            // while the CSV writer is still open.
            csvWriter.flush();
            csvContent = stringWriter.toString();
        }
        return csvContent;
    }

    /**
     * Shared method to build overview response - used by both opportunity and owner endpoints
     * This handles validation, data retrieval, and response building
     */
    private OverviewResponseDto buildOverviewResponse(Integer analysisId, Integer workspaceId) {
        return handleDatabaseOperation(() -> {
            // Validate analysis exists and belongs to workspace
            TaAnalyses analysis = analysisRepository.findById(analysisId)
                    .orElseThrow(() -> new IllegalArgumentException(ANALYSIS_NOT_FOUND + analysisId));

            // The workspace is checked before any hit query. A mismatch throws
            // IllegalArgumentException, which handleDatabaseOperation passes on unchanged.
            if (!analysis.getWorkspaceId().equals(workspaceId)) {
                throw new IllegalArgumentException(ACCESS_DENIED_MESSAGE);
            }

            //Create Owner Overview Object
            String ownerName;
            // For opportunities the title is shown, with the analysis name as a fallback when no
            // opportunity is found.
            if (analysis.getOwnerType() == TaOwnerType.OPPORTUNITY) {
                ownerName = termRepository.findOpportunityByAnalysisId(analysisId)
                        .map(Opportunity::getTitle)
                        .orElse(analysis.getName());
            } else {
                ownerName = analysis.getName();
            }
            // The opportunity document id is the first returned document's id, or null when there
            // are none.
            List<DocumentInfoDto> requirementDocuments = documentRepository.getDocumentsFromAnalysis(analysisId, workspaceId);
            OpportunityOverviewDto opportunityOverviewDto = OpportunityOverviewDto
                    .builder()
                    .name(ownerName)
                    .opportunityDocumentId(requirementDocuments.isEmpty() ? null : requirementDocuments.get(0).getId().toString())
                    .documents(requirementDocuments)
                    .build();




            // Get raw hit data
            List<HitData> rawHitData = queryService.getRawHitDataWithFrequencyCounts(analysisId, workspaceId);

            // Always get all contract documents from the analysis to ensure all documents are included
            List<ContractDocumentData> allContractDocuments = queryService.getAllContractDocumentsFromAnalysis(analysisId, workspaceId);

            if (rawHitData.isEmpty()) {
                log.warn("No hit data found for analysis: {}", analysisId);
                // Still include all contracts with zero scores when no term hits found
                if (!allContractDocuments.isEmpty()) {
                    OverviewResponseDto overviewResponseDto = buildOverviewResponseWithOnlyZeroScoreContracts(allContractDocuments);
                    overviewResponseDto.setOpportunity(opportunityOverviewDto);
                    // The score is saved on every branch that returns from here, including the
                    // no-hit ones, so last_score always matches the latest overview. A save
                    // failure is wrapped again by handleDatabaseOperation, and the whole call
                    // fails.
                    saveLastScore(analysisId, workspaceId, overviewResponseDto);
                    return overviewResponseDto;
                }
                // With no hits and no contracts, the empty response has no opportunity set but is
                // still saved. calculateLastScore then gives 0.0 for both averages.
                OverviewResponseDto emptyResponse = createEmptyOverviewResponse();
                saveLastScore(analysisId, workspaceId, emptyResponse);
                return emptyResponse;
            }

            // Get term counts per category for averaging
            Map<String, Integer> termsPerCategory = queryService.getCategoriesTermHitCounts(analysisId, workspaceId);

            // Get category hits for each category for the analysis
            Map<String, Integer> categoryOpportunityCount = queryService.getCategoryHitsForAnalysis(analysisId, workspaceId);

            // Build response
            OverviewResponseDto overviewResponseDto = buildOverviewResponseFromHitData(rawHitData, termsPerCategory, allContractDocuments, categoryOpportunityCount);
            overviewResponseDto.setOpportunity(opportunityOverviewDto);
            saveLastScore(analysisId, workspaceId, overviewResponseDto);
            return overviewResponseDto;

        }, "Error getting opportunity overview for analysis: " + analysisId);
    }

    /**
     * Filter out hit data with null critical fields
     */
    private List<HitData> filterValidHitData(List<HitData> hitData) {
        // Later grouping by category and by term needs both to be non-null, since groupingBy
        // rejects null keys.
        return hitData.stream()
                .filter(hit -> hit.getTerm() != null && hit.getCategory() != null)
                .toList();
    }

    /**
     * Group hit data by category
     */
    private Map<String, List<HitData>> groupHitDataByCategory(List<HitData> hitData) {
        return hitData.stream()
                .collect(Collectors.groupingBy(HitData::getCategory));
    }

    /**
     * Group hit data by contract document ID
     */
    private Map<Integer, List<HitData>> groupHitDataByDocument(List<HitData> hitData) {
        // Collectors.groupingBy throws NullPointerException on a null key, so a missing contract
        // document id is mapped to 0 instead.
        return hitData.stream()
                .collect(Collectors.groupingBy(hit ->
                        hit.getContractDocumentId() != null ? hit.getContractDocumentId() : 0));
    }

    /**
     * Group category hits by term
     */
    private Map<String, List<HitData>> groupHitDataByTerm(List<HitData> categoryHits) {
        return categoryHits.stream()
                .filter(hit -> hit.getTerm() != null)
                .collect(Collectors.groupingBy(HitData::getTerm));
    }

    /**
     * Group paragraph hits by paragraph index
     */
    private Map<Integer, List<ParagraphHitData>> groupHitDataByParagraph(List<ParagraphHitData> paragraphHits) {
        // groupingBy throws NullPointerException for a null paragraph index.
        return paragraphHits.stream()
                .collect(Collectors.groupingBy(ParagraphHitData::getParagraphIndex));
    }

    /**
     * Build overview response from hit data including contracts with zero scores
     */
    private OverviewResponseDto buildOverviewResponseFromHitData(List<HitData> rawHitData,
                                                                 Map<String, Integer> termsPerCategory,
                                                                 List<ContractDocumentData> allContractDocuments,
                                                                 Map<String, Integer> categoryOpportunityCount) {


        // Filter out hit data with null critical fields
        List<HitData> validHitData = filterValidHitData(rawHitData);

        // When every hit lacks a term or category, the response has no contract documents at all,
        // not even zero-score ones. buildOverviewResponse still sets the opportunity and saves the
        // score.
        if (validHitData.isEmpty()) {
            log.warn("All hit data contained null values in critical fields");
            return createEmptyOverviewResponse();
        }
        // Group by category for calculation
        Map<String, List<HitData>> categoriesData = groupHitDataByCategory(validHitData);
        Map<Integer, List<HitData>> documentsData = groupHitDataByDocument(validHitData);

        // Build category views for calculation
        List<CategoryOverviewDto> categories = buildCategoryViews(categoriesData, documentsData, termsPerCategory, categoryOpportunityCount, allContractDocuments);

        // Build contract document views from pre-calculated category data
        List<ContractDocumentOverviewDto> contractDocuments = buildContractDocumentViews(categories, allContractDocuments, termsPerCategory);

        // Add contract documents that have zero term hits
        addContractsWithZeroScores(contractDocuments, allContractDocuments);

        // The same immutable threshold list goes into every response, and mutating it throws
        // UnsupportedOperationException.
        return OverviewResponseDto.builder()
                .contractDocuments(contractDocuments)
                .categories(categories)
                .thresholds(DEFAULT_SCORE_THRESHOLDS)
                .build();
    }

    /**
     * Build category views from grouped data using scoring service
     */
    private List<CategoryOverviewDto> buildCategoryViews(Map<String, List<HitData>> categoryGroups,
                                                         Map<Integer, List<HitData>> documentGroups,
                                                         Map<String, Integer> termsPerCategory,
                                                         Map<String, Integer> categoryOpportunityCount,
                                                         List<ContractDocumentData> allContractDocuments) {

        // Categories are collected in the grouping map's iteration order and then sorted by term
        // count, descending. List.sort is stable, so ties keep that unspecified order.
        List<CategoryOverviewDto> categories = new ArrayList<>();

        for (Map.Entry<String, List<HitData>> categoryEntry : categoryGroups.entrySet()) {
            // Ids are SHA-256 hex of the name, so a category or term gets the same id in every
            // response and in both the overview and the contract view.
            String categoryName = categoryEntry.getKey();
            List<HitData> categoryHits = categoryEntry.getValue();
            // This is null when the category is absent from categoryOpportunityCount, and the DTO
            // count is then null.
            Integer frequencyCount = categoryOpportunityCount.get(categoryName);

            // Build terms for this category
            List<TermOverviewDto> terms = buildTermsForCategory(categoryName, categoryHits);

            // Calculate contract scores using scoring service
            Integer termsInCategory = termsPerCategory.getOrDefault(categoryName, terms.size());
            // termsInCategory falls back to the number of terms with hits when the category is
            // absent from termsPerCategory. The full per-document grouping is passed together with
            // the category name.
            List<ContractScoreDto> contracts = scoringService.buildContractScoresForCategory(
                    categoryName, documentGroups, termsInCategory, allContractDocuments);

            // Use category name hash as ID, with count instead of score
            categories.add(CategoryOverviewDto.builder()
                    .id(DigestUtils.sha256Hex(categoryName))
                    .name(categoryName)
                    .count(frequencyCount)
                    .contracts(contracts)
                    .terms(terms)
                    .build());
        }

        // Sort by number of terms
        categories.sort(Comparator.comparing(
                category -> category.getTerms().size(),
                Comparator.reverseOrder()
        ));

        return categories;
    }

    /**
     * Build terms for a specific category using scoring service
     */
    private List<TermOverviewDto> buildTermsForCategory(String categoryName, List<HitData> categoryHits) {
        Map<String, List<HitData>> termGroups = groupHitDataByTerm(categoryHits.stream()
                .filter(hit -> categoryName.equals(hit.getCategory()))
                .toList());

        List<TermOverviewDto> terms = new ArrayList<>();

        for (Map.Entry<String, List<HitData>> termEntry : termGroups.entrySet()) {
            String termName = termEntry.getKey();
            // The frequency count is read from the first hit only, so all hits of one term are
            // expected to carry the same value. Null becomes 1.
            List<HitData> termHits = termEntry.getValue();

            // Use the pre-calculated frequency count
            Integer totalInOpportunities = termHits.get(0).getFrequencyCount() != null
                    ? termHits.get(0).getFrequencyCount()
                    : 1; // Default to 1 to avoid division by zero

            // Sum hits for the term across all hit records
            Integer totalHits = termHits.stream()
                    .mapToInt(hit -> hit.getHits() != null ? hit.getHits() : 0)
                    .sum();

            // Build contract details using scoring service
            List<ContractHitCountDto> contracts = scoringService.buildContractHitsForTerm(termHits, totalInOpportunities);

            terms.add(TermOverviewDto.builder()
                    .id(DigestUtils.sha256Hex(termName))
                    .name(termName)
                    .count(totalHits)
                    .totalInOpportunities(totalInOpportunities)
                    .contracts(contracts)
                    .build());
        }

        // Sort by frequency in opportunities descending
        terms.sort(Comparator.comparing(TermOverviewDto::getTotalInOpportunities).reversed());

        return terms;
    }

    /**
     * Build contract document views from category data
     * Document score is the average of its category scores, weighted by the term count per category
     */
    private List<ContractDocumentOverviewDto> buildContractDocumentViews(List<CategoryOverviewDto> categories,
                                                                         List<ContractDocumentData> allContractDocuments,
                                                                         Map<String, Integer> categoryTermCounts) {
        List<CategoryOverviewDto> scoredCategories = categories.stream()
                .filter(category -> !category.getContracts().isEmpty())
                .toList();
        if (scoredCategories.isEmpty()) {
            return new ArrayList<>();
        }

        // A category's weight is its term count from categoryTermCounts, 1 when the name is
        // absent, and never below 0. Names come from grouping keys, so the merge function keeping
        // the first value only matters if a name repeats.
        Map<String, Double> weightPerCategory = scoredCategories.stream()
                .collect(Collectors.toMap(
                        CategoryOverviewDto::getName,
                        category -> (double) Math.max(0, categoryTermCounts.getOrDefault(category.getName(), 1)),
                        (first, second) -> first));

        double totalWeight = weightPerCategory.values().stream().mapToDouble(Double::doubleValue).sum();
        // If every weight is zero the division below would be by zero, so no document gets a
        // weighted score here. addContractsWithZeroScores then lists every contract at 0.0.
        if (totalWeight <= 0) {
            return new ArrayList<>();
        }

        // Use Map to track weighted sums per document
        Map<String, Double> weightedScorePerDocument = new HashMap<>();

        for (CategoryOverviewDto category : scoredCategories) {
            double weight = weightPerCategory.get(category.getName());
            if (weight <= 0) {
                continue;
            }
            for (ContractScoreDto contractScore : category.getContracts()) {
                if (contractScore.getScore() == null) {
                    continue;
                }
                weightedScorePerDocument.merge(
                        contractScore.getId(),
                        contractScore.getScore() * weight,
                        Double::sum
                );
            }
        }

        List<ContractDocumentOverviewDto> contractDocuments = new ArrayList<>();
        for (Map.Entry<String, Double> entry : weightedScorePerDocument.entrySet()) {
            String documentId = entry.getKey();
            // Skip documents with ID "0"
            if ("0".equals(documentId)) {
                continue;
            }

            // The document score is a weighted mean over every scored category, divided by the
            // total weight of all of them, so a category where this document has no score counts
            // as zero. Weights 3 and 1 with scores 0.8 and 0.4 give (2.4 + 0.4) / 4 = 0.7. A
            // document scored only in the first category gets 2.4 / 4 = 0.6.
            Double cappedScore = scoringService.capScore(entry.getValue() / totalWeight);

            // This throws NoSuchElementException when a scored id is not among
            // allContractDocuments, and handleDatabaseOperation turns that into a
            // TechnicalAnalysisException for the whole overview. The list is scanned once per
            // scored document, so the cost grows with documents times contracts.
            ContractDocumentData contract = allContractDocuments.stream()
                    .filter(contractDoc -> documentId.equals(contractDoc.getDocumentId().toString()))
                    .findFirst()
                    .orElseThrow();

            String documentName = contract.getDocumentName();
            String contractName = contract.getContractName();

            contractDocuments.add(ContractDocumentOverviewDto.builder()
                    .id(documentId)
                    .name(documentName != null ? documentName : UNKNOWN_DOCUMENT)
                    .score(cappedScore)
                    .contractName(contractName)
                    .documentType("contract")
                    .build());
        }

        return contractDocuments;
    }

    /**
     * Add contract documents that have zero term hits with zero scores
     */
    private void addContractsWithZeroScores(List<ContractDocumentOverviewDto> contractDocuments,
                                            List<ContractDocumentData> allContractDocuments) {
        // Get the IDs of contracts that already have scores
        Set<String> existingDocumentIds = contractDocuments.stream()
                .map(ContractDocumentOverviewDto::getId)
                .collect(Collectors.toSet());

        // Add contracts that don't have scores with zero score
        for (ContractDocumentData contractDoc : allContractDocuments) {
            Integer documentId = contractDoc.getDocumentId();
            String documentIdString = String.valueOf(documentId);
            // Scored ids are strings, so the document id is compared through String.valueOf; a
            // null id becomes "null".
            if (!existingDocumentIds.contains(documentIdString)) {
                String documentName = contractDoc.getDocumentName();

                // Zero-score entries carry no contractName or documentType, unlike the scored
                // ones.
                contractDocuments.add(ContractDocumentOverviewDto.builder()
                        .id(documentIdString)
                        .name(documentName != null ? documentName : UNKNOWN_DOCUMENT)
                        .score(0.0)
                        .build());

                log.debug("Added contract document {} with zero score (no term hits found)",
                        documentName);
            }
        }
    }

    /**
     * Build overview response with only contract documents having zero scores
     * Used when there are no term hits at all
     */
    private OverviewResponseDto buildOverviewResponseWithOnlyZeroScoreContracts(List<ContractDocumentData> allContractDocuments) {
        // Every contract is listed at 0.0 with no categories. This is used only when the analysis
        // has no hits at all.
        List<ContractDocumentOverviewDto> contractDocuments = allContractDocuments.stream()
                .map(contractDoc -> {
                    Integer documentId = contractDoc.getDocumentId();
                    String documentName = contractDoc.getDocumentName();

                    return ContractDocumentOverviewDto.builder()
                            .id(String.valueOf(documentId))
                            .name(documentName != null ? documentName : UNKNOWN_DOCUMENT)
                            .score(0.0)
                            .build();
                })
                .toList();

        return OverviewResponseDto.builder()
                .contractDocuments(contractDocuments)
                .categories(new ArrayList<>())
                .thresholds(DEFAULT_SCORE_THRESHOLDS)
                .build();
    }

    /**
     * Create empty overview response for error cases or no data
     */
    private OverviewResponseDto createEmptyOverviewResponse() {
        return OverviewResponseDto.builder()
                .contractDocuments(new ArrayList<>())
                .categories(new ArrayList<>())
                .thresholds(DEFAULT_SCORE_THRESHOLDS)
                .build();
    }

    /**
     * Validate positive integer IDs
     */
    private void validateId(Integer id, String fieldName) {
        // A null or non-positive id throws IllegalArgumentException naming the field.
        if (id == null || id <= 0) {
            throw new IllegalArgumentException(fieldName + " must be a positive integer");
        }
    }

    /**
     * Generic database operation handler with enhanced error handling
     */
    private <T> T handleDatabaseOperation(Supplier<T> operation, String errorMessage) {
        // DataAccessException and the IllegalArgumentException | IllegalStateException pair are
        // both RuntimeExceptions. Their catches must stay above the RuntimeException catch or the
        // code no longer compiles. Validation and access errors are rethrown as they are, so
        // callers can tell them apart from failures.
        try {
            return operation.get();
        } catch (DataAccessException e) {
            log.error("[{}] Database error: {}", "TA_DB_TRANSACTION_FAILED", errorMessage, e);
            throw new TechnicalAnalysisException(errorMessage, e);
        } catch (IllegalArgumentException | IllegalStateException e) {
            log.warn("[{}] Invalid operation: {}", "TA_VALIDATION_INVALID_PARAMETER", errorMessage, e);
            throw e;
        } catch (RuntimeException e) {
            // Anything else, including NoSuchElementException from orElseThrow and
            // NullPointerException, leaves as a TechnicalAnalysisException carrying errorMessage.
            // Because this wrapper throws it from a Supplier, TechnicalAnalysisException is
            // unchecked.
            log.error("[{}] Unexpected runtime error: {}", "TA_DB_TRANSACTION_FAILED", errorMessage, e);
            throw new TechnicalAnalysisException(errorMessage, e);
        }
    }

    // ========== CONTRACT VIEW METHODS ==========

    /**
     * Get contract view data by owner (uses latest analysis)
     *
     * @param ownerType Owner type
     * @param ownerId ID of the owner
     * @param workspaceId Workspace ID for security validation
     * @param documentId Document ID to retrieve
     * @return Contract view data for the specified document
     */
    public ContractViewResponseDto getContractViewByLatestAnalysisOfOwner(TaOwnerType ownerType, Integer ownerId, Integer workspaceId, Integer documentId) {
        Optional<TaAnalyses> analyses = analysisRepository.getLatestAnalysisForOwner(ownerType, ownerId, workspaceId);

        if (analyses.isEmpty()) {
            log.warn("No hit data found for owner: {}/{}", ownerType, ownerId);
            return createEmptyContractViewResponse(documentId);
        }

        Integer analysisId = analyses.get().getId();
        return getContractView(analysisId, documentId, workspaceId);
    }

    /**
     * Get contract view data for a specific contract from an analysis
     *
     * @param analysisId Analysis ID
     * @param contractDocumentId Contract document ID
     * @param workspaceId Workspace ID for security validation
     * @return Contract view data with categories and terms hierarchy
     */
    public ContractViewResponseDto getContractView(Integer analysisId, Integer contractDocumentId, Integer workspaceId) {
        validateId(analysisId, ANALYSIS_ID);
        validateId(contractDocumentId, "contractDocumentId");
        validateId(workspaceId, WORKSPACE_ID);

        return handleDatabaseOperation(() -> {
            // Validate analysis exists and belongs to workspace
            TaAnalyses analysis = analysisRepository.findById(analysisId)
                    .orElseThrow(() -> new IllegalArgumentException(ANALYSIS_NOT_FOUND + analysisId));
            if (!analysis.getWorkspaceId().equals(workspaceId)) {
                throw new IllegalArgumentException(ACCESS_DENIED_MESSAGE);
            }

            // Get raw hit data for this specific contract
            List<HitData> rawHitData = queryService.getRawHitDataForContract(analysisId, contractDocumentId, workspaceId);

            if (rawHitData.isEmpty()) {
                log.warn("No hit data found for contract {} in analysis {}", contractDocumentId, analysisId);
                return createEmptyContractViewResponse(contractDocumentId);
            }

            // Get term counts per category for averaging (reuse logic from overview)
            Map<String, Integer> termsPerCategory = queryService.getCategoriesTermHitCounts(analysisId, workspaceId);

            // Get category hits for each category for the analysis
            Map<String, Integer> categoryHits = queryService.getCategoryHitsForAnalysis(analysisId, workspaceId);

            // Extract document and contract info from the first hit record of this document
            String contractName;
            Integer contractId;
            String documentName;
            // Contract and document names come from the first hit carrying this document id. If
            // none carries it, the contract is looked up instead, and an empty document list there
            // fails on get(0) and ends as a TechnicalAnalysisException.
            Optional<HitData> contractHit = rawHitData.stream().filter(item -> contractDocumentId.equals(item.getContractDocumentId())).findFirst();
            if(contractHit.isPresent()){
                contractName = contractHit.get().getContractName();
                contractId = contractHit.get().getContractId();
                documentName = contractHit.get().getDocumentName();
            } else {
                // No hit record for this document, look up the contract instead
                TaContractDto contractDto = taContractRepository.findContractByDocument(contractDocumentId, workspaceId);
                contractName = contractDto.getContractName();
                contractId = contractDto.getContractId();
                documentName = contractDto.getDocuments().get(0).getDocumentName();
            }

            // Build contract view response for single contract (reusing overview logic patterns)
            return buildContractViewFromHitData(rawHitData, contractDocumentId, documentName, contractName, contractId, termsPerCategory, categoryHits);

        }, "Error getting contract view for analysis: " + analysisId + " and contract: " + contractDocumentId);
    }

    /**
     * Get opportunity document view data for a specific opportunity document from an analysis
     * Similar to contract view but for opportunity documents
     *
     * @param analysisId Analysis ID
     * @param opportunityDocumentId Opportunity document ID
     * @param workspaceId Workspace ID for security validation
     * @return Contract view data (reused for opportunity documents)
     */
    public ContractViewResponseDto getOpportunityDocumentView(Integer analysisId, Integer opportunityDocumentId, Integer workspaceId) {
        validateId(analysisId, ANALYSIS_ID);
        validateId(opportunityDocumentId, "opportunityDocumentId");
        validateId(workspaceId, WORKSPACE_ID);

        return handleDatabaseOperation(() -> {
            // Validate analysis exists and belongs to workspace
            TaAnalyses analysis = analysisRepository.findById(analysisId)
                    .orElseThrow(() -> new IllegalArgumentException(ANALYSIS_NOT_FOUND + analysisId));
            if (!analysis.getWorkspaceId().equals(workspaceId)) {
                throw new IllegalArgumentException(ACCESS_DENIED_MESSAGE);
            }

            // Get raw hit data for this specific opportunity document
            List<HitData> rawHitData = queryService.getRawHitDataForOpportunity(analysisId, opportunityDocumentId, workspaceId);

            if (rawHitData.isEmpty()) {
                log.warn("No hit data found for opportunity document {} in analysis {}", opportunityDocumentId, analysisId);
                return createEmptyContractViewResponse(opportunityDocumentId);
            }

            // Get term counts per category for averaging (reuse logic from overview)
            Map<String, Integer> termsPerCategory = queryService.getCategoriesTermHitCounts(analysisId, workspaceId);

            // Get category hits for each category for the analysis
            Map<String, Integer> categoryHits = queryService.getCategoryHitsForAnalysis(analysisId, workspaceId);


            String opportunityName;

            if (analysis.getOwnerType() == TaOwnerType.OPPORTUNITY) {
                opportunityName = termRepository.findOpportunityByAnalysisId(analysisId)
                        .map(Opportunity::getTitle)
                        .orElse(analysis.getName());
            } else {
                opportunityName = analysis.getName();
            }

            // Extract document name from the first hit record of this document
            HitData opportunityDocumentHit = rawHitData.stream()
                    .filter(item -> opportunityDocumentId.equals(item.getContractDocumentId()))
                    .findFirst()
                    .orElseThrow();
            // The orElseThrow above throws NoSuchElementException when no hit carries
            // opportunityDocumentId, and that ends as a TechnicalAnalysisException.
            String documentName = opportunityDocumentHit.getDocumentName();

            // Build contract view response using the same logic as contract documents, with contract ID 0
            return buildContractViewFromHitData(rawHitData, opportunityDocumentId, documentName, opportunityName, 0, termsPerCategory, categoryHits);

        }, "Error getting opportunity document view for analysis: " + analysisId + " and document: " + opportunityDocumentId);
    }

    /**
     * Build contract view response from raw hit data
     * Reuses logic from overview but for single contract
     */
    private ContractViewResponseDto buildContractViewFromHitData(List<HitData> rawHitData,
                                                                 Integer contractDocumentId,
                                                                 String documentName,
                                                                 String contractName,
                                                                 Integer contractId,
                                                                 Map<String, Integer> termsPerCategory,
                                                                 Map<String, Integer> categoryHits) {

        // Group by category for processing
        Map<String, List<HitData>> categoryGroups = rawHitData.stream()
                .collect(Collectors.groupingBy(HitData::getCategory));

        // Categories come only from these hits, so each one listed has hit rows. The data is not
        // filtered as in the overview, so a null category or term makes the groupingBy above or in
        // buildContractTermsForCategory throw NullPointerException.
        Set<String> allCategories = getAllCategoriesForAnalysis(rawHitData);

        // Build category views (simplified version of overview category building)
        List<ContractCategoryViewDto> categories = buildContractCategories(categoryGroups, allCategories, termsPerCategory, categoryHits);

        // Calculate overall contract score
        Double totalScore = scoringService.calculateContractTotalScore(categories, termsPerCategory);

        // Apply capping formula for display
        Double cappedTotalScore = scoringService.capScore(totalScore);

        return ContractViewResponseDto.builder()
                .name(contractName)
                .contractId(contractId)
                .documentId(contractDocumentId)
                .documentName(documentName)
                .url(null)
                .totalScore(cappedTotalScore)
                .categories(categories)
                .thresholds(DEFAULT_SCORE_THRESHOLDS)
                .build();
    }

    /**
     * Get the distinct categories present in the raw hit data
     */
    private Set<String> getAllCategoriesForAnalysis(List<HitData> rawHitData) {
        // Get categories that actually have terms
        return rawHitData.stream()
                .map(HitData::getCategory)
                .collect(Collectors.toSet());
    }

    /**
     * Build contract categories from grouped hit data
     * Simplified version of overview category building
     */
    private List<ContractCategoryViewDto> buildContractCategories(Map<String, List<HitData>> categoryGroups,
                                                                  Set<String> allCategories,
                                                                  Map<String, Integer> termsPerCategory,
                                                                  Map<String, Integer> categoryHits) {

        List<ContractCategoryViewDto> categories = new ArrayList<>();

        for (String categoryName : allCategories) {
            List<HitData> categoryHitsList = categoryGroups.getOrDefault(categoryName, new ArrayList<>());

            // Build terms for this category (simplified version)
            List<ContractTermViewDto> terms = buildContractTermsForCategory(categoryHitsList);

            // Sort terms by count descending
            terms.sort(Comparator.comparing(ContractTermViewDto::getCount).reversed());

            // Calculate category score
            Integer termsInCategory = termsPerCategory.getOrDefault(categoryName, terms.size());
            // termsInCategory falls back to the number of terms with hits in this document.
            Double categoryScore = scoringService.calculateCategoryScore(terms, termsInCategory);

            // Apply capping formula for display
            Double cappedScore = scoringService.capScore(categoryScore);

            // Calculate score percentage from capped score
            String scorePercent = scoringService.formatAsPercentage(cappedScore);

            // Calculate category count as sum of term counts
            int termCount = terms.stream()
                    .mapToInt(hit -> hit.getCount() != null ? hit.getCount() : 0)
                    .sum();

            // Hits number for this category for this analysis
            Integer hits = categoryHits.getOrDefault(categoryName, 0);

            // Use category name hash as ID
            categories.add(ContractCategoryViewDto.builder()
                    .id(DigestUtils.sha256Hex(categoryName))
                    .name(categoryName)
                    .count(termCount)
                    .score(cappedScore)
                    .scorePercent(scorePercent)
                    .hits(hits)
                    .terms(terms)
                    .build());
        }

        // Sort categories by number of terms (most relevant first)
        categories.sort(Comparator.comparing(
                category -> category.getTerms().size(),
                Comparator.reverseOrder()
        ));

        return categories;
    }

    /**
     * Build terms for a specific category using scoring service
     * Reuses logic from overview
     */
    private List<ContractTermViewDto> buildContractTermsForCategory(List<HitData> categoryHits) {
        if (categoryHits.isEmpty()) {
            return new ArrayList<>();
        }

        // Group hits by term
        Map<String, List<HitData>> termGroups = categoryHits.stream()
                .collect(Collectors.groupingBy(HitData::getTerm));

        List<ContractTermViewDto> terms = new ArrayList<>();

        for (Map.Entry<String, List<HitData>> termEntry : termGroups.entrySet()) {
            String termName = termEntry.getKey();
            List<HitData> termHits = termEntry.getValue();

            // Use the pre-calculated frequency count
            int frequencyCount = termHits.get(0).getFrequencyCount() != null
                    ? termHits.get(0).getFrequencyCount()
                    : 1;

            // Sum hits for the term across all hit records
            Integer totalHits = termHits.stream()
                    .mapToInt(hit -> hit.getHits() != null ? hit.getHits() : 0)
                    .sum();

            // Score is hits relative to frequency, capped by the scoring service
            Double termScore = frequencyCount > 0 ? (double) totalHits / frequencyCount : 0.0;
            // Before capScore the term score is hits over frequency: 3 hits with a frequency of 4
            // give 0.75. A frequency of 0 gives 0.0 rather than dividing by zero, and a missing
            // one counts as 1.
            Double cappedScore = scoringService.capScore(termScore);
            String scorePercent = scoringService.formatAsPercentage(cappedScore);

            // Use term name hash as ID
            terms.add(ContractTermViewDto.builder()
                    .id(DigestUtils.sha256Hex(termName))
                    .name(termName)
                    .count(totalHits)
                    .score(cappedScore)
                    .scorePercent(scorePercent)
                    .build());
        }

        return terms;
    }

    /**
     * Create empty contract view response for error cases
     */
    private ContractViewResponseDto createEmptyContractViewResponse(Integer contractDocumentId) {
        // An empty view carries only a name built from the id; documentId, contractId and
        // documentName stay unset.
        return ContractViewResponseDto.builder()
                .name("Contract Document " + contractDocumentId)
                .url(null)
                .totalScore(0.0)
                .categories(new ArrayList<>())
                .thresholds(DEFAULT_SCORE_THRESHOLDS)
                .build();
    }

    // ========== OWNER TERMS METHODS ==========

    /**
     * Get paragraph hits for terms in an owner's most recent analysis within a contract
     * Returns detailed hit information showing matched terms and their contexts
     *
     * @param ownerType Owner type
     * @param ownerId Owner ID
     * @param contractDocumentId Contract document ID to analyze
     * @param requestedTerms List of terms
     * @param workspaceId Workspace ID for security validation
     * @return List of paragraph hit DTOs with detailed hit information
     */
    public List<ParagraphHitDto> getContractHitsForTerms(TaOwnerType ownerType, Integer ownerId, Integer contractDocumentId,
                                                         List<TermRequestDto> requestedTerms, int workspaceId) {

        // workspaceId is a primitive int and is not validated. Paragraph hits are queried before
        // the analysis lookup, so an owner without an analysis fails only once hits exist.
        validateId(ownerId, OWNER_ID);
        validateId(contractDocumentId, "contractDocumentId");

        return handleDatabaseOperation(() -> {

            // Get paragraph hits for the owner's contract document
            List<ParagraphHitData> paragraphHits = queryService.getParagraphHitsForContract(ownerId, contractDocumentId, requestedTerms, workspaceId);
            if (paragraphHits.isEmpty()) {
                log.warn("No paragraph hits found for contract {} in owner {}/{}", contractDocumentId, ownerType, ownerId);
                return new ArrayList<>();
            }

            // Extract document name from the first hit
            String contractName = paragraphHits.get(0).getDocumentName();

            // Get analysis info for category scoring
            Integer analysisId = getLatestAnalysisForOwner(ownerType, ownerId, workspaceId)
                    .orElseThrow(() -> new TaOwnerNotFoundException(ownerType, ownerId))
                    .getId();

            // Get proper category scores using scoring logic
            Map<String, Double> categoryScores = getContractCategoryScores(analysisId, workspaceId, contractDocumentId);

            // Build proper paragraph hit DTOs with category scores
            return buildParagraphHitDtos(categoryScores, paragraphHits, contractDocumentId, contractName, analysisId, workspaceId);

        }, "Error getting paragraph hits for owner: " + ownerType + "/" + ownerId + " and contract: " + contractDocumentId);

    }

    public List<ParagraphHitDto> getOwnerDocumentHitsForTerms(TaOwnerType ownerType, Integer ownerId,
                                                              Integer opportunityDocumentId, List<TermRequestDto> requestedTerms, int workspaceId) {

        validateId(ownerId, OWNER_ID);
        validateId(opportunityDocumentId, "opportunityDocumentId");

        return handleDatabaseOperation(() -> {
            // Get paragraph hits for the owner's document
            List<ParagraphHitData> paragraphHits = queryService.getParagraphHitsForOwnerDocument(ownerId, opportunityDocumentId, requestedTerms, workspaceId);

            if (paragraphHits.isEmpty()) {
                log.warn("No paragraph hits found for opportunity document {} in owner {}/{}", opportunityDocumentId, ownerType, ownerId);
                return new ArrayList<>();
            }

            // Extract document name from the first hit
            String documentName = paragraphHits.get(0).getDocumentName();

            // Get analysis info for category scoring
            Integer analysisId = getLatestAnalysisForOwner(ownerType, ownerId, workspaceId)
                    .orElseThrow(() -> new TaOwnerNotFoundException(ownerType, ownerId))
                    .getId();

            // Every category of the analysis gets a full score
            Map<String, Double> categoryScores = queryService.getCategoriesTermHitCounts(analysisId, workspaceId).keySet().stream()
                    .collect(Collectors.toMap(Function.identity(), k -> 1.0));

            // Build proper paragraph hit DTOs with category scores
            return buildParagraphHitDtos(categoryScores, paragraphHits, opportunityDocumentId, documentName, analysisId, workspaceId);

        }, "Error getting paragraph hits for owner: " + ownerType + "/" + ownerId + " and opportunity document: " + opportunityDocumentId);
    }


    // Category scores for a contract document, computed from its term hits
    Map<String, Double> getContractCategoryScores(Integer analysisId, Integer workspaceId, Integer contractDocumentId) {
        Map<String, Integer> termsPerCategory = queryService.getCategoriesTermHitCounts(analysisId, workspaceId);
        // Reuse the existing scoring calculation from ScoringService
        Map<String, List<TermData>> categoryTermsWithHits = queryService.getAllTermsWithHitsForAnalysisAndContract(analysisId, contractDocumentId, workspaceId);
        return scoringService.calculateCategoryScoresFromTerms(categoryTermsWithHits, termsPerCategory);
    }

    /**
     * Build paragraph hit DTOs from raw paragraph hit data
     */
    private List<ParagraphHitDto> buildParagraphHitDtos(Map<String, Double> categoryScores, List<ParagraphHitData> paragraphHits, Integer contractDocumentId, String contractName, Integer analysisId, Integer workspaceId) {
        // Validate analysis exists and belongs to workspace
        TaAnalyses analysis = analysisRepository.findById(analysisId)
                .orElseThrow(() -> new IllegalArgumentException(ANALYSIS_NOT_FOUND + analysisId));
        // The analysis is checked against the workspace here as well. A mismatch throws
        // IllegalArgumentException.
        if (!analysis.getWorkspaceId().equals(workspaceId)) {
            throw new IllegalArgumentException(ACCESS_DENIED_MESSAGE);
        }

        // Group by paragraph index first
        Map<Integer, List<ParagraphHitData>> paragraphGroups = groupHitDataByParagraph(paragraphHits);

        // Paragraphs come out sorted by index, ascending.
        return paragraphGroups.entrySet().stream()
                .map(entry -> buildParagraphView(
                        entry,
                        contractDocumentId,
                        contractName,
                        categoryScores
                ))
                .sorted(Comparator.comparing(ParagraphHitDto::getParagraph))
                .toList();
    }

    /**
     * Build a paragraph view from paragraph hit data
     */
    private ParagraphHitDto buildParagraphView(Map.Entry<Integer, List<ParagraphHitData>> paragraphEntry,
                                               Integer contractDocumentId, String contractName,
                                               Map<String, Double> categoryScores) {

        Integer paragraphIndex = paragraphEntry.getKey();
        List<ParagraphHitData> hitsInParagraph = paragraphEntry.getValue();

        // Get paragraph text from first hit
        ParagraphHitData firstHit = hitsInParagraph.get(0);
        // Text and page come from the first hit, so all hits of one paragraph are expected to
        // share them.
        String paragraphText = firstHit.getParagraphText();
        Integer pageNumber = firstHit.getPageNumber();

        // One term entry per distinct searched text in the paragraph
        List<ParagraphTermDto> terms = buildParagraphTerms(hitsInParagraph, categoryScores);

        return ParagraphHitDto.builder()
                .documentName(contractName)
                .documentId(contractDocumentId)
                .paragraph(paragraphIndex)
                .page(pageNumber)
                .terms(terms)
                .text(paragraphText)
                .build();
    }

    /**
     * Build term DTOs for a paragraph with proper category scores
     */
    private List<ParagraphTermDto> buildParagraphTerms(List<ParagraphHitData> hitsInParagraph,
                                                       Map<String, Double> categoryScores) {
        // Keep only the first entry per searched text (case-insensitive)
        Map<String, ParagraphHitData> uniqueTerms = new HashMap<>();
        for (ParagraphHitData hit : hitsInParagraph) {
            // The duplicate key is the SHA-256 of the lower-cased searched text, so "Cloud" and
            // "cloud" in one paragraph collapse to one entry and the hit seen first wins.
            // toLowerCase uses the default locale.
            String termId = DigestUtils.sha256Hex(hit.getSearchedText().toLowerCase());
            uniqueTerms.putIfAbsent(termId, hit);
        }

        List<ParagraphTermDto> terms = new ArrayList<>();

        for (ParagraphHitData termHit : uniqueTerms.values()) {
            String termName = termHit.getTerm();
            String searchedText = termHit.getSearchedText();
            String categoryId = termHit.getCategoryId(); // Use categoryId from query
            String hitSource = termHit.getHitSource();
            String category = termHit.getCategory();

            // Get category score if available
            Double categoryScore = categoryScores.getOrDefault(category, 0.0);
            // Scores above 1.0 are clamped to 1.0, and a category missing from categoryScores
            // shows 0.0. The contract path passes computed scores; the owner-document path passes
            // 1.0 for every category.
            Double cappedScore = categoryScore > 1.0 ? 1.0 : categoryScore;

            // The id hashes the term while the name is the searched text, so two different
            // searched texts of one term in a paragraph give two entries with the same id. Entries
            // come out in the HashMap's value order, not in input order.
            terms.add(ParagraphTermDto.builder()
                    .id(DigestUtils.sha256Hex(termName))
                    .name(searchedText)
                    .categoryId(categoryId) // Use actual categoryId from query
                    .categoryScore(cappedScore)
                    .source(hitSource)
                    .build());
        }

        return terms;
    }

    private TaLastScore calculateLastScore(OverviewResponseDto overviewResponseDto) {
        // A null overview becomes a TechnicalAnalysisException through saveLastScore's catch.
        if (overviewResponseDto == null) {
            throw new IllegalArgumentException("Overview response cannot be null for score calculation");
        }

        // Calculate average of all contract document scores
        double contractAvg = Optional.ofNullable(overviewResponseDto.getContractDocuments())
                .orElse(Collections.emptyList())
                .stream()
                .filter(Objects::nonNull)
                .map(ContractDocumentOverviewDto::getScore)
                .filter(Objects::nonNull)
                .mapToDouble(Double::doubleValue)
                .average()
                .orElse(0.0);

        // Get all categories
        List<CategoryOverviewDto> categories = Optional.ofNullable(overviewResponseDto.getCategories())
                .orElse(Collections.emptyList());

        // Calculate average of the highest score for each category
        double categoryAvg = categories.isEmpty() ? 0.0 : categories.stream()
                .filter(Objects::nonNull)
                .mapToDouble(category -> {
                    // Get the highest score from contracts in this category
                    return Optional.ofNullable(category.getContracts())
                            .orElse(Collections.emptyList())
                            .stream()
                            .filter(Objects::nonNull)
                            .map(ContractScoreDto::getScore)
                            .filter(Objects::nonNull)
                            .mapToDouble(Double::doubleValue)
                            .max()
                            .orElse(0.0);
                })
                .average()
                .orElse(0.0);

        // contractAvg is the mean of every contract document score, zero-score documents included:
        // 0.6, 0.0 and 0.9 give 0.5. categoryAvg takes each category's best contract score and
        // averages those, counting a category without scores as 0.0: maxima 0.8, 0.4 and none give
        // 0.4. The date is taken now, so each overview overwrites it.
        return TaLastScore.builder()
                .scorePerContractsAverage(contractAvg)
                .scorePerTopCategoriesAverage(categoryAvg)
                .lastScoreDate(OffsetDateTime.now())
                .build();
    }

    /**
     * Save last score data to analysis if conditions are met
     *
     * @param analysisId Analysis ID to update
     * @param workspaceId Workspace ID for security validation
     * @param overviewResponseDto Overview response containing score data
     */
    private void saveLastScore(Integer analysisId, Integer workspaceId, OverviewResponseDto overviewResponseDto) {
        // These checks are outside the try below, so they throw IllegalArgumentException
        // unwrapped.
        if (analysisId == null || analysisId <= 0) {
            log.error("[{}] Cannot save last_score: invalid analysisId {}", "TA_ANALYSIS_INVALID_ID", analysisId);
            throw new IllegalArgumentException("Invalid analysis ID for score save: " + analysisId);
        }
        if (workspaceId == null || workspaceId <= 0) {
            log.error("[{}] Cannot save last_score: invalid workspaceId {}", "TA_ANALYSIS_INVALID_ID", workspaceId);
            throw new IllegalArgumentException("Invalid workspace ID for score save: " + workspaceId);
        }

        // IllegalArgumentExceptions thrown inside this try, such as a missing analysis or a
        // foreign workspace, leave as TechnicalAnalysisException. The two id checks above sit
        // outside the try and throw IllegalArgumentException unchanged. The
        // TechnicalAnalysisException catch must stay before the Exception catch, so the JSONB
        // error is not wrapped twice.
        try {
            // Validate analysis exists and belongs to workspace
            TaAnalyses analysis = analysisRepository.findById(analysisId)
                    .orElseThrow(() -> {
                        log.error("[{}] Cannot save last_score: analysis not found with id {}", "TA_ANALYSIS_INVALID_ID", analysisId);
                        return new IllegalArgumentException("Analysis not found: " + analysisId);
                    });
            if (!analysis.getWorkspaceId().equals(workspaceId)) {
                log.error("[{}] Cannot save last_score: Analysis {} does not belong to workspace {}", "TA_ANALYSIS_INVALID_ID", analysisId, workspaceId);
                throw new IllegalArgumentException("Access denied: Analysis " + analysisId + " does not belong to workspace " + workspaceId);
            }

            // Calculate and serialize last score
            TaLastScore lastScore = calculateLastScore(overviewResponseDto);
            // A null or blank result throws IllegalStateException. That falls to the generic
            // Exception catch and becomes a TechnicalAnalysisException.
            String lastScoreJson = jsonParserUtil.toJson(lastScore);

            // Validate serialization result
            if (lastScoreJson == null || lastScoreJson.trim().isEmpty()) {
                throw new IllegalStateException("JSON serialization produced empty result");
            }

            // Validate JSONB conversion
            JSONB lastScoreJsonb;
            try {
                // A failure here is wrapped once and then passes the TechnicalAnalysisException
                // catch below unchanged.
                lastScoreJsonb = JSONB.valueOf(lastScoreJson);
            } catch (Exception e) {
                log.error("[{}] Failed to create JSONB for analysis {}: {}", "TA_SCORE_SERIALIZATION_FAILED", analysisId, lastScoreJson, e);
                throw new TechnicalAnalysisException("Invalid JSON format for score data", e);
            }

            // Update analysis with last score data
            analysisRepository.updateLastScore(analysisId, workspaceId, lastScoreJsonb);

            log.info("Updated last_score for analysis {}: contractAvg={}, categoryAvg={}, date={}",
                    analysisId, lastScore.getScorePerContractsAverage(),
                    lastScore.getScorePerTopCategoriesAverage(), lastScore.getLastScoreDate());

        } catch (IllegalArgumentException e) {
            log.error("[{}] Invalid data for score calculation in analysis {}: {}", "TA_SCORE_INVALID_DATA", analysisId, e.getMessage(), e);
            throw new TechnicalAnalysisException("Failed to calculate score: " + e.getMessage(), e);
        } catch (DataAccessException e) {
            log.error("[{}] Database error saving last_score for analysis {}: {}", "TA_SCORE_DB_UPDATE_FAILED", analysisId, e.getMessage(), e);
            throw new TechnicalAnalysisException("Failed to save analysis score due to database error", e);
        } catch (TechnicalAnalysisException e) {
            // Re-throw our custom exceptions without double-wrapping
            throw e;
        } catch (Exception e) {
            log.error("[{}] Unexpected error saving last_score for analysis {}: {}", "TA_SCORE_CALCULATION_FAILED", analysisId, e.getMessage(), e);
            throw new TechnicalAnalysisException("Failed to save analysis score due to unexpected error", e);
        }
    }

    // ========== CONVENIENCE METHODS ==========

    /**
     * Get latest analysis for owner (convenience method)
     */
    public Optional<TaAnalyses> getLatestAnalysisForOwner(TaOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        return analysisRepository.getLatestAnalysisForOwner(ownerType, ownerId, workspaceId);
    }

    // ========== DELETE METHODS ==========

    /**
     * Delete the latest analysis for an owner and all related data
     * Workspace validation is performed at the owner level through getLatestAnalysisForOwner
     *
     * Delete order:
     * 1. Contract hits (by analysis only - already workspace-validated)
     * 2. Opportunities (by analysis only - already workspace-validated)
     * 3. Analysis status (by analysis only - already workspace-validated)
     * 4. Analysis itself (workspace validation needed here)
     *
     * @param ownerType Type of owner
     * @param ownerId ID of the owner
     * @param workspaceId Workspace ID for ownership validation
     * @return true if analysis was deleted, false if no analysis found
     */
    @Transactional
    public boolean deleteLatestAnalysis(TaOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        // Ids are checked before any query. A null or non-positive id throws
        // IllegalArgumentException without reaching the database.
        validateId(ownerId, OWNER_ID);
        validateId(workspaceId, WORKSPACE_ID);

        return handleDatabaseOperation(() -> {
            // Get the latest analysis (this validates workspace ownership at owner level)
            Optional<TaAnalyses> latestAnalysis = analysisRepository.getLatestAnalysisForOwner(ownerType, ownerId, workspaceId);

            if (latestAnalysis.isEmpty()) {
                log.warn("No analysis found for owner {}/{} in workspace {}", ownerType, ownerId, workspaceId);
                return false;
            }

            Integer analysisId = latestAnalysis.get().getId();
            // The name is read before the delete because the activity event needs it after the
            // analysis row is gone.
            String analysisName = latestAnalysis.get().getName();
            // Dependent rows are deleted first and the analysis row last, all in the one
            // transaction from @Transactional. The annotation takes effect only when this method
            // is called through the Spring bean, not from inside this class.
            log.info("Deleting latest analysis {} for owner {}/{} in workspace {}", analysisId, ownerType, ownerId, workspaceId);

            // Step 1: Delete contract hits (not workspace-specific, validated by analysis)
            int contractHitsDeleted = contractHitsRepository.deleteByAnalysisId(analysisId);
            log.debug("Deleted {} contract hits for analysis {}", contractHitsDeleted, analysisId);

            // Step 2: Delete opportunities (not workspace-specific, validated by analysis)
            int opportunitiesDeleted = termRepository.deleteByAnalysisId(analysisId);
            log.debug("Deleted {} opportunities for analysis {}", opportunitiesDeleted, analysisId);

            // Step 3: Delete analysis status (not workspace-specific, validated by analysis)
            int statusDeleted = analysisStatusRepository.deleteByAnalysisId(analysisId);
            log.debug("Deleted {} analysis status for analysis {}", statusDeleted, analysisId);

            // Step 4: Delete the analysis itself (workspace already validated above)
            int analysesDeleted = analysisRepository.deleteByIdAndWorkspaceId(analysisId, workspaceId);
            log.debug("Deleted {} analysis records", analysesDeleted);

            // The IllegalStateException passes through handleDatabaseOperation unchanged and, as a
            // runtime exception, rolls back the three deletes above.
            if (analysesDeleted == 0) {
                // This should never happen since we already validated the analysis exists
                throw new IllegalStateException("Failed to delete analysis: " + analysisId);
            }

            // This runs inside the transaction after the rows are deleted. Any exception leaves as
            // an unchecked exception, and Spring's default rollback on runtime exceptions undoes
            // all four deletes.
            recordAnalysisDeletedEvent(ownerType, ownerId, workspaceId, analysisId, analysisName);

            log.info("Successfully deleted analysis {} and all related data", analysisId);
            return true;
        }, "Error deleting latest analysis for owner: " + ownerType + "/" + ownerId);
    }

    private void recordAnalysisDeletedEvent(TaOwnerType ownerType,
                                            Integer ownerId,
                                            Integer workspaceId,
                                            Integer analysisId,
                                            String analysisName) {
        // The owner type is mapped to the event's area and entity type. The actor is the current
        // context's username.
        TaOwnerTypeActivityMapper.AreaAndEntityType resolved = TaOwnerTypeActivityMapper.resolve(ownerType);
        String username = contextManagerService.getContext().getUsername();

        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(resolved.area())
                .subArea(SubArea.TECHNICAL_ALIGNMENT)
                .action(ActionType.DELETE)
                .describedAs(ActivityEventDescription.TECHNICAL_ALIGNMENT_DELETE, analysisName)
                .entity(ActivityEntityType.TECHNICAL_ALIGNMENT, analysisId)
                .owner(resolved.entityType(), ownerId)
                .build());
    }

}
