/*
 * Builds the two LLM prompts of the hierarchical outline pipeline: a skeleton prompt for the
 * top-level structure and an expansion prompt that adds subsections to one volume. Each builder
 * joins a fixed instruction block, the document-type frame, its own inputs and an "organized
 * content" label, then the document sections trimmed to fit, then the output-format text. The
 * section space is whatever is left of the character budget after every fixed part is measured.
 * The skeleton prompt gets a requirement digest, the confirmed structure and optional user
 * guidance. The expansion prompt gets one volume's skeleton JSON and an id-bearing list of its
 * points.
 */
package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.OutlineClarificationAnswer;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.StructureProposal;
import com.calvitra.proposaloutline.frame.DocumentFrame;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Prompt templates and prompt assembly for the hierarchical generation pipeline
 * (skeleton + per-volume expansion), plus budget-aware section trimming.
 *
 * <p>Each builder returns the assembled prompt together with the section labels it
 * dropped.
 *
 * <p>The skeleton prompt sends a requirement DIGEST, never point ids. Point ids
 * appear only on expansion prompts, which carry a single volume's points.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class HierarchicalOutlinePrompts {

    /**
     * These labels each start with newlines, so the frame block begins on its own lines right
     * after the base prompt text.
     */
    private static final String DOCUMENT_TYPE_LABEL = "\n\nDOCUMENT TYPE: ";
    private static final String MAP_TO_OUTLINE_LABEL = "\nHOW TO MAP THIS TYPE TO AN OUTLINE: ";
    private static final String WHERE_POINTS_LIVE_LABEL = "\nWHERE REQUIRED POINTS LIVE: ";
    /**
     * Used only by the expansion prompt, which is the only prompt that lists point ids.
     */
    private static final String REQUIRED_POINTS_LABEL =
            "\n\nREQUIRED RESPONSE POINTS (every one must be covered):\n";
    private static final String REQUIREMENT_DIGEST_LABEL =
            "\n\nREQUIREMENTS THIS PROPOSAL MUST ANSWER, grouped by source section and "
                    + "category (section | category | how many | example requirements):\n";
    /**
     * The rendered digest counts toward the fixed part of the skeleton prompt, so a digest near
     * this cap leaves up to 20,000 fewer characters for document sections.
     */
    private static final int MAX_DIGEST_CHARS = 20_000;
    private static final String ORGANIZED_CONTENT_LABEL = "\nORGANIZED DOCUMENT CONTENT:\n";
    /**
     * Emitted only when at least one clarification answer survives the filter in guidanceBlock.
     */
    private static final String USER_GUIDANCE_HEADER =
            "\n\nUSER GUIDANCE (answers the user gave to clarification questions — honor these):\n";
    /**
     * trimToBudget uses the prefix and suffix both to build section labels and to cut dropped
     * labels back to bare names, so any change here applies to both steps.
     */
    private static final String SECTION_LABEL_PREFIX = "## ";
    private static final String SECTION_LABEL_SUFFIX = "\n";
    private static final String SECTION_CONTENT_SEPARATOR = "\n\n";

    /**
     * Its instruction to leave coveredPointIds empty matches this prompt carrying a digest rather
     * than point ids.
     */
    static final String SKELETON_BASE_PROMPT = """
            You are a competition-winning proposal author. Design the TOP-LEVEL STRUCTURE of a
            proposal outline from the document's own content, guided by the FRAME for this
            document type. Output the top-level groups and their level-2 sections ONLY — do NOT
            write subsections in this step; they are generated per-group afterwards.

            STRUCTURE REQUIREMENTS:
            - 2-6 top-level groups (level 1), each with 3-8 sections (level 2).
            - Between them, the sections must be able to accommodate EVERY requirement group in the
              REQUIREMENTS THIS PROPOSAL MUST ANSWER digest — a group with no plausible home is a
              structural gap. Individual requirements are mapped to sections in a later pass.
            - You are given requirement GROUPS with counts and examples, not requirement ids, so
              leave every coveredPointIds as []. See the CRITICAL OUTPUT RULES below.
            - Give mandatory points (shall/must) primary weight when shaping sections; use
              evaluation criteria to drive each section's rationale and emphasis. Where a point
              carries a relevance annotation, direct points shape sections, supporting points
              enrich complianceNotes, and low points are context only — do not build sections
              around them.
            - Note page limits or formatting constraints in the top-level group's pageLimit field.
            """;

    static final String SKELETON_OUTPUT_FORMAT = """
            Reply with STRICT JSON ONLY (no markdown fences, no commentary), in this exact shape.
            Every section's "subsections" MUST be the empty array [] in this step:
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
                      "rationale": "Why this section exists, grounded in the document",
                      "coveredPointIds": ["R1", "R2"],
                      "complianceNotes": "What compliance demands here",
                      "sowRequirements": "Requirement references",
                      "evaluationFactor": null,
                      "subsections": []
                    }
                  ]
                }
              ],
              "risksAndAmbiguities": [
                {"type": "AMBIGUOUS_REQUIREMENT", "description": "...", "recommendation": "..."}
              ],
              "alignmentSummary": "<one-line summary of how the outline addresses the document requirements>"
            }
            The "type" field must be one of: AMBIGUOUS_REQUIREMENT, MISSING_INFORMATION,
            CONFLICTING_REQUIREMENTS, COMPLIANCE_RISK, SCOPE_GAP.

            CRITICAL OUTPUT RULES:
            - This step describes the requirements as a DIGEST (counts and examples per source
              section), not as a list of ids. You therefore have no ids to copy: every section's
              coveredPointIds MUST be []. Never invent an id, and never reuse the "R1"/"R2"
              placeholders from the shape example — they are illustrative only. Requirement ids are
              assigned in a later pass that sees every requirement in full.
            - risksAndAmbiguities must describe risks in the SOLICITATION ITSELF. The digest format,
              the absence of requirement ids, and anything else about how this prompt presents its
              input are NOT risks — never report them. A reader of the finished outline sees this
              list and has no idea what a digest is.
            """;

    static final String EXPANSION_BASE_PROMPT = """
            You are a competition-winning proposal author. Expand ONE volume of an existing
            proposal-outline skeleton by adding subsections to its sections. Keep every existing
            section (same titles, same order); for each section add 2-5 subsections that break the
            topic into specific, actionable writing tasks grounded in the document content.
            Every subsection must declare which required-point ids it covers in coveredPointIds —
            but only ids that subsection genuinely addresses; coverage is mechanically verified
            afterwards, and inflated coverage claims are treated as errors. Copy each id EXACTLY as
            it appears in the REQUIRED RESPONSE POINTS list; never invent one or reuse the
            "R1"/"R2" placeholders from the shape example, and when that list is empty every
            coveredPointIds must be [].
            """;

    static final String EXPANSION_OUTPUT_FORMAT = """
            Reply with STRICT JSON ONLY (no markdown fences, no commentary), in this exact shape —
            the volume's full "children" array with subsections populated:
            {
              "children": [
                {
                  "title": "Technical Approach",
                  "level": 2,
                  "orderIndex": 1,
                  "rationale": "...",
                  "coveredPointIds": ["R1"],
                  "complianceNotes": "...",
                  "sowRequirements": "...",
                  "evaluationFactor": null,
                  "subsections": [
                    {
                      "title": "Understanding of Requirements",
                      "level": 3,
                      "orderIndex": 1,
                      "rationale": "...",
                      "coveredPointIds": ["R1"],
                      "complianceNotes": "...",
                      "sowRequirements": "...",
                      "evaluationFactor": null,
                      "subsections": []
                    }
                  ]
                }
              ],
              "risksAndAmbiguities": []
            }
            """;

    private static final String VOLUME_SKELETON_LABEL = "\n\nVOLUME TO EXPAND (skeleton JSON):\n";

    /**
     * Budget example: a 100,000-char budget with a 30,000-char base, 500 chars of guidance and a
     * 2,500-char output format leaves 100000 − 30000 − 500 − 2500 − 1 = 66,999 chars for sections.
     * If the fixed parts alone exceed the budget, the section budget is zero or negative, and the
     * result then depends on PromptBudgetTrimmer.
     */
    static BuiltPrompt buildSkeletonPrompt(Map<String, String> organizedSections,
                                           DocumentFrame frame,
                                           List<RequiredPoint> requiredPoints,
                                           List<OutlineClarificationAnswer> clarificationAnswers,
                                           StructureProposal structureProposal,
                                           int promptCharsBudget) {
        // Guidance is computed before the budget because its length is subtracted. It is placed
        // after the trimmed sections and is never passed to the trimmer, so trimming cannot cut
        // the user's answers.
        String guidanceBlock = guidanceBlock(clarificationAnswers);
        String promptBase = SKELETON_BASE_PROMPT
                + frameBlock(frame)
                + ProposalOutlineGenerationService.buildConfirmedStructureBlock(structureProposal)
                + REQUIREMENT_DIGEST_LABEL
                + RequirementDigest.render(requiredPoints, MAX_DIGEST_CHARS).textForPrompt()
                + ORGANIZED_CONTENT_LABEL;
        // the trailing "- 1" reserves the newline placed before the output format
        int sectionsBudget = promptCharsBudget
                - promptBase.length() - guidanceBlock.length() - SKELETON_OUTPUT_FORMAT.length() - 1;
        TrimmedSections trimmed = trimToBudget(organizedSections, sectionsBudget);
        // The order here must match the parts whose lengths were subtracted above: base, sections,
        // guidance, one newline, output format.
        String fullPrompt = promptBase + trimmed.body() + guidanceBlock + "\n" + SKELETON_OUTPUT_FORMAT;
        return new BuiltPrompt(fullPrompt, trimmed.droppedSectionLabels());
    }

    /**
     * Unlike the skeleton prompt, this one has no guidance block and no confirmed-structure block,
     * and it lists the volume's points with their ids.
     */
    static BuiltPrompt buildExpansionPrompt(String volumeSkeletonJson,
                                            DocumentFrame frame,
                                            List<RequiredPoint> volumePoints,
                                            Map<String, String> organizedSections,
                                            int promptCharsBudget) {
        String promptBase = EXPANSION_BASE_PROMPT
                + frameBlock(frame)
                + VOLUME_SKELETON_LABEL + volumeSkeletonJson
                + REQUIRED_POINTS_LABEL + pointsBlock(volumePoints)
                + ORGANIZED_CONTENT_LABEL;
        // Same formula as the skeleton budget, with no guidance term.
        int sectionsBudget = promptCharsBudget - promptBase.length() - EXPANSION_OUTPUT_FORMAT.length() - 1;
        TrimmedSections trimmed = trimToBudget(organizedSections, sectionsBudget);
        String fullPrompt = promptBase + trimmed.body() + "\n" + EXPANSION_OUTPUT_FORMAT;
        return new BuiltPrompt(fullPrompt, trimmed.droppedSectionLabels());
    }

    /**
     * Wraps each section as a label "## name\n" mapped to its content followed by a blank line,
     * then lets PromptBudgetTrimmer drop whole blocks to fit. The LinkedHashMap keeps the
     * iteration order of the caller's map. A null map yields no blocks, so the body is whatever
     * the trimmer returns for an empty map.
     */
    private static TrimmedSections trimToBudget(Map<String, String> organizedSections, int sectionsBudget) {
        LinkedHashMap<String, String> blocks = new LinkedHashMap<>();
        if (organizedSections != null) {
            organizedSections.forEach((name, content) ->
                    blocks.put(SECTION_LABEL_PREFIX + name + SECTION_LABEL_SUFFIX,
                            content + SECTION_CONTENT_SEPARATOR));
        }
        // The report's dropped entries are the labels built above. The unwrap below cuts off
        // exactly the prefix and suffix lengths, for example "## Scope\n" becomes "Scope".
        PromptBudgetTrimmer.TrimResult result = PromptBudgetTrimmer.trimWithReport(blocks, sectionsBudget);
        List<String> dropped = result.report().dropped().stream()
                .map(label -> label.substring(SECTION_LABEL_PREFIX.length(),
                        label.length() - SECTION_LABEL_SUFFIX.length()))
                .toList();
        return new TrimmedSections(result.body(), dropped);
    }

    /**
     * Reads all three values from the frame, so the frame must be non-null. A null value inside it
     * is concatenated as the text "null".
     */
    private static String frameBlock(DocumentFrame frame) {
        return DOCUMENT_TYPE_LABEL + frame.type()
                + MAP_TO_OUTLINE_LABEL + frame.howToMapToOutline()
                + WHERE_POINTS_LIVE_LABEL + frame.whereRequiredPointsLive();
    }

    /**
     * One line per point, for example "- R7: Provide monthly reports (origin: Section C, category:
     * deliverable)". A null or empty list gives "", so the points label runs straight into the
     * organized-content label, a case the expansion instructions cover by requiring empty
     * coveredPointIds.
     */
    private static String pointsBlock(List<RequiredPoint> requiredPoints) {
        StringBuilder block = new StringBuilder();
        if (requiredPoints != null) {
            for (RequiredPoint point : requiredPoints) {
                block.append("- ").append(point.id()).append(": ").append(point.text())
                        .append(" (origin: ").append(point.origin())
                        .append(", category: ").append(point.category()).append(")\n");
            }
        }
        return block.toString();
    }

    /**
     * Keeps only answers that are non-null, not blank and whose option id is not "RE_ASSESS" in
     * any letter case. For example, answers ("Use three volumes", option A), ("", option B) and
     * ("x", option "re_assess") produce just "- Q: … A: Use three volumes".
     */
    private static String guidanceBlock(List<OutlineClarificationAnswer> clarificationAnswers) {
        if (clarificationAnswers == null || clarificationAnswers.isEmpty()) {
            return "";
        }
        StringBuilder block = new StringBuilder();
        for (OutlineClarificationAnswer clarificationAnswer : clarificationAnswers) {
            if (clarificationAnswer.answer() != null
                    && !clarificationAnswer.answer().isBlank()
                    && !"RE_ASSESS".equalsIgnoreCase(clarificationAnswer.optionId())) {
                block.append("- Q: ").append(clarificationAnswer.question())
                        .append(" A: ").append(clarificationAnswer.answer()).append('\n');
            }
        }
        // Returns "" rather than a bare header when every answer was filtered out, so that case
        // adds nothing to the prompt length.
        return block.isEmpty() ? "" : USER_GUIDANCE_HEADER + block;
    }

    /** A fully assembled prompt plus the labels of any sections the size budget dropped. */
    record BuiltPrompt(String prompt, List<String> droppedSectionLabels) {
    }

    /**
     * Internal carrier from trimToBudget, with dropped entries already reduced to bare section
     * names.
     */
    private record TrimmedSections(String body, List<String> droppedSectionLabels) {
    }
}
