/*
 * Turns a proposal id and workspace id into an OutlineOwner. It looks the proposal up in that
 * workspace and throws OutlineOwnerNotFoundException when no proposal matches.
 */
package com.calvitra.proposaloutline.owner;

import com.calvitra.documentstore.db.tables.pojos.Proposal;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.proposaloutline.exception.OutlineOwnerNotFoundException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ProposalOwnerResolver implements OutlineOwnerResolver {

    private final ProposalRepository proposalRepository;

    @Override
    public OutlineOwnerType supportedType() {
        return OutlineOwnerType.PROPOSAL;
    }

    @Override
    public OutlineOwner resolve(Integer ownerId, Integer workspaceId) {
        // A proposal that exists in a different workspace is treated the same as a missing one.
        Proposal p = proposalRepository.findByProposalIdAndWorkspace(ownerId, workspaceId)
                .orElseThrow(() -> new OutlineOwnerNotFoundException(
                        OutlineOwnerType.PROPOSAL, ownerId, workspaceId));
        // Uses the entity's own id and workspace and takes the name from its title.
        return new OutlineOwner(
                OutlineOwnerType.PROPOSAL,
                p.getId(),
                p.getWorkspaceId(),
                p.getTitle()
        );
    }
}
