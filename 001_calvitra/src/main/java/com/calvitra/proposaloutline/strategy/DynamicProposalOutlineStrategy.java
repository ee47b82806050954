package com.calvitra.proposaloutline.strategy;

import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.OrganizedDocument;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.RequiredPoint;
import com.calvitra.proposaloutline.dto.RiskAmbiguityDto;
import com.calvitra.proposaloutline.dto.RiskAmbiguityType;
import com.calvitra.proposaloutline.repository.ProposalOutlineRequirementRepository;
import com.calvitra.proposaloutline.service.DynamicDocumentOrganizerService;
import com.calvitra.proposaloutline.service.HierarchicalOutlineGenerationService;
import com.calvitra.proposaloutline.service.OutlineContractValidator;
import com.calvitra.proposaloutline.service.OutlineCoverageRefinementService;
import com.calvitra.proposaloutline.service.OutlineGenerationCheckpointStore;
import com.calvitra.proposaloutline.service.OutlineMetrics;
import com.calvitra.proposaloutline.service.OutlineRunRecorder;
import com.calvitra.proposaloutline.service.ProposalOutlineGenerationService;
import com.calvitra.proposaloutline.service.ProposalOutlineGenerationService.ValidatedOutlineResult;
import com.calvitra.proposaloutline.service.ProposalOutlineParserService;
import com.calvitra.proposaloutline.service.RequiredPointIdReconciler;
import com.calvitra.proposaloutline.service.RequirementCoverageService;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Dynamic {@link ProposalOutlineCreationStrategy}: organizes the documents against the resolved document
 * frame, generates the outline (hierarchically or in a single call) and assembles the result with
 * coverage and degrade risks.
 *
 * <pre>
 *   OrganizedDocument organized = organizer.organize(...);        // or reused from the checkpoint
 *   validatedOutline = generation.generateAndParseValidated(...); // hierarchical or single call
 *   GenerationResult result        = parse(...);                  // assemble + PARSE
 * </pre>
 *
 * <p>When organizing yields no sections, this strategy falls back to {@link AIProposalOutlineStrategy}
 * and appends an {@code ANALYSIS_GAP} risk. Runtime failures are rethrown as {@link IllegalStateException}.
 */
@Component
@Slf4j
@RequiredArgsConstructor
public class DynamicProposalOutlineStrategy implements ProposalOutlineCreationStrategy {

	/** Progress notice shown when falling back to the legacy strategy. */
	private static final String FALLBACK_NOTICE_MESSAGE = "Switching to standard analysis mode for these documents."; // i18n_ignore

	/** Log marker for the legacy fallback, kept grep-able. */
	private static final String FALLBACK_LOG_MARKER = "outline_fallback_legacy ownerType={} ownerId={} outlineId={}";

	/** Risk description appended when the outline came from the legacy fallback. */
	public static final String FALLBACK_RISK_DESCRIPTION = "Outline was generated in standard mode; document-type-specific structuring was unavailable.";

	/** Recommendation for the legacy-fallback risk. */
	private static final String FALLBACK_RISK_RECOMMENDATION = "Review the outline for missing document-type-specific structure and adjust manually if needed.";

	/** Recommendation for document segments that could not be analyzed. */
	private static final String ANALYSIS_GAP_RECOMMENDATION = "Review the source documents for the segments that could not be analyzed and add any missing requirements to the outline manually."; // i18n_ignore

	/** Recommendation for an unresolved structural-contract risk. */
	private static final String STRUCTURAL_RISK_RECOMMENDATION = "Review the outline structure and regenerate if the depth or coverage looks insufficient.";

	/** Recommendation for sections dropped to fit the prompt limit. */
	private static final String TRIM_RISK_RECOMMENDATION = "Review the source documents for the content that could not fit within the AI's prompt limit and add any missing requirements to the outline manually."; // i18n_ignore

	/** Progress payload sent when the organize phase is skipped by reusing a checkpoint. */
	private static final String REUSING_PREVIOUS_ANALYSIS_PAYLOAD = // i18n_ignore
			"{\"message\":\"Reusing previously organized document content (reusing previous analysis)\"}";

	/** Caps for the default checkpoint store used when none is injected. */
	private static final int DEFAULT_CHECKPOINT_MAX_ENTRIES = 50;
	/**
	 * Used only by the checkpoint store's field initializer below. An injected store brings its
	 * own limits.
	 */
	private static final long DEFAULT_CHECKPOINT_TTL_MINUTES = 120;

	private final DynamicDocumentOrganizerService organizerService;
	private final ProposalOutlineGenerationService generationService;
	private final ProposalOutlineParserService parserService;
    private final RequirementCoverageService coverageService;
    private final OutlineCoverageRefinementService refinementService;
    private final ConfiguredLlmProviderResolver configuredLlmProviderResolver;

	/** Legacy strategy used as the fallback when organizing yields no sections. */
	@Lazy
	private final AIProposalOutlineStrategy legacyStrategy;

	/**
	 * Checkpoint cache for the ORGANIZE phase. Non-final, so Lombok leaves it out of the constructor; Spring
	 * injects it, and the field initializer gives a working default when the strategy is built directly.
	 */
	@Lazy
	@Autowired
	private OutlineGenerationCheckpointStore checkpointStore =
			new OutlineGenerationCheckpointStore(DEFAULT_CHECKPOINT_MAX_ENTRIES, DEFAULT_CHECKPOINT_TTL_MINUTES);

	/**
	 * Group-then-merge generator; used only when it reports that the organized sections call for it,
	 * otherwise the single-call path runs.
	 */
	@Lazy
	@Autowired
	private HierarchicalOutlineGenerationService hierarchicalService;

	/** Degrade metrics; the initializer is the default when none is injected. */
	@Lazy
	@Autowired
	private OutlineMetrics outlineMetrics =
			new OutlineMetrics(new SimpleMeterRegistry());

	/**
	 * Like the metrics default, this initializer matters only when the strategy is built without
	 * Spring. An injected recorder replaces it.
	 */
	@Lazy
	@Autowired
	private OutlineRunRecorder runRecorder =
			new OutlineRunRecorder(1, 1L);

	/**
	 * Compared with equals, so only this exact text counts as an empty outline. A response of "{
	 * }" with a space passes the check.
	 */
	private static final String EMPTY_OUTLINE_JSON = "{}";

    @Override
    public GenerationResult createOutline(CreateOutlineContext context, BiConsumer<ProposalOutlineEventType, String> notify) {
		// Checked before the try block, so this and the frame check below reach the caller
		// unwrapped.
		if (context.documentIds() == null || context.documentIds().isEmpty()) {
			throw new IllegalArgumentException("Dynamic outline generation requires at least one document");
		}
		if (context.frame() == null) {
			throw new IllegalStateException("Dynamic strategy invoked without a resolved DocumentFrame");
		}

		// Every RuntimeException in here is rewrapped, including one from the legacy fallback. A
		// legacy failure therefore reads "Dynamic AI outline generation failed: AI outline
		// generation failed: ...".
		try {
			// ORGANIZE phase: reuse the checkpoint when present, otherwise run it now. A null
			// result means organizing produced no sections and degrades to the legacy strategy.
			OrganizedDocument organized = organizeOrReuse(context, notify);
			// A reused checkpoint is never null (organizeOrReuse checks it), so null here always
			// comes from a fresh organize that produced no sections.
			if (organized == null) {
				return fallBackToLegacyStrategy(context, notify);
			}

			// GENERATE + VALIDATE: unresolved structural violations come back on the result and
			// are surfaced as risks rather than thrown.
			ValidatedOutlineResult validated = runGenerateAndValidatePhase(context, organized, notify);

			// PARSE + assemble.
			return runParsePhase(context, organized, validated, notify);
		} catch (RuntimeException e) {
			throw new IllegalStateException("Dynamic AI outline generation failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the {@link OrganizedDocument} for this generation pass — either reused from the checkpoint
	 * cache or produced via {@link #runOrganizePhaseOrNull}. Returns {@code null} when the fresh organize
	 * phase produced no sections.
	 */
	private OrganizedDocument organizeOrReuse(CreateOutlineContext context,
			BiConsumer<ProposalOutlineEventType, String> notify) {
		// Checkpoint cache is keyed by (outlineId, documentIds); skipped when there is no outline id.
		final Integer outlineId = context.outlineId();
		// Without an outline id there is no cache key. Organize then runs every time and its
		// result is not saved.
		if (outlineId != null) {
			final Optional<OutlineGenerationCheckpointStore.Checkpoint> checkpoint =
					checkpointStore.find(outlineId, context.documentIds());
			// A checkpoint whose organized document is null is treated as a miss, and organize
			// runs again.
			if (checkpoint.isPresent() && checkpoint.get().organized() != null) {
				log.info("Reusing checkpointed organized document for outlineId={}", outlineId);
				// This reuse notice takes the place of the STREAMING_AND_CLASSIFYING line that the
				// fresh path sends.
				notify.accept(ProposalOutlineEventType.DOCUMENT_PROGRESS,
						REUSING_PREVIOUS_ANALYSIS_PAYLOAD);
				return checkpoint.get().organized();
			}
		}
		return runOrganizePhaseOrNull(context, notify);
	}

	/**
	 * Fresh ORGANIZE phase. A {@code STREAMING_AND_CLASSIFYING} progress line is streamed first. On success the
	 * {@link OrganizedDocument} is checkpointed when the outline has an id. Returns {@code null} when no sections
	 * were produced (the caller then degrades to legacy).
	 */
	private OrganizedDocument runOrganizePhaseOrNull(CreateOutlineContext context,
			BiConsumer<ProposalOutlineEventType, String> notify) {
		notify.accept(ProposalOutlineEventType.STREAMING_AND_CLASSIFYING, "Reading through your document and organizing its content"); // i18n_ignore
		final OrganizedDocument organized = organizerService.organize(
				context.outlineId(), context.documentIds(), context.owner().workspaceId(), context.frame(),
				configuredLlmProviderResolver.resolve(), notify);
		// Returns before saving, so no empty checkpoint is stored and the next attempt for the
		// same outline organizes afresh.
		if (organized.sections().isEmpty()) {
			return null;
		}
		if (context.outlineId() != null) {
			checkpointStore.saveOrganized(context.outlineId(), context.documentIds(), organized);
		}
		return organized;
	}

	/**
	 * Legacy fallback: logs {@value #FALLBACK_LOG_MARKER}, records the degrade, emits the fallback notice
	 * before invoking the legacy strategy and appends the fallback risk to its result.
	 */
	private GenerationResult fallBackToLegacyStrategy(CreateOutlineContext context,
			BiConsumer<ProposalOutlineEventType, String> notify) {
		log.warn(FALLBACK_LOG_MARKER,
				context.owner().type(), context.owner().id(), context.outlineId());
		// The degrade is recorded before the legacy call, so it counts even if the legacy strategy
		// then throws.
		outlineMetrics.recordDegrade(OutlineMetrics.Degrade.LEGACY_FALLBACK);
		runRecorder.recordDegrade(context.outlineId(), OutlineMetrics.Degrade.LEGACY_FALLBACK);
		// Sent before the legacy call so the notice precedes any progress the legacy strategy
		// reports through the same callback.
		notify.accept(ProposalOutlineEventType.STREAMING_AND_CLASSIFYING, FALLBACK_NOTICE_MESSAGE);
		// The legacy strategy does not read the frame. It repeats the document-id check that has
		// already passed above.
		final GenerationResult legacyResult = legacyStrategy.createOutline(context, notify);
		return appendFallbackRisk(legacyResult);
	}

	/** Carries the legacy result's structure and mapping and appends an {@code ANALYSIS_GAP} "fell back to standard analysis" risk entry. */
	private GenerationResult appendFallbackRisk(GenerationResult legacyResult) {
		// Copied so that adding the fallback risk leaves the legacy result's list untouched. The
		// fallback risk always lands last.
		final List<RiskAmbiguityDto> risks = new ArrayList<>(legacyResult.risksAndAmbiguities());
		risks.add(RiskAmbiguityDto.builder()
				.type(RiskAmbiguityType.ANALYSIS_GAP)
				.description(FALLBACK_RISK_DESCRIPTION)
				.recommendation(FALLBACK_RISK_RECOMMENDATION)
				.build());
		return GenerationResult.forAI(legacyResult.outlineStructure(), legacyResult.documentMapping(), risks);
	}

	/**
	 * GENERATE + VALIDATE phase: runs generation once and rejects an empty outline JSON response.
	 */
	private ValidatedOutlineResult runGenerateAndValidatePhase(CreateOutlineContext context,
			OrganizedDocument organized, BiConsumer<ProposalOutlineEventType, String> notify) {
		final ValidatedOutlineResult validated = generateHierarchicallyOrSingleCall(context, organized, notify);
		if (EMPTY_OUTLINE_JSON.equals(validated.finalResponseJson())) {
			throw new IllegalStateException("Dynamic generation returned empty outline JSON");
		}
		return validated;
	}

	/**
	 * Uses the hierarchical generator when it is available and applies to the organized sections; otherwise,
	 * or when it returns nothing, the single-call generation runs.
	 */
	private ValidatedOutlineResult generateHierarchicallyOrSingleCall(CreateOutlineContext context,
			OrganizedDocument organized, BiConsumer<ProposalOutlineEventType, String> notify) {
		// This field has no initializer, so it is null when the strategy is built without Spring.
		// Generation then goes straight to the single call.
		if (hierarchicalService != null && hierarchicalService.shouldUse(organized.sections())) {
			final ValidatedOutlineResult hierarchical = hierarchicalService.generateAndParseValidated(
					context.outlineId(), context.documentIds(), organized.sections(), context.frame(),
					organized.requiredPoints(), context.clarificationAnswers(), context.structureProposal(), notify);
			// Only a null result falls through to the single-call path. An exception from the
			// hierarchical generator propagates instead.
			if (hierarchical != null) {
				return hierarchical;
			}
			// Hierarchical generation produced nothing; fall through to the single-call path.
			log.warn("outline_hierarchical_fallback_single_call ownerType={} ownerId={} outlineId={}",
					context.owner().type(), context.owner().id(), context.outlineId());
		}
		// The single-call path gets the same inputs as the hierarchical one, except the document
		// ids.
		return generationService.generateAndParseValidated(context.outlineId(), organized.sections(), context.frame(),
				organized.requiredPoints(), context.clarificationAnswers(), context.structureProposal(), notify);
	}

	/**
	 * PARSE + assemble: emits the {@code PARSING_RESPONSE} progress line, completes the structure, computes
	 * coverage and degrade risks and assembles the {@link GenerationResult}.
	 */
	private GenerationResult runParsePhase(CreateOutlineContext context, OrganizedDocument organized,
			ValidatedOutlineResult validated, BiConsumer<ProposalOutlineEventType, String> notify) {
		notify.accept(ProposalOutlineEventType.PARSING_RESPONSE, "Reviewing the generated outline"); // i18n_ignore
		FlatOutlineStructureDto structure = validated.structure();
		// Keep the organized required points when generation returned none.
		if (structure.getRequiredPoints() == null || structure.getRequiredPoints().isEmpty()) {
			// This must happen before refinement, which returns early on an empty required-point
			// list. Without this fallback, generation returning no points would skip refinement
			// entirely.
			structure.setRequiredPoints(organized.requiredPoints());
		}
		// Runs after the fallback above, so points copied from the organize phase are reconciled
		// too.
		reconcileRequiredPointIds(context, structure);

		// Stamp the classification resolved upstream.
		structure.setClassification(context.classification());

		// Risks are built in a fixed order: parsed risks, coverage gaps (possibly replaced after
		// refinement), failed batches, trimmed sections, structural violations, then failed
		// volumes.
		final List<RiskAmbiguityDto> risks = new ArrayList<>(parserService.parseRisksAndAmbiguities(validated.finalResponseJson()));
		// Computed on the unrefined structure. If refinement returns a new structure, these
		// COVERAGE_GAP entries are swapped for ones computed on it.
		risks.addAll(coverageService.computeCoverage(structure));
		final FlatOutlineStructureDto refinedStructure =
				applyCoverageRefinementIfKept(context.outlineId(), structure, risks, notify);
		// Identity comparison: refinement signals "unchanged" by returning the same instance.
		if (refinedStructure != structure) {
			structure = refinedStructure;
		}
		addAnalysisGapRisk(organized, risks);
        recordStructurePromptReach(context.outlineId(), organized, validated);
		appendTrimRiskIfSectionsDropped(context.outlineId(), validated, risks);
		appendStructuralRiskIfUnresolved(validated, risks);
		appendFailedVolumesRisk(validated, risks);

		// The mapping is rebuilt from the requested ids, not from what organize read, so every
		// requested document appears. For example, ids [4, 9] give {4=[dynamic], 9=[dynamic]}.
		return GenerationResult.forAI(structure, buildDocumentMapping(context.documentIds()), risks);
	}

	/**
	 * Reconciles the structure's required-point ids against the outline's active requirements, scoped by the
	 * owner's workspace. Skipped without an outline id or the needed beans; a failure is logged and ignored.
	 */
	private void reconcileRequiredPointIds(CreateOutlineContext context, FlatOutlineStructureDto structure) {
		// These two fields have no initializer, so reconciliation is skipped when the strategy is
		// built without Spring.
		if (context.outlineId() == null || requiredPointIdReconciler == null || requirementRepository == null) {
			return;
		}
		try {
			requiredPointIdReconciler.reconcile(context.outlineId(), structure,
					requirementRepository.findActiveByOutlineId(context.outlineId(), context.owner().workspaceId()));
		} catch (Exception e) {
			// Only the message is logged, not the stack trace. Generation continues with the
			// structure as it stands.
			log.warn("Could not reconcile required-point ids for outlineId={}: {}",
					context.outlineId(), e.getMessage());
		}
	}

	@Lazy
	@Autowired
	private RequiredPointIdReconciler requiredPointIdReconciler;

	@Lazy
	@Autowired
	private ProposalOutlineRequirementRepository requirementRepository;

	/**
	 * Runs coverage refinement when there are required points. If a different structure comes back it keeps the
	 * classification, replaces the {@code COVERAGE_GAP} risks with ones computed on it and returns it; otherwise
	 * the original structure is returned.
	 */
	private FlatOutlineStructureDto applyCoverageRefinementIfKept(Integer outlineId,
			FlatOutlineStructureDto structure, List<RiskAmbiguityDto> risks,
			BiConsumer<ProposalOutlineEventType, String> notify) {
		final List<RequiredPoint> requiredPoints = structure.getRequiredPoints();
		if (requiredPoints == null || requiredPoints.isEmpty()) {
			return structure;
		}
		// Uncovered points are computed once, before refinement, and passed in, so refinement
		// works from this snapshot.
		final List<RequiredPoint> uncovered = coverageService.findUncovered(structure);
		final SystemAiSettingsResolvedDto aiSettings = configuredLlmProviderResolver.resolve();
		final FlatOutlineStructureDto refined = refinementService.refineIfGaps(
				outlineId, structure, requiredPoints, uncovered, aiSettings, notify);
		if (refined == structure) {
			return structure; // refinement kept the original
		}
		// Copied so the refined structure keeps the classification stamped in runParsePhase.
		refined.setClassification(structure.getClassification());
		// Removes every COVERAGE_GAP entry, including any the parser read from the response JSON,
		// not only those added by computeCoverage.
		risks.removeIf(risk -> risk.getType() == RiskAmbiguityType.COVERAGE_GAP);
		risks.addAll(coverageService.computeCoverage(refined));
		return refined;
	}

	/**
	 * Records the source inventory and the section labels that reached the STRUCTURE prompt. When sections were
	 * dropped but none of the dropped labels matched a prompted label, a warning is logged.
	 */
	private void recordStructurePromptReach(Integer outlineId, OrganizedDocument organized,
			ValidatedOutlineResult validated) {
		final Map<String, String> sections = organized.sections();
		if (sections == null || sections.isEmpty()) {
			return;
		}
		runRecorder.recordSourceInventory(outlineId, sections);
		// Keeps the insertion order of the section labels. For example, with sections {A, B, C},
		// dropped [B] leaves reached = {A, C}. Dropped [X] leaves all 3, so the mismatch warning
		// below fires.
		final Set<String> reached = new LinkedHashSet<>(sections.keySet());
		final List<String> dropped = validated.droppedSectionLabels();
		reached.removeAll(dropped);
		// Equal sizes after removeAll mean none of the dropped labels matched a section label.
		if (!dropped.isEmpty() && reached.size() == sections.size()) {
			log.warn("outline_source_reach_label_mismatch outlineId={} dropped={} matchedNone=true",
					outlineId, dropped.size());
		}
		// Recorded even when nothing was dropped; in that case reached holds every section label.
		runRecorder.recordPromptedSections(outlineId, OutlineRunRecorder.PromptPhase.STRUCTURE, reached);
	}

	/**
	 * Records the trim degrade and surfaces the labels of sections dropped to fit the prompt limit as an
	 * {@code ANALYSIS_GAP} risk entry. Silent (no entry) when nothing was dropped.
	 */
	private void appendTrimRiskIfSectionsDropped(Integer outlineId, ValidatedOutlineResult validated,
			List<RiskAmbiguityDto> risks) {
		final List<String> dropped = validated.droppedSectionLabels();
		if (dropped.isEmpty()) {
			return;
		}
		// Unlike the legacy strategy's version of this helper, this one also records the trim
		// degrade in metrics and the run recorder.
		outlineMetrics.recordDegrade(OutlineMetrics.Degrade.PROMPT_CONTENT_TRIMMED);
		runRecorder.recordDegrade(outlineId, OutlineMetrics.Degrade.PROMPT_CONTENT_TRIMMED);
		risks.add(RiskAmbiguityDto.builder()
				.type(RiskAmbiguityType.ANALYSIS_GAP)
				.description("Content exceeded AI limits; the following was not analyzed for the outline: " // i18n_ignore
						+ String.join(", ", dropped))
				.recommendation(TRIM_RISK_RECOMMENDATION)
				.build());
	}

	/**
	 * Surfaces structural-contract violations left unresolved after generation as an explicit
	 * {@code ANALYSIS_GAP} risk instead of masking them. Silent no-op when no violations remain.
	 */
	private void appendStructuralRiskIfUnresolved(ValidatedOutlineResult validated, List<RiskAmbiguityDto> risks) {
		final List<OutlineContractValidator.Violation> unresolved = validated.unresolvedViolations();
		if (unresolved.isEmpty()) {
			return;
		}
		final String ruleNames = unresolved.stream()
				.map(OutlineContractValidator.Violation::rule)
				.collect(Collectors.joining(", "));

		risks.add(RiskAmbiguityDto.builder()
				.type(RiskAmbiguityType.ANALYSIS_GAP)
				.description("Generated outline did not meet structural expectations (" + ruleNames + ")")
				.recommendation(STRUCTURAL_RISK_RECOMMENDATION)
				.build());
	}

	/**
	 * Reports volumes that could not be fully detailed and hold only top-level sections as an
	 * {@code ANALYSIS_GAP} risk. Silent when nothing failed.
	 */
	private void appendFailedVolumesRisk(ValidatedOutlineResult validated, List<RiskAmbiguityDto> risks) {
		final List<String> failed = validated.failedVolumeLabels();
		if (failed.isEmpty()) {
			return;
		}
		risks.add(RiskAmbiguityDto.builder()
				.type(RiskAmbiguityType.ANALYSIS_GAP)
				.description("The following outline volumes could not be fully detailed and contain top-level sections only: " // i18n_ignore
						+ String.join(", ", failed))
				.recommendation(FAILED_VOLUMES_RECOMMENDATION)
				.build());
	}

	private static final String FAILED_VOLUMES_RECOMMENDATION = "Regenerate the outline, or review and manually expand the listed volumes."; // i18n_ignore

	/**
	 * Reports failed organize batches as an {@code ANALYSIS_GAP} risk so the user knows coverage may be
	 * incomplete. No entry when every batch succeeded.
	 */
	private void addAnalysisGapRisk(OrganizedDocument organized, List<RiskAmbiguityDto> risks) {
		// A count of zero or less means every batch succeeded. Otherwise the description reads,
		// for example, "2 of 7 document segments could not be analyzed...".
		if (organized.failedBatches() <= 0) {
			return;
		}
		risks.add(RiskAmbiguityDto.builder()
				.type(RiskAmbiguityType.ANALYSIS_GAP)
				.description(organized.failedBatches() + " of " + organized.totalBatches()
						+ " document segments could not be analyzed; some requirements may be missing from this outline.") // i18n_ignore
				.recommendation(ANALYSIS_GAP_RECOMMENDATION)
				.build());
	}

	/**
	 * Sections are self-discovered, so the mapping is document-level only: every document carries
	 * a {@code "dynamic"} marker.
	 */
	private Map<Integer, Set<String>> buildDocumentMapping(List<Integer> documentIds) {
		// Each document gets an immutable one-element set, and duplicate ids collapse to a single
		// key.
		final Map<Integer, Set<String>> mapping = new HashMap<>();
		for (Integer id : documentIds) {
			mapping.put(id, Set.of("dynamic"));
		}
		return mapping;
	}
}
