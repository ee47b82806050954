/*
 * Generic REST base for an organisation profile of type T: GET returns the current profile and PUT
 * saves the request body and returns whatever the service gives back, with both calls delegated to
 * the service a subclass supplies.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.nextgen.dto.BaseOrganisationProfile;
import com.calvitra.nextgen.service.BaseOrganisationProfileService;

import java.sql.SQLException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

public abstract class BaseOrganisationProfileController<T extends BaseOrganisationProfile> {

    @GetMapping
    public ResponseEntity<T> get() throws SQLException {
        return ResponseEntity.ok(getService().getProfile());
    }

    @PutMapping
    public ResponseEntity<T> save(@RequestBody T profile) throws SQLException {
        return ResponseEntity.ok(getService().saveProfile(profile));
    }

    /**
     * Called on every GET and PUT; a subclass returns its injected service here.
     */
    protected abstract BaseOrganisationProfileService<T> getService();
}
