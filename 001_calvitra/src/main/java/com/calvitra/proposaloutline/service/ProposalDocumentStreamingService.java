package com.calvitra.proposaloutline.service;

import static com.calvitra.proposaloutline.dto.ProposalOutlineConstants.ESTIMATED_CHARS_PER_TOKEN;
import static com.calvitra.proposaloutline.dto.ProposalOutlineConstants.MAX_TOKENS_PER_SECTION;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.proposaloutline.dto.ClassificationResult;
import com.calvitra.proposaloutline.dto.ParagraphBatch;
import com.calvitra.proposaloutline.dto.ParagraphBatchRead;
import com.calvitra.proposaloutline.dto.ParagraphMetadata;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.technicalalignment.service.LLMService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Service for processing solicitation documents with LLM-based classification.
 * Implements document aggregation, LLM classification, and result assembly.
 */
@Service
public class ProposalDocumentStreamingService {

    private static final Logger log = LoggerFactory.getLogger(ProposalDocumentStreamingService.class);

    // Paragraph-index JSON classification prompt template
    @SuppressWarnings("java:S1192")
    private static final String CLASSIFICATION_PROMPT_TEMPLATE = """
        You are an expert Proposal Manager analyzing federal solicitation documents (RFP, RFQ).
        
        TASK:
        Classify the provided list of paragraphs into the standard Uniform Contract Format (UCF) sections.
        
        INPUT:
        A JSON array of strings, where each string is a paragraph from the document.
        
        DEFINITIONS:
        - "Section L": Instructions to Offerors (Instructions, Conditions, and Notices to Bidders).
        - "Section M": Evaluation Factors for Award (Scoring criteria, Basis of Estimate).
        - "Section C": Description/Specifications/Work Statement (PWS, SOW, SOO, Technical Requirements).
        - "Section H": Special Contract Requirements (Clauses specific to this contract).
        - "Section B": Supplies or Services and Prices/Costs (CLINs, Pricing Tables).
        - "Other": Boilerplate, Cover Pages, Table of Contents, or generic headers that do not contain substantive requirements.
        
        OUTPUT FORMAT:
        Return ONLY a valid JSON object where:
        - Keys are the string index of the paragraph in the input array (e.g., "0", "1", "2").
        - Values are the exact Section Label from the definitions above.
        
        EXAMPLE INPUT:
        ["The contractor shall provide...", "The government will evaluate based on...", "Price proposals must be submitted..."]
        
        EXAMPLE OUTPUT:
        {
          "0": "Section C",
          "1": "Section M",
          "2": "Section L"
        }
        
        CRITICAL RULES:
        - Return ONLY the JSON object. No markdown formatting.
        - Do NOT wrap the JSON in markdown code blocks (no ```json or ```)
        - Classify every paragraph index.
        - Ensure all opening braces { have matching closing braces }
        
        PARAGRAPHS TO CLASSIFY:
        %s
        
        JSON RESPONSE:""";

    /**
     * Full-context classification prompt. Unlike {@link #CLASSIFICATION_PROMPT_TEMPLATE},
     * this treats the document batch as continuous source text (not paragraphs needing
     * JSON indices) and uses ===SECTION_X=== markers in the response, so that very short
     * fragments (headers, bullets, table cells, single words) can be read in context.
     */
    static final String COMPACT_CLASSIFICATION_PROMPT = """
        You are reading text from a U.S. federal solicitation document (RFP/RFQ/RFI).
        The text below is a sequence of fragments (paragraphs, table cells, headers) from the document.
        Many fragments are very short (single words, numbers, table headers) — use surrounding context to understand them.
        
        YOUR TASK:
        Read the entire text as a continuous document, then output the content organized by UCF section type.
        Group related fragments together naturally (e.g., a CLIN number + description + price = one pricing entry).
        
        SECTION DEFINITIONS:
        
        Section L — Instructions to Offerors
          HOW to prepare and submit the proposal: submission deadlines, format requirements,
          page limits, font/margin specs, volume definitions, delivery methods, points of contact.
        
        Section M — Evaluation Factors for Award
          HOW the government will score/evaluate: evaluation factors, weights, ratings,
          basis of award (best value, LPTA), scoring methodology, what offerors must demonstrate.
        
        Section C — Statement of Work / Performance Work Statement
          WHAT the contractor must do: tasks, deliverables, performance standards, KPIs,
          labor categories, personnel qualifications, period of performance, technical requirements.
        
        Section H — Special Contract Requirements
          Contract clauses SPECIFIC to this solicitation: security clearances, key personnel,
          OCI provisions, subcontracting plans, insurance, options, government-furnished items.
          Includes clauses numbered H.1, H.2, etc.
        
        Section B — Supplies or Services and Prices/Costs
          Pricing structure: CLINs, line items, unit prices, contract type (FFP/T&M/CPFF),
          option years, cost ceilings. Includes pricing tables and CLIN descriptions.
        
        RULES:
        - Section headers like "Section A", "Section B - Supplies" tell you where a new section begins
        - Fragments after a section header belong to that section until the next header
        - When in doubt between sections, prefer L/M/C/H/B over omitting content
        - Omit ONLY truly empty content (blank lines) or pure document chrome (page numbers, watermarks)
        - Preserve the original text of each fragment faithfully — do NOT summarize or rewrite
        - If content doesn't clearly fit L/M/C/H/B, include it under the most likely section
        
        OUTPUT FORMAT:
        Use these EXACT section markers. Output ONLY the markers and the content beneath them.
        Skip any section that has no content. Do not add commentary or explanation.
        
        ===SECTION_L===
        (all Section L content here, preserving original text)
        
        ===SECTION_M===
        (all Section M content here)
        
        ===SECTION_C===
        (all Section C content here)
        
        ===SECTION_H===
        (all Section H content here)
        
        ===SECTION_B===
        (all Section B content here)
        
        DOCUMENT TEXT:
        %s
        
        ORGANIZED CONTENT:""";

    // Default section label for unclassified content
    public static final String DEFAULT_SECTION_LABEL = "Other";

    // Section marker prefix used in LLM responses for parsing
    static final String SECTION_MARKER_PREFIX = "===SECTION_";
    static final String SECTION_MARKER_SUFFIX = "===";

    // Map of section markers to their full labels
    private static final Map<String, String> MARKER_TO_SECTION = Map.of(
        "SECTION_L", "Section L",
        "SECTION_M", "Section M",
        "SECTION_C", "Section C",
        "SECTION_H", "Section H",
        "SECTION_B", "Section B"
    );

    // Classification-sample budget allocation: head (50%) + middle slices (30%, shared by
    // MIDDLE_SLICE_COUNT slices) + tail (20%).
    static final double HEAD_RATIO = 0.5;
    static final double MIDDLE_RATIO = 0.3;
    static final double TAIL_RATIO = 0.2;
    static final int MIDDLE_SLICE_COUNT = 5;
    // Separates the head, each middle slice, and the tail so the classifier
    // knows there are elided regions between them.
    static final String ELISION_MARKER = "\n\n[...]\n\n";

    private final NextgenDocumentParagraphRepository paragraphRepository;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final LLMService llmService;
    private final ObjectMapper objectMapper;

    /**
     * Returns the paragraph-index JSON classification prompt template.
     */
    public static String getDefaultClassificationPrompt() {
        return CLASSIFICATION_PROMPT_TEMPLATE;
    }

    /**
     * Run-history recorder, injected lazily by Spring. The default instance is used when
     * the constructor is invoked directly, where {@code @Lazy @Autowired} has no effect.
     */
    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    @Autowired
    public ProposalDocumentStreamingService(
            NextgenDocumentParagraphRepository paragraphRepository,
            NextgenDocumentRepository nextgenDocumentRepository,
            LLMService llmService,
            ObjectMapper objectMapper) {
                this.paragraphRepository = paragraphRepository;
                this.nextgenDocumentRepository = nextgenDocumentRepository;
                this.llmService = llmService;
                this.objectMapper = objectMapper;
    }


    /**
     * Aggregates and classifies documents, returning both the classified sections
     * and a mapping of which documents contributed to which sections.
     * 
     * @param outlineId owning outline, used to attribute captured run history
     * @param documentIds list of document IDs to process
     * @param workspaceId workspace of the documents, used for logging
     * @param notify notification callback for document processing events
     * @return ClassificationResult containing classified sections and document mapping
     */
    public ClassificationResult aggregateAndClassifyDocuments(
            Integer outlineId,
            List<Integer> documentIds, 
            Integer workspaceId,
            BiConsumer<ProposalOutlineEventType, String> notify) {
        
        if (documentIds == null || documentIds.isEmpty()) {
            log.warn("No document IDs provided for classification");
            // notify is called even for empty input, so it must be non-null.
            notify.accept(ProposalOutlineEventType.COMPLETED, "No documents to process");
            return new ClassificationResult(new HashMap<>(), new HashMap<>());
        }

        log.info("Starting document classification for {} documents in workspace {}", documentIds.size(), workspaceId);
        notify.accept(ProposalOutlineEventType.STREAMING_AND_CLASSIFYING, 
            String.format("Processing %d documents", documentIds.size()));

        // Initialize section builders that will accumulate content per section type
        Map<String, StringBuilder> sectionBuilders = new HashMap<>();  
        
        // Map to track which documents contributed to which sections
        Map<Integer, Set<String>> documentMapping = new HashMap<>();
        
        try {
            // Process each document individually to maintain tracking
            for (Integer documentId : documentIds) {
                // Get document name for better notifications
                String documentName = nextgenDocumentRepository.findById(documentId)
                        .map(NextgenDocument::getName)
                        .orElse(String.valueOf(documentId));
                
                // The fallback name is the bare id, and a blank name is kept.
                // getDocumentDisplayName instead uses "Document {id}" and skips blank names.
                notify.accept(ProposalOutlineEventType.STREAMING_AND_CLASSIFYING, 
                    String.format("Processing document: %s", documentName));
                
                // Track sections before processing this document
                Set<String> sectionsBeforeProcessing = new HashSet<>(sectionBuilders.keySet());
                Map<String, Integer> lengthsBeforeProcessing = new HashMap<>();
                sectionBuilders.forEach((k, v) -> lengthsBeforeProcessing.put(k, v.length()));
                
                // Process this document
                processDocumentStreaming(outlineId,documentId, sectionBuilders, notify);
                
                // Identify new and updated sections
                Set<String> contributedSections = identifyContributedSections(sectionsBeforeProcessing, sectionBuilders);
                contributedSections.removeIf(s -> lengthsBeforeProcessing.containsKey(s)
                        && lengthsBeforeProcessing.get(s) == sectionBuilders.get(s).length());
                
                // Update document mapping
                if (!contributedSections.isEmpty()) {
                    documentMapping.put(documentId, contributedSections);
                    log.debug("Document {} contributed to sections: {}", documentId, contributedSections);
                }
            }
            
            // Convert StringBuilders to final section strings
            Map<String, String> finalSections = assembleFinalSections(sectionBuilders);
            
            // documentMapping holds only documents that contributed a section, so this count can
            // be lower than documentIds.size().
            notify.accept(ProposalOutlineEventType.STREAMING_AND_CLASSIFYING, 
                String.format("Classified into %d section types from %d documents", 
                    finalSections.size(), documentMapping.size()));
            
            log.info("Classification completed: {} section types from {} documents with mapping", 
                finalSections.size(), documentIds.size());
            log.debug("Document mapping: {}", documentMapping);
            
            return new ClassificationResult(finalSections, documentMapping);
            
        } catch (Exception e) {
            // Per-document and per-batch failures are caught further down, so this handles the
            // lookups, mapping and assembly. Any failure here discards all sections gathered so
            // far.
            log.error("Failed to classify documents: {}", e.getMessage(), e);
            notify.accept(ProposalOutlineEventType.FAILED, 
                String.format("Classification failed: %s", e.getMessage()));
            
            // Return empty result on failure
            return new ClassificationResult(new HashMap<>(), new HashMap<>());
        }
    }

    /**
     * Classify a single document's content using LLM.
     * Pages through the document's paragraphs and sends each batch of fragments to the
     * LLM, which returns the content grouped under section markers. Content is then
     * accumulated by section type.
     * 
     * @param outlineId owning outline, used only to attribute captured run history
     * @param documentId the document to process
     * @param sectionBuilders output accumulator keyed by section label
     * @param notify progress notification callback
     */
    private void processDocumentStreaming(
            Integer outlineId,
            Integer documentId, 
            Map<String, StringBuilder> sectionBuilders,
            BiConsumer<ProposalOutlineEventType, String> notify) {
        
        log.debug("Processing paragraphs for document {}", documentId);
        
        try {
            // Count paragraphs first, then page through paragraph stats
            int totalParagraphs = paragraphRepository.countParagraphsByDocumentIds(List.of(documentId));
            // A count of zero skips page reads. Otherwise the count is used only for totalBatches;
            // for example, 650 paragraphs gives ceil(650 / 300) = 3.
            if (totalParagraphs == 0) {
                log.info("No paragraphs found for document {}", documentId);
                return;
            }
            
            // The loop ends on a page shorter than 300. A document of exactly 600 rows costs a
            // third query that returns nothing.
            final int batchSize = 300;
            int totalBatches = (int) Math.ceil((double) totalParagraphs / batchSize);
            int processedBatches = 0;
            int totalProcessed = 0;
            
            int offset = 0;
            List<String> batch;
            int paragraphIndex = 0; // Track original paragraph index

            do { // NOSONAR: java:S3776 — inner helpers extracted; loop is a flat ~5-line batch loop
                batch = paragraphRepository.findStatsByDocumentIdPaginated(documentId, offset, batchSize);
                
                if (!batch.isEmpty()) {
                    // Extract paragraph text from stats
                    List<ParagraphMetadata> paragraphTexts = new ArrayList<>();
                    for (String statsJson : batch) {
                        ParagraphMetadata paragraphMeta = extractParagraphMetadata(statsJson,paragraphIndex);
                        // Incremented for every row, including unparseable or blank ones, so the
                        // index stays the row's position in the document.
                        paragraphIndex++;  // NOSONAR: java:S3776 — shared batch-loop counter; helpers extracted
                        
                        if (paragraphMeta != null && paragraphMeta.text() != null && !paragraphMeta.text().isBlank()) {
                            paragraphTexts.add(paragraphMeta);
                            totalProcessed++;  // NOSONAR: java:S3776 — shared batch-loop counter; helpers extracted
                        }
                    }

                    if (!paragraphTexts.isEmpty()) {
                        // Counts only pages that had usable text, so the batch number shown can
                        // stay below totalBatches.
                        processedBatches++;  // NOSONAR: java:S3776 — shared batch-loop counter; helpers extracted
                        classifyBatch(outlineId, paragraphTexts, processedBatches,
                                    totalBatches, documentId, sectionBuilders, notify);
                    }
                }
                
                // Advances by the page size, not by the number of usable rows.
                offset += batchSize;
                
            } while (batch.size() >= batchSize);
            
            log.info("Completed processing for document {}: {} paragraphs in {} batches", 
                documentId, totalProcessed, processedBatches);
            
        } catch (Exception e) {
            // The failure is reported, but the caller goes on to the next document, and sections
            // already appended for this document are kept.
            log.error("Failed to process document {}: {}", documentId, e.getMessage(), e);
            notify.accept(ProposalOutlineEventType.FAILED, 
                String.format("Failed to process document %d: %s", documentId, e.getMessage()));
        }
    }

    /**
     * Sends a batch of fragments to the LLM for section-grouped classification.
     * On failure, preserves the content under the "Other" section as fallback.
     *
     * @param outlineId owning outline, used to attribute captured run history
     * @param paragraphs the source fragments in document order
     * @param batchNumber 1-based batch position within the document
     * @param totalBatches total batches for the document (for log and progress messages)
     * @param documentId source document (for log messages only)
     * @param sectionBuilders output accumulator keyed by section label
     * @param notify progress notification callback
     */
    private void classifyBatch(
            Integer outlineId,
            List<ParagraphMetadata> paragraphs,
            int batchNumber,
            int totalBatches,
            Integer documentId,
            Map<String, StringBuilder> sectionBuilders,
            BiConsumer<ProposalOutlineEventType, String> notify) {

        log.debug("Processing batch {} of {} ({} fragments) for document {}",
            batchNumber, totalBatches, paragraphs.size(), documentId);

        notify.accept(ProposalOutlineEventType.STREAMING_AND_CLASSIFYING,
            String.format("Classifying document content with AI: batch %d of %d",
                batchNumber, totalBatches));

        try {
            String documentText = buildDocumentTextBlock(paragraphs);
            // The token sink ties this call to outlineId and the CLASSIFY phase.
            String response = llmService.classifyDocumentText(
                    documentText, COMPACT_CLASSIFICATION_PROMPT,
                    runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.CLASSIFY));
            // The parser emits only the five section labels, so Other is filled only by these
            // fallbacks.
            Map<String, String> classified = parseSectionGroupedResponse(response);

            // Only a completely empty parse falls back. Fragments left out of a non-empty parse
            // are not added to any section.
            if (classified.isEmpty()) {
                log.warn("Classification returned no sections for batch {}, preserving all as Other", batchNumber);
                classified = new HashMap<>();
                classified.put(DEFAULT_SECTION_LABEL, documentText);
            }

            appendClassificationResults(classified, sectionBuilders);

        } catch (Exception e) {
            log.error("Classification batch {} failed for document {}: {}, defaulting to Other",
                batchNumber, documentId, e.getMessage(), e);
            notify.accept(ProposalOutlineEventType.STREAMING_AND_CLASSIFYING,
                String.format("Batch %d classification failed, preserving content as Other", batchNumber));

            // Fallback: put all fragments in Other so content isn't lost
            Map<String, String> fallback = new HashMap<>();
            // documentText is scoped to the try block, so it is rebuilt here. The same filter
            // applies, so Other receives exactly the text that was sent.
            String fullText = buildDocumentTextBlock(paragraphs);
            fallback.put(DEFAULT_SECTION_LABEL, fullText);
            appendClassificationResults(fallback, sectionBuilders);
        }
    }

    /**
     * Build the document text block sent to the LLM for classification.
     * Each non-blank fragment becomes one line; blank fragments are skipped.
     * 
     * @param paragraphs List of paragraph metadata for the batch
     * @return Formatted document text block as a single string
     */
    String buildDocumentTextBlock(List<ParagraphMetadata> paragraphs) {
        StringBuilder sb = new StringBuilder();
        
        for (ParagraphMetadata p : paragraphs) {
            // Repeats the callers' blank filter so the block has no empty lines whatever list is
            // passed. A fragment containing newlines spans several lines.
            if (p.text() != null && !p.text().isBlank()) {
                sb.append(p.text()).append("\n");
            }
        }
        
        return sb.toString();
    }

    // Utility methods for JSON processing

    /**
     * Extract paragraph metadata from stats JSON string.
     * 
     * @param statsJson JSON string containing paragraph stats
     * @param paragraphIndex Original index of this paragraph in the source document
     * @return ParagraphMetadata object with extracted information, or null on parse error
     */
    ParagraphMetadata extractParagraphMetadata(String statsJson, int paragraphIndex) {
        try {
            JsonNode stats = objectMapper.readTree(statsJson);
            // A null or missing tree is treated like a parse error and yields null. Callers skip
            // null entries.
            if (stats == null || stats.isMissingNode()) {
                return null;
            }
            
            String text = extractParagraphText(stats);
            String heading = getTextFieldOrNull(stats, "heading");
            // Defaults to 0 when the field is absent.
            int level = stats.has("level") ? stats.get("level").asInt(0) : 0;
            String sectionNumber = getTextFieldOrNull(stats, "sectionNumber");
            Integer pageNumber = pageNumberOrNull(stats);

            // The index is the caller's position counter, not a value read from the JSON.
            return new ParagraphMetadata(text, heading, level, sectionNumber, paragraphIndex, pageNumber);
        } catch (Exception e) {
            log.warn("Failed to extract paragraph metadata from stats: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Source page for a paragraph, or null when the page number is absent, not an
     * integer, or below 1.
     */
    private Integer pageNumberOrNull(JsonNode stats) {
        JsonNode page = stats.get("pageNumber");
        // Only numeric nodes convertible to int pass. Zero and negative page numbers become null.
        if (page != null && page.canConvertToInt()) {
            int value = page.asInt();
            return value >= 1 ? value : null;
        }
        return null;
    }

    /**
     * Parse the LLM's section-grouped classification response.
     * Recognizes section markers (e.g., "===SECTION_C===") and accumulates
     * content under each section. Content preceding the first marker is dropped.
     *
     * @param response the LLM response containing section markers and grouped content
     * @return map of section label to concatenated content found under that marker
     */
    Map<String, String> parseSectionGroupedResponse(String response) {
        Map<String, String> result = new HashMap<>();
        
        if (response == null || response.isBlank()) {
            log.warn("Empty section-grouped classification response");
            return result;
        }
        
        String currentSection = null;
        StringBuilder currentContent = new StringBuilder();
        
        // Lines are trimmed only for marker detection. Content keeps each original line, but blank
        // lines inside a section are dropped.
        String[] lines = response.split("\n");
        
        for (String line : lines) {
            String trimmed = line.trim();
            
            // Check if this line is a section marker
            String detectedSection = detectSectionMarker(trimmed);
            
            if (detectedSection != null) {
                // Save previous section's content before switching
                if (currentSection != null && !currentContent.isEmpty()) {
                    // A section whose marker appears more than once is joined with a blank line.
                    // For example, C:"A" and later C:"B" gives "A\n\nB". A marker with no content
                    // under it creates no key.
                    result.merge(currentSection, currentContent.toString().trim(),
                        (existing, newText) -> existing + "\n\n" + newText);
                }
                
                currentSection = detectedSection;
                currentContent = new StringBuilder();
            } else if (currentSection != null && !trimmed.isEmpty()) {
                // Accumulate content under the current section marker. Lines seen
                // before any marker are dropped.
                currentContent.append(line).append("\n");
            }
        }
        
        // Save the last accumulated section
        if (currentSection != null && !currentContent.isEmpty()) {
            result.merge(currentSection, currentContent.toString().trim(),
                (existing, newText) -> existing + "\n\n" + newText);
        }
        
        log.info("Parsed {} sections from LLM response: {}", result.size(), result.keySet());
        return result;
    }
    
    /**
     * Detect whether a line is a section marker and return the canonical section label.
     * Returns null if the line is not a section marker (e.g., regular content lines
     * or unrecognized markers like ===SECTION_X===).
     */
    String detectSectionMarker(String line) {
        // This literal must match SECTION_MARKER_PREFIX. contains is used, so text around the
        // marker is tolerated, and the trailing "===" is never checked.
        if (line == null || !line.contains("===SECTION_")) {
            return null;
        }
        
        // Map.of iteration order is unspecified. Each valid marker contains exactly one key, so
        // the order does not matter for well-formed lines.
        for (Map.Entry<String, String> entry : MARKER_TO_SECTION.entrySet()) {
            if (line.contains(entry.getKey())) {
                return entry.getValue();  // Return the full label (e.g., "Section C")
            }
        }
        
        return null;
    }

    /**
     * Truncate content to fit within token limit.
     * Uses character approximation: 1 token ~ 4 characters.
     * Preserves beginning and end of content when truncating.
     * 
     * @param content The content to truncate
     * @param maxTokens Maximum number of tokens allowed
     * @return Truncated content that fits within token limit
     */
    public String truncateToTokenLimit(String content, int maxTokens) {
        if (content == null || content.isEmpty()) {
            return content;
        }

        // Estimate tokens using simple character approximation
        int estimatedTokens = content.length() / ESTIMATED_CHARS_PER_TOKEN;
        
        if (estimatedTokens <= maxTokens) {
            return content;
        }

        log.debug("Truncating content: estimated {} tokens exceeds limit of {} tokens", 
            estimatedTokens, maxTokens);

        // Calculate character limit
        int maxChars = maxTokens * ESTIMATED_CHARS_PER_TOKEN;
        
        // Reserve some space for the truncation marker
        String marker = "\n\n... [content truncated for length] ...\n\n";
        int markerLength = marker.length();
        
        // If we can't even fit the marker, just truncate without marker
        if (maxChars <= markerLength) {
            // A limit no larger than the 42-char marker yields a plain prefix of maxChars
            // characters with no marker.
            return content.substring(0, Math.min(content.length(), maxChars));
        }
        
        // With maxTokens 24,000: maxChars 96,000, marker 42 chars, available 95,958, head 47,979,
        // tail 47,979. The result is exactly 96,000 chars.
        int availableChars = maxChars - markerLength;
        
        // Split the remaining room evenly between the beginning and the end
        int headChars = availableChars / 2;
        int tailChars = availableChars - headChars;
        
        if (content.length() <= headChars + tailChars + markerLength) {
            // Content fits without truncation (shouldn't happen given earlier check)
            return content.substring(0, Math.min(maxChars, content.length()));
        }
        
        String head = content.substring(0, headChars);
        String tail = content.substring(content.length() - tailChars);
        
        String truncated = head + marker + tail;
        
        log.debug("Truncated from {} to {} characters", content.length(), truncated.length());
        
        return truncated;
    }

    /**
     * Safely append content to a StringBuilder without exceeding the token cap.
     * Stops appending once the cap is reached.
     *
     * @param builder target StringBuilder for a single section
     * @param content text to append
     * @param maxChars maximum character count for this section (~4 characters per token)
     */
    private void appendWithTokenCap(StringBuilder builder, String content, int maxChars) {
        if (builder.length() >= maxChars) {
            return; // Already at or over limit
        }
        
        int remaining = maxChars - builder.length();
        if (content.length() <= remaining) {
            builder.append(content);
        } else {
            builder.append(content, 0, remaining);
            log.debug("StringBuilder capped at {} chars (~{} tokens) for section", 
                builder.length(), builder.length() / ESTIMATED_CHARS_PER_TOKEN);
        }
    }

    /**
     * Extract paragraph text from stats JSON node.
     */
    private String extractParagraphText(JsonNode stats) {
        if (stats == null || stats.isMissingNode()) {
            return "";
        }
        
        // Try different possible field names for text content
        JsonNode textNode = stats.get("text");
        if (textNode != null && !textNode.isNull()) {
            return textNode.asText();
        }
        
        textNode = stats.get("content");
        if (textNode != null && !textNode.isNull()) {
            return textNode.asText();
        }
        
        textNode = stats.get("paragraph");
        if (textNode != null && !textNode.isNull()) {
            return textNode.asText();
        }
        
        log.trace("No text field found in paragraph stats");
        return "";
    }

    /**
     * Get a text field value, returning null if missing, blank or not a text node.
     */
    private String getTextFieldOrNull(JsonNode node, String fieldName) {
        JsonNode field = node.get(fieldName);
        // Non-textual values such as a numeric sectionNumber yield null.
        if (field != null && !field.isNull() && field.isTextual()) {
            String value = field.asText();
            return value.isBlank() ? null : value;
        }
        return null;
    }



    /**
     * Assemble final section strings from StringBuilders with token limit enforcement.
     * 
     * @param sectionBuilders Map of section types to their accumulated content
     * @return Map of section labels to final content strings
     */
    private Map<String, String> assembleFinalSections(Map<String, StringBuilder> sectionBuilders) {
        Map<String, String> finalSections = new HashMap<>();
        // Must match the 96,000-char cap in appendClassificationResults (24,000 × 4). Builders are
        // filled only through that cap, so a trimmed section here estimates at no more than 24,000
        // tokens.
        for (Map.Entry<String, StringBuilder> entry : sectionBuilders.entrySet()) {
            String sectionType = entry.getKey();
            // Trimmed before the check, so a section holding only separators is left out of the
            // result.
            String content = entry.getValue().toString().trim();
            
            if (!content.isEmpty()) {
                String truncated = truncateToTokenLimit(content, MAX_TOKENS_PER_SECTION);
                finalSections.put(sectionType, truncated);
                
                log.debug("Section {}: {} characters, truncated to {} characters", 
                    sectionType, content.length(), truncated.length());
            }
        }
        
        return finalSections;
    }

    /**
     * Identify which sections were contributed by a document by comparing section keys before and after processing.
     * This includes both new sections and existing sections that may have received additional content.
     * 
     * @param sectionsBefore Set of section keys before processing the document
     * @param sectionBuilders Current state of section builders after processing
     * @return Set of section keys that were contributed by this document
     */
    private Set<String> identifyContributedSections(
            Set<String> sectionsBefore,
            Map<String, StringBuilder> sectionBuilders) {
        
        // Start with all current sections
        Set<String> sectionsAfter = new HashSet<>(sectionBuilders.keySet());
        
        // Remove sections that existed before, leaving only the new ones
        sectionsAfter.removeAll(sectionsBefore);
        
        // Add back any existing sections that may have been updated
        // We consider a section "contributed to" if it still exists after processing
        Set<String> contributedSections = new HashSet<>(sectionsAfter); // Start with new sections
        
        // Check which existing sections were also updated by this document
        for (String existingSection : sectionsBefore) {
            if (sectionBuilders.containsKey(existingSection)) {
                // Section still exists, which means this document could have contributed to it
                contributedSections.add(existingSection);
            }
        }
        
        return contributedSections;
    }

    /**
     * Build a classification sample from the paragraph stats of the given documents.
     *
     * The corpus is read in pages, then a character budget is computed from its size
     * (see {@link #computeSampleBudget}). When the whole corpus fits the budget it is
     * returned whole; otherwise a stratified sample of head, middle slices and tail is
     * built (see {@link #buildStratifiedSample}).
     *
     * @param documentIds documents whose paragraph stats form the corpus
     * @param budgetMultiplier caller-supplied scale on the base char budget
     * @return a bounded sample string, or "" when there is no text or the input is invalid
     */
    public String buildClassificationSample(List<Integer> documentIds, int budgetMultiplier) {
        // A non-positive multiplier yields an empty sample instead of a zero or negative budget.
        if (documentIds == null || documentIds.isEmpty() || budgetMultiplier <= 0) {
            return "";
        }
        String fullText = readFullCorpusText(documentIds);
        if (fullText.isEmpty()) {
            return "";
        }
        int budget = computeSampleBudget(fullText.length(), budgetMultiplier);
        // A corpus within budget is returned with no elision markers.
        if (fullText.length() <= budget) {
            // The whole corpus fits — return it whole.
            return fullText;
        }
        return buildStratifiedSample(fullText, budget);
    }

    /**
     * Concatenate the non-blank paragraph text of every document into one corpus string,
     * one per line, paging through the repository. A failing read degrades to the text
     * gathered so far rather than failing the sample.
     */
    private String readFullCorpusText(List<Integer> documentIds) {
        StringBuilder full = new StringBuilder();
        final int BATCH_SIZE = 300;
        try {
            for (Integer documentId : documentIds) {
                int offset = 0;
                List<String> page;
                while ((page = paragraphRepository.findStatsByDocumentIdPaginated(documentId, offset, BATCH_SIZE)) != null
                        && !page.isEmpty()) {
                    for (String stat : page) {
                        if (stat == null || stat.isBlank()) {
                            continue;
                        }
                        // The text extracted by extractParagraphMetadata is appended, not the raw
                        // stats strings.
                        ParagraphMetadata pm = extractParagraphMetadata(stat, 0);
                        if (pm == null || pm.text() == null || pm.text().isBlank()) {
                            continue;
                        }
                        full.append(pm.text()).append('\n');
                    }
                    // A short page is the last one, which saves a query that would come back
                    // empty.
                    if (page.size() < BATCH_SIZE) {
                        break;
                    }
                    offset += BATCH_SIZE;
                }
            }
        } catch (Exception e) {
            log.warn("buildClassificationSample failed reading corpus, using partial text (len={}): {}",
                    full.length(), e.getMessage());
        }
        return full.toString();
    }

    /**
     * Sample budget in characters:
     * {@code clamp(totalChars / 50, 12000, 48000)} &times; {@code budgetMultiplier},
     * capped at 96000.
     */
    private int computeSampleBudget(int totalChars, int budgetMultiplier) {
        final int MIN_WINDOW = 12_000;
        final int MAX_WINDOW = 48_000;  // upper clamp before the multiplier is applied
        final int DIVISOR = 50;         // window = 2% of the document
        final int HARD_CEILING = 96_000; // cap on the widened budget
        // Example: 1,000,000 chars / 50 = 20,000, inside the clamp; × 3 = 60,000, under the
        // ceiling. 100,000 chars gives 2,000, raised to 12,000.
        int scaled = totalChars / DIVISOR;
        int clamped = Math.max(MIN_WINDOW, Math.min(scaled, MAX_WINDOW));
        // Widened in long so a large multiplier cannot overflow int before the ceiling applies.
        // For example, 48,000 × 10 = 480,000 is capped to 96,000.
        long widened = (long) clamped * budgetMultiplier;
        return (int) Math.min(widened, (long) HARD_CEILING);
    }

    /**
     * Assemble a stratified sample within roughly {@code budget} characters: a head block
     * (50%), {@value #MIDDLE_SLICE_COUNT} evenly spaced middle slices sharing the 30%
     * middle budget, and a tail slice (20%), joined with elision markers. Middle and tail
     * slices start at the next paragraph boundary; empty slices are left out.
     */
    private String buildStratifiedSample(String fullText, int budget) {
        // Example for a 12,000 budget: head 6,000, tail 2,400, middle 3,600, so each of the 5
        // middle slices gets 720. The middle takes whatever remains after the head and tail, so
        // rounding loss lands there.
        int headBudget = (int) (budget * HEAD_RATIO);
        int tailBudget = (int) (budget * TAIL_RATIO);
        int middleBudget = budget - headBudget - tailBudget;
        int perMiddleSliceBudget = middleBudget / MIDDLE_SLICE_COUNT;

        List<String> slices = new ArrayList<>();
        int headEnd = BatchBoundaryUtil.cutPoint(fullText, 0, headBudget);
        slices.add(fullText.substring(0, headEnd));

        // Middle slices are drawn from the region between the head and the tail
        int middleRegionStart = headEnd;
        // Never below headEnd, so the middle region is empty rather than negative when the head
        // already reaches into the last tailBudget chars.
        int middleRegionEnd = Math.max(middleRegionStart, fullText.length() - tailBudget);
        for (int i = 0; i < MIDDLE_SLICE_COUNT; i++) {
            String middleSlice = extractMiddleSlice(fullText, middleRegionStart, middleRegionEnd, i,
                    perMiddleSliceBudget);
            if (!middleSlice.isEmpty()) {
                slices.add(middleSlice);
            }
        }

        String tailSlice = extractTailSlice(fullText, middleRegionEnd, tailBudget);
        if (!tailSlice.isEmpty()) {
            slices.add(tailSlice);
        }
        // The joined sample can exceed the budget by the markers. With up to 7 slices there are 6
        // markers of 9 chars each, adding at most 54 chars.
        return String.join(ELISION_MARKER, slices);
    }

    /**
     * One middle slice: starts at an evenly spaced point of the region (snapped to the
     * next paragraph boundary) and ends at a cut point within the slice budget, never
     * past the region end.
     */
    private String extractMiddleSlice(String fullText, int regionStart, int regionEnd, int sliceIndex, int sliceBudget) {
        if (sliceBudget <= 0 || regionEnd <= regionStart) {
            return "";
        }
        int regionLength = regionEnd - regionStart;
        // Evenly spaced starts. For a region 1,000..11,000 the targets are 1,000, 3,000, 5,000,
        // 7,000 and 9,000.
        int targetStart = regionStart + regionLength * sliceIndex / MIDDLE_SLICE_COUNT;
        int sliceStart = snapForwardToParagraphBoundary(fullText, targetStart, regionEnd);
        if (sliceStart >= regionEnd) {
            return "";
        }
        // Clamped to regionEnd so a middle slice never runs into the text reserved for the tail.
        int sliceEnd = Math.min(BatchBoundaryUtil.cutPoint(fullText, sliceStart, sliceBudget), regionEnd);
        if (sliceEnd <= sliceStart) {
            return "";
        }
        return fullText.substring(sliceStart, sliceEnd);
    }

    /**
     * The tail slice: the last {@code tailBudget} characters (not before {@code minStart}),
     * starting at the next paragraph boundary.
     */
    private String extractTailSlice(String fullText, int minStart, int tailBudget) {
        if (tailBudget <= 0 || minStart >= fullText.length()) {
            return "";
        }
        // minStart is middleRegionEnd, so the tail never overlaps the middle region.
        int rawStart = Math.max(minStart, fullText.length() - tailBudget);
        int sliceStart = snapForwardToParagraphBoundary(fullText, rawStart, fullText.length());
        if (sliceStart >= fullText.length()) {
            return "";
        }
        return fullText.substring(sliceStart);
    }

    /**
     * Snap a char offset to the next paragraph boundary at or after it, bounded by limit.
     */
    private int snapForwardToParagraphBoundary(String text, int from, int limit) {
        int searchLimit = Math.min(limit, text.length());
        if (from >= searchLimit) {
            return from;
        }
        // Returns the index just past the first newline at or after from. For "ab\ncd" and from 1
        // this gives 3. With no newline before limit, from is returned unchanged, so the slice
        // starts mid-paragraph.
        int breakIndex = text.indexOf('\n', from);
        if (breakIndex >= 0 && breakIndex + 1 <= searchLimit) {
            return breakIndex + 1;
        }
        return from;
    }

    /**
     * Human display filename for a document id. Similar to the lookup used by
     * {@link #aggregateAndClassifyDocuments}; falls back to "Document {id}" and never throws.
     */
    public String getDocumentDisplayName(Integer documentId) {
        try {
            // Blank names fall back as well. Repository failures are absorbed, so callers always
            // get a string.
            return nextgenDocumentRepository.findById(documentId)
                    .map(NextgenDocument::getName)
                    .filter(StringUtils::isNotBlank)
                    .orElse("Document " + documentId);
        } catch (Exception e) {
            log.warn("getDocumentDisplayName failed for documentId={}: {}", documentId, e.getMessage());
            return "Document " + documentId;
        }
    }

    /**
     * Reads every paragraph of the given documents as a sequence of plain text batches.
     * Each batch is bounded by {@code maxCharsPerBatch} and breaks at paragraph
     * boundaries, except where an oversized paragraph has to be split. A failing read
     * degrades to the text gathered so far.
     *
     * @param documentIds documents in document order
     * @param maxCharsPerBatch batch cut size; an oversized paragraph is split into chunks
     * @return ordered batch list; empty when there is nothing to read
     */
    public List<String> readDocumentTextBatches(List<Integer> documentIds, int maxCharsPerBatch) {
        List<String> batches = new ArrayList<>();
        if (documentIds == null || documentIds.isEmpty() || maxCharsPerBatch <= 0) {
            return batches;
        }
        StringBuilder current = new StringBuilder();
        final int pageSize = 300;
        Integer failingDocumentId = null;
        try {
            // Not reset per document, and batches are not flushed between documents, so one batch
            // can hold text from two consecutive documents.
            int gi = 0; // running paragraph index across all documents
            for (Integer documentId : documentIds) {
                // Records the document being read when the catch fires, for the log message only.
                failingDocumentId = documentId;
                int offset = 0;
                List<String> page;
                while ((page = paragraphRepository.findStatsByDocumentIdPaginated(documentId, offset, pageSize)) != null
                        && !page.isEmpty()) {
                    for (String stats : page) {
                        gi = appendCleanText(stats, gi, current, batches, maxCharsPerBatch);
                    }
                    if (page.size() < pageSize) {
                        break;
                    }
                    offset += pageSize;
                }
            }
        } catch (Exception e) {
            log.warn("readDocumentTextBatches failed for documentIds={} (failing on documentId={}), "
                            + "returning {} batch(es) accumulated so far: {}",
                    documentIds, failingDocumentId, batches.size(), e.getMessage(), e);
        }
        // Runs after the catch as well, so text gathered before a failure is still returned as the
        // final batch.
        if (!current.isEmpty()) {
            batches.add(current.toString());
        }
        return batches;
    }

    /**
     * Appends one paragraph's text to the in-progress batch, flushing the batch
     * first when the paragraph would overflow it. Oversized paragraphs are split
     * by {@link #appendOversizedParagraph}. Returns the next paragraph index.
     */
    private int appendCleanText(String stats, int gi, StringBuilder current,
                                List<String> batches, int maxCharsPerBatch) {
        ParagraphMetadata pm = extractParagraphMetadata(stats, gi);
        gi++;
        if (pm == null || pm.text() == null || pm.text().isBlank()) {
            return gi;
        }
        String txt = pm.text();
        // The +1 is the newline appended after each paragraph. Example: a limit of 1,000, current
        // at 900 and a 100-char paragraph gives 1,001, so the batch is flushed first.
        if (current.length() > 0 && current.length() + txt.length() + 1 > maxCharsPerBatch) {
            batches.add(current.toString());
            current.setLength(0);
        }
        // If this paragraph is oversized and current was non-empty, the check above already
        // flushed it. appendOversizedParagraph therefore always starts with current empty.
        if (txt.length() > maxCharsPerBatch) {
            appendOversizedParagraph(txt, current, batches, maxCharsPerBatch);
        } else {
            current.append(txt).append('\n');
        }
        return gi;
    }

    /**
     * Splits one oversized paragraph into chunks at {@link BatchBoundaryUtil#cutPoint}
     * positions. Prefix chunks flush as their own batches; the final chunk joins the
     * in-progress batch (which is empty at this point — the paragraph is larger than
     * maxCharsPerBatch).
     */
    private void appendOversizedParagraph(String txt, StringBuilder current,
                                          List<String> batches, int maxCharsPerBatch) {
        int s = 0;
        while (s < txt.length()) {
            // The loop advances only by cutPoint's result, so it ends only while cutPoint returns
            // a position past s.
            int e = BatchBoundaryUtil.cutPoint(txt, s, maxCharsPerBatch);
            String chunk = txt.substring(s, e);
            // Every chunk except the last becomes its own batch. The last stays open so following
            // paragraphs can join it.
            if (e < txt.length()) {
                batches.add(chunk);
            } else {
                current.append(chunk).append('\n');
            }
            s = e;
        }
    }

    /**
     * Reads every paragraph of ONE document as attributed batches ({@link
     * ParagraphBatch}). Same page reader as {@link #readDocumentTextBatches}, but each
     * paragraph keeps its document-order index, section number, and source page on the
     * {@link ParagraphBatch.BatchParagraph}.
     *
     * <p>A page read that fails keeps the paragraphs already read and is reported as an
     * incomplete {@link ParagraphBatchRead}, never an exception.
     *
     * @param documentId document to read
     * @param maxCharsPerBatch batch cut size; an oversized paragraph is split into chunks
     * @return the reader's batch list plus coverage counters
     */
    public ParagraphBatchRead readDocumentParagraphBatches(Integer documentId, int maxCharsPerBatch) {
        List<ParagraphBatch> batches = new ArrayList<>();
        if (documentId == null || maxCharsPerBatch <= 0) {
            // Invalid input returns an empty read flagged complete with zero counts, not an
            // incomplete one.
            return new ParagraphBatchRead(batches, 0, 0, true);
        }
        List<ParagraphBatch.BatchParagraph> current = new ArrayList<>();
        int currentChars = 0;
        final int pageSize = 300;
        boolean readFully = false;

        int index = 0;
        try {
            int offset = 0;
            List<String> page;
            while (true) {
                page = paragraphRepository.findStatsByDocumentIdPaginated(
                        documentId, offset, pageSize);
                if (page == null || page.isEmpty()) {
                    readFully = true;
                    break;
                }
                for (String stats : page) {
                    ParagraphMetadata pm = extractParagraphMetadata(stats, index);
                    // Captures the index before skipping blank or unparseable rows. Every row
                    // consumes an index, so indices stay aligned with document order.
                    int i = index++;
                    if (pm == null || pm.text() == null || pm.text().isBlank()) {
                        continue;
                    }
                    String txt = pm.text();
                    if (!current.isEmpty() && currentChars + txt.length() + 1 > maxCharsPerBatch) {
                        // Copied because current is cleared and reused for the next batch.
                        batches.add(new ParagraphBatch(List.copyOf(current)));
                        current.clear();
                        currentChars = 0;
                    }
                    if (txt.length() > maxCharsPerBatch) {
                        // Replaces rather than adds to currentChars. The preceding flush leaves
                        // current empty whenever the paragraph exceeds maxCharsPerBatch, so the
                        // returned count is the whole batch size.
                        currentChars = appendOversizedAttributed(
                                pm, current, batches, maxCharsPerBatch);
                    } else {
                        current.add(new ParagraphBatch.BatchParagraph(
                                i, txt, pm.sectionNumber(), pm.pageNumber()));
                        currentChars += txt.length() + 1;
                    }
                }
                if (page.size() < pageSize) {
                    readFully = true;
                    break;
                }
                offset += pageSize;
            }
        } catch (Exception e) {
            log.warn("readDocumentParagraphBatches failed for documentId={}, "
                            + "returning {} batch(es) accumulated so far: {}",
                    documentId, batches.size(), e.getMessage(), e);
        }
        if (!current.isEmpty()) {
            batches.add(new ParagraphBatch(List.copyOf(current)));
        }
        // Counted after the read, so rows added meanwhile can make expected exceed index. If
        // counting fails, expected equals index and completeness rests on readFully alone.
        int expected = countParagraphsQuietly(documentId, index);
        // readFully is set only on a normal loop exit. An exception leaves it false, so a partial
        // read is always reported as incomplete.
        boolean complete = readFully && index >= expected;
        if (!complete) {
            log.warn("readDocumentParagraphBatches read {} of {} paragraph(s) for documentId={}; "
                            + "the extraction that follows sees only part of this document",
                    index, expected, documentId);
        }
        return new ParagraphBatchRead(batches, index, expected, complete);
    }

    /**
     * Attributed sibling of {@link #appendOversizedParagraph}: splits one oversized
     * paragraph into chunks that ALL carry the same provenance. Prefix chunks flush as
     * their own batches; the final chunk joins the in-progress batch (empty at this
     * point). Returns the in-progress batch's char count.
     */
    private int appendOversizedAttributed(ParagraphMetadata pm,
                                          List<ParagraphBatch.BatchParagraph> current,
                                          List<ParagraphBatch> batches,
                                          int maxCharsPerBatch) {
        String txt = pm.text();
        int s = 0;
        while (s < txt.length()) {
            int e = BatchBoundaryUtil.cutPoint(txt, s, maxCharsPerBatch);
            String chunk = txt.substring(s, e);
            ParagraphBatch.BatchParagraph part = new ParagraphBatch.BatchParagraph(
                    pm.index(), chunk, pm.sectionNumber(), pm.pageNumber());
            if (e < txt.length()) {
                batches.add(new ParagraphBatch(List.of(part)));
            } else {
                current.add(part);
                // current was empty on entry, so the chunk plus its newline is the full
                // in-progress char count.
                return chunk.length() + 1;
            }
            s = e;
        }
        // Reached only when txt is empty, and callers pass only paragraphs longer than
        // maxCharsPerBatch.
        return 0;
    }

    /** Paragraph count for coverage reporting; falls back to readSoFar when counting fails. */
    private int countParagraphsQuietly(Integer documentId, int readSoFar) {
        try {
            return paragraphRepository.countParagraphsByDocumentIds(List.of(documentId));
        } catch (Exception e) {
            log.warn("Could not count paragraphs for documentId={}: {}", documentId, e.getMessage());
            return readSoFar;
        }
    }

    /** Accumulates classification results into the section builders with a hard token cap per section. */
    private void appendClassificationResults(Map<String, String> classifiedContent,
                                             Map<String, StringBuilder> sectionBuilders) {
        // Kept in step with MAX_TOKENS_PER_SECTION in assembleFinalSections: 24,000 tokens × 4
        // chars = 96,000 chars per section, across all documents and batches of one run.
        final int MAX_CHARS_PER_SECTION = MAX_TOKENS_PER_SECTION * ESTIMATED_CHARS_PER_TOKEN;

        classifiedContent.forEach((sectionType, content) -> {
            if (content != null && !content.isBlank()) {
                // A key is created only when there is non-blank content to add.
                StringBuilder builder = sectionBuilders.computeIfAbsent(sectionType, k -> new StringBuilder());
                appendWithTokenCap(builder, content, MAX_CHARS_PER_SECTION);
                // The separator goes through the same cap, so a section already at 96,000 chars
                // gets no trailing blank line. Content that hits the cap is cut mid-text.
                appendWithTokenCap(builder, "\n\n", MAX_CHARS_PER_SECTION);
            }
        });
    }
}
