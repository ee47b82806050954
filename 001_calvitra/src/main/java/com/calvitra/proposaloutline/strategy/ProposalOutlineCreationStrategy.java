package com.calvitra.proposaloutline.strategy;

import com.calvitra.proposaloutline.dto.DocumentClassification;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.OutlineClarificationAnswer;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.proposaloutline.dto.StructureProposal;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.proposaloutline.owner.OutlineOwner;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * Strategy interface for creating proposal outlines.
 * Implementations handle different creation modes (AI generation, manual or dynamic).
 */
public interface ProposalOutlineCreationStrategy {
    
    /**
     * Create a proposal outline using this strategy
     * @param context Context containing all necessary data for creation
     * @param notify Callback for notifications (stageType, message)
     * @return GenerationResult with outline structure and analysis data
     */
    GenerationResult createOutline(
        CreateOutlineContext context, 
        BiConsumer<ProposalOutlineEventType, String> notify
    );
    
    /**
     * Context object for outline creation.
     * Contains all data needed regardless of strategy.
     */
    record CreateOutlineContext(
        OutlineOwner owner,
        List<Integer> documentIds,              // For AI and dynamic strategies
        FlatOutlineStructureDto manualOutline,             // For manual strategy
        DocumentFrame frame,                    // For dynamic strategy
        DocumentClassification classification,  // For dynamic strategy
        List<OutlineClarificationAnswer> clarificationAnswers,  // For dynamic strategy
        Integer outlineId,                      // For dynamic strategy
        StructureProposal structureProposal     // For dynamic strategy
    ) {
        /**
         * Factory method for AI generation context
         */
        public static CreateOutlineContext forAIGeneration(
                OutlineOwner owner,
                List<Integer> documentIds) {
            // clarificationAnswers is List.of() rather than null, so strategies can iterate it
            // without a null check. documentIds is stored as given and may be null or empty.
            return new CreateOutlineContext(
                owner, documentIds, null, null, null, List.of(), null, null);
        }
        
        /**
         * Factory method for manual creation context
         */
        public static CreateOutlineContext forManualCreation(
                OutlineOwner owner,
                FlatOutlineStructureDto manualOutline) {
            // documentIds stays null here. The manual outline is what marks this context as
            // manual.
            return new CreateOutlineContext(
                owner, null, manualOutline, null, null, List.of(), null, null);
        }
        
        /**
         * Factory method for dynamic generation context
         */
        public static CreateOutlineContext forDynamic(
                Integer outlineId,
                OutlineOwner owner,
                List<Integer> documentIds,
                DocumentFrame frame,
                DocumentClassification classification,
                List<OutlineClarificationAnswer> clarificationAnswers,
                StructureProposal structureProposal) {
            // outlineId is the first parameter but the seventh record component, so watch the
            // argument order. Unlike the other factories, clarificationAnswers is passed through
            // as given and may be null.
            return new CreateOutlineContext(
                owner, documentIds, null, frame, classification, clarificationAnswers, outlineId, structureProposal);
        }
    }
}
