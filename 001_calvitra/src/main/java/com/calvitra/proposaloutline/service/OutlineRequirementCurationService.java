package com.calvitra.proposaloutline.service;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutline;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineRequirement;
import com.calvitra.proposaloutline.dto.CreateOutlineRequirementRequestDto;
import com.calvitra.proposaloutline.dto.OutlineRequirementDto;
import com.calvitra.proposaloutline.dto.ProcessingStatus;
import com.calvitra.proposaloutline.dto.RequirementOrigin;
import com.calvitra.proposaloutline.dto.RequirementStatus;
import com.calvitra.proposaloutline.dto.RequirementVerification;
import com.calvitra.proposaloutline.dto.UpdateOutlineRequirementRequestDto;
import com.calvitra.proposaloutline.exception.OutlineConflictException;
import com.calvitra.proposaloutline.exception.OutlineErrorCode;
import com.calvitra.proposaloutline.exception.OutlineNotFoundException;
import com.calvitra.proposaloutline.owner.OutlineOwner;
import com.calvitra.proposaloutline.owner.OutlineOwnerResolverRegistry;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRequirementRepository;

import java.util.Comparator;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

/**
 * Gate II mutators for the requirements checklist.
 *
 * <p>All three mutators are allowed only while the outline is parked at
 * {@link ProcessingStatus#AWAITING_REQ_REVIEW}. The status guard lives in {@link #requireOutlineAtGate2};
 * it throws {@link OutlineConflictException} on every mutator, never a silent no-op. Each successful
 * mutation touches the outline's modified date.</p>
 *
 * <p>{@code removeRequirement} is a soft delete. It throws {@link OutlineNotFoundException} (the same
 * shape as a missing requirement) when the requirement is already REMOVED or belongs to another outline,
 * so a second remove is not a silent no-op.</p>
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OutlineRequirementCurationService {

    private final ProposalOutlineRepository outlineRepository;
    private final ProposalOutlineRequirementRepository requirementRepository;
    private final OutlineOwnerResolverRegistry ownerResolverRegistry;
    private final RequirementCategoryCodec categoryCodec;

    /**
     * The outline's requirements as the repository returns them. Readable at any processing status.
     */
    public List<OutlineRequirementDto> listRequirements(String ownerType, Integer ownerId, Integer workspaceId) {
        ProposalOutline outline = requireOutline(ownerType, ownerId, workspaceId);
        return requirementRepository.findByOutlineId(outline.getId(), workspaceId).stream()
            .map(this::toDto)
            .toList();
    }

    /**
     * Add a requirement. {@code ref_label = "R" + (maxOrderIndex + 1)} over the outline's requirements;
     * {@code order_index} reuses that number. A concurrent add that loses the race with a
     * {@link DuplicateKeyException} is retried ONCE.
     */
    public OutlineRequirementDto addRequirement(
        String ownerType, Integer ownerId, CreateOutlineRequirementRequestDto request, Integer workspaceId
    ) {
        // The status check runs before any write, so an outline outside Gate II gets no row and no
        // modified-date change.
        ProposalOutline outline = requireOutlineAtGate2(ownerType, ownerId, workspaceId);
        ProposalOutlineRequirement created = createWithRetry(outline.getId(), workspaceId, request);
        // This is reached only when create succeeded, possibly on the retry. A failed add leaves
        // the modified date untouched.
        outlineRepository.touchModifiedDate(outline.getId());
        return toDto(created);
    }

    private ProposalOutlineRequirement createWithRetry(
        Integer outlineId, Integer workspaceId, CreateOutlineRequirementRequestDto request
    ) {
        ProposalOutlineRequirement row = newUserAddedRow(outlineId, workspaceId, request);
        try {
            return requirementRepository.create(row);
        } catch (DuplicateKeyException e) {
            // The next call re-reads the max order index, so the retry allocates past the racing add's ref
            // instead of colliding with it a second time. No retry loops: exactly one.
            log.info("Concurrent requirement creation for outline {} — retrying once", outlineId);
            // A second DuplicateKeyException is not caught and propagates to the caller.
            ProposalOutlineRequirement retryRow = newUserAddedRow(outlineId, workspaceId, request);
            return requirementRepository.create(retryRow);
        }
    }

    private ProposalOutlineRequirement newUserAddedRow(
        Integer outlineId, Integer workspaceId, CreateOutlineRequirementRequestDto request
    ) {
        // Numbered past every requirement the repository returns for the outline.
        List<ProposalOutlineRequirement> existing = requirementRepository.findByOutlineId(outlineId, workspaceId);
        // The new index is one past the highest order index, and gaps are not refilled. For
        // example, indexes 1, 2 and 5 give 6 and label "R6". An outline with no rows gives 1 and
        // "R1".
        int nextIndex = 1 + existing.stream()
            .map(ProposalOutlineRequirement::getOrderIndex)
            .max(Comparator.naturalOrder())
            .orElse(0);

        ProposalOutlineRequirement row = new ProposalOutlineRequirement();
        row.setProposalOutlineId(outlineId);
        row.setWorkspaceId(workspaceId);
        row.setRefLabel("R" + nextIndex);
        row.setOrderIndex(nextIndex);
        row.setRestatedText(request.restatedText());
        row.setCategories(categoryCodec.toJsonb(request.categories()));
        // Enum names are what gets stored. Renaming one of these constants changes the persisted
        // value and the origin check in updateRequirement.
        row.setVerification(RequirementVerification.USER_PROVIDED.name());
        row.setOrigin(RequirementOrigin.USER_ADDED.name());
        row.setStatus(RequirementStatus.ACTIVE.name());
        return row;
    }

    /**
     * Edit a requirement's text and categories. Any origin other than USER_ADDED becomes USER_EDITED;
     * USER_ADDED keeps its origin — an edit must not turn a user-created requirement into "edited".
     * REMOVED requirements are not editable. The grounding and verification of the original extraction
     * are left untouched — editing the text does not change where it came from.
     */
    public OutlineRequirementDto updateRequirement(
        String ownerType, Integer ownerId, Integer requirementId,
        UpdateOutlineRequirementRequestDto request, Integer workspaceId
    ) {
        ProposalOutline outline = requireOutlineAtGate2(ownerType, ownerId, workspaceId);
        ProposalOutlineRequirement row = requireOwnedRequirement(outline, requirementId, workspaceId);

        row.setRestatedText(request.restatedText());
        row.setCategories(categoryCodec.toJsonb(request.categories()));
        if (!RequirementOrigin.USER_ADDED.name().equals(row.getOrigin())) {
            row.setOrigin(RequirementOrigin.USER_EDITED.name());
        }
        // The DTO below is built from this in-memory row, not re-read after the update.
        requirementRepository.update(row, workspaceId);
        outlineRepository.touchModifiedDate(outline.getId());
        return toDto(row);
    }

    /**
     * Soft delete, never a row drop. An already-REMOVED or foreign requirement, or one whose soft delete
     * touches no row, is reported as not found rather than silently ignored.
     */
    public void removeRequirement(String ownerType, Integer ownerId, Integer requirementId, Integer workspaceId) {
        ProposalOutline outline = requireOutlineAtGate2(ownerType, ownerId, workspaceId);
        // softDelete is keyed only by requirement id and workspace. This check is what stops
        // removing another outline's requirement in the same workspace.
        requireOwnedRequirement(outline, requirementId, workspaceId);
        // A zero count is given the same not-found shape as the checks above, so callers see one
        // error for every "nothing to remove" case.
        if (requirementRepository.softDelete(requirementId, workspaceId) == 0) {
            throw new OutlineNotFoundException("Requirement not found: " + requirementId);
        }
        outlineRepository.touchModifiedDate(outline.getId());
    }

    /** Missing, foreign-outline, or already-REMOVED requirements all read as not found here. */
    private ProposalOutlineRequirement requireOwnedRequirement(
        ProposalOutline outline, Integer requirementId, Integer workspaceId
    ) {
        ProposalOutlineRequirement row = requirementRepository.findById(requirementId, workspaceId)
            .orElseThrow(() -> new OutlineNotFoundException("Requirement not found: " + requirementId));
        // Boxed Integers are compared with equals, because == on ids outside the small-integer
        // cache compares identity and would reject a matching outline.
        if (!row.getProposalOutlineId().equals(outline.getId())
            || RequirementStatus.REMOVED.name().equals(row.getStatus())) {
            throw new OutlineNotFoundException("Requirement not found: " + requirementId);
        }
        return row;
    }

    /**
     * Conflict unless the outline is AT Gate II. Ownership is resolved first, so a missing outline is a
     * not-found and a wrong-status outline is a conflict — the caller can tell "no such outline" from
     * "right outline, wrong moment".
     */
    private ProposalOutline requireOutlineAtGate2(String ownerType, Integer ownerId, Integer workspaceId) {
        ProposalOutline outline = requireOutline(ownerType, ownerId, workspaceId);
        // The constant sits on the left, so a null processing status reads as a conflict rather
        // than a NullPointerException.
        if (!ProcessingStatus.AWAITING_REQ_REVIEW.toDbString().equals(outline.getProcessingStatus())) {
            throw new OutlineConflictException(OutlineErrorCode.NOT_AT_GATE);
        }
        return outline;
    }

    private ProposalOutline requireOutline(String ownerType, Integer ownerId, Integer workspaceId) {
        OutlineOwnerType type = OutlineOwnerType.fromString(ownerType);
        OutlineOwner owner = ownerResolverRegistry.resolve(type, ownerId, workspaceId);
        // findByOwner takes no workspace id. Workspace scoping here rests entirely on the resolve
        // call above.
        return outlineRepository.findByOwner(owner.typeAsString(), owner.id())
            .orElseThrow(() -> new OutlineNotFoundException("No outline for " + ownerType + " " + ownerId));
    }

    private OutlineRequirementDto toDto(ProposalOutlineRequirement r) {
        // These arguments are positional and must stay in the same order as the
        // OutlineRequirementDto components.
        return new OutlineRequirementDto(
            r.getId(),
            r.getRefLabel(),
            r.getOrderIndex(),
            r.getRestatedText(),
            r.getVerbatimQuote(),
            r.getSourceDocumentId(),
            r.getParagraphIndexStart(),
            r.getParagraphIndexEnd(),
            r.getSectionRef(),
            r.getPageNumber(),
            categoryCodec.fromJsonb(r.getCategories()),
            r.getVerification(),
            r.getOrigin(),
            r.getStatus(),
            r.getRelevance()
        );
    }
}
