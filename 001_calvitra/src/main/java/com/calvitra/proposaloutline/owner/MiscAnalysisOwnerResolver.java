/*
 * Turns a misc analysis id and workspace id into the generic OutlineOwner. It fails with
 * OutlineOwnerNotFoundException when the repository has no such analysis in that workspace.
 */
package com.calvitra.proposaloutline.owner;

import com.calvitra.nextgen.miscanalysis.dto.MiscAnalysisDTO;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisRepository;
import com.calvitra.proposaloutline.exception.OutlineOwnerNotFoundException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class MiscAnalysisOwnerResolver implements OutlineOwnerResolver {

    private final MiscAnalysisRepository miscAnalysisRepository;

    @Override
    public OutlineOwnerType supportedType() {
        return OutlineOwnerType.MISC_ANALYSIS;
    }

    @Override
    public OutlineOwner resolve(Integer ownerId, Integer workspaceId) {
        // The repository takes the workspace first, then the analysis id.
        MiscAnalysisDTO analysis = miscAnalysisRepository.findById(workspaceId, ownerId)
                .orElseThrow(() -> {
                    log.debug("Misc analysis not found: id={}, workspace={}", ownerId, workspaceId);
                    // A lookup miss is only debug-logged before throwing, so the exception carries
                    // the type, id and workspace for the caller.
                    return new OutlineOwnerNotFoundException(OutlineOwnerType.MISC_ANALYSIS, ownerId, workspaceId);
                });

        // The owner's name is the analysis name, and workspaceId echoes the argument.
        return new OutlineOwner(
                OutlineOwnerType.MISC_ANALYSIS,
                analysis.getId(),
                workspaceId,
                analysis.getName()
        );
    }
}
