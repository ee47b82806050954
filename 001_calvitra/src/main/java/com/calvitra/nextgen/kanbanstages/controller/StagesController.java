/*
 * Supplies the endpoints shared by the stage boards. Subclasses provide a stage service and a
 * context service through two abstract getters, and they inherit the GET stage list plus POST
 * /lock and /unlock. Editing is only a protected helper, so each subclass maps its own edit route
 * with a concrete stage type. Workspace id and username are read from the request context on each
 * call.
 */
package com.calvitra.nextgen.kanbanstages.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.exception.LockingException;
import com.calvitra.nextgen.exception.StagesException;
import com.calvitra.nextgen.kanbanstages.dto.BaseStagesResponse;
import com.calvitra.nextgen.kanbanstages.dto.StageDTO;
import com.calvitra.nextgen.kanbanstages.dto.StagesEditRequest;
import com.calvitra.nextgen.kanbanstages.service.StagesService;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

public abstract class StagesController<D extends StageDTO, R extends BaseStagesResponse> {

    protected abstract ContextManagerService getContextManagerService();
    protected abstract StagesService<D, R> getService();

    @GetMapping
    public ResponseEntity<R> getStages() {
        return ResponseEntity.ok(getService().getStages(currentWorkspaceId()));
    }

    /**
     * Forwards the gate mode and stage list from the body unchanged; the response body is whatever
     * the service returns for the updated board.
     */
    protected ResponseEntity<R> applyStagesEdit(StagesEditRequest<D> request) throws StagesException {
        return ResponseEntity.ok(getService().updateStages(
                currentWorkspaceId(), currentUsername(), request.getGateMode(), request.getStages()));
    }

    /**
     * The id parameter is optional and reaches the service as null when omitted; the service
     * decides what a null id means.
     */
    @PostMapping("/lock")
    public ResponseEntity<Void> lockStages(@RequestParam(required = false) Integer id)
            throws LockingException, StagesException {
        return lockUnlock(id, true);
    }

    @PostMapping("/unlock")
    public ResponseEntity<Void> unlockStages(@RequestParam(required = false) Integer id)
            throws LockingException, StagesException {
        return lockUnlock(id, false);
    }

    /**
     * Lock and unlock differ only in the boolean passed to the service. Success returns an empty
     * 200, and failures surface as LockingException or StagesException for the advisor.
     */
    private ResponseEntity<Void> lockUnlock(Integer id, boolean lock)
            throws LockingException, StagesException {
        getService().updateLock(currentWorkspaceId(), currentUsername(), id, lock);
        return ResponseEntity.ok().build();
    }

    private int currentWorkspaceId() {
        return getContextManagerService().getContext().getWorkspaceId();
    }

    private String currentUsername() {
        return getContextManagerService().getContext().getUsername();
    }
}
