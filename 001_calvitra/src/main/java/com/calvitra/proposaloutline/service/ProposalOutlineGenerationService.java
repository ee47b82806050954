package com.calvitra.proposaloutline.service;

import static com.calvitra.proposaloutline.dto.ProposalOutlineConstants.ESTIMATED_CHARS_PER_TOKEN;

import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.OutlineClarificationAnswer;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.StructureProposal;
import com.calvitra.proposaloutline.exception.OutlineLlmFailureException;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.technicalalignment.llm.advisor.TokenUsageSink;
import com.calvitra.technicalalignment.llm.exception.LlmGenerationException;
import com.calvitra.technicalalignment.service.LLMService;

import jakarta.validation.constraints.NotNull;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Service responsible for generating proposal outlines using LLM.
 * 
 * This service handles:
 * - Generating outlines from organized document sections
 * - Constructing prompts based on available sections
 * - Building prompts and delegating LLM connectivity to {@link LLMService}
 * - Event notifications for outline progress
 */
@Service
public class ProposalOutlineGenerationService {
    
    private static final Logger log = LoggerFactory.getLogger(ProposalOutlineGenerationService.class);
    
    /**
     * Used only by the legacy path through legacyPromptPrefix. Its length counts against the
     * budget for section bodies.
     */
    private static final String BASE_PROMPT = """
        You are a Federal Proposal Manager expert with 20 years of experience winning government contracts.
        Your task is to create a detailed, multi-level proposal outline from the provided solicitation documents.
        
        CRITICAL INSTRUCTION:
        The proposal structure (Volume numbers, Section titles) MUST STRICTLY follow "Section L" (Instructions).
        The content focus and win themes within those sections MUST be derived from "Section M" (Evaluation Factors).
        
        Step-by-Step Analysis Process:
        1. EXTRACT STRUCTURE: Scan "Section L" to determine the required Volume and Section hierarchy.
           For each volume, identify ALL required sections and sub-topics mentioned.
        2. MAP EVALUATION: For every section found in L, find the corresponding scoring criteria in "Section M".
           Every evaluation factor should map to at least one section in the outline.
        3. MAP REQUIREMENTS: Identify technical requirements in "Section C" (PWS/SOW) that belong in each section.
           Break down broad requirements into specific subsections (e.g., "Technical Approach" should have
           subsections for each major requirement area).
        4. IDENTIFY CONSTRAINTS: Note any page limits or formatting constraints found in Section L.
        5. ADD DEPTH: For each major section, create subsections that break down the topic into actionable
           writing assignments. A section like "Technical Approach" should have 3-6 subsections covering
           specific capability areas, methodologies, tools, or deliverables mentioned in the solicitation.
        
        OUTLINE DEPTH AND DETAIL REQUIREMENTS:
        - The outline MUST have exactly 3 levels of hierarchy: volumes (level 1), sections (level 2),
          and subsections (level 3).
        - Each volume MUST contain 3-8 sections.
        - Most sections SHOULD contain 2-5 subsections that break the topic into specific, actionable parts.
        - Size the outline to the document: enough sections that no section is left covering
          unrelated topics, and no padding beyond what the content supports.
        - Do NOT create a shallow outline with only volumes and top-level sections.
        - Every evaluation factor from Section M should be traceable to a specific section or subsection.
        
        Analyze the classified sections below and generate a hierarchical proposal outline that:
        1. Aligns instructions (Section L) with evaluation criteria (Section M)
        2. Maps requirements from statement of work (Section C) to technical approach
        3. Incorporates special clauses (Section H) and pricing requirements (Section B)
        4. Identifies risks, ambiguities, and gaps that need clarification
        5. Provides a clear, actionable structure for the proposal team
        
        Create a proposal outline with:
        - Volumes (e.g., Volume I: Technical Proposal, Volume II: Management, Volume III: Pricing)
        - Sections within each volume (with section IDs like "1", "1.1", "1.1.1")
        - Subsections within each section that break topics into specific writing tasks
        - For each section/subsection: title, evaluation factor weights (if applicable), SOW requirement
          mappings, and compliance notes derived from the actual document content
        - A summary of how Section L and M align
        - A list of risks and ambiguities with recommendations
        
        Return ONLY valid JSON with no additional text or explanation.
        """;

    /**
     * Appended after the section bodies, last in the legacy prompt. This shape nests volumes under
     * "outline", with nodes under "sections" and "subsections" carrying a sectionId. The dynamic
     * format has top-level "volumes", level-2 nodes under "children" and no sectionId. The parser
     * receives responses in both shapes.
     */
    private static final String OUTPUT_FORMAT = """
        
        OUTPUT FORMAT:
        Return a JSON object with this exact structure. Note how subsections are fully populated arrays,
        NOT empty or placeholder arrays:
        {
          "outline": {
            "volumes": [
              {
                "title": "Volume I: Technical Proposal",
                "pageLimit": "50",
                "sections": [
                  {
                    "sectionId": "1",
                    "title": "Technical Approach",
                    "rationale": "Section L.4.2.1 requires a detailed technical approach",
                    "evaluationFactor": "Technical Approach - Most Important",
                    "sowRequirements": "PWS 3.1, 3.2, 3.3",
                    "complianceNotes": "Must address all tasks in SOW Section 3",
                    "subsections": [
                      {
                        "sectionId": "1.1",
                        "title": "Understanding of Requirements",
                        "rationale": "Section L.4.2.1(a)",
                        "evaluationFactor": null,
                        "sowRequirements": "PWS 3.1",
                        "complianceNotes": "Demonstrate understanding of the mission objectives",
                        "subsections": []
                      },
                      {
                        "sectionId": "1.2",
                        "title": "Proposed Methodology",
                        "rationale": "Section L.4.2.1(b)",
                        "evaluationFactor": null,
                        "sowRequirements": "PWS 3.2, 3.3",
                        "complianceNotes": "Detail step-by-step approach for each task area",
                        "subsections": []
                      },
                      {
                        "sectionId": "1.3",
                        "title": "Tools and Technology",
                        "rationale": "Section L.4.2.1(c)",
                        "evaluationFactor": null,
                        "sowRequirements": "PWS 3.4",
                        "complianceNotes": "Identify all tools, platforms, and technologies",
                        "subsections": []
                      }
                    ]
                  },
                  {
                    "sectionId": "2",
                    "title": "Management Approach",
                    "rationale": "Section L.4.2.2",
                    "evaluationFactor": "Management Approach - Important",
                    "sowRequirements": "PWS 4.0",
                    "complianceNotes": "Must include org chart and key personnel",
                    "subsections": [
                      {
                        "sectionId": "2.1",
                        "title": "Project Management Plan",
                        "rationale": "Section L.4.2.2(a)",
                        "evaluationFactor": null,
                        "sowRequirements": "PWS 4.1",
                        "complianceNotes": "Include schedule, milestones, and risk mitigation",
                        "subsections": []
                      },
                      {
                        "sectionId": "2.2",
                        "title": "Staffing and Key Personnel",
                        "rationale": "Section L.4.2.2(b)",
                        "evaluationFactor": null,
                        "sowRequirements": "PWS 4.2",
                        "complianceNotes": "Provide resumes for all key personnel",
                        "subsections": []
                      }
                    ]
                  }
                ]
              }
            ]
          },
          "alignmentSummary": "Section L requires three volumes...",
          "risksAndAmbiguities": [
            {
              "type": "AMBIGUOUS_REQUIREMENT",
              "description": "Section C paragraph 3.2.1 references...",
              "recommendation": "Submit a question to the Contracting Officer..."
            }
          ]
        }
        
        CRITICAL RULES FOR OUTPUT:
        - The example above is for illustration ONLY. Generate YOUR outline from the actual document content above.
        - Every section that has sub-topics MUST include a populated "subsections" array with concrete entries.
        - Do NOT use "subsections": [] for sections that clearly have sub-requirements in the solicitation.
        - Do NOT return placeholder text like "<VOLUME_TITLE>" — use actual titles from the documents.
        - Each volume must have multiple sections, and most sections must have subsections.
        - The "type" field in risksAndAmbiguities must be one of: AMBIGUOUS_REQUIREMENT, MISSING_INFORMATION,
          CONFLICTING_REQUIREMENTS, COMPLIANCE_RISK, SCOPE_GAP.
        """;
    
    // ===== Dynamic (frame-based) prompt constants =====

    private static final String DOCUMENT_TYPE_LABEL = "\n\nDOCUMENT TYPE: ";
    /**
     * These labels are part of the dynamic scaffolding measured in trimDynamicSectionsToBudget.
     * Any change in their length moves the section budget by the same amount.
     */
    private static final String MAP_TO_OUTLINE_LABEL = "\nHOW TO MAP THIS TYPE TO AN OUTLINE: ";
    private static final String WHERE_POINTS_LIVE_LABEL = "\nWHERE REQUIRED POINTS LIVE: ";
    /**
     * The wording matches the name DYNAMIC_BASE_PROMPT uses for this block, so its rules point
     * here.
     */
    private static final String CONFIRMED_STRUCTURE_HEADER = "\n\nCONFIRMED TOP-LEVEL STRUCTURE (produce exactly these top-level groups, in order):\n";
    private static final String REQUIREMENT_DIGEST_LABEL =
        "\n\nREQUIREMENTS THIS PROPOSAL MUST ANSWER, grouped by source section and category " +
        "(section | category | how many | example requirements):\n";
    private static final String ORGANIZED_CONTENT_LABEL = "\nORGANIZED DOCUMENT CONTENT:\n";
    private static final String USER_GUIDANCE_HEADER = "\n\nUSER GUIDANCE (answers the user gave to clarification questions — honor these):\n";
    /**
     * Also the separator that truncatedContentOrOriginal charges to the trimmer's removal before
     * cutting content.
     */
    private static final String SECTION_CONTENT_SEPARATOR = "\n\n";

    /**
     * The trim report comes from {@link PromptBudgetTrimmer}; these user-facing strings
     * are this service's own.
     */
    private static final String TRIM_NOTE_PREFIX =
        "Source content exceeded the AI limit; lower-priority content was trimmed";
    /**
     * Only this text reaches the user; TRIM_NOTE_PREFIX and the per-section detail go to the log.
     */
    private static final String TRIM_NOTE_USER_MESSAGE =
        "Your document is large, so some lower-priority sections were summarized to keep things moving";
    private static final String TRIM_NOTE_DROPPED_LABEL = "dropped: ";
    private static final String TRIM_NOTE_TRUNCATED_LABEL = "truncated: ";
    private static final String TRIM_NOTE_SEPARATOR = "; ";

    /**
     * Base prompt for the frame/diagnosis-driven (dynamic) path. No L/M/C assumption;
     * the frame tells the model how to map this document type to an outline.
     */
    static final String DYNAMIC_BASE_PROMPT = """
        You are a competition-winning proposal author with deep expertise across government, commercial,
        grant, healthcare, and research procurement. Build a proposal outline DIRECTLY FROM THE
        DOCUMENT'S OWN CONTENT, guided by the FRAME for this document type and the CONFIRMED
        TOP-LEVEL STRUCTURE below.
        Do NOT assume US federal Section L/M/C structure unless the frame tells you to.

        OUTLINE DEPTH AND HIERARCHY REQUIREMENTS:
        - Use the CONFIRMED TOP-LEVEL STRUCTURE below for the top level: produce exactly those
          top-level groups, in that order, with their exact titles. If no tier is given, produce a
          flat list of top-level sections.
        - The outline may have up to 3 levels total. Add sections and (where useful) subsections
          under each top-level group to break the topic into specific, actionable writing tasks.
        - SIZE THE OUTLINE TO THE REQUIREMENT SET, using the counts in the requirement groups
          above: a short document needs a handful of nodes, a large solicitation needs many more.
          No section should be left answering dozens of unrelated requirements, and do not pad a
          small requirement set to look substantial.

        STEP-BY-STEP METHOD:
        1. FOLLOW STRUCTURE: Create the top-level groups exactly as listed in the CONFIRMED
           TOP-LEVEL STRUCTURE. Do not invent, drop, rename, or reorder them.
        2. COVER THE REQUIREMENT GROUPS: Every requirement group listed must have somewhere in the
           outline that answers it. Weight the outline by how many requirements each group holds —
           a group with many requirements deserves more sections than one with few. Do NOT list
           requirement ids; a later pass maps individual requirements to your sections, and it can
           only work with sections that exist.
        3. DECOMPOSE REQUIREMENTS: Break broad requirement groups into sections/subsections that
           decompose them into specific topics or tasks.
        4. CAPTURE CONSTRAINTS: Note any page limits or formatting constraints in the pageLimit field
           at the top-level-group level.
        5. VERIFY COVERAGE: Before outputting, confirm every requirement group has a section that
           answers it and every top-level group from the confirmed structure is present.
        """;

    // ===== Output format and rules for the dynamic path =====
    /**
     * Shape + rules for the dynamic (frame-based) path: hierarchical {@code children} nodes
     * with rationale, evaluationFactor, sowRequirements, and complianceNotes, plus
     * anti-padding guidance.
     */
    static final String DYNAMIC_OUTPUT_FORMAT = """
        Reply with STRICT JSON ONLY (no markdown fences, no commentary), in this exact shape.
        The example below illustrates the JSON shape only, at its deepest possible nesting —
        it is NOT a depth requirement. Follow the CONFIRMED TOP-LEVEL STRUCTURE and the actual
        content for how many levels and how much nesting your outline actually needs; a flat
        top-level list, or top-level groups with no subsections, is valid when that's what the
        confirmed structure and content call for:
        {
          "volumes": [
            {
              "title": "Volume I: Technical Proposal",
              "pageLimit": "50 pages",
              "level": 1,
              "orderIndex": 1,
              "children": [
                {
                  "title": "Technical Approach",
                  "level": 2,
                  "orderIndex": 1,
                  "rationale": "Required by frame instruction §3.1 to demonstrate technical capability",
                  "coveredPointIds": [],
                  "complianceNotes": "Must address all requirements in the identified section",
                  "sowRequirements": "SOW Section 3.1, 3.2",
                  "evaluationFactor": "Technical Approach — Most Important",
                  "subsections": [
                    {
                      "title": "Understanding of Requirements",
                      "level": 3,
                      "orderIndex": 2,
                      "rationale": "Demonstrates comprehension of mission objectives",
                      "coveredPointIds": [],
                      "complianceNotes": "Address the core mission understanding",
                      "sowRequirements": "SOW 3.1",
                      "evaluationFactor": null,
                      "subsections": []
                    },
                    {
                      "title": "Proposed Methodology",
                      "level": 3,
                      "orderIndex": 3,
                      "rationale": "Describes the step-by-step approach for each task area",
                      "coveredPointIds": [],
                      "complianceNotes": "Detail approach for each deliverable",
                      "sowRequirements": "SOW 3.2",
                      "evaluationFactor": null,
                      "subsections": []
                    }
                  ]
                }
              ]
            }
          ],
          "risksAndAmbiguities": [
            {"type": "AMBIGUOUS_REQUIREMENT", "description": "...", "recommendation": "..."}
          ],
          "alignmentSummary": "<one-line summary of how the outline addresses the document requirements>"
        }

        CRITICAL OUTPUT RULES:
        - This prompt describes the requirements as a DIGEST (counts and examples per source
          section), not as a list of ids. You therefore have no ids to copy: every section's
          coveredPointIds MUST be []. Never invent an id and never number one yourself.
          Requirement ids are assigned in a later pass that sees every requirement in full.
        - Do not emit a requiredPoints key at all. The requirement set is server-owned; a list
          you write would replace it with your own numbering.
        - The digest format, the absence of requirement ids, and anything else about how this
          prompt presents its input are NOT risks — never report them in risksAndAmbiguities. A
          reader of the finished outline sees that list and has no idea what a digest is.
        - The "type" field in risksAndAmbiguities must be one of: AMBIGUOUS_REQUIREMENT,
          MISSING_INFORMATION, CONFLICTING_REQUIREMENTS, COMPLIANCE_RISK, SCOPE_GAP.
        - Only add subsections where they genuinely decompose a section into concrete writing
          tasks — do NOT pad sections with empty or filler subsections just to add depth.
        - Not every top-level group needs sections beyond itself, and not every section needs
          subsections; a flatter structure is correct when the confirmed structure and content
          don't call for deeper nesting.
        """;
    
    /** Hard ceiling on the requirement digest block, in characters. */
    private static final int MAX_DIGEST_CHARS = 20_000;

    /** Version marker prepended to every dynamic-path prompt sent to the model. */
    private static final String DYNAMIC_PROMPT_VERSION_PREFIX = "1.2.0\n";

    /**
     * Pure frame-driven prompt builder without a confirmed tier structure.
     *
     * <p>The requirements section is a {@link RequirementDigest} (counts and example aspects
     * per source section and category), not an id list: no requirement has an id at outline
     * time — the model places requirements in the outline, and ids are assigned afterward.
     *
     * @param organizedSections section name → content (the document text the outline summarizes)
     * @param frame             the DocumentFrame for this document type
     * @param requiredPoints    identified requirements (summarized, never id-listed, here)
     * @param clarificationAnswers human answers to open clarification questions; rendered as
     *     named guidance the model must honor. Null/empty → no guidance block appended.
     */
    static String buildDynamicOutlinePrompt(Map<String, String> organizedSections,
                                             DocumentFrame frame,
                                             List<RequiredPoint> requiredPoints,
                                             List<OutlineClarificationAnswer> clarificationAnswers) {
        // Delegates with a null structure, which buildConfirmedStructureBlock turns into an empty
        // string, so both overloads produce the same text.
        return buildDynamicOutlinePrompt(organizedSections, frame, requiredPoints,
                clarificationAnswers, null);
    }

    /**
     * Pure frame-driven prompt builder — overload accepting a confirmed tier structure.
     *
     * <p>When {@code confirmedStructure} is non-empty, the confirmed top-level group
     * titles are injected into the prompt so the model produces exactly those groups (in order).
     * Calling this overload with null or empty {@code confirmedStructure} produces output
     * identical to the overload without it.
     *
     * @param organizedSections section name → content
     * @param frame             DocumentFrame for this document type
     * @param requiredPoints    identified requirements (summarized in the digest, never id-listed — see
     *                          {@link #buildDynamicOutlinePrompt(Map, DocumentFrame, List, List)})
     * @param clarificationAnswers human answers to open clarification questions; rendered as named
     *     guidance the model must honor. Null/empty → no guidance block appended.
     * @param confirmedStructure confirmed tier structure (may be null for undivided path)
     */
    static String buildDynamicOutlinePrompt(Map<String, String> organizedSections,
                                             DocumentFrame frame,
                                             List<RequiredPoint> requiredPoints,
                                             List<OutlineClarificationAnswer> clarificationAnswers,
                                             StructureProposal confirmedStructure) {

        StringBuilder sectionsBlock = new StringBuilder();
        if (organizedSections != null) {
            // Sections are appended in the map's iteration order, so a LinkedHashMap keeps the
            // caller's order. Each block is "## name", a newline, the content, then a blank line.
            // A null map gives no blocks, but ORGANIZED_CONTENT_LABEL is still emitted.
            organizedSections.forEach((name, content) ->
                    sectionsBlock.append(SECTION_LABEL_PREFIX).append(name).append(SECTION_LABEL_SUFFIX)
                            .append(content).append(SECTION_CONTENT_SEPARATOR));
        }

        // Parts are concatenated in the order the model reads them: frame guidance, confirmed
        // structure, requirement digest, section content, user guidance, then the output format
        // last. frame must be non-null because its accessors are called unguarded. The digest is
        // rendered with MAX_DIGEST_CHARS (20000) as its limit.
        return DYNAMIC_BASE_PROMPT
                + DOCUMENT_TYPE_LABEL + frame.type()
                + MAP_TO_OUTLINE_LABEL + frame.howToMapToOutline()
                + WHERE_POINTS_LIVE_LABEL + frame.whereRequiredPointsLive()
                + buildConfirmedStructureBlock(confirmedStructure)
                + REQUIREMENT_DIGEST_LABEL
                + RequirementDigest.render(requiredPoints, MAX_DIGEST_CHARS).textForPrompt()
                + ORGANIZED_CONTENT_LABEL + sectionsBlock
                + buildUserGuidanceBlock(clarificationAnswers)
                + "\n" + DYNAMIC_OUTPUT_FORMAT;
    }

    /**
     * Builds the confirmed-structure seeding block for the prompt.
     * Returns empty string when structure is null or has no groups.
     * Otherwise lists the tier label and the exact group titles, in order.
     */
    static String buildConfirmedStructureBlock(StructureProposal plan) {
        // A null plan, a null group list or an empty one all give no block, leaving only the base
        // prompt's guidance on structure.
        if (plan == null || plan.groups() == null || plan.groups().isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(CONFIRMED_STRUCTURE_HEADER);
        // A null or blank tier label is replaced by an explicit flat-list instruction, matching
        // the base prompt's rule for the no-tier case.
        String tier = (plan.tierLabel() != null && !plan.tierLabel().isBlank())
                ? plan.tierLabel() : "(no tier — produce a flat list of top-level sections)";
        sb.append("Top-level tier: ").append(tier).append('\n');
        int i = 1;
        for (StructureProposal.StructureGroup group : plan.groups()) {
            // Groups are numbered from 1 in list order, and the model is told to keep this order
            // and these exact titles.
            sb.append(i++).append(". ").append(group.title()).append('\n');
        }
        sb.append("Create sections and, where useful, subsections under these groups. "
                + "Maximum depth 3 levels. Preserve the group titles and order exactly.\n");
        return sb.toString();
    }

    private static String buildUserGuidanceBlock(List<OutlineClarificationAnswer> clarificationAnswers) {
        if (clarificationAnswers == null || clarificationAnswers.isEmpty()) {
            return "";
        }
        StringBuilder guidanceBlock = new StringBuilder();
        for (OutlineClarificationAnswer answer : clarificationAnswers) {
            // Null or blank answers are skipped so the model is never shown a question without an
            // answer.
            if (answer.answer() == null || answer.answer().isBlank()) {
                continue;
            }
            // Answers whose optionId is "RE_ASSESS", in any letter case, are never rendered as
            // guidance. A null optionId is kept, since equalsIgnoreCase(null) returns false.
            if ("RE_ASSESS".equalsIgnoreCase(answer.optionId())) {
                continue;
            }
            guidanceBlock.append("- Q: ").append(answer.question())
                    .append(" A: ").append(answer.answer()).append('\n');
        }
        // If every answer was skipped, the header is left out too, so no empty guidance section
        // reaches the prompt.
        if (guidanceBlock.isEmpty()) {
            return "";
        }
        return USER_GUIDANCE_HEADER + guidanceBlock;
    }

    /**
     * Generates a proposal outline from the given organized sections map.
     *
     * <p>This is the <strong>dynamic path</strong>: it requires a non-null {@link DocumentFrame}
     * and builds the prompt from the frame's {@code howToMapToOutline} instructions and a digest
     * of the identified requirements; requiredPoints is optional and may be null/empty.
     *
     * @param outlineId the outline ID for token tracking
     * @param organizedSections map of section types to their organized content
     * @param frame DocumentFrame for this document type
     * @param requiredPoints identified requirements; null and empty list are both accepted
     *     (the digest reads empty either way)
     * @param notify callback for outline events
     * @return Generated outline JSON string, or "{}" if sections are null/empty
     */
    public String generateOutline(Integer outlineId,
                                  Map<String, String> organizedSections,
                                  DocumentFrame frame,
                                  List<RequiredPoint> requiredPoints,
                                  BiConsumer<ProposalOutlineEventType, String> notify) {
        // Returns "{}" without calling the LLM or notify. The legacy overload sends a FAILED event
        // in the same case.
        if (organizedSections == null || organizedSections.isEmpty()) {
            return "{}";
        }
        // No clarification answers and no confirmed structure on this path. Only the response JSON
        // is returned; the prompt and drop report are discarded.
        return generateDynamicOutlineWithPrompt(outlineId, organizedSections, frame, requiredPoints,
                List.of(), null, notify).responseJson();
    }

    /** Outline response with the prompt the model actually received. */
    private record PromptedResponse(String prompt, String responseJson,
                                    /** Display names of sections dropped by the prompt-budget trim; never null. */
                                    List<String> droppedSectionLabels) {}

    /**
     * One candidate prompt plus the display names of any sections the prompt-budget
     * trim DROPPED from it. The pair is produced together because the drop report
     * belongs to this specific prompt's body: when {@link #buildRetryAttempt} retries
     * with an identical, unshrunk prompt, both fields are handed forward as-is rather
     * than dropped-and-recomputed.
     *
     * @param droppedSectionLabels display names of dropped sections; never null
     */
    private record PromptedAttempt(String prompt, List<String> droppedSectionLabels) {}

    /**
     * Dynamic path that retains and returns the prompt it sent, for callers that must
     * validate or regenerate against the model-visible requirement set. A null
     * {@code confirmedStructure} means no tier seeding.
     */
    private PromptedResponse generateDynamicOutlineWithPrompt(Integer outlineId,
                                                              Map<String, String> organizedSections,
                                                              DocumentFrame frame,
                                                              List<RequiredPoint> requiredPoints,
                                                              List<OutlineClarificationAnswer> clarificationAnswers,
                                                              StructureProposal confirmedStructure,
                                                              BiConsumer<ProposalOutlineEventType, String> notify) {
        // The status event is sent before any prompt is built or trimmed.
        notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, BUILDING_OUTLINE_MESSAGE);

        try {
            // The lambda is the per-budget builder. The degrading retry calls it once at full
            // budget and, after a timeout, again at the reduced budget.
            return callOutlineLlmWithDegradingRetry(outlineId, promptCharsBudget ->
                    buildDynamicAttempt(promptCharsBudget, organizedSections, frame,
                            requiredPoints, clarificationAnswers, confirmedStructure, notify), notify);

        } catch (OutlineLlmFailureException e) {
            // Logged and rethrown unchanged so the caller still receives the category-specific
            // failure.
            log.error("Dynamic outline generation failed: {}", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * How much of the requirement set the model was shown. Requirement ids are assigned
     * after generation, so the model is never shown them.
     */
    private static final OutlineContractValidator.RequirementIdVisibility ID_VISIBILITY =
            OutlineContractValidator.RequirementIdVisibility.WITHHELD_FROM_MODEL;

    /**
     * Must stay in step with sectionNameFromLabel, which strips exactly this prefix and
     * SECTION_LABEL_SUFFIX.
     */
    private static final String SECTION_LABEL_PREFIX = "## ";
    private static final String SECTION_LABEL_SUFFIX = "\n";
    private static final String REFINING_OUTLINE_MESSAGE = "Refining the outline to fix a few issues";
    private static final String PROMPT_FEEDBACK_SEPARATOR = "\n\n";
    /**
     * Returned for empty input on the legacy path and carried in empty validated results.
     */
    private static final String EMPTY_OUTLINE_JSON = "{}";
    private static final String BUILDING_OUTLINE_MESSAGE = "Building your proposal outline";

    /** Shown to the user when a retryable failure is retried once with the same prompt. */
    private static final String RETRY_NOTICE_MESSAGE = "Had a brief hiccup — retrying now";

    /** Notice shown when a TIMEOUT forces the degraded-prompt retry. */
    private static final String DEGRADED_RETRY_NOTICE = "That took a while — retrying with a smaller portion of the document";

    /** Fraction of the normal prompt-size budget used by the degraded-prompt retry after a TIMEOUT. */
    private static final double TIMEOUT_DEGRADE_BUDGET_FACTOR = 0.5;

    /** Section types left out of the legacy prompt body; their requirement lines may be salvaged. */
    private static final String OTHER_SECTION_TYPE = "Other";
    /**
     * Matched ignoring case, like OTHER_SECTION_TYPE, by isSkippedSectionType.
     */
    private static final String BOILERPLATE_SECTION_TYPE = "Boilerplate";

    /** Upper bound, in characters, of the salvaged requirements block. */
    private static final int SALVAGE_MAX_CHARS = 4000;

    /** Display name for the salvaged unclassified-content block in prompt-trim messages. */
    private static final String SALVAGED_CONTENT_DISPLAY_NAME = "salvaged unclassified content";

    /** Opens a legacy section block label ("## NAME"). */
    private static final String LEGACY_SECTION_LABEL_PREFIX = "## ";

    /** Closes a legacy section block label and opens its code fence. */
    private static final String LEGACY_SECTION_LABEL_SUFFIX = "\n```\n";

    /** Label used as the map key for the salvage block — distinguishes it from real section names. */
    private static final String SALVAGE_BLOCK_LABEL = "ADDITIONAL REQUIREMENTS (extracted from unclassified content):\n";

    private final LLMService llmService;
    private final ProposalOutlineParserService parserService;
    private final OutlineContractValidator contractValidator;
    private final ScheduledExecutorService outlineHeartbeatScheduler;

    /** Upper bound for one outline LLM call before the raw failure is surfaced. */
    @Value("${proposal.outline.llm.timeout.seconds:930}")
    private long llmTimeoutSeconds;

    /** Backoff before the single retry of a retryable outline LLM failure. */
    @Value("${proposal.outline.llm.retry.backoff.ms:2000}")
    private long llmRetryBackoffMs;

    /** When off, requirement lines from the skipped section types are not salvaged into the legacy prompt. */
    @Value("${proposal.outline.legacy.salvage-other:true}")
    private boolean salvageOtherEnabled;

    /**
     * Feature flag for the single validate-and-regenerate-on-violation retry. When on, a
     * contract violation triggers one regeneration carrying the violation feedback; when
     * off, the first pass is returned together with its violations.
     */
    @Value("${proposal.outline.contract.retry-enabled:true}")
    private boolean contractRetryEnabled;

    /**
     * How long an in-flight LLM call may run before a "still working" heartbeat is
     * emitted.
     */
    @Value("${proposal.outline.generation.heartbeat-threshold-minutes:2}")
    private long heartbeatThresholdMinutes;

    /**
     * Kill-switch for the degraded-prompt single retry issued after a TIMEOUT. When on
     * (default), a timed-out first call is retried ONCE with a prompt built at
     * {@link #TIMEOUT_DEGRADE_BUDGET_FACTOR} of the normal budget so the retry is smaller
     * than the call that just timed out; when off, a timeout is retried once with the
     * same prompt, like any other retryable failure.
     */
    @Value("${proposal.outline.llm.degrade-on-timeout:true}")
    private boolean degradeOnTimeoutEnabled;

    /**
     * Builds one dynamic-path prompt attempt within {@code promptCharsBudget}: the section
     * content is trimmed so that the versioned prompt fits. Invoked once per LLM attempt so
     * the timeout-degrade retry rebuilds at a reduced budget.
     */
    private PromptedAttempt buildDynamicAttempt(int promptCharsBudget,
                                                Map<String, String> organizedSections,
                                                DocumentFrame frame,
                                                List<RequiredPoint> requiredPoints,
                                                List<OutlineClarificationAnswer> clarificationAnswers,
                                                StructureProposal confirmedStructure,
                                                BiConsumer<ProposalOutlineEventType, String> notify) {
        // The version prefix is prepended only after trimming, so its length comes off the budget
        // here. At the full budget the sections are trimmed against 256000 - 6 = 255994
        // characters.
        DynamicSectionsTrimOutcome trimOutcome = trimDynamicSectionsToBudget(organizedSections, frame,
                requiredPoints, clarificationAnswers, confirmedStructure,
                promptCharsBudget - DYNAMIC_PROMPT_VERSION_PREFIX.length(), notify);
        // Built from the trimmed map with the same other arguments used to measure the
        // scaffolding.
        String prompt = DYNAMIC_PROMPT_VERSION_PREFIX + buildDynamicOutlinePrompt(trimOutcome.trimmedSections(),
                frame, requiredPoints, clarificationAnswers, confirmedStructure);
        return new PromptedAttempt(prompt, trimOutcome.droppedSectionLabels());
    }

    /** Section content left after the trim, plus the names of the sections dropped entirely. */
    private record DynamicSectionsTrimOutcome(LinkedHashMap<String, String> trimmedSections,
                                              List<String> droppedSectionLabels) {}

    /**
     * Trims the organized sections so the dynamic prompt fits {@code promptCharsBudget}: the
     * prompt without any section content is the fixed scaffolding, and the remainder is the
     * budget for the section blocks.
     */
    private DynamicSectionsTrimOutcome trimDynamicSectionsToBudget(Map<String, String> organizedSections,
                                                                   DocumentFrame frame,
                                                                   List<RequiredPoint> requiredPoints,
                                                                   List<OutlineClarificationAnswer> clarificationAnswers,
                                                                   StructureProposal confirmedStructure,
                                                                   int promptCharsBudget,
                                                                   BiConsumer<ProposalOutlineEventType, String> notify) {
        // Null or empty input yields an empty map and an empty drop report, and the trimmer is not
        // called.
        if (organizedSections == null || organizedSections.isEmpty()) {
            return new DynamicSectionsTrimOutcome(new LinkedHashMap<>(), List.of());
        }
        // Rendering the whole prompt with no section content measures everything else at its real
        // length: base prompt, frame text, structure block, digest, guidance and output format.
        // The remainder is exactly what section blocks may use. These arguments must match the
        // ones later passed to buildDynamicOutlinePrompt, or the measurement drifts from the
        // prompt actually sent.
        String scaffolding = buildDynamicOutlinePrompt(Map.of(), frame, requiredPoints, clarificationAnswers,
                confirmedStructure);
        int sectionsBudget = promptCharsBudget - scaffolding.length();
        // Each block mirrors how the prompt renders a section: label, content, separator.
        LinkedHashMap<String, String> sectionsAsBlocks = new LinkedHashMap<>();
        // Keys are the rendered labels, so the trimmer's drop and truncation reports can be
        // matched back by rebuildTrimmedContentMap, which rebuilds the same label from each
        // section name.
        organizedSections.forEach((name, content) ->
                sectionsAsBlocks.put(sectionLabel(name), content + SECTION_CONTENT_SEPARATOR));
        PromptBudgetTrimmer.TrimResult trimResult =
                trimSectionsToBudget(sectionsAsBlocks, sectionsBudget, this::sectionNameFromLabel, notify);
        PromptBudgetTrimmer.TrimReport report = trimResult.report();
        return new DynamicSectionsTrimOutcome(rebuildTrimmedContentMap(organizedSections, report),
                report.dropped().stream().map(this::sectionNameFromLabel).toList());
    }

    private String sectionLabel(String sectionName) {
        return SECTION_LABEL_PREFIX + sectionName + SECTION_LABEL_SUFFIX;
    }

    private String sectionNameFromLabel(String label) {
        // Inverse of sectionLabel: strips the "## " prefix and the trailing newline, so "##
        // Section L\n" gives "Section L". Only pass labels built by sectionLabel; a shorter string
        // makes substring throw.
        return label.substring(SECTION_LABEL_PREFIX.length(), label.length() - SECTION_LABEL_SUFFIX.length());
    }

    /** Rebuilds the section-name → content map from the trim report, skipping dropped sections. */
    private LinkedHashMap<String, String> rebuildTrimmedContentMap(Map<String, String> organizedSections,
                                                                   PromptBudgetTrimmer.TrimReport report) {
        LinkedHashMap<String, String> trimmedSections = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : organizedSections.entrySet()) {
            String label = sectionLabel(entry.getKey());
            // Dropped sections are matched by rendered label, so sectionLabel must produce the
            // same string used as the trim key above.
            if (report.dropped().contains(label)) {
                continue;
            }
            trimmedSections.put(entry.getKey(), truncatedContentOrOriginal(entry.getValue(), label, report));
        }
        return trimmedSections;
    }

    /**
     * Applies the trimmer's truncation to the raw content. The trimmer counted the block's
     * trailing separator too, so that part of the removed length is not taken from the content.
     */
    private String truncatedContentOrOriginal(String content, String label, PromptBudgetTrimmer.TrimReport report) {
        Integer removedChars = report.truncatedBy().get(label);
        if (removedChars == null) {
            return content;
        }
        // The trimmer cut from a block that ended with SECTION_CONTENT_SEPARATOR. The first
        // separator-length characters of the removal are charged to that separator, which
        // buildDynamicOutlinePrompt appends again, and only the rest comes off the content.
        // Example: a block of 100 content chars plus the 2-char separator, truncated by 10, keeps
        // 100 - 8 = 92 content chars. A removal no longer than the separator leaves the content
        // whole.
        int removedFromContent = Math.max(0, removedChars - SECTION_CONTENT_SEPARATOR.length());
        // The outer Math.max keeps the end index at zero or above when the removal exceeds the
        // content length, giving an empty string instead of an exception.
        return content.substring(0, Math.max(0, content.length() - removedFromContent));
    }

    /**
     * Outline result PLUS the validated JSON the run actually ended on: the first
     * pass's response, or the regenerated pass's when the retry produced a better
     * outline. The response is echoed here so callers pair it with the right prompt
     * rather than re-reading it from the service.
     *
     * <p>Also carries any sections the prompt builder had to DROP
     * ({@code droppedSectionLabels}, threaded from {@link PromptedAttempt}).
     */
    public record ValidatedOutlineResult(FlatOutlineStructureDto structure,
                                         List<OutlineContractValidator.Violation> unresolvedViolations,
                                         String finalResponseJson,
                                         /** Display names of sections dropped by the prompt-budget trim; never null. */
                                         List<String> droppedSectionLabels,
                                         /** Display labels for per-volume proposals that failed after retry; empty when built by this service. */
                                         List<String> failedVolumeLabels) {

        public ValidatedOutlineResult(FlatOutlineStructureDto structure,
                                      List<OutlineContractValidator.Violation> unresolvedViolations,
                                      String finalResponseJson,
                                      List<String> droppedSectionLabels) {
            // Results built by this service always carry an empty, non-null failedVolumeLabels.
            this(structure, unresolvedViolations, finalResponseJson, droppedSectionLabels, List.of());
        }
    }

    /**
     * Legacy-path generation + parse with ONE validate-and-regenerate-on-violation
     * retry. Delegates to the shared {@link #validateWithRetry} core with no requirement
     * set and no confirmed structure.
     */
    public ValidatedOutlineResult generateAndParseValidated(Integer outlineId,
                                                             Map<String, String> organizedSections,
                                                             BiConsumer<ProposalOutlineEventType, String> notify) {
        // The legacy overload sends a FAILED event for empty input, while the dynamic overload
        // below returns the same empty result silently.
        if (organizedSections == null || organizedSections.isEmpty()) {
            log.warn("No organized sections provided for outline generation");
            notify.accept(ProposalOutlineEventType.FAILED, "No sections to generate outline from");
            return new ValidatedOutlineResult(emptyStructure(), List.of(), EMPTY_OUTLINE_JSON, List.of());
        }
        PromptedResponse first = generateLegacyOutlineWithPrompt(outlineId, organizedSections, notify);
        // Validated with an empty requirement set and no confirmed structure.
        return validateWithRetry(outlineId, first, List.of(), null, notify);
    }

    /**
     * Frame-based generation + parse + validate-and-regenerate. Delegates to
     * {@link #generateAndParseValidated(Integer, Map, DocumentFrame, List, List, BiConsumer)}
     * with no clarification answers.
     */
    public ValidatedOutlineResult generateAndParseValidated(Integer outlineId,
                                                             Map<String, String> organizedSections,
                                                             DocumentFrame frame,
                                                             List<RequiredPoint> requiredPoints,
                                                             BiConsumer<ProposalOutlineEventType, String> notify) {
        return generateAndParseValidated(outlineId, organizedSections, frame, requiredPoints,
                List.of(), notify);
    }

    /**
     * Frame-based generation + parse + validate-and-regenerate, with optional human answers
     * to open clarification questions folded into the outline prompt as named guidance. An
     * empty/null {@code clarificationAnswers} list adds no guidance block. Delegates to the
     * 7-param overload with {@code null} confirmedStructure (no tier, no seeding).
     */
    public ValidatedOutlineResult generateAndParseValidated(Integer outlineId,
                                                             Map<String, String> organizedSections,
                                                             DocumentFrame frame,
                                                             List<RequiredPoint> requiredPoints,
                                                             List<OutlineClarificationAnswer> clarificationAnswers,
                                                             BiConsumer<ProposalOutlineEventType, String> notify) {
        return generateAndParseValidated(outlineId, organizedSections, frame, requiredPoints,
                clarificationAnswers, null, notify);
    }

    /**
     * Frame-based generation + parse + validate-and-regenerate, with optional human answers
     * and an optional confirmed tier structure. A non-null non-empty
     * {@code confirmedStructure} seeds the outline with the confirmed top-level groups.
     * A null/empty {@code confirmedStructure} adds no seeding block.
     * Delegates to {@link #validateWithRetry} for the shared validate-regenerate logic.
     */
    public ValidatedOutlineResult generateAndParseValidated(Integer outlineId,
                                                             Map<String, String> organizedSections,
                                                             DocumentFrame frame,
                                                             List<RequiredPoint> requiredPoints,
                                                             List<OutlineClarificationAnswer> clarificationAnswers,
                                                             StructureProposal confirmedStructure,
                                                             BiConsumer<ProposalOutlineEventType, String> notify) {
        // Empty input returns an empty structure and "{}" with no LLM call and no event.
        if (organizedSections == null || organizedSections.isEmpty()) {
            return new ValidatedOutlineResult(emptyStructure(), List.of(), EMPTY_OUTLINE_JSON, List.of());
        }
        PromptedResponse first = generateDynamicOutlineWithPrompt(outlineId, organizedSections,
                frame, requiredPoints, clarificationAnswers, confirmedStructure, notify);
        // The server-owned requiredPoints drive validation, not anything the model returned.
        return validateWithRetry(outlineId, first, requiredPoints, confirmedStructure, notify);
    }

    /**
     * An empty list rather than null, so callers can iterate the sections without a null check.
     */
    private FlatOutlineStructureDto emptyStructure() {
        return FlatOutlineStructureDto.builder().sections(List.of()).build();
    }

    /**
     * Parses and validates {@code first}, regenerating at most once with the violation
     * feedback appended to its prompt.
     *
     * <p>The retry never fails the outline: if the regenerated pass is still in
     * violation, the better (or no-worse) of the two passes is kept and the
     * remaining violations are returned for the caller to surface. The retry is
     * kept when the regenerated pass has FEWER violations, or the same number
     * with no fewer nodes.
     *
     * @param outlineId    outline id for token ledger attribution
     * @param first        first-pass generation result
     * @param requiredPoints server-owned requirement set for all-referenced validation
     * @param conf         confirmed tier structure (null = no confirmed path; no seeding)
     * @param notify       transient-status callback for the retry message
     * @return the validated result; unresolved violations (possibly empty) describe any
     *     remaining contract breaches
     */
    private ValidatedOutlineResult validateWithRetry(Integer outlineId, PromptedResponse first,
                                                      List<RequiredPoint> requiredPoints,
                                                      StructureProposal conf,
                                                      BiConsumer<ProposalOutlineEventType, String> notify) {
        // The validator sees the parsed flat structure, not the raw JSON, so parsing must come
        // first.
        FlatOutlineStructureDto structure = parserService.parseToFlatStructure(first.responseJson());
        List<OutlineContractValidator.Violation> violations =
                contractValidator.validate(structure, requiredPoints, conf, ID_VISIBILITY);

        // With no violations, no regeneration call is made.
        if (violations.isEmpty()) {
            return new ValidatedOutlineResult(structure, List.of(), first.responseJson(), first.droppedSectionLabels());
        }
        // With retry off, the violations go back to the caller instead of being acted on.
        if (!contractRetryEnabled) {
            log.warn("Outline failed contract validation but retry is disabled: {}", violations);
            return new ValidatedOutlineResult(structure, violations, first.responseJson(), first.droppedSectionLabels());
        }

        log.warn("Outline failed contract validation, regenerating once with feedback: {}", violations);
        notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, REFINING_OUTLINE_MESSAGE);
        // The feedback is appended to the exact prompt the first pass received. After a timeout
        // that is the degraded prompt, so the regeneration sees the same trimmed content.
        String feedbackPrompt = first.prompt() + PROMPT_FEEDBACK_SEPARATOR
                + contractValidator.toFeedbackPrompt(violations);
        // Regeneration uses the plain single-retry helper, not the degrading one, because the
        // feedback prompt is a finished string with no budget to rebuild it from. An LLM failure
        // here propagates out of this method as OutlineLlmFailureException.
        String secondResponseJson = regenerateWithFeedback(outlineId, feedbackPrompt, notify);
        FlatOutlineStructureDto secondStructure = parserService.parseToFlatStructure(secondResponseJson);
        List<OutlineContractValidator.Violation> secondViolations =
                contractValidator.validate(secondStructure, requiredPoints, conf, ID_VISIBILITY);

        // The first pass is kept only when the second is strictly worse; isWorse holds the tie
        // rule.
        if (isWorse(secondStructure, secondViolations, structure, violations)) {
            log.warn("Regenerated outline is worse than the first attempt ({} node(s), {} violation(s) "
                    + "against {} node(s), {} violation(s)); keeping the first",
                    nodeCount(secondStructure), secondViolations.size(),
                    nodeCount(structure), violations.size());
            return new ValidatedOutlineResult(structure, violations, first.responseJson(), first.droppedSectionLabels());
        }
        // The drop labels stay those of the first attempt because the regeneration reuses that
        // prompt's body unchanged.
        return new ValidatedOutlineResult(secondStructure, secondViolations, secondResponseJson,
                first.droppedSectionLabels());
    }

    /**
     * True when the regenerated pass must lose to the first: more violations than the
     * first pass, or the same violation count with FEWER nodes.
     * Same violations with no fewer nodes means the regeneration is kept.
     */
    private boolean isWorse(FlatOutlineStructureDto second,
                            List<OutlineContractValidator.Violation> secondViolations,
                            FlatOutlineStructureDto first,
                            List<OutlineContractValidator.Violation> firstViolations) {
        // Example: the first pass has 3 violations and 10 nodes. A second pass with 2 violations
        // is kept whatever its node count, and one with 4 is rejected. One with 3 is kept only if
        // it has 10 or more nodes. Equal violations and equal nodes keep the second pass.
        if (secondViolations.size() != firstViolations.size()) {
            return secondViolations.size() > firstViolations.size();
        }
        return nodeCount(second) < nodeCount(first);
    }

    /** Number of nodes in the flat outline structure (0 when absent). */
    private int nodeCount(FlatOutlineStructureDto structure) {
        // A null structure or a null section list counts as 0 nodes, so the comparison never
        // throws on an empty pass.
        return structure != null && structure.getSections() != null ? structure.getSections().size() : 0;
    }

    /** The single regeneration call; {@code feedbackPrompt} is the original prompt plus the feedback. */
    private String regenerateWithFeedback(Integer outlineId, String feedbackPrompt,
                                          BiConsumer<ProposalOutlineEventType, String> notify) {
        try {
            return callOutlineLlmWithRetry(
                    () -> llmService.generateProposalOutline(feedbackPrompt, tokenSink(outlineId)), notify);
        } catch (OutlineLlmFailureException e) {
            log.error("Outline regeneration-with-feedback failed: {}", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Lazy: the recorder is only needed at call time; @Lazy defers the real lookup
     * until tokenSink() runs.
     */
    @Lazy
    @Autowired
    private OutlineRunRecorder runRecorder = new OutlineRunRecorder(1, 1L);

    /** GENERATE-phase token sink for the given outline. */
    private TokenUsageSink tokenSink(Integer outlineId) {
        // runRecorder is field-injected after construction, through a lazy proxy because of @Lazy.
        // The instance from its field initializer is what this method sees only when the service
        // is created outside the container. Each call gets a sink tagged with the outline id and
        // the GENERATE phase.
        return runRecorder.tokenSink(outlineId, OutlineRunRecorder.TokenPhase.GENERATE);
    }

    @Autowired
    public ProposalOutlineGenerationService(LLMService llmService,
                                            ProposalOutlineParserService parserService,
                                            OutlineContractValidator contractValidator,
                                            ScheduledExecutorService outlineHeartbeatScheduler) {
        this.llmService = llmService;
        this.parserService = parserService;
        this.contractValidator = contractValidator;
        this.outlineHeartbeatScheduler = outlineHeartbeatScheduler;
    }

    /**
     * Runs the outline LLM call. On the first RETRYABLE failure: for a plain retryable
     * failure the SAME prompt is retried once after a short backoff; for a TIMEOUT
     * (with {@code degradeOnTimeoutEnabled} on) the prompt is rebuilt at a reduced
     * budget, since an identical retry would likely time out the same way.
     * A non-retryable failure or a second failure is wrapped into
     * {@link OutlineLlmFailureException} for the API layer to represent.
     */
    private PromptedResponse callOutlineLlmWithDegradingRetry(Integer outlineId,
                                                               java.util.function.Function<Integer, PromptedAttempt> attemptForBudget,
                                                               BiConsumer<ProposalOutlineEventType, String> notify) {
        int maxPromptChars = maxPromptChars();
        // The first attempt always uses the full budget. attemptForBudget runs again only when a
        // timeout triggers the degraded retry.
        PromptedAttempt first = attemptForBudget.apply(maxPromptChars);
        // Only LlmGenerationException is caught. Any other exception from building the prompt or
        // starting the call propagates as is.
        try {
            String responseJson = awaitOutlineLlmCall(
                    llmService.generateProposalOutline(first.prompt(), tokenSink(outlineId)), notify);
            return toPromptedResponse(first, responseJson);
        } catch (LlmGenerationException firstFailure) {
            // Non-retryable failures get no second attempt.
            if (!firstFailure.isRetryable()) {
                throw toOutlineLlmFailure(firstFailure);
            }
            // The retry prompt is built, and its user notice sent, before the backoff sleep.
            PromptedAttempt second = buildRetryAttempt(first, firstFailure, attemptForBudget, notify);
            sleepBeforeRetry();
            try {
                String responseJson = awaitOutlineLlmCall(
                        llmService.generateProposalOutline(second.prompt(), tokenSink(outlineId)), notify);
                return toPromptedResponse(second, responseJson);
            } catch (LlmGenerationException secondFailure) {
                // The second failure is final whatever its category; there is never a third
                // attempt.
                throw toOutlineLlmFailure(secondFailure);
            }
        }
    }

    /**
     * Chooses the retry prompt for a first-pass retryable failure: a timeout degrades
     * the prompt budget (smaller prompt ⇒ shorter generation ⇒ usually inside the
     * window); any other retryable category resends the identical prompt. Emits the
     * appropriate notice. A timeout with the kill-switch OFF falls through with the
     * same prompt.
     */
    private PromptedAttempt buildRetryAttempt(PromptedAttempt first, LlmGenerationException firstFailure,
                                              java.util.function.Function<Integer, PromptedAttempt> attemptForBudget,
                                              BiConsumer<ProposalOutlineEventType, String> notify) {
        // With the switch off, a timeout takes the plain branch below and resends the same prompt.
        if (degradeOnTimeoutEnabled
                && firstFailure.getCategory() == LlmGenerationException.FailureCategory.TIMEOUT) {
            // Derived from the fixed full budget, not from the length of the prompt that timed
            // out: 256000 * 0.5 = 128000 characters. The cast drops any fraction.
            int degradedBudget = (int) (maxPromptChars() * TIMEOUT_DEGRADE_BUDGET_FACTOR);
            log.warn("Outline LLM call timed out; retrying once with prompt budget degraded to {} chars: {}",
                    degradedBudget, firstFailure.getMessage());
            notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, DEGRADED_RETRY_NOTICE);
            // Rebuilding re-runs the trim at the smaller budget. More sections may be truncated or
            // dropped, and the trim notice can be sent a second time.
            return attemptForBudget.apply(degradedBudget);
        }
        log.warn("Outline LLM call failed with retryable category {}, retrying once: {}",
                firstFailure.getCategory(), firstFailure.getMessage());
        notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, RETRY_NOTICE_MESSAGE);
        // The identical attempt is returned, prompt and drop labels together, so the report still
        // describes the prompt being resent.
        return first;
    }

    /**
     * The attempt's drop labels pass unchanged into the response.
     */
    private PromptedResponse toPromptedResponse(PromptedAttempt attempt, String responseJson) {
        return new PromptedResponse(attempt.prompt(), responseJson, attempt.droppedSectionLabels());
    }

    /**
     * Runs one outline LLM call (bounded) and retries ONCE after a short backoff when
     * the failure is retryable. A non-retryable failure surfaces immediately.
     *
     * @param call creates a fresh LLM call; invoked once per attempt (at most twice)
     * @return the raw JSON string from the successful attempt
     */
    private String callOutlineLlmWithRetry(Supplier<CompletableFuture<String>> call,
                                           BiConsumer<ProposalOutlineEventType, String> notify) {
        try {
            // call.get() runs per attempt, so the retry starts a new LLM request rather than
            // awaiting the failed future again.
            return awaitOutlineLlmCall(call.get(), notify);
        } catch (LlmGenerationException firstFailure) {
            if (!firstFailure.isRetryable()) {
                throw toOutlineLlmFailure(firstFailure);
            }
            log.warn("Outline LLM call failed with retryable category {}, retrying once: {}",
                    firstFailure.getCategory(), firstFailure.getMessage());
            notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, RETRY_NOTICE_MESSAGE);
            sleepBeforeRetry();
            // The second attempt's failure is wrapped whatever its category.
            return retryOutlineLlmCall(call, notify);
        }
    }

    private String retryOutlineLlmCall(Supplier<CompletableFuture<String>> call,
                                       BiConsumer<ProposalOutlineEventType, String> notify) {
        try {
            return awaitOutlineLlmCall(call.get(), notify);
        } catch (LlmGenerationException secondFailure) {
            throw toOutlineLlmFailure(secondFailure);
        }
    }

    /**
     * Awaits one outline LLM call through the shared bounded {@link LlmFutureAwaiter},
     * surfacing a heartbeat if it exceeds the configured threshold.
     */
    private String awaitOutlineLlmCall(CompletableFuture<String> future,
                                       BiConsumer<ProposalOutlineEventType, String> notify) {
        // Each call is bounded by llmTimeoutSeconds (default 930). notify and the shared scheduler
        // are handed over so a heartbeat can be emitted after heartbeatThresholdMinutes (default
        // 2).
        return LlmFutureAwaiter.await(future, llmTimeoutSeconds, "Outline LLM call",
                outlineHeartbeatScheduler, Duration.ofMinutes(heartbeatThresholdMinutes), notify);
    }

    private void sleepBeforeRetry() {
        // A zero or negative backoff skips the pause.
        if (llmRetryBackoffMs <= 0) {
            return;
        }
        try {
            Thread.sleep(llmRetryBackoffMs);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into an INTERRUPTED
            // failure.
            Thread.currentThread().interrupt();
            throw new LlmGenerationException(LlmGenerationException.FailureCategory.INTERRUPTED,
                    "Outline LLM retry backoff was interrupted", e);
        }
    }

    /**
     * Maps an exhausted/non-retryable LLM failure onto the API layer's
     * {@link OutlineLlmFailureException}, chosen by
     * {@link LlmGenerationException.FailureCategory}.
     */
    private OutlineLlmFailureException toOutlineLlmFailure(LlmGenerationException failure) {
        // The failure category picks the API-level exception; the original exception is passed
        // along with it.
        return OutlineLlmFailureException.fromCategory(failure.getCategory(), failure);
    }

    /**
     * Generates a proposal outline from the given organized sections map.
     *
     * <p>This is the <strong>legacy path</strong>: no frame, no requirement ids — the
     * model free-assigns requirements to sections and no coverage check runs.
     *
     * @param outlineId the outline ID for token tracking
     * @param organizedSections map of section types to their organized content
     * @param notify callback for outline events
     * @return Generated outline JSON string, or "{}" if sections are null/empty
     */
    public String generateOutline(Integer outlineId, Map<String, String> organizedSections,
                                  BiConsumer<ProposalOutlineEventType, String> notify) {
        // Same empty check as the validated legacy overload, with the same FAILED event.
        if (organizedSections != null && !organizedSections.isEmpty()) {
            return generateLegacyOutlineWithPrompt(outlineId, organizedSections, notify).responseJson();
        }

        log.warn("No organized sections provided for outline generation");
        notify.accept(ProposalOutlineEventType.FAILED, "No sections to generate outline from");
        return EMPTY_OUTLINE_JSON;
    }

    private PromptedResponse generateLegacyOutlineWithPrompt(Integer outlineId,
                                                              Map<String, String> organizedSections,
                                                              BiConsumer<ProposalOutlineEventType, String> notify) {
        // organizedSections is non-null and non-empty here, because both public legacy callers
        // check it first.
        log.info("Starting outline generation from {} section types", organizedSections.size());

        notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, BUILDING_OUTLINE_MESSAGE);

        try {
            // Same degrading retry as the dynamic path; the lambda rebuilds the legacy prompt at
            // whatever budget it is given.
            PromptedResponse response = callOutlineLlmWithDegradingRetry(outlineId, promptCharsBudget ->
                    buildLegacyAttempt(promptCharsBudget, organizedSections, notify), notify);

            log.info("Successfully generated outline: {} characters", response.responseJson().length());
            return response;

        } catch (OutlineLlmFailureException e) {
            log.error("Failed to generate outline: {}", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Builds one legacy-path prompt attempt within {@code promptCharsBudget}: the static
     * prefix and output-format scaffolding (always intact) plus the ordered section bodies
     * and salvaged requirement lines, trimmed to fit. Invoked once per LLM attempt so the
     * timeout-degrade retry rebuilds at a reduced budget.
     */
    private PromptedAttempt buildLegacyAttempt(int promptCharsBudget,
                                               Map<String, String> organizedSections,
                                               BiConsumer<ProposalOutlineEventType, String> notify) {
        // The scaffolding (prefix + output format) is indivisible; only the ordered bodies
        // below are trimmed.
        String scaffolding = legacyScaffolding();
        // Only what remains after the prefix and OUTPUT_FORMAT is left for section bodies.
        // Lengthening BASE_PROMPT or OUTPUT_FORMAT shrinks this budget by the same amount.
        int sectionsBudget = promptCharsBudget - scaffolding.length();
        LinkedHashMap<String, String> sectionsInPriorityOrder = renderLegacySectionsInPriorityOrder(organizedSections);
        PromptBudgetTrimmer.TrimResult trimResult =
                trimSectionsToBudget(sectionsInPriorityOrder, sectionsBudget, this::legacyDisplayNameFromLabel, notify);

        // Must be assembled from the same parts legacyScaffolding measures, or the prompt can
        // exceed the budget the bodies were trimmed to.
        String prompt = legacyPromptPrefix() + trimResult.body() + OUTPUT_FORMAT;
        log.info("Outline generation prompt: {} characters, ~{} tokens",
                prompt.length(), estimatePromptTokens(prompt));
        // Drop-report names come from labels through legacyDisplayNameFromLabel, so the salvage
        // block reports under its display name.
        return new PromptedAttempt(prompt,
                trimResult.report().dropped().stream().map(this::legacyDisplayNameFromLabel).toList());
    }

    /**
     * The indivisible scaffolding of the legacy prompt — the static prefix and the output
     * format — everything except the ordered section bodies. Used only to compute how much
     * of the budget is left for the bodies, so it must stay in step with the live prompt
     * {@code legacyPromptPrefix() + orderedBodies + OUTPUT_FORMAT}.
     */
    private String legacyScaffolding() {
        return legacyPromptPrefix() + OUTPUT_FORMAT;
    }

    /**
     * The prompt up to and including the {@code # CLASSIFIED SOLICITATION DOCUMENTS}
     * header. Shared by {@link #legacyScaffolding} (accounting) so the scaffolding
     * estimate can't drift from the live prompt's opening text.
     */
    private String legacyPromptPrefix() {
        // The version line and both headers count toward the scaffolding length, so editing them
        // changes the body budget too.
        return "# Proposal Outline Generation\nVersion: 1.2.0\n\n" + BASE_PROMPT
                + "\n\n# CLASSIFIED SOLICITATION DOCUMENTS\n\n";
    }

    /**
     * Full, untrimmed legacy prompt. For a corpus within budget it is identical to the
     * prompt {@link #buildLegacyAttempt} produces.
     */
    @NotNull
    private String buildOutlinePrompt(Map<String, String> organizedSections) {
        // Joins label and body for each block in priority order, with no budget and no drop report
        // applied.
        LinkedHashMap<String, String> sections = renderLegacySectionsInPriorityOrder(organizedSections);
        StringBuilder body = new StringBuilder();
        sections.forEach((label, content) -> body.append(label).append(content));
        return legacyPromptPrefix() + body + OUTPUT_FORMAT;
    }

    /**
     * Renders the ordered legacy section blocks in the prompt's PRIORITY order: the
     * recognized assignment sections first, then any other non-skipped sections, then
     * the requirement lines salvaged from the skipped section types. The skipped types'
     * bodies are omitted. Lower-priority content sits at the tail, where the trimmer
     * cuts first.
     *
     * <p>Each map entry is one block — a stable label (see
     * {@link #LEGACY_SECTION_LABEL_PREFIX}, {@link #LEGACY_SECTION_LABEL_SUFFIX}; for the
     * salvage block the label IS the displayed header) used for drop reporting, and the
     * exact body text.
     */
    private LinkedHashMap<String, String> renderLegacySectionsInPriorityOrder(
            Map<String, String> organizedSections) {
        LinkedHashMap<String, String> ordered = new LinkedHashMap<>();
        // 1. Recognized assignment sections, in canonical Section L/M/C/H/B order.
        for (String recognizedType : LEGACY_SECTION_PRIORITY_ORDER) {
            // Matching against LEGACY_SECTION_PRIORITY_ORDER is exact and case-sensitive, while
            // skipped types match ignoring case. A key such as "section l" is therefore placed in
            // step 2, not step 1.
            if (organizedSections.containsKey(recognizedType)) {
                addLegacySection(ordered, recognizedType, organizedSections.get(recognizedType));
            }
        }
        // 2. Any other section type that is not skipped, after the assignment sections.
        for (Map.Entry<String, String> entry : organizedSections.entrySet()) {
            String sectionType = entry.getKey();
            // Keys placed in step 1 are skipped here so no section appears twice.
            if (LEGACY_SECTION_PRIORITY_ORDER.contains(sectionType) || isSkippedSectionType(sectionType)) {
                continue;
            }
            addLegacySection(ordered, sectionType, entry.getValue());
        }

        // 3. Requirement lines salvaged from the skipped types (Other / Boilerplate), so
        // requirements in misfiled content still reach the model.
        addSalvagedRequirementsBlock(ordered, collectSkippedContent(organizedSections));
        return ordered;
    }

    /** Concatenates the skipped section types' raw text for requirement-line extraction. */
    private String collectSkippedContent(Map<String, String> organizedSections) {
        // With the switch off this returns "" and addSalvagedRequirementsBlock also returns early,
        // so the extractor never runs.
        if (!salvageOtherEnabled) {
            // Kill-switch off: nothing is salvaged.
            return "";
        }
        StringBuilder skippedContent = new StringBuilder();
        for (Map.Entry<String, String> entry : organizedSections.entrySet()) {
            if (isSkippedSectionType(entry.getKey())) {
                log.debug("Skipping section type '{}' to optimize token usage", entry.getKey());
                // A newline after each body keeps the last line of one body from joining the first
                // line of the next.
                skippedContent.append(entry.getValue()).append('\n');
            }
        }
        return skippedContent.toString();
    }

    /** Canonical priority for the recognized assignment sections. */
    private static final List<String> LEGACY_SECTION_PRIORITY_ORDER =
            List.of("Section L", "Section M", "Section C", "Section H", "Section B");

    /** Maps a legacy block label back to the name shown in trim messages. */
    private String legacyDisplayNameFromLabel(String label) {
        if (SALVAGE_BLOCK_LABEL.equals(label)) {
            return SALVAGED_CONTENT_DISPLAY_NAME;
        }
        // Strips the 3-char "## " prefix and the 5-char newline, fence, newline suffix, so a label
        // built by addLegacySection maps back to its section type. The salvage label is checked
        // first because it carries neither affix.
        return label.substring(LEGACY_SECTION_LABEL_PREFIX.length(),
                label.length() - LEGACY_SECTION_LABEL_SUFFIX.length());
    }

    private boolean isSkippedSectionType(String sectionType) {
        return OTHER_SECTION_TYPE.equalsIgnoreCase(sectionType)
                || BOILERPLATE_SECTION_TYPE.equalsIgnoreCase(sectionType);
    }

    /** Wraps one parsed section as a labelled code block, collapsing blank lines (token hygiene). */
    private void addLegacySection(LinkedHashMap<String, String> ordered, String sectionType, String content) {
        // Removes whitespace-only lines, turns each tab into one space and trims both ends. For
        // example, "a\n\n  \n\tb" becomes "a\n b".
        String cleanedContent = content.replaceAll("(?m)^\\s*$\\n?", "").replace("\t", " ").trim();
        // The label opens the code fence and the body closes it, followed by a blank line. A block
        // therefore renders as "## TYPE", the fence, the cleaned text, the closing fence and an
        // empty line.
        ordered.put(LEGACY_SECTION_LABEL_PREFIX + sectionType + LEGACY_SECTION_LABEL_SUFFIX,
                cleanedContent + LEGACY_SECTION_LABEL_SUFFIX + "\n");
    }

    /**
     * Adds the requirement lines salvaged from the skipped types, when the collected content
     * yields any. The prompt omits those section bodies, so without this block their
     * requirement sentences would be invisible to outline generation.
     */
    private void addSalvagedRequirementsBlock(LinkedHashMap<String, String> ordered, String skippedContent) {
        if (!salvageOtherEnabled) {
            // Kill-switch off: also omit the salvaged requirements block.
            return;
        }
        // Extraction is limited to SALVAGE_MAX_CHARS, 4000 characters, however large the skipped
        // content is.
        String salvaged = RequirementSentenceExtractor.extract(skippedContent, SALVAGE_MAX_CHARS);
        // Nothing salvaged means no block, so the prompt carries no empty header.
        if (salvaged.isEmpty()) {
            return;
        }
        // The header itself is the map key; legacyDisplayNameFromLabel recognizes it and reports
        // it as "salvaged unclassified content". Being added last puts it at the tail of the
        // priority order.
        ordered.put(SALVAGE_BLOCK_LABEL, salvaged + "\n\n");
    }

    /**
     * Rough token estimate for a prompt string, used only for telemetry logging
     * (~4 characters per token — a deliberately simple signal, not a billing figure).
     *
     * @param prompt the prompt text, may be null or empty
     * @return approximate token count (0 for null/empty or sub-4-character prompts)
     */
    private int estimatePromptTokens(String prompt) {
        if (prompt == null || prompt.isEmpty()) {
            return 0;
        }
        // Integer division: a 1000-char prompt logs ~250 tokens, and a 3-char prompt logs 0.
        return prompt.length() / ESTIMATED_CHARS_PER_TOKEN;
    }

    /** Prompt-size budget, in characters, for a normal (non-degraded) attempt. */
    private int maxPromptChars() {
        // Fixed character budget for a full attempt; the timeout retry uses half of it, 128000.
        return 256000;
    }

    /**
     * Trims the ordered section bodies so the prompt fits its body budget, using the shared
     * {@link PromptBudgetTrimmer}. When anything was dropped or truncated, the detail is
     * logged and the user gets a generic notice — never the per-document detail.
     *
     * @param sectionsInPriorityOrder ordered body per stable label (priority-sorted)
     * @param maxChars the maximum body length, in characters
     * @param displayName maps a stable label to its display name for the log detail
     * @return the joined body and the trimmer's drop report
     */
    private PromptBudgetTrimmer.TrimResult trimSectionsToBudget(LinkedHashMap<String, String> sectionsInPriorityOrder,
                                                                int maxChars,
                                                                java.util.function.Function<String, String> displayName,
                                                                BiConsumer<ProposalOutlineEventType, String> notify) {
        // The trimmer receives the blocks in the map's insertion order, so that order decides what
        // is cut first.
        PromptBudgetTrimmer.TrimResult trimmed = PromptBudgetTrimmer.trimWithReport(
                sectionsInPriorityOrder, maxChars);
        PromptBudgetTrimmer.TrimReport report = trimmed.report();
        // When nothing was dropped or truncated, there is no log line and no user notice.
        if (report.dropped().isEmpty() && report.truncatedBy().isEmpty()) {
            return trimmed;
        }

        // The per-document detail goes to the log only; the user sees the static note.
        String noteDetail = trimNoteDetail(report, displayName);
        log.warn("{} ({})", TRIM_NOTE_PREFIX, noteDetail);
        // Sent once per trimmed attempt, so a degraded retry that trims again sends it a second
        // time.
        notify.accept(ProposalOutlineEventType.GENERATING_OUTLINE, TRIM_NOTE_USER_MESSAGE);
        return trimmed;
    }

    /**
     * Renders the trimmer's {@link PromptBudgetTrimmer.TrimReport} into the log detail
     * string: the dropped blocks and the truncated blocks, each by its display name.
     *
     * @param report the shared trimmer's report (dropped labels + truncated map)
     * @param displayName stable label → display name
     * @return e.g. {@code "dropped: Bid Cover Letter, Section B; truncated: Section L"}
     */
    private String trimNoteDetail(PromptBudgetTrimmer.TrimReport report,
                                  java.util.function.Function<String, String> displayName) {
        List<String> clauses = new ArrayList<>();
        // Each clause is added only when it has entries, so the detail never shows an empty
        // "dropped: " or "truncated: ".
        if (!report.dropped().isEmpty()) {
            clauses.add(TRIM_NOTE_DROPPED_LABEL + report.dropped().stream()
                    .map(displayName)
                    .collect(Collectors.joining(", ")));
        }
        if (!report.truncatedBy().isEmpty()) {
            clauses.add(TRIM_NOTE_TRUNCATED_LABEL + report.truncatedBy().keySet().stream()
                    .map(displayName)
                    .collect(Collectors.joining(", ")));
        }
        return String.join(TRIM_NOTE_SEPARATOR, clauses);
    }

}
