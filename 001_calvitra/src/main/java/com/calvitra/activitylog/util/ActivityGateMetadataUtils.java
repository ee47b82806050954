package com.calvitra.activitylog.util;

import com.calvitra.activitylog.dto.ActivityGateMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

/**
 * Caps a {@link ActivityGateMetadata} payload against the activity row metadata budget of 5,000
 * characters. Gates can carry any number of question responses, so counting gates is not enough
 * to stay under the budget.
 * <p>
 * The budget is remaining-space aware: the length of the description the caller has already
 * composed and the fixed envelope (the payload with every gate's responses emptied) are
 * subtracted first. Each flattened response is fitted into that remainder with
 * {@link ActivityMetadataBudget}; the first response that does not fit has its answer truncated
 * (rather than dropped whole) so the reader still sees the question and the start of the answer.
 * When a response cannot fit even after shrinking, it — and everything after it in flat order —
 * is dropped, flipping {@code truncated}. The total response count always reports the full
 * pre-truncation count.
 * <p>
 * The surviving responses are redistributed back into their gates; every gate is kept, even
 * when none of its responses survived.
 */
@Slf4j
public final class ActivityGateMetadataUtils {

    /** Total character budget shared by the description and the serialized metadata. */
    private static final int MAX_ACTIVITY_METADATA_LENGTH = 5000;

    /** Appended to a shrunk answer so the reader can tell it was cut short. */
    private static final String TRUNCATION_MARKER = "…";

    /** When shrinking an answer can't keep at least this much, the response is dropped instead —
     *  a worthless stub answer ("x…") is just noise. */
    private static final int MIN_SHRUNK_ANSWER_LENGTH = 20;

    private ActivityGateMetadataUtils() {
    }

    /** A flattened question-response tagged with the gate it belongs to, so the kept responses can
     *  be regrouped back into per-gate payloads afterward. */
    private record IndexedResponse(int gateIndex, ActivityGateMetadata.Response response) {
    }

    /**
     * Builds a budget-capped payload ready to JSON-serialize into the row.
     *
     * @param descriptionToAppend the description the caller has already composed, possibly
     *        {@code null} — subtracted from the budget so the two together fit.
     * @param storyChunkRef the name stored in the payload.
     * @param moveGroupId the move-group UUID the gates share, or {@code null} when they share none.
     * @param gates the grouped gate rows to serialize, in received order.
     */
    public static ActivityGateMetadata of(String descriptionToAppend, String storyChunkRef,
                                          UUID moveGroupId, List<ActivityGateMetadata.Gate> gates) {
        // Counts responses across all gates before fitting. Gates with 3 and 4 responses report 7,
        // even if only 5 are stored.
        int totalCount = gates.stream().mapToInt(gate -> gate.responses().size()).sum();
        String moveGroupIdValue = moveGroupId == null ? null : moveGroupId.toString();
        // This can be negative when the gate envelopes alone exceed the budget. Then every
        // response is dropped but every gate is still emitted.
        int remainingBudget = remainingBudget(descriptionToAppend, storyChunkRef, moveGroupIdValue, totalCount, gates);

        // Each response is measured on its own; the gate fields are already paid for by the
        // skeleton.
        ActivityMetadataBudget.Fitted<IndexedResponse> fitted = ActivityMetadataBudget.fit(
                remainingBudget, flatten(gates),
                entry -> ActivityMetadataBudget.serializedLength(entry.response()),
                ActivityGateMetadataUtils::shrinkToFit);

        // Logs only when something was dropped, reporting stored against total.
        if (fitted.truncated()) {
            log.warn("Gate metadata truncated for move group {}: {} of {} responses stored in activity metadata",
                    moveGroupIdValue, fitted.kept().size(), totalCount);
        }

        return new ActivityGateMetadata(storyChunkRef, 1, moveGroupIdValue, totalCount,
                fitted.truncated(), regroup(gates, fitted.kept()));
    }

    /**
     * The room left for the responses once the description and fixed envelope are accounted for.
     * The skeleton gates mirror the real ones but carry no responses, so its serialized length is
     * the envelope plus every gate's own fields; each response's cost is added back during fitting.
     */
    private static int remainingBudget(String descriptionToAppend, String storyChunkRef, String moveGroupIdValue,
                                       int totalCount, List<ActivityGateMetadata.Gate> gates) {
        // The gates keep their own fields but have no responses, so each gate's fixed cost is
        // counted once.
        List<ActivityGateMetadata.Gate> skeleton = gates.stream()
                .map(gate -> new ActivityGateMetadata.Gate(gate.fromStage(), gate.toStage(), gate.outcome(),
                        gate.skipNote(), List.of()))
                .toList();
        // Floored at zero so an oversized description cannot push the payload budget below zero on
        // its own.
        int availableForPayload = Math.max(0, MAX_ACTIVITY_METADATA_LENGTH - safeLength(descriptionToAppend));
        int payloadOverhead = ActivityMetadataBudget.serializedLength(new ActivityGateMetadata(
                storyChunkRef, 1, moveGroupIdValue, totalCount, false, skeleton));
        return availableForPayload - payloadOverhead;
    }

    /** Flattens the gates' responses into one in-order list, tagging each with its gate's index. */
    private static List<IndexedResponse> flatten(List<ActivityGateMetadata.Gate> gates) {
        // Flattening goes gate by gate in order, so truncation always takes responses from the
        // last gates first.
        List<IndexedResponse> flattened = new ArrayList<>();
        for (int gateIndex = 0; gateIndex < gates.size(); gateIndex++) {
            for (ActivityGateMetadata.Response response : gates.get(gateIndex).responses()) {
                flattened.add(new IndexedResponse(gateIndex, response));
            }
        }
        return flattened;
    }

    /** Regroups the kept responses into their original gates, preserving every gate's envelope
     *  (a gate with no kept responses gets an empty list). */
    private static List<ActivityGateMetadata.Gate> regroup(List<ActivityGateMetadata.Gate> gates,
                                                           List<IndexedResponse> kept) {
        // Builds one list per gate, index-aligned with gates. Every gateIndex comes from flatten
        // over the same list, so it is in range.
        List<List<ActivityGateMetadata.Response>> keptByGate = new ArrayList<>();
        for (int index = 0; index < gates.size(); index++) {
            keptByGate.add(new ArrayList<>());
        }
        for (IndexedResponse tagged : kept) {
            keptByGate.get(tagged.gateIndex()).add(tagged.response());
        }
        List<ActivityGateMetadata.Gate> regrouped = new ArrayList<>();
        for (int index = 0; index < gates.size(); index++) {
            ActivityGateMetadata.Gate gate = gates.get(index);
            // Rebuilt with immutable response lists; gate order and fields are unchanged.
            regrouped.add(new ActivityGateMetadata.Gate(gate.fromStage(), gate.toStage(), gate.outcome(),
                    gate.skipNote(), List.copyOf(keptByGate.get(index))));
        }
        return List.copyOf(regrouped);
    }

    /**
     * Fits a response into the remaining budget by truncating its answer. Returns {@code null}
     * (drop) when even a marker-shrunk answer cannot keep a worthwhile amount.
     */
    private static IndexedResponse shrinkToFit(IndexedResponse tagged, int availableForResponse) {
        // Receives the budget left after the ',' joiner; zero or less cannot hold anything.
        if (availableForResponse <= 0) {
            return null;
        }

        ActivityGateMetadata.Response response = tagged.response();
        // The response serialized with an empty answer gives the cost of everything except the
        // answer text.
        int questionOverhead = ActivityMetadataBudget.serializedLength(
                new ActivityGateMetadata.Response(response.question(), ""));
        int answerBudget = availableForResponse - questionOverhead;
        // With a budget of 120 and an overhead of 60, the answer gets 60. Anything under 21 (20
        // chars plus the marker) drops the response.
        if (answerBudget < MIN_SHRUNK_ANSWER_LENGTH + TRUNCATION_MARKER.length()) {
            return null;
        }

        // The answer must be non-null here. For an answer budget of 60, up to 59 chars are kept
        // and the marker is appended.
        int keep = Math.min(response.answer().length(), answerBudget - TRUNCATION_MARKER.length());
        return new IndexedResponse(tagged.gateIndex(),
                new ActivityGateMetadata.Response(response.question(),
                        response.answer().substring(0, keep) + TRUNCATION_MARKER));
    }

    private static int safeLength(String value) {
        return value == null ? 0 : value.length();
    }
}
