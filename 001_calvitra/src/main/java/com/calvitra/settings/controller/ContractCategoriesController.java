/*
 * Serves contract categories for the caller's workspace under /settings/contract-categories, with
 * read, edit, and lock or unlock endpoints. Each handler takes the workspace id, and for writes
 * the username, from ContextManagerService on every request and passes them to
 * ContractCategoriesService. Lock and unlock both call one private helper with a boolean flag, and
 * the edit endpoint can also raise a validation exception from the service.
 */
package com.calvitra.settings.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.dto.ContractCategoriesResponse;
import com.calvitra.settings.dto.ContractCategory;
import com.calvitra.settings.exception.ContractCategoriesUnexpectedException;
import com.calvitra.settings.exception.ContractCategoriesValidationException;
import com.calvitra.settings.service.ContractCategoriesService;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Lombok's all-args constructor takes both final fields, and Spring injects through it.
 */
@Controller
@RequestMapping("/settings/contract-categories")
@AllArgsConstructor
public class ContractCategoriesController {

    private final ContractCategoriesService contractCategoriesService;
    private final ContextManagerService contextManagerService;

    @GetMapping
    public ResponseEntity<ContractCategoriesResponse> getContractCategories() {
        // The workspace is taken from the per-request context, so clients cannot pick another
        // workspace through this endpoint.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(contractCategoriesService.getContractCategories(workspaceId));
    }
    /**
     * The JSON body is a list of ContractCategory, though the parameter is named
     * collectionCategories. ContractCategoriesValidationException may come out of the service
     * along with the unexpected-error exception.
     */
    @PatchMapping(value = "/edit")
    public ResponseEntity<ContractCategoriesResponse> updateContractCategories(@RequestBody
                                                                                                 List<ContractCategory> collectionCategories)
            throws ContractCategoriesUnexpectedException, ContractCategoriesValidationException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(contractCategoriesService.updateContractCategories(workspaceId, username, collectionCategories));
    }

    /**
     * Marking id optional means a request without it passes null through lockUnlock to the
     * service, and the service decides what a null id means.
     */
    @PostMapping(value = "/lock")
    public ResponseEntity<Void> lockContractCategories(@RequestParam(required = false) Integer id)
            throws LockingException, ContractCategoriesUnexpectedException {
        return lockUnlock(id, true);
    }

    @PostMapping(value = "/unlock")
    public ResponseEntity<Void> unlockContractCategories(@RequestParam(required = false) Integer id)
            throws LockingException, ContractCategoriesUnexpectedException {
        return lockUnlock(id, false);
    }
    /**
     * true locks and false unlocks. The workspace and username come from the current context, so a
     * caller can only act as itself, and a 200 with no body follows a service call that does not
     * throw.
     */
    private ResponseEntity<Void> lockUnlock(Integer id, boolean lock)
            throws LockingException, ContractCategoriesUnexpectedException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        contractCategoriesService.updateLock(workspaceId,  username, id, lock);
        return ResponseEntity.ok().build();
    }
}
