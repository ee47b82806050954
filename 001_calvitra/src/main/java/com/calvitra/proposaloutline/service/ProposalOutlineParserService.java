/*
 * Turns a raw LLM text reply into proposal outline DTOs, and separately into a list of risks and
 * ambiguities. The outline path strips a markdown code fence, parses the JSON, and retries through
 * JsonRepairService if that fails. It then maps volumes and nested sections into
 * OutlineStructureDto, accepting both camelCase and snake_case keys, and validates the result.
 * parseToFlatStructure also keeps the parsed JSON root and passes the tree to
 * OutlineStructureConverter. It then reads coverage keys from that root and attaches them to the
 * flat sections by position, so the JSON walk must match the DTO walk order exactly.
 */
package com.calvitra.proposaloutline.service;

import static com.calvitra.proposaloutline.dto.ProposalOutlineConstants.MAX_RECURSIVE_DEPTH;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.proposaloutline.converter.OutlineStructureConverter;
import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.OutlineSectionDto;
import com.calvitra.proposaloutline.dto.OutlineStructureDto;
import com.calvitra.proposaloutline.dto.OutlineVolumeDto;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.RiskAmbiguityDto;
import com.calvitra.proposaloutline.dto.RiskAmbiguityType;
import com.calvitra.proposaloutline.exception.NonActionableReason;
import com.calvitra.proposaloutline.exception.OutlineParsingException;
import com.calvitra.proposaloutline.exception.OutlineValidationException;
import com.calvitra.technicalalignment.exception.LlmResponseParsingException;
import com.calvitra.technicalalignment.service.JsonRepairService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service for parsing LLM responses into outline structures.
 *
 * <p>This service handles the parsing and validation of:
 * <ul>
 *   <li>Outline structure (volumes, sections, subsections)</li>
 *   <li>Risks and ambiguities</li>
 *   <li>Alignment summary</li>
 * </ul>
 *
 */
@Service
public class ProposalOutlineParserService {

    private static final Logger log = LoggerFactory.getLogger(ProposalOutlineParserService.class);

    /**
     * Injected collaborators. The mapper parses every reply, the converter flattens the tree, and
     * the repair service is called only when a direct outline parse fails.
     */
    private final ObjectMapper objectMapper;
    private final OutlineStructureConverter structureConverter;
    private final JsonRepairService jsonRepairService;

    /** JSON field name holding a section or volume title. */
    public static final String TITLE_KEY = "title";

    @Autowired
    public ProposalOutlineParserService(ObjectMapper objectMapper,
                                        OutlineStructureConverter structureConverter,
                                        JsonRepairService jsonRepairService) {
        this.objectMapper = objectMapper;
        this.structureConverter = structureConverter;
        this.jsonRepairService = jsonRepairService;
    }

    /**
     * Parses an LLM response into a structured outline.
     *
     * @param llmResponse the raw LLM response (may contain markdown code blocks)
     * @return parsed OutlineStructureDto
     * @throws OutlineParsingException if parsing fails
     */
    public OutlineStructureDto parseOutlineStructure(String llmResponse) {
        // The retained JSON root is dropped here because only the flat path needs it for coverage
        // keys.
        return parseOutlineWithRoot(llmResponse).structure();
    }

    /** Parse result that also retains the raw root JSON (needed for coverage keys). */
    private record ParsedOutline(JsonNode root, OutlineStructureDto structure) {}

    /** Parses and validates the outline, returning both the DTO and the raw root node. */
    private ParsedOutline parseOutlineWithRoot(String llmResponse) {
        // Unlike parseRisksAndAmbiguities, which returns an empty list for blank input, the
        // outline path treats blank input as a hard failure.
        if (llmResponse == null || llmResponse.isBlank()) {
            throw new OutlineParsingException("LLM response is null or empty");
        }

        // First, strip markdown code block formatting if present
        String json = JsonRepairService.stripMarkdownCodeBlock(llmResponse);

        // The length is measured after the code fence is stripped, so it counts only the JSON
        // candidate.
        log.debug("Parsing outline structure from LLM response: {} characters", json.length());

        JsonNode rootNode;
        try {
            // First attempt: Direct parse
            rootNode = objectMapper.readTree(json);
            log.debug("Direct JSON parse successful");
        } catch (JsonProcessingException e) {
            // Second attempt: Try to repair the JSON
            log.warn("Direct JSON parse failed: {}. Attempting repair...", e.getMessage());
            try {
                // The stripped text is passed for both string arguments. The repaired result is
                // parsed again, so a repair that still yields invalid JSON ends in the same catch.
                String repairedJson = jsonRepairService.validateAndRepairOrThrow(
                    json, json, "outline-parse", JsonRepairService.JsonType.OBJECT);
                rootNode = objectMapper.readTree(repairedJson);
                log.info("JSON repaired and parsed successfully");
            } catch (JsonProcessingException | LlmResponseParsingException repairException) {
                // The message carries both the original and the repair error, but only the repair
                // exception becomes the cause. The first parse error survives as text only.
                String errorMsg = String.format(
                    "Failed to parse outline JSON after repair attempts. Original error: %s, Repair error: %s",
                    e.getMessage(), repairException.getMessage());
                log.error(errorMsg);
                throw new OutlineParsingException(errorMsg, repairException);
            }
        }

        // Validation runs on the mapped DTO, not on the JSON, so sections dropped during mapping,
        // such as untitled ones, can cause an empty-sections rejection. OutlineValidationException
        // passes through unwrapped.
        OutlineStructureDto outline = parseOutlineFromNode(rootNode);
        validateOutlineStructure(outline);

        log.info("Successfully parsed and validated outline structure with {} volumes",
                outline.getVolumes() != null ? outline.getVolumes().size() : 0);

        // The root is kept because coveredPointIds and requiredPoints are not carried on the DTOs
        // and must be re-read from the JSON.
        return new ParsedOutline(rootNode, outline);
    }

    /**
     * Parses and converts an LLM response into the flat persisted structure,
     * then overlays dynamic coverage (requiredPoints + per-section coveredPointIds).
     *
     * <p>Coverage keys are optional: if they are missing or cannot be applied,
     * the overlay is skipped and the converted structure is returned as is.
     */
    public FlatOutlineStructureDto parseToFlatStructure(String llmResponse) {
        ParsedOutline parsed = parseOutlineWithRoot(llmResponse);
        FlatOutlineStructureDto flat = structureConverter.toFlat(parsed.structure());
        // The overlay runs after conversion and mutates the flat DTO in place. Its failures never
        // fail the parse.
        applyCoverageOverlay(parsed.root(), flat);
        log.info("Converted hierarchical outline to flat structure with {} sections",
                flat.getSections() != null ? flat.getSections().size() : 0);
        return flat;
    }

    /** Overlays dynamic coverage (requiredPoints + per-section coveredPointIds) onto a flat structure. */
    private void applyCoverageOverlay(JsonNode root, FlatOutlineStructureDto flat) {
        // Required points are applied first. If section coverage then throws, the points already
        // set and any sections already updated stay on the flat structure.
        try {
            applyRequiredPoints(root, flat);
            applySectionCoveredPointIds(root, flat);
        } catch (Exception e) {
            log.warn("Coverage overlay skipped (no dynamic coverage keys or parse issue): {}", e.getMessage());
        }
    }

    /** Returns the `outline` object if present, else the root. */
    private static JsonNode outlineNodeOf(JsonNode root) {
        // This is the same wrapper rule parseOutlineFromNode uses, so coverage lookups see the
        // same object the volumes were parsed from.
        return root.has("outline") ? root.get("outline") : root;
    }

    private void applyRequiredPoints(JsonNode root, FlatOutlineStructureDto flat) {
        JsonNode requiredPointsNode = outlineNodeOf(root).get("requiredPoints");
        // When there is no "outline" wrapper, both lookups read the root, so the fallback finds
        // nothing new.
        if (requiredPointsNode == null || !requiredPointsNode.isArray()) {
            // Fall back to root-level (in case the LLM emitted it outside the outline object)
            requiredPointsNode = root.get("requiredPoints");
        }
        // If no array is found, the flat structure's existing requiredPoints are left untouched
        // instead of being cleared.
        if (requiredPointsNode == null || !requiredPointsNode.isArray()) {
            return;
        }
        List<RequiredPoint> points = new ArrayList<>();
        for (JsonNode n : requiredPointsNode) {
            // Each array element becomes one point. Fields missing from the element, or every
            // field of an element that is not an object, come out null.
            points.add(new RequiredPoint(
                    nodeText(n, "id"),
                    nodeText(n, "text"),
                    nodeText(n, "origin"),
                    nodeText(n, "category")
            ));
        }
        flat.setRequiredPoints(points);
    }

    /** Attaches coveredPointIds to the flat sections by position in document order. */
    private void applySectionCoveredPointIds(JsonNode root, FlatOutlineStructureDto flat) {
        // Without flat sections there is nothing to index into, so the JSON is not walked at all.
        if (flat.getSections() == null) {
            return;
        }
        List<JsonNode> sectionNodes = new ArrayList<>();
        // The collected list includes volume nodes as entries, so the indexing assumes the
        // converter emits each volume as a flat entry followed by its sections depth-first.
        collectSectionNodes(outlineNodeOf(root).get("volumes"), sectionNodes);
        // The loop stops at the shorter list. For example, 5 flat sections and 4 collected nodes
        // means only the first 4 sections get ids.
        for (int i = 0; i < flat.getSections().size() && i < sectionNodes.size(); i++) {
            JsonNode cp = sectionNodes.get(i).get("coveredPointIds");
            if (cp != null && cp.isArray()) {
                List<String> ids = new ArrayList<>();
                // Each element is stored through asText, so a numeric id 7 becomes "7" and a JSON
                // null becomes the text "null".
                cp.forEach(idNode -> ids.add(idNode.asText()));
                flat.getSections().get(i).setCoveredPointIds(ids);
            }
        }
    }

    /** Collects volume and section JsonNodes depth-first, each volume followed by its sections. */
    private void collectSectionNodes(JsonNode volumes, List<JsonNode> out) {
        if (volumes == null || !volumes.isArray()) {
            return;
        }
        for (JsonNode volume : volumes) {
            out.add(volume);
            // The choice between "sections" and "children" mirrors parseVolume. A present but
            // non-array "sections" value blocks the "children" fallback in both places.
            JsonNode volumeChildren = volume.get("sections");
            if (volumeChildren == null) {
                volumeChildren = volume.get("children");
            }
            if (volumeChildren != null && volumeChildren.isArray()) {
                collectSectionNodesRecursive(volumeChildren, out, 0);
            }
        }
    }

    private void collectSectionNodesRecursive(JsonNode sections, List<JsonNode> out, int currentDepth) {
        // The depth cutoff matches parseSectionsRecursive. With a limit of N, arrays at depths 0
        // through N-1 are walked, so sections truncated by the parser are never collected.
        if (sections == null || !sections.isArray() || currentDepth >= MAX_RECURSIVE_DEPTH) {
            return;
        }
        for (JsonNode section : sections) {
            // Sections without a title are dropped by parseSection (together with their
            // children), so they must not be collected either.
            if (safeTextValue(section, TITLE_KEY) == null) {
                continue;
            }
            out.add(section);
            JsonNode subsections = section.get("subsections");
            if (subsections == null) {
                // The fallback order between "subsections" and "sections" must match parseSection,
                // or positions would drift.
                subsections = section.get("sections");
            }
            if (subsections != null && subsections.isArray()) {
                collectSectionNodesRecursive(subsections, out, currentDepth + 1);
            }
        }
    }

    /**
     * Unlike safeTextValue, this keeps blank strings and does no has() check. An empty "text"
     * field stays "" rather than null.
     */
    private String nodeText(JsonNode node, String field) {
        JsonNode f = node.get(field);
        return (f == null || f.isNull()) ? null : f.asText();
    }

    /**
     * Parses risks and ambiguities from an LLM response.
     *
     * @param llmResponse the raw LLM response
     * @return list of parsed RiskAmbiguityDto
     */
    public List<RiskAmbiguityDto> parseRisksAndAmbiguities(String llmResponse) {
        // Risks are optional output, so a blank reply yields an empty list instead of an
        // exception.
        if (llmResponse == null || llmResponse.isBlank()) {
            log.warn("Empty response for risks parsing, returning empty list");
            return new ArrayList<>();
        }

        try {
            // No repair is attempted here. Any JSON error from the stripped text becomes
            // OutlineParsingException immediately.
            String json = JsonRepairService.stripMarkdownCodeBlock(llmResponse);
            JsonNode rootNode = objectMapper.readTree(json);
            return parseRisksFromNode(rootNode);
        } catch (JsonProcessingException e) {
            log.error("Failed to parse risks and ambiguities: {}", e.getMessage());
            throw new OutlineParsingException("Failed to parse risks and ambiguities", e);
        }
    }

    // ==================== PRIVATE PARSING METHODS ====================

    private OutlineStructureDto parseOutlineFromNode(JsonNode rootNode) {
        // Handle case where outline is wrapped in an "outline" field
        JsonNode outlineNode = rootNode.has("outline") ? rootNode.get("outline") : rootNode;

        List<OutlineVolumeDto> volumes = new ArrayList<>();
        JsonNode volumesNode = outlineNode.get("volumes");

        if (volumesNode != null && volumesNode.isArray()) {
            for (JsonNode volumeNode : volumesNode) {
                OutlineVolumeDto volume = parseVolume(volumeNode);
                // parseVolume returns null only for a missing node. Volumes without titles are
                // kept here and rejected later by validateOutlineStructure.
                if (volume != null) {
                    volumes.add(volume);
                }
            }
        }

        // Get alignment summary from the root level if present
        String alignmentSummary = safeTextValue(rootNode, "alignmentSummary");
        // A blank camelCase value also falls back to the snake_case key, because safeTextValue
        // maps blank text to null.
        if (alignmentSummary == null) {
            alignmentSummary = safeTextValue(rootNode, "alignment_summary");
        }

        return OutlineStructureDto.builder()
                .volumes(volumes)
                .alignmentSummary(alignmentSummary)
                .build();
    }

    private OutlineVolumeDto parseVolume(JsonNode volumeNode) {
        if (volumeNode == null) {
            return null;
        }

        String title = safeTextValue(volumeNode, "title");

        // Handle both camelCase and snake_case field names for pageLimit
        String pageLimit = safeTextValue(volumeNode, "pageLimit");
        // Values are read through asText, so a numeric limit of 25 is stored as "25".
        if (pageLimit == null) {
            pageLimit = safeTextValue(volumeNode, "page_limit");
        }

        List<OutlineSectionDto> sections = new ArrayList<>();
        JsonNode sectionsNode = volumeNode.get("sections");
        // "children" is consulted only when "sections" is absent, not when it is present but empty
        // or malformed.
        if (sectionsNode == null) {
            sectionsNode = volumeNode.get("children");
        }

        if (sectionsNode != null && sectionsNode.isArray()) {
            // Top-level sections of a volume start at depth 0. A volume without a usable array
            // keeps the empty list, not null.
            sections = parseSectionsRecursive(sectionsNode, 0);
        }

        return OutlineVolumeDto.builder()
                .title(title)
                .pageLimit(pageLimit)
                .sections(sections)
                .build();
    }

    private List<OutlineSectionDto> parseSectionsRecursive(JsonNode sectionsNode, int currentDepth) {
        List<OutlineSectionDto> sections = new ArrayList<>();

        if (sectionsNode == null || !sectionsNode.isArray()) {
            return sections;
        }

        // At the limit an empty list is returned, so a section at depth N-1 that has subsections
        // ends up with an empty list rather than null.
        if (currentDepth >= MAX_RECURSIVE_DEPTH) {
            log.warn("Reached maximum recursion depth ({}), truncating subsections", currentDepth);
            return sections;
        }

        for (JsonNode sectionNode : sectionsNode) {
            // Null results come from untitled sections, which are dropped together with their
            // entire subtree.
            OutlineSectionDto section = parseSection(sectionNode, currentDepth);
            if (section != null) {
                sections.add(section);
            }
        }

        return sections;
    }

    private OutlineSectionDto parseSection(JsonNode sectionNode, int currentDepth) {
        if (sectionNode == null) {
            return null;
        }

        // Handle both camelCase and snake_case field names
        String sectionId = safeTextValue(sectionNode, "sectionId");
        // The section id is optional. A section with neither key keeps a null id and is still
        // returned.
        if (sectionId == null) {
            sectionId = safeTextValue(sectionNode, "section_id");
        }

        String title = safeTextValue(sectionNode, TITLE_KEY);
        // A section with no title is a truncated-response artifact and is dropped.
        if (title == null) {
            // The node is logged truncated to 200 characters, so large subtrees do not flood the
            // log.
            log.warn("Dropping outline section without a title (truncated-response artifact): {}",
                    abbreviate(sectionNode.toString()));
            // collectSectionNodesRecursive skips the same nodes, which keeps coverage positions
            // aligned with the flat sections.
            return null;
        }
        String rationale = safeTextValue(sectionNode, "rationale");

        // Handle both evaluationFactor and evaluation_factor
        String evaluationFactor = safeTextValue(sectionNode, "evaluationFactor");
        if (evaluationFactor == null) {
            evaluationFactor = safeTextValue(sectionNode, "evaluation_factor");
        }

        // Handle both sowRequirements and sow_requirements
        String sowRequirements = safeTextValue(sectionNode, "sowRequirements");
        if (sowRequirements == null) {
            sowRequirements = safeTextValue(sectionNode, "sow_requirements");
        }

        // Handle both complianceNotes and compliance_notes
        String complianceNotes = safeTextValue(sectionNode, "complianceNotes");
        if (complianceNotes == null) {
            complianceNotes = safeTextValue(sectionNode, "compliance_notes");
        }

        // Parse subsections recursively
        // Handle both "subsections" and "sections" field names for nested content
        List<OutlineSectionDto> subsections = null;
        JsonNode subsectionsNode = sectionNode.get("subsections");
        if (subsectionsNode == null) {
            subsectionsNode = sectionNode.get("sections");
        }
        // Subsections stay null when the key is absent or not an array, which distinguishes "no
        // children" from an empty list produced by the depth cutoff.
        if (subsectionsNode != null && subsectionsNode.isArray() && currentDepth < MAX_RECURSIVE_DEPTH) {
            subsections = parseSectionsRecursive(subsectionsNode, currentDepth + 1);
        }

        return OutlineSectionDto.builder()
                .sectionId(sectionId)
                .title(title)
                .rationale(rationale)
                .evaluationFactor(evaluationFactor)
                .sowRequirements(sowRequirements)
                .complianceNotes(complianceNotes)
                .subsections(subsections)
                .build();
    }

    private List<RiskAmbiguityDto> parseRisksFromNode(JsonNode rootNode) {
        List<RiskAmbiguityDto> risks = new ArrayList<>();
        JsonNode risksNode = rootNode.get("risksAndAmbiguities");

        // The snake_case key is tried only when the camelCase key is absent. A non-array value
        // under either key yields an empty list.
        if (risksNode == null) {
            risksNode = rootNode.get("risks_and_ambiguities");
        }

        if (risksNode != null && risksNode.isArray()) {
            for (JsonNode riskNode : risksNode) {
                RiskAmbiguityDto risk = parseRisk(riskNode);
                if (risk != null) {
                    risks.add(risk);
                }
            }
        }

        return risks;
    }

    private RiskAmbiguityDto parseRisk(JsonNode riskNode) {
        if (riskNode == null) {
            return null;
        }

        // A missing or blank type leaves the type null. Only a present but unrecognized value gets
        // the default.
        String typeStr = safeTextValue(riskNode, "type");
        RiskAmbiguityType type = null;

        if (typeStr != null) {
            try {
                // Matching ignores case, so "ambiguous_requirement" maps to AMBIGUOUS_REQUIREMENT,
                // while a value such as "unclear" falls to the catch.
                type = RiskAmbiguityType.valueOf(typeStr.toUpperCase());
            } catch (IllegalArgumentException e) {
                log.warn("Unknown risk type: {}, defaulting to AMBIGUOUS_REQUIREMENT", typeStr);
                type = RiskAmbiguityType.AMBIGUOUS_REQUIREMENT;
            }
        }

        String description = safeTextValue(riskNode, "description");
        String recommendation = safeTextValue(riskNode, "recommendation");

        // Risks missing a description or recommendation are still built, with those fields null.
        return RiskAmbiguityDto.builder()
                .type(type)
                .description(description)
                .recommendation(recommendation)
                .build();
    }

    // ==================== VALIDATION METHODS ====================

    private void validateOutlineStructure(OutlineStructureDto outline) {
        if (outline == null) {
            throw new OutlineValidationException("Outline structure is null");
        }

        // NonActionableReason.EMPTY_VOLUMES is attached here and EMPTY_SECTIONS below. The
        // blank-title failure carries no such reason.
        if (outline.getVolumes() == null || outline.getVolumes().isEmpty()) {
            throw new OutlineValidationException("Outline must contain at least one volume",
                NonActionableReason.EMPTY_VOLUMES);
        }

        // Validate each volume has a title
        for (int i = 0; i < outline.getVolumes().size(); i++) {
            OutlineVolumeDto volume = outline.getVolumes().get(i);
            // The index in the message is zero-based, so the first untitled volume is reported as
            // "Volume 0 must have a title".
            if (volume.getTitle() == null || volume.getTitle().isBlank()) {
                throw new OutlineValidationException(
                    String.format("Volume %d must have a title", i));
            }
        }

        // Only one volume anywhere needs sections. The other volumes may be empty and still pass.
        boolean anyVolumeHasSections = outline.getVolumes().stream()
            .anyMatch(v -> v.getSections() != null && !v.getSections().isEmpty());
        if (!anyVolumeHasSections) {
            throw new OutlineValidationException(
                "The outline must contain at least one section across all volumes",
                NonActionableReason.EMPTY_SECTIONS);
        }

        log.debug("Outline structure validation passed");
    }

    // ==================== HELPER METHODS ====================

    private String abbreviate(String value) {
        // A 250-character node is logged as its first 200 characters followed by "...".
        int maxLogLength = 200;
        return value.length() <= maxLogLength ? value : value.substring(0, maxLogLength) + "...";
    }

    private String safeTextValue(JsonNode parentNode, String fieldName) {
        // Missing keys, JSON null, and blank text all map to null, so every caller's snake_case
        // fallback treats them alike.
        if (!parentNode.has(fieldName)) {
            return null;
        }
        JsonNode node = parentNode.get(fieldName);
        if (node == null || node.isNull()) {
            return null;
        }
        // asText on an object or array value returns an empty string, so such a title counts as
        // missing.
        String text = node.asText();
        return text.isBlank() ? null : text;
    }
}
