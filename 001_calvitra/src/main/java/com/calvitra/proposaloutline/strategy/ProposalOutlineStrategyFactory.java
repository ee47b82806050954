package com.calvitra.proposaloutline.strategy;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Factory for selecting the appropriate proposal outline creation strategy.
 * Resolves the correct strategy (manual, AI or dynamic) by type or context.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ProposalOutlineStrategyFactory {
    
    /**
     * All three strategies are constructor-injected, so each must exist as a bean for this factory
     * to be created.
     */
    private final AIProposalOutlineStrategy aiStrategy;
    private final ManualProposalOutlineStrategy manualStrategy;
    private final DynamicProposalOutlineStrategy dynamicStrategy;
    
    /**
     * Strategy type enum for explicit strategy selection
     */
    public enum StrategyType {
        AI,
        MANUAL,
        DYNAMIC
    }
    
    /**
     * Get the AI strategy for outline generation.
     * 
     * @return AIProposalOutlineStrategy instance
     */
    public AIProposalOutlineStrategy getAIStrategy() {
        log.debug("Returning AI outline generation strategy");
        return aiStrategy;
    }
    
    /**
     * Get the manual strategy for outline creation.
     * 
     * @return ManualProposalOutlineStrategy instance
     */
    public ManualProposalOutlineStrategy getManualStrategy() {
        log.debug("Returning manual outline creation strategy");
        return manualStrategy;
    }
    
    /**
     * Get the dynamic strategy for outline generation.
     * 
     * @return DynamicProposalOutlineStrategy instance
     */
    public DynamicProposalOutlineStrategy getDynamicStrategy() {
        log.debug("Returning dynamic outline generation strategy");
        return dynamicStrategy;
    }
    
    /**
     * Get the appropriate strategy based on explicit type.
     * 
     * @param type The strategy type to use
     * @return The appropriate ProposalOutlineCreationStrategy
     * @throws IllegalArgumentException if type is null
     */
    public ProposalOutlineCreationStrategy getStrategy(StrategyType type) {
        // A switch on a null enum would throw NullPointerException, so null is turned into a
        // clearer IllegalArgumentException first.
        if (type == null) {
            throw new IllegalArgumentException("Strategy type cannot be null");
        }
        
        // This switch expression must cover every StrategyType. Adding a constant without a case
        // here will not compile.
        return switch (type) {
            case AI -> {
                log.debug("Selected AI strategy for outline generation");
                yield aiStrategy;
            }
            case MANUAL -> {
                log.debug("Selected Manual strategy for outline creation");
                yield manualStrategy;
            }
            case DYNAMIC -> {
                log.debug("Selected Dynamic strategy for outline generation");
                yield dynamicStrategy;
            }
        };
    }
    
    /**
     * Get the appropriate strategy based on context.
     * Selection logic:
     * - If context.manualOutline is not null → Manual Strategy
     * - Otherwise, if context.documentIds is not null/empty → AI Strategy
     * 
     * @param context The outline creation context
     * @return The appropriate ProposalOutlineCreationStrategy
     * @throws IllegalArgumentException if neither is provided
     */
    public ProposalOutlineCreationStrategy getStrategyForContext(
            ProposalOutlineCreationStrategy.CreateOutlineContext context) {
        
        // If manual outline is provided, use manual strategy
        if (context.manualOutline() != null) {
            // The manual outline takes precedence even when documentIds are also present.
            log.debug("Context contains manual outline data, selecting Manual strategy");
            return manualStrategy;
        }
        
        // If document IDs are provided, use AI strategy
        if (context.documentIds() != null && !context.documentIds().isEmpty()) {
            log.debug("Context contains document IDs, selecting AI strategy");
            // This method never returns the dynamic strategy. A context from forDynamic that
            // carries documentIds resolves to the AI strategy. Dynamic generation must be selected
            // with getStrategy(DYNAMIC) or getDynamicStrategy().
            return aiStrategy;
        }
        
        // If neither is provided, throw exception
        throw new IllegalArgumentException(
            "Cannot determine strategy: context must contain either manualOutline or documentIds");
    }
}
