/*
 * Handles PUT /api/addin/user-settings, which stores the caller's autosave preference through
 * UserService. The request body carries only the new value, and /me in AddinAuthController reads
 * the same flag back through isAddinAutosaveEnabled.
 */
package com.calvitra.addinauth.controller;

import com.calvitra.addinauth.dto.AddinUserSettingsRequest;
import com.calvitra.addinauth.security.AddinTokenAuthentication;
import com.calvitra.common.service.UserService;

import jakarta.validation.Valid;

import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Lets the signed-in add-in user change their own personal preferences. Currently a single
 * autosave toggle. The username is taken from the add-in principal, never from the request,
 * so a user can only ever change their own setting.
 */
@RestController
@RequestMapping(value = "/api/addin/user-settings", produces = MediaType.APPLICATION_JSON_VALUE)
public class AddinUserSettingsController {

    private final UserService userService;

    @Autowired
    public AddinUserSettingsController(@Qualifier("CommonUserService") UserService userService) {
        this.userService = userService;
    }

    @PutMapping
    public ResponseEntity<Void> updateSettings(@Valid @RequestBody AddinUserSettingsRequest request) {
        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // This check also fails on a null authentication, so requests without an add-in token get
        // 401 before any database write.
        if (!(auth instanceof AddinTokenAuthentication addinAuth)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        try {
            // The body has already passed @Valid, so an invalid request is rejected before this
            // method runs. The principal is cast to String, the username.
            userService.setAddinAutosaveEnabled((String) addinAuth.getPrincipal(), request.autosaveEnabled());
            // Returns 204 with no body; clients that need the stored value read it back from /me.
            return ResponseEntity.noContent().build();
        } catch (SQLException e) {
            // A failed write returns an empty 500, so the status code is the only sign that the
            // preference was not saved.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }
}
