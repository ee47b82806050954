/*
 * Serves the collection categories of the caller's workspace under
 * /settings/collection-categories, with endpoints to read, edit, and lock or unlock them. Every
 * handler reads the workspace id, and for writes also the username, from ContextManagerService on
 * each request instead of taking them from the client. Lock and unlock share one private helper
 * that differs only in the boolean it passes.
 */
package com.calvitra.settings.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.exception.LockingException;
import com.calvitra.settings.dto.CollectionCategoriesResponse;
import com.calvitra.settings.dto.CollectionCategory;
import com.calvitra.settings.exception.CollectionCategoriesUnexpectedException;
import com.calvitra.settings.service.CollectionCategoriesService;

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
 * Lombok generates a constructor for both final fields, and Spring uses it for injection.
 */
@Controller
@RequestMapping("/settings/collection-categories")
@AllArgsConstructor
public class CollectionCategoriesController {

    private final CollectionCategoriesService collectionCategoriesService;
    private final ContextManagerService contextManagerService;

    @GetMapping
    public ResponseEntity<CollectionCategoriesResponse> getCollectionCategories() {
        // The context is read per request, so the workspace comes from the caller's context and
        // not from any request parameter.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(collectionCategoriesService.getCollectionCategories(workspaceId));
    }
    /**
     * Uses PATCH with the category list as the JSON body. The username is forwarded so the service
     * can attribute the change and check locks against the caller.
     */
    @PatchMapping(value = "/edit")
    public ResponseEntity<CollectionCategoriesResponse> updateCollectionCategories(@RequestBody
                                                                                                 List<CollectionCategory> collectionCategories)
            throws CollectionCategoriesUnexpectedException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(collectionCategoriesService.updateCollectionCategories(workspaceId, username, collectionCategories));
    }

    /**
     * The id parameter is optional and may reach the service as null, so how a missing id is
     * handled is up to CollectionCategoriesService.
     */
    @PostMapping(value = "/lock")
    public ResponseEntity<Void> lockCollectionCategories(@RequestParam(required = false) Integer id)
            throws LockingException, CollectionCategoriesUnexpectedException {
        return lockUnlock(id, true);
    }

    @PostMapping(value = "/unlock")
    public ResponseEntity<Void> unlockCollectionCategories(@RequestParam(required = false) Integer id)
            throws LockingException, CollectionCategoriesUnexpectedException {
        return lockUnlock(id, false);
    }
    /**
     * Shared by lock and unlock: true requests the lock and false releases it, scoped to the
     * caller's workspace and username. It returns an empty 200 once the service call completes
     * without throwing.
     */
    private ResponseEntity<Void> lockUnlock(Integer id, boolean lock)
            throws LockingException, CollectionCategoriesUnexpectedException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        collectionCategoriesService.updateLock(workspaceId,  username, id, lock);
        return ResponseEntity.ok().build();
    }
}
