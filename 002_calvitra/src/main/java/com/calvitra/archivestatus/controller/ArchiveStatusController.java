/*
 * Serves the REST endpoints under /api/archive-statuses for reading, editing, deleting, locking
 * and unlocking the archive statuses of one entity type. Each handler first turns the path slug
 * into an ArchiveStatusEntityType and takes the workspace id from the request context. Edit and
 * lock calls also take the username. The handler then passes the work to ArchiveStatusService and
 * wraps the result in a 200 response. Exceptions from here are left to the package's controller
 * advice.
 */
package com.calvitra.archivestatus.controller;

import com.calvitra.archivestatus.ArchiveStatusEntityType;
import com.calvitra.archivestatus.dto.ArchiveStatus;
import com.calvitra.archivestatus.dto.ArchiveStatusesResponse;
import com.calvitra.archivestatus.exception.ArchiveStatusInUseException;
import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.archivestatus.service.ArchiveStatusService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.exception.LockingException;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RequiredArgsConstructor
@Controller
@RequestMapping("/api/archive-statuses")
public class ArchiveStatusController {
    private final ArchiveStatusService archiveStatusService;
    private final ContextManagerService contextManagerService;

    /**
     * activeOnly is false when the query parameter is omitted. The flag is passed on to the
     * service unchanged.
     */
    @GetMapping("/{entityType}")
    public ResponseEntity<ArchiveStatusesResponse> getArchiveStatuses(@PathVariable String entityType,
                                                                      @RequestParam(required = false, defaultValue = "false") boolean activeOnly)
            throws ArchiveStatusNotFoundException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(archiveStatusService.getStatuses(resolve(entityType), workspaceId, activeOnly));
    }

    /**
     * The request body is the whole list of statuses for the entity type, not a single status. The
     * response is the list that the service returns.
     */
    @PatchMapping("/{entityType}/edit")
    public ResponseEntity<ArchiveStatusesResponse> updateArchiveStatuses(@PathVariable String entityType,
                                                                         @RequestBody List<ArchiveStatus> statuses)
            throws ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(archiveStatusService.updateStatuses(resolve(entityType), workspaceId, username, statuses));
    }

    /**
     * replacementId is optional and reaches the service as null when the query parameter is
     * absent.
     */
    @DeleteMapping("/{entityType}/{id}")
    public ResponseEntity<ArchiveStatusesResponse> deleteArchiveStatus(@PathVariable String entityType,
                                                                       @PathVariable Integer id,
                                                                       @RequestParam(required = false) Integer replacementId)
            throws ArchiveStatusNotFoundException, ArchiveStatusValidationException, ArchiveStatusInUseException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(archiveStatusService.deleteStatus(resolve(entityType), workspaceId, id, replacementId));
    }

    /**
     * Lock and unlock differ only in the flag handed to lockUnlock. The id is optional, so a call
     * without it passes null to updateLock.
     */
    @PostMapping("/{entityType}/lock")
    public ResponseEntity<Void> lockArchiveStatuses(@PathVariable String entityType,
                                                    @RequestParam(required = false) Integer id)
            throws ArchiveStatusNotFoundException, LockingException {
        return lockUnlock(entityType, id, true);
    }

    @PostMapping("/{entityType}/unlock")
    public ResponseEntity<Void> unlockArchiveStatuses(@PathVariable String entityType,
                                                      @RequestParam(required = false) Integer id)
            throws ArchiveStatusNotFoundException, LockingException {
        return lockUnlock(entityType, id, false);
    }

    /**
     * Builds an empty 200 response once updateLock returns. A LockingException propagates and is
     * turned into a 423 by the advice.
     */
    private ResponseEntity<Void> lockUnlock(String entityType, Integer id, boolean lock)
            throws ArchiveStatusNotFoundException, LockingException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        archiveStatusService.updateLock(resolve(entityType), workspaceId, username, id, lock);
        return ResponseEntity.ok().build();
    }

    /**
     * fromSlug compares strings exactly. So "proposals" resolves to PROPOSAL, but "Proposals"
     * throws ArchiveStatusNotFoundException before any service call, and the advice maps that to
     * 404.
     */
    private ArchiveStatusEntityType resolve(String slug) throws ArchiveStatusNotFoundException {
        return ArchiveStatusEntityType.fromSlug(slug)
                .orElseThrow(() -> new ArchiveStatusNotFoundException("Unknown entity type " + slug));
    }
}
