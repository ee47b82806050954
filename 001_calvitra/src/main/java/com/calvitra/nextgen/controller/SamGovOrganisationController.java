/*
 * Mounts a BaseOrganisationProfileController typed to SamGovOrganisation under
 * /nextgen/organisation/sam-gov. It supplies SamGovOrganisationService through the getService
 * hook, which ties the base class's generic handling to SAM.gov organisation data.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.nextgen.dto.SamGovOrganisation;
import com.calvitra.nextgen.service.BaseOrganisationProfileService;
import com.calvitra.nextgen.service.SamGovOrganisationService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/nextgen/organisation/sam-gov")
@RequiredArgsConstructor
public class SamGovOrganisationController extends BaseOrganisationProfileController<SamGovOrganisation> {

    private final SamGovOrganisationService samGovOrganisationService;

    /**
     * Returns the constructor-injected service on every call; its SamGovOrganisation type matches
     * the class's generic argument.
     */
    @Override
    protected BaseOrganisationProfileService<SamGovOrganisation> getService() {
        return samGovOrganisationService;
    }

}
