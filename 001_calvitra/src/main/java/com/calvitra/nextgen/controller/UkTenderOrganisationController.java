/*
 * Mounts a BaseOrganisationProfileController typed to UkTenderOrganisation under
 * /nextgen/organisation/uk-tender. It supplies UkTenderOrganisationService through the getService
 * hook, which ties the base class's generic handling to UK tender organisation data.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.nextgen.dto.UkTenderOrganisation;
import com.calvitra.nextgen.service.BaseOrganisationProfileService;
import com.calvitra.nextgen.service.UkTenderOrganisationService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/nextgen/organisation/uk-tender")
@RequiredArgsConstructor
public class UkTenderOrganisationController extends BaseOrganisationProfileController<UkTenderOrganisation> {

    private final UkTenderOrganisationService ukTenderOrganisationService;

    /**
     * Returns the constructor-injected service on every call; its UkTenderOrganisation type
     * matches the class's generic argument.
     */
    @Override
    protected BaseOrganisationProfileService<UkTenderOrganisation> getService() {
        return ukTenderOrganisationService;
    }

}
