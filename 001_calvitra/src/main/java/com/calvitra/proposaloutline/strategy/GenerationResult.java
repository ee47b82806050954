package com.calvitra.proposaloutline.strategy;

import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.RiskAmbiguityDto;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data class containing all results from outline generation.
 * Encapsulates outline structure, document mapping, and identified risks.
 * 
 * This is the unified result type for all outline creation strategies:
 * - For AI generation: includes documentMapping and risksAndAmbiguities
 * - For manual creation: documentMapping and risksAndAmbiguities are empty
 */
public record GenerationResult(
    FlatOutlineStructureDto outlineStructure,
    Map<Integer, Set<String>> documentMapping,
    List<RiskAmbiguityDto> risksAndAmbiguities
) {
    /**
     * Factory method for creating result from manual outline creation.
     * Document mapping and risks are empty since there's no AI analysis.
     * 
     * @param outlineStructure The manually created outline
     * @return GenerationResult with empty analysis fields
     */
    public static GenerationResult forManual(FlatOutlineStructureDto outlineStructure) {
        // Map.of() and List.of() give immutable empty collections. Callers must copy them before
        // adding mappings or risks to a manual result.
        return new GenerationResult(
            outlineStructure,
            Map.of(),
            List.of()
        );
    }
    
    /**
     * Factory method for creating result from AI generation or dynamic outline.
     * Includes full AI analysis data (document mapping and risks).
     * 
     * @param outlineStructure The generated outline
     * @param documentMapping Document references per section
     * @param risksAndAmbiguities Identified risks and ambiguities
     * @return GenerationResult with complete analysis data
     */
    public static GenerationResult forAI(
            FlatOutlineStructureDto outlineStructure,
            Map<Integer, Set<String>> documentMapping,
            List<RiskAmbiguityDto> risksAndAmbiguities) {
        // The collections are stored exactly as passed, with no copy or null check. Later changes
        // the caller makes to them show through this result.
        return new GenerationResult(
            outlineStructure,
            documentMapping,
            risksAndAmbiguities
        );
    }
}
