/*
 * Serves the watchword list categories of the current workspace: reading them, replacing them with
 * an edited list, and locking or unlocking them. Workspace id and username come from
 * ContextManagerService, and every endpoint first calls requireEnabled for the WATCHWORDS flag.
 * Lock and unlock share one private helper that differs only in a boolean.
 * WatchWordListControllerAdvisor, in the same package, turns the declared errors into 423 or 400
 * responses.
 */
package com.calvitra.watchwords.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.exception.LockingException;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.watchwords.dto.WatchwordListCategoriesResponse;
import com.calvitra.watchwords.dto.WatchwordListCategory;
import com.calvitra.watchwords.exception.WatchwordListCategoriesUnexpectedException;
import com.calvitra.watchwords.service.WatchwordListCategoriesService;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/watchwords/categories")
@RequiredArgsConstructor
public class WatchwordListCategoriesController {
    private final WatchwordListCategoriesService watchwordListCategoriesService;
    private final ContextManagerService contextManagerService;
    private final FeatureFlagService featureFlagService;

    @GetMapping
    public ResponseEntity<WatchwordListCategoriesResponse> getWatchwordListCategories() {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();

        // Only the workspace id is used here, so categories are read without the username.
        return ResponseEntity.ok(watchwordListCategoriesService.getWatchwordListCategories((workspaceId)));
    }

    @PatchMapping("/edit")
    public ResponseEntity<WatchwordListCategoriesResponse> updateWatchwordListCategories(@RequestBody List<WatchwordListCategory> watchwordListCategories) throws WatchwordListCategoriesUnexpectedException {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        return ResponseEntity.ok(watchwordListCategoriesService.updateWatchwordListCategories(workspaceId, username, watchwordListCategories));
    }

    /**
     * id is optional, so a request without it passes null through to updateLock.
     */
    @PostMapping("/lock")
    public ResponseEntity<Void> lockWatchwordListCategories(@RequestParam(required = false) UUID id) throws LockingException, WatchwordListCategoriesUnexpectedException {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        return lockUnlock(id, true);
    }

    @PostMapping("/unlock")
    public ResponseEntity<Void> unlockWatchwordListCategories(@RequestParam(required = false) UUID id) throws LockingException, WatchwordListCategoriesUnexpectedException {
        featureFlagService.requireEnabled(FeatureFlag.WATCHWORDS);
        return lockUnlock(id, false);
    }

    /**
     * Runs after the flag check in the public handlers, reads workspace and username, and forwards
     * lock=true or lock=false to a single updateLock call; success gives an empty 200.
     */
    private ResponseEntity<Void> lockUnlock(UUID id, boolean lock) throws LockingException, WatchwordListCategoriesUnexpectedException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        watchwordListCategoriesService.updateLock(workspaceId, username, id, lock);

        return ResponseEntity.ok().build();
    }
}
