package com.calvitra.proposaloutline.strategy;

import com.calvitra.proposaloutline.dto.ClassificationResult;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.RiskAmbiguityDto;
import com.calvitra.proposaloutline.dto.RiskAmbiguityType;
import com.calvitra.proposaloutline.service.OutlineContractValidator;
import com.calvitra.proposaloutline.service.ProposalDocumentStreamingService;
import com.calvitra.proposaloutline.service.ProposalOutlineGenerationService;
import com.calvitra.proposaloutline.service.ProposalOutlineParserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Legacy {@link ProposalOutlineCreationStrategy}: classifies the documents into sections, generates the
 * outline from them in one validated pass and surfaces degrade conditions as risk entries. Also used by
 * the dynamic strategy as its fallback.
 *
 * <p>The document↔section mapping is read from {@link ClassificationResult#getDocumentMapping()}.
 */
@Component
@Slf4j
@RequiredArgsConstructor
public class AIProposalOutlineStrategy implements ProposalOutlineCreationStrategy {

	/** Recommendation for an unresolved structural-contract risk. */
	private static final String STRUCTURAL_RISK_RECOMMENDATION = "Review the outline structure and regenerate if the depth or coverage looks insufficient.";

	/** Recommendation for sections dropped to fit the prompt limit. */
	private static final String TRIM_RISK_RECOMMENDATION = "Review the source documents for the content that could not fit within the AI's prompt limit and add any missing requirements to the outline manually."; // i18n_ignore

	private final ProposalDocumentStreamingService streamingService;
	private final ProposalOutlineGenerationService generationService;
	private final ProposalOutlineParserService parserService;

	@Override
	public GenerationResult createOutline(CreateOutlineContext context, BiConsumer<ProposalOutlineEventType, String> notify) {
		log.info("Creating AI-generated outline for ownerId={}, documentIds={}", context.owner().id(), context.documentIds());

		// Checked before the try block, so this IllegalArgumentException reaches the caller
		// unwrapped rather than as the IllegalStateException thrown by the catch below.
		if (context.documentIds() == null || context.documentIds().isEmpty()) {
			throw new IllegalArgumentException("Document IDs are required for AI generation strategy");
		}

		try {
			// Phase 1: Stream and classify, scoped to the owner's workspace.
			ClassificationResult classificationResult = streamingService.aggregateAndClassifyDocuments(
					context.outlineId(), context.documentIds(), context.owner().workspaceId(), notify);

			Map<String, String> organizedSections = classificationResult.getSections();
			Map<Integer, Set<String>> documentMapping = classificationResult.getDocumentMapping();

			// Thrown inside the try block, so the caller receives it wrapped, as "AI outline
			// generation failed: No content was classified from documents".
			if (organizedSections.isEmpty()) {
				throw new IllegalStateException("No content was classified from documents");
			}

			log.info("Classification complete. Organized sections: {}, Document mapping: {}",
				organizedSections.keySet(), documentMapping);

			// Phase 2: Generate and parse the validated output. Dropped sections / violations are NOT
			// thrown — they are surfaced as explicit risk entries on the result.
			ProposalOutlineGenerationService.ValidatedOutlineResult validated =
					generationService.generateAndParseValidated(context.outlineId(), organizedSections, notify);
			FlatOutlineStructureDto parsedOutline = validated.structure();

			// Phase 3: Parse risks + surface degrade conditions as risk entries
			List<RiskAmbiguityDto> risks = new ArrayList<>(parserService.parseRisksAndAmbiguities(validated.finalResponseJson()));
			appendTrimRiskIfSectionsDropped(validated, risks);
			appendStructuralRiskIfUnresolved(validated, risks);

			log.info("Parsing complete. Sections: {}, Risks: {}", parsedOutline.getSections().size(), risks.size());

			// The mapping here is the classifier's own per-document section sets, unlike the
			// dynamic strategy's fixed "dynamic" marker.
			return GenerationResult.forAI(parsedOutline, documentMapping, risks);

		} catch (Exception e) {
			log.error("AI outline generation failed for ownerId={}: {}", context.owner().id(), e.getMessage(), e);
			throw new IllegalStateException("AI outline generation failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Surfaces the labels of sections dropped to fit the prompt limit as an {@code ANALYSIS_GAP} risk entry.
	 * Silent (no entry) when nothing was dropped.
	 */
	private void appendTrimRiskIfSectionsDropped(ProposalOutlineGenerationService.ValidatedOutlineResult validated,
			List<RiskAmbiguityDto> risks) {
		List<String> dropped = validated.droppedSectionLabels();
		if (dropped.isEmpty()) {
			return;
		}

		// Dropped labels are joined in list order. For example, ["Pricing", "Annex B"] gives
		// "...for the outline: Pricing, Annex B".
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
	private void appendStructuralRiskIfUnresolved(ProposalOutlineGenerationService.ValidatedOutlineResult validated,
			List<RiskAmbiguityDto> risks) {
		List<OutlineContractValidator.Violation> unresolved = validated.unresolvedViolations();
		if (unresolved.isEmpty()) {
			return;
		}
		// Only rule names go into the description, and joining does not de-duplicate, so two
		// violations of one rule list that rule twice.
		String ruleNames = unresolved.stream()
				.map(OutlineContractValidator.Violation::rule)
				.collect(Collectors.joining(", "));

		risks.add(RiskAmbiguityDto.builder()
				.type(RiskAmbiguityType.ANALYSIS_GAP)
				.description("Generated outline did not meet structural expectations (" + ruleNames + ")")
				.recommendation(STRUCTURAL_RISK_RECOMMENDATION)
				.build());
	}
}
