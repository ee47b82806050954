/*
 * Serves dictionary types under /dictionary/types: reading them, replacing them in bulk, and
 * locking or unlocking them. Every call is scoped to the workspace from the context service, and
 * edits and lock changes also pass the username.
 */
package com.calvitra.dictionary.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.dictionary.dto.DictionaryType;
import com.calvitra.dictionary.dto.DictionaryTypesResponse;
import com.calvitra.dictionary.service.DictionaryTypesService;
import com.calvitra.exception.LockingException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/dictionary/types")
@RequiredArgsConstructor
public class DictionaryTypesController {

    private final DictionaryTypesService dictionaryTypesService;

    private final ContextManagerService contextManagerService;

    @GetMapping
    public ResponseEntity<DictionaryTypesResponse> getDictionaryTypes() {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(dictionaryTypesService.getDictionaryTypes(workspaceId));
    }

    @PatchMapping(path = "/edit")
    public ResponseEntity<DictionaryTypesResponse> updateDictionaryTypes(@RequestBody List<DictionaryType> dictionaryTypes)
            throws DictionaryUnexpectedException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        return ResponseEntity.ok(dictionaryTypesService.updateDictionaryTypes(workspaceId, username, dictionaryTypes));
    }

    /**
     * The id is optional, so a request without one passes null on to the service.
     */
    @PostMapping(value = { "/lock" })
    public ResponseEntity<Void> lockDictionaryType(@RequestParam(required = false) Integer id)
            throws LockingException, DictionaryUnexpectedException {
        return lockUnlock(id, true);
    }

    @PostMapping(value = { "/unlock" })
    public ResponseEntity<Void> unlockDictionaryType(@RequestParam(required = false) Integer id)
            throws LockingException, DictionaryUnexpectedException {
        return lockUnlock(id, false);
    }

    /**
     * Shared by lock and unlock, which differ only in the flag. It returns an empty 200 once the
     * service call finishes, and a LockingException reaches the caller unchanged.
     */
    private ResponseEntity<Void> lockUnlock(Integer id, boolean lock)
            throws LockingException, DictionaryUnexpectedException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        dictionaryTypesService.updateLock(workspaceId, username, id, lock);
        return ResponseEntity.ok().build();
    }
}
