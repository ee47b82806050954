/*
 * Holds one fixed set of interpretation guidance per document type and hands it out by type. The
 * constructor fills an EnumMap once through register; resolve maps a classified type, or null, to
 * its frame with UNKNOWN as the fallback; and signalCatalogue flattens the classification signals
 * of every recognized type into a bullet list. The catalogue prints enum names, which
 * OutlineDocumentType.fromString parses back after trimming and upper-casing, so a classifier
 * answer copied from the list resolves to the matching frame. Nothing changes after construction.
 */
package com.calvitra.proposaloutline.frame;

import java.util.EnumMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Per-{@link OutlineDocumentType} frame registry.
 *
 * <p>Every frame uses {@link DocumentFrame#howToMapToOutline} to state that the procurement
 * framework is a naming/ordering hint only, while the extracted requirements decide the
 * actual shape.</p>
 */
@Component
public class DocumentFrameRegistry {

    /**
     * Keyed by the enum, so there is at most one frame per type and a null key can never be
     * stored.
     */
    private final Map<OutlineDocumentType, DocumentFrame> frames = new EnumMap<>(OutlineDocumentType.class);

    /**
     * Registers exactly one frame for each of the seven OutlineDocumentType constants, including
     * UNKNOWN. resolve depends on UNKNOWN being present, and signalCatalogue depends on every
     * other constant being present. Each frame uses the five-argument constructor, so its display
     * label is the type's own label, for example "EU / UK Tender".
     */
    public DocumentFrameRegistry() {
        // Keyed on the lettered federal sections: layout from L, scoring from M, work from C,
        // pricing from B and special clauses from H.
        register(new DocumentFrame(
                OutlineDocumentType.US_FEDERAL_RFP,
                "FAR Uniform Contract Format; explicit 'Section L', 'Section M', 'Section C', "
                        + "'Section H', 'Section B'; CLINs; SF-1449/SF-33; clause references like 52.xxx.",
                "Read structure cues from Section L (instructions to offerors); read evaluation/win-themes "
                        + "from Section M; read substantive work requirements from Section C (statement of work); "
                        + "pricing from Section B; special clauses from Section H.",
                "Required points are the Section L submission instructions, the Section M evaluation factors, "
                        + "and the Section C 'shall' requirements.",
                "Proposals of this type are often grouped into Technical, Cost/Price, Management, and Past "
                        + "Performance volumes — treat that only as a naming/ordering hint. Let the extracted "
                        + "requirements decide the actual sections and subsections; do not create groups the "
                        + "requirements do not populate."));

        // Unlike the federal frame, there are no fixed lettered sections; structure comes from the
        // buyer's own headings, the SOW and the submission instructions.
        register(new DocumentFrame(
                OutlineDocumentType.COMMERCIAL_RFP,
                "Private-sector RFP/RFQ; vendor-question deadlines; a Scope of Work (SOW) without FAR "
                        + "clauses; commercial Ts&Cs; pricing schedule.",
                "Read structure and requirements from the document's own headings, the SOW, and the "
                        + "submission-instructions section; there are no fixed L/M/C sections.",
                "Required points are the SOW deliverables, the mandatory submission-instruction items, "
                        + "and any stated evaluation/scoring criteria.",
                "Proposals of this type are often grouped around the buyer's response instructions and SOW "
                        + "deliverables — treat that only as a naming/ordering hint. Let the extracted "
                        + "requirements decide the actual sections and subsections; do not create groups the "
                        + "requirements do not populate."));

        // Reads selection criteria, award (MEAT) criteria and the specification as three separate
        // sources of required points.
        register(new DocumentFrame(
                OutlineDocumentType.EU_UK_TENDER,
                "Invitation to Tender (ITT); OJEU / Find-a-Tender / TED reference numbers; explicit "
                        + "'selection criteria' vs 'award criteria'; MEAT (most economically advantageous "
                        + "tender); PQQ/SQ stages.",
                "Read selection criteria, award (MEAT) criteria and the technical specification separately; "
                        + "the response structure follows the tender's stated response instructions.",
                "Required points are the selection criteria, the award (MEAT) criteria, and the "
                        + "specification's mandatory requirements.",
                "Responses of this type are often grouped into Selection Response, Technical Proposal, and "
                        + "Commercial Proposal, with award (MEAT) and selection criteria as themes — treat "
                        + "that only as a naming/ordering hint. Let the extracted requirements decide the "
                        + "actual sections and subsections; do not create groups the requirements do not "
                        + "populate."));

        // Required points come from the funder's list of application components plus its review
        // criteria, with budget justification named as one component.
        register(new DocumentFrame(
                OutlineDocumentType.GRANT_APPLICATION,
                "Funder NOFO / call for proposals; eligibility section; narrative + budget structure; "
                        + "review/scoring criteria; grants.gov / funder portal references.",
                "Read the required application components (eligibility, project narrative, work plan, "
                        + "budget and budget justification, impact) and the funder's review criteria.",
                "Required points are the required application components plus the funder's stated review/"
                        + "evaluation criteria.",
                "Applications of this type are often grouped into Project Narrative, Budget Justification, "
                        + "Organizational Capacity, and Evaluation — treat that only as a naming/ordering "
                        + "hint. Let the extracted requirements decide the actual sections and subsections; "
                        + "do not create groups the requirements do not populate."));

        // Raises regulatory and clinical-governance clauses to first-class requirements rather
        // than treating them as background terms.
        register(new DocumentFrame(
                OutlineDocumentType.HEALTHCARE,
                "Clinical / payer / provider terminology; regulatory and compliance language (HIPAA, "
                        + "CMS, NHS, clinical governance); health-system procurement context.",
                "Read the document's stated clinical, operational and compliance requirements and its "
                        + "submission/response instructions; treat clinical-governance and regulatory "
                        + "clauses as first-class requirements.",
                "Required points are the stated clinical/operational requirements, the compliance/"
                        + "regulatory obligations, and the submission-instruction items.",
                "Responses of this type are often grouped into Clinical, Operational, and Compliance "
                        + "themes — treat that only as a naming/ordering hint. Let the extracted "
                        + "requirements decide the actual sections and subsections; do not create groups "
                        + "the requirements do not populate."));

        // Shares agency vocabulary with the federal frame but tells the reader not to assume L/M/C
        // sections, and it notes the two phases: white paper, then full proposal.
        register(new DocumentFrame(
                OutlineDocumentType.BROAD_AGENCY_ANNOUNCEMENT,
                "Phrase 'Broad Agency Announcement' / 'BAA'; named research areas / topics of interest; "
                        + "white-paper then full-proposal phases; technical-merit evaluation criteria; "
                        + "agency research office (DARPA/ONR/etc.).",
                "Read the research areas of interest and the proposal-preparation instructions; note the "
                        + "white-paper and full-proposal phases; do NOT assume L/M/C federal sections.",
                "Required points are the technical/evaluation merit criteria, the research areas of "
                        + "interest, and the proposal-preparation/submission instructions.",
                "Responses of this type are often grouped into Technical Proposal and Management/Cost, "
                        + "organized around the research areas of interest — treat that only as a "
                        + "naming/ordering hint. Let the extracted requirements decide the actual sections "
                        + "and subsections; do not create groups the requirements do not populate."));

        // This is the fallback frame. Its signals text describes low confidence rather than a
        // document pattern and is never printed by signalCatalogue. Its mapping text forbids any
        // fixed count of sections, levels or nodes.
        register(new DocumentFrame(
                OutlineDocumentType.UNKNOWN,
                "No strong signal for any recognized type, or confidence below threshold.",
                "Read structure purely from the document's own headings and stated submission instructions; "
                        + "make no assumptions about a procurement framework.",
                "Required points are whatever the document explicitly states must be addressed, responded "
                        + "to, or submitted.",
                "Derive the structure purely from the extracted requirements and the document's own "
                        + "submission instructions. Do not impose any procurement framework or fixed number "
                        + "of sections, subsections, levels, or nodes — let the requirements decide the "
                        + "shape."));
    }

    /**
     * A second registration for the same type replaces the first, because Map.put overwrites. The
     * key is read from the frame itself, so a frame cannot be filed under another type.
     */
    private void register(DocumentFrame frame) {
        frames.put(frame.type(), frame);
    }

    /**
     * Resolve the frame for a classified type. {@code null} or any unregistered type falls back
     * to {@link OutlineDocumentType#UNKNOWN} — never throws.
     */
    public DocumentFrame resolve(OutlineDocumentType type) {
        // Null is answered directly with the UNKNOWN frame instead of being looked up in the map.
        if (type == null) {
            return frames.get(OutlineDocumentType.UNKNOWN);
        }
        // Every constant is registered, so the default only comes into play if a registration is
        // removed. The result stays non-null as long as UNKNOWN remains registered.
        return frames.getOrDefault(type, frames.get(OutlineDocumentType.UNKNOWN));
    }

    /** Catalogue of recognized types and the signals the classifier should look for. */
    public String signalCatalogue() {
        // Output has one line per recognized type, for example "- HEALTHCARE: Clinical / payer /
        // provider terminology; ...", each ending in a newline. With seven constants there are six
        // lines.
        StringBuilder sb = new StringBuilder();
        for (OutlineDocumentType type : OutlineDocumentType.values()) {
            // UNKNOWN is left out because it is the fallback, not a type the classifier should
            // pick by signal.
            if (type == OutlineDocumentType.UNKNOWN) continue;
            // Uses name() rather than the display label so that the listed token matches what
            // fromString accepts. frames.get must find a frame here, since a missing one would
            // make the classificationSignals() call fail.
            sb.append("- ").append(type.name()).append(": ")
                    .append(frames.get(type).classificationSignals()).append('\n');
        }
        return sb.toString();
    }
}
