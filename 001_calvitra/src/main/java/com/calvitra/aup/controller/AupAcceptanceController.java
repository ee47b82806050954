/*
 * Records, through a POST, that the authenticated caller has accepted the current AUP version.
 * Outside gov mode the endpoint answers 404, so it behaves as if it were absent. The principal's
 * name and CURRENT_AUP_VERSION go to the service, and success returns 204 with no body.
 */
package com.calvitra.aup.controller;

import com.calvitra.aup.AupConstants;
import com.calvitra.aup.service.AupAcceptanceService;
import com.calvitra.utils.SystemUtils;

import java.security.Principal;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/api/aup-acceptance")
@RequiredArgsConstructor
public class AupAcceptanceController {
    private final AupAcceptanceService aupAcceptanceService;

    @PostMapping
    public ResponseEntity<Void> recordAcceptance(Principal principal) {
        if (!SystemUtils.isGovMode()) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND);
        }

        // Posting again is harmless, because the repository skips an insert that conflicts.
        aupAcceptanceService.recordAcceptance(principal.getName(), AupConstants.CURRENT_AUP_VERSION);

        return ResponseEntity.noContent().build();
    }
}
