package com.calvitra.proposaloutline.strategy;

import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;

import java.util.List;
import java.util.function.BiConsumer;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Strategy for manual outline creation.
 * Validates user-provided flat outline structure (no AI involvement).
 * Implements strict validation of flat outline structure: level, orderIndex and title.
 * This strategy returns a GenerationResult with empty document mapping and risks.
 */
@Slf4j
@Component
public class ManualProposalOutlineStrategy implements ProposalOutlineCreationStrategy {
    
    @Override
    public GenerationResult createOutline(
            CreateOutlineContext context,
            BiConsumer<ProposalOutlineEventType, String> notify) {
        
        // The owner must be non-null. It is read here before any other check, so a missing owner
        // fails with a NullPointerException rather than an IllegalArgumentException.
        log.info("Creating manual outline for ownerId={}", context.owner().id());
        
        // The canonical record constructor accepts a null manualOutline, so the check is needed
        // even though forManualCreation always passes one.
        if (context.manualOutline() == null) {
            throw new IllegalArgumentException("Manual outline data is required for manual creation strategy");
        }
        
        // Validate the flat outline structure
        validateFlatOutlineStructure(context.manualOutline());
        
        // Notify completion after validation
        notify.accept(ProposalOutlineEventType.COMPLETED, "Manual outline created successfully");
        
        // Reached only after validation passed, so COMPLETED is never sent for an invalid outline.
        // A failure propagates as an exception instead of a notification.
        log.info("Successfully validated manual outline for ownerId={}", context.owner().id());
        
        // Return result with empty document mapping and risks
        return GenerationResult.forManual(context.manualOutline());
    }
    
    /**
     * Validate flat structure with strict validation rules.
     * Ensures level fields are valid and orderIndex is monotonically increasing.
     * 
     * Validation rules:
     * - All sections must have a non-blank title
     * - All sections must have a positive level
     * - All sections must have an orderIndex
     * - orderIndex must be monotonically increasing starting from 0
     * 
     * @param outline The flat outline structure to validate
     * @throws IllegalArgumentException if validation fails
     */
    public void validateFlatOutlineStructure(FlatOutlineStructureDto outline) {
        // The outline itself must be non-null. createOutline guarantees that, but direct callers
        // of this public method must too.
        List<FlatOutlineSectionDto> sections = outline.getSections();
        
        if (sections == null || sections.isEmpty()) {
            throw new IllegalArgumentException("Outline must contain at least one section");
        }
        
        // Because the counter starts at 0 and rises by one per section, orderIndex must equal the
        // section's list position. For example, 0,1,2 passes, while 0,2 fails at index 1 with
        // expected 1, and 0,0 fails the same way. Gaps and duplicates are both rejected.
        int expectedOrderIndex = 0;
        
        // Title is checked first so that the later error messages can quote it.
        for (int i = 0; i < sections.size(); i++) {
            FlatOutlineSectionDto section = sections.get(i);
            
            // Validate title
            if (section.getTitle() == null || section.getTitle().isBlank()) {
                throw new IllegalArgumentException(
                    String.format("Section at index %d must have a non-blank title", i));
            }
            
            // Validate level
            if (section.getLevel() == null || section.getLevel() < 1) {
                // The null test runs before the comparison so that unboxing cannot throw. Only
                // level >= 1 is required. Nesting between neighbours is not checked, so level 1
                // followed by level 3 passes.
                throw new IllegalArgumentException(
                    String.format("Section '%s' at index %d must have a positive level", 
                        section.getTitle(), i));
            }
            
            // Validate orderIndex exists
            if (section.getOrderIndex() == null) {
                throw new IllegalArgumentException(
                    String.format("Section '%s' at index %d must have an orderIndex", 
                        section.getTitle(), i));
            }
            
            // Validate orderIndex is monotonically increasing
            if (section.getOrderIndex() != expectedOrderIndex) {
                // The Integer is unboxed and compared by value, and null was already excluded
                // above.
                throw new IllegalArgumentException(
                    String.format("Section '%s' at index %d has orderIndex %d, expected %d. " +
                        "orderIndex must be monotonically increasing starting from 0", 
                        section.getTitle(), i, section.getOrderIndex(), expectedOrderIndex));
            }
            
            expectedOrderIndex++;
        }
        
        log.debug("Flat outline structure validation passed: {} sections", sections.size());
    }
}
