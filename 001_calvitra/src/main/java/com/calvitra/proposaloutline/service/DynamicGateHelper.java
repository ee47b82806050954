package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.proposaloutline.dto.ClarificationDecision;
import com.calvitra.proposaloutline.dto.ClassificationCandidate;
import com.calvitra.proposaloutline.dto.DocumentClassification;
import com.calvitra.proposaloutline.dto.OutlineClarificationAnswer;
import com.calvitra.proposaloutline.dto.ProcessingStatus;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.frame.OutlineDocumentType;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BiConsumer;

import lombok.extern.slf4j.Slf4j;

/**
 * Static helpers for the dynamic-type clarification gate and the re-assessment
 * decision logic.
 */
@Slf4j
public final class DynamicGateHelper {

    private DynamicGateHelper() {}

    /**
     * Applies the dynamic-type clarification gate: when {@code decision} says to ask, persists
     * the AWAITING_CLARIFICATION status and emits a {@code CLARIFICATION_REQUIRED} event.
     *
     * @return {@code true} when the gate fired and the caller MUST stop (status set, event sent);
     *         {@code false} when the pipeline should proceed normally.
     */
    public static boolean applyGate(Integer outlineId,
                                    ClarificationDecision decision,
                                    DocumentClassification classification,
                                    ProposalOutlineRepository outlineRepository,
                                    BiConsumer<ProposalOutlineEventType, String> notify,
                                    ObjectMapper objectMapper) {
        // All three conditions must hold for the gate to fire. A decision with no block has
        // nothing to send, so it lets the pipeline continue.
        if (decision == null || !decision.shouldAsk() || decision.block() == null) {
            return false;
        }
        try {
            log.debug("Clarification gate firing for outline {} (classification type={})",
                    outlineId, classification != null ? classification.type() : null);
            // The block is serialized before any state changes, so a block that cannot be written
            // as JSON fails before the status update.
            String blockJson = objectMapper.writeValueAsString(decision.block());
            ProcessingStatus awaiting = ProcessingStatus.AWAITING_CLARIFICATION;
            outlineRepository.updateStatus(outlineId, awaiting.toDbString(), null);
            notify.accept(ProposalOutlineEventType.CLARIFICATION_REQUIRED, blockJson);
            return true;
        } catch (Exception e) {
            log.warn("Failed to apply clarification gate for outline {}, proceeding: {}", outlineId, e.getMessage());
            return false;
        }
    }

    /** Option id of the "re-assess the document" choice (matched case-insensitively). */
    static final String RE_ASSESS_OPTION_ID = "RE_ASSESS";

    /**
     * True when any answer picks the re-assess option, in any letter case. A null list is false.
     */
    public static boolean hasReAssessRequest(List<OutlineClarificationAnswer> answers) {
        if (answers == null) {
            return false;
        }
        return answers.stream().anyMatch(a -> RE_ASSESS_OPTION_ID.equalsIgnoreCase(a.optionId()));
    }

    /**
     * The type to use: the first answer (other than re-assess) naming a known type,
     * otherwise the auto-detected type.
     */
    public static OutlineDocumentType resolveChosenType(
            DocumentClassification classification, List<OutlineClarificationAnswer> answers) {
        if (answers != null) {
            for (OutlineClarificationAnswer a : answers) {
                // The re-assess option is skipped so it is never taken as a type choice.
                if (RE_ASSESS_OPTION_ID.equalsIgnoreCase(a.optionId())) {
                    continue;
                }
                OutlineDocumentType t = OutlineDocumentType.fromString(a.optionId());
                // Answers that map to UNKNOWN are passed over. The first recognised type in list
                // order wins.
                if (t != OutlineDocumentType.UNKNOWN) {
                    return t;
                }
            }
        }
        // Here classification must be non-null, unlike in applyGate and confidenceForType, which
        // tolerate null.
        return classification.type();
    }

    /**
     * Emits a {@code CLASSIFICATION_DETECTED} outline event once the document type is known.
     * Confidence is taken from the classification's candidate for the chosen type, falling
     * back to the classification's own confidence.
     */
    public static void emitClassificationDetected(BiConsumer<ProposalOutlineEventType, String> notify,
                                                  OutlineDocumentType chosenType,
                                                  DocumentClassification classification,
                                                  ObjectMapper objectMapper) {
        double confidence = confidenceForType(classification, chosenType);
        var payload = new LinkedHashMap<String, Object>();
        payload.put("type", chosenType.name());
        payload.put("confidence", confidence);
        // Math.round returns a long, which matches %d. For example, a confidence of 0.873 gives
        // "(87%)".
        payload.put("message", String.format("Detected %s (%d%%)",
                chosenType.label(), Math.round(confidence * 100)));
        // A serialization failure is only logged. No event is sent and the caller is not told.
        try {
            notify.accept(
                    ProposalOutlineEventType.CLASSIFICATION_DETECTED, objectMapper.writeValueAsString(payload));
        } catch (Exception e) {
            log.warn("Failed to serialize classification-detected payload: {}", e.getMessage());
        }
    }

    private static double confidenceForType(DocumentClassification classification, OutlineDocumentType type) {
        if (classification == null) {
            return 0.0;
        }
        if (classification.candidates() != null) {
            for (ClassificationCandidate c : classification.candidates()) {
                // The first candidate with the chosen type supplies the score. This reports the
                // user's choice even when it was not the top-ranked candidate.
                if (c.type() == type) {
                    return c.score();
                }
            }
        }
        // Used when no candidate matches or candidates is null. A null classification yields 0.0,
        // shown as "(0%)".
        return classification.confidence();
    }
}
