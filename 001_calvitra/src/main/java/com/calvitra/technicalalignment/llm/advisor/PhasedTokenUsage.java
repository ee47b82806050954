package com.calvitra.technicalalignment.llm.advisor;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAdder;
import java.util.stream.Collectors;

/**
 * Per-phase prompt/completion token accounting for one run, with a summary line and a
 * structured breakdown. The phase enum is supplied as the type parameter.
 */
public final class PhasedTokenUsage<P extends Enum<P>> {

    private static final String PROMPT = "prompt";
    private static final String COMPLETION = "completion";
    private static final String CALLS = "calls";

    /**
     * Concurrent maps and LongAdder let parallel calls record into one run without locking.
     */
    private final Map<P, LongAdder> promptByPhase = new ConcurrentHashMap<>();
    private final Map<P, LongAdder> completionByPhase = new ConcurrentHashMap<>();
    private final Map<P, LongAdder> callsByPhase = new ConcurrentHashMap<>();
    private final AtomicInteger llmCalls = new AtomicInteger();
    private final AtomicInteger callsMissingUsage = new AtomicInteger();

    /** Record one LLM call's reported token counts (each may be {@code null}/missing). */
    public void record(P phase, Integer promptTokens, Integer completionTokens) {
        // A null phase is dropped entirely and is not counted in llmCalls either.
        if (phase == null) {
            return;
        }
        llmCalls.incrementAndGet();
        callsByPhase.computeIfAbsent(phase, ignored -> new LongAdder()).increment();
        // Zero or negative counts are treated as missing.
        boolean hasPrompt = promptTokens != null && promptTokens > 0;
        boolean hasCompletion = completionTokens != null && completionTokens > 0;
        // The call is still counted in callsByPhase, so byPhase lists this phase with zero tokens
        // while breakdown omits it.
        if (!hasPrompt && !hasCompletion) {
            callsMissingUsage.incrementAndGet();
            return;
        }
        // When only one side is reported, only that map gains an entry; the other side reads as 0.
        if (hasPrompt) {
            promptByPhase.computeIfAbsent(phase, ignored -> new LongAdder()).add(promptTokens);
        }
        if (hasCompletion) {
            completionByPhase.computeIfAbsent(phase, ignored -> new LongAdder()).add(completionTokens);
        }
    }

    /** Summed prompt tokens, or {@code null} when the provider reported none at all. */
    public Integer promptTotal() {
        return total(promptByPhase);
    }

    /** Summed completion tokens, or {@code null} when the provider reported none at all. */
    public Integer completionTotal() {
        return total(completionByPhase);
    }

    public int llmCalls() {
        return llmCalls.get();
    }

    public int callsMissingUsage() {
        return callsMissingUsage.get();
    }

    /**
     * One-line breakdown ordered by token spend, e.g.
     * {@code phrases=12/3401 title=8/2113 promotions=7/2440}. Format is prompt/completion.
     */
    public String breakdown() {
        return phasesBySpend(reportedPhases()).stream()
                .map(p -> "%s=%d/%d".formatted(p, value(promptByPhase, p), value(completionByPhase, p)))
                .collect(Collectors.joining(" "));
    }

    /**
     * Structured form: phase name to prompt/completion/calls, ordered by token spend
     * (descending).
     */
    public Map<String, Map<String, Long>> byPhase() {
        Map<String, Map<String, Long>> phases = new LinkedHashMap<>();
        // This covers every phase that was called, including phases whose calls reported no usage.
        for (P phase : phasesBySpend(callsByPhase.keySet())) {
            Map<String, Long> stats = new LinkedHashMap<>();
            stats.put(PROMPT, value(promptByPhase, phase));
            stats.put(COMPLETION, value(completionByPhase, phase));
            stats.put(CALLS, value(callsByPhase, phase));
            phases.put(phase.name(), stats);
        }
        return phases;
    }

    /**
     * Phases that reported token counts. Keyed off reported usage, not call counts: a run whose
     * provider reports nothing should show no breakdown rather than a wall of zeros.
     */
    private Set<P> reportedPhases() {
        Set<P> reported = new LinkedHashSet<>(promptByPhase.keySet());
        reported.addAll(completionByPhase.keySet());
        return reported;
    }

    private List<P> phasesBySpend(Set<P> phases) {
        // Phases are sorted by prompt plus completion, highest first, with ties broken by name.
        // For example, a=10/5 and b=3/12 both spend 15, so a comes first.
        return phases.stream()
                .sorted(Comparator.comparingLong(this::spend).reversed().thenComparing(Enum::name))
                .toList();
    }

    private long spend(P phase) {
        return value(promptByPhase, phase) + value(completionByPhase, phase);
    }

    private long value(Map<P, LongAdder> values, P phase) {
        LongAdder adder = values.get(phase);
        return adder == null ? 0L : adder.sum();
    }

    private Integer total(Map<P, LongAdder> values) {
        if (values.isEmpty()) {
            // A null result means nothing was reported, which keeps it distinct from a true total
            // of 0.
            return null;
        }
        long total = values.values().stream().mapToLong(LongAdder::sum).sum();
        // The total is clamped to Integer.MAX_VALUE rather than wrapping to a negative value.
        return (int) Math.min(total, Integer.MAX_VALUE);
    }
}
