package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.repository.LlmFlowSettingRepository;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Resolves an LLM call's effective max-output-token limit from the flow name and the
 * per-(provider, model) tuning table, overlaid on the caller's configured fallback.
 *
 * <p>The lookup runs on every call. A row, if present, replaces the fallback wholesale; no row
 * keeps the fallback. Exceptions from the {@link LlmFlowSettingRepository} lookup are not caught
 * here and propagate to the caller.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class LlmTokenLimitResolver {

  /** Flow names — the stable identifier a {@code (provider, model, flow)} tuning row keys on. */
  public static final String FLOW_VISI_CHAT = "visi-chat";
  /**
   * Values are stored in tuning rows; renaming one orphans rows keyed on the old name.
   */
  public static final String FLOW_PROPOSAL_OUTLINE = "proposal-outline";
  public static final String FLOW_PROPOSAL_OUTLINE_REFINEMENT = "proposal-outline-refinement";
  public static final String FLOW_WRITING_REPHRASE = "writing-rephrase";
  public static final String FLOW_WRITING_SIMPLIFY = "writing-simplify";

  private final LlmFlowSettingRepository flowSettingRepository;

  /**
   * The effective max-output-token limit for one LLM call.
   *
   * @param provider        resolved provider discriminator, or {@code null} when no provider is
   *                        configured
   * @param model           the exact model identifier the call dispatches to, or {@code null}
   * @param flowName        stable flow name (one of the {@code FLOW_*} constants)
   * @param configFallback  the caller's configured token limit; used verbatim when provider or
   *                        model is blank or when no tuning row applies
   * @return the per-flow override when a specific {@code (provider, model, flow)} row exists,
   *         otherwise {@code configFallback}
   */
  public int resolveMaxOutputTokens(String provider, String model, String flowName, int configFallback) {
    // A blank provider or model skips the repository lookup entirely.
    if (provider == null || provider.isBlank() || model == null || model.isBlank()) {
      return configFallback;
    }
    Optional<Integer> tuned = flowSettingRepository.findMaxOutputTokens(provider, model, flowName);
    if (tuned.isEmpty()) {
      return configFallback;
    }
    // The tuned value is not clamped, so a row may raise or lower the fallback.
    int effective = tuned.get();
    // Logs only on a real change. Fallback 4096 with a row of 8192 logs "4096 -> 8192"; a row
    // equal to the fallback logs nothing.
    if (effective != configFallback) {
      log.debug(
          "Flow '{}' on (provider={}, model={}) max-output-tokens resolved {} -> {}",
          flowName,
          provider,
          model,
          configFallback,
          effective);
    }
    return effective;
  }
}
