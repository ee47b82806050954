/*
 * Binds the generic organisation profile endpoints to /nextgen/organisation/ebuy for
 * EbuyOrganisation, so GET and PUT there read and save that profile through the injected
 * EbuyOrganisationService.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.nextgen.dto.EbuyOrganisation;
import com.calvitra.nextgen.service.BaseOrganisationProfileService;
import com.calvitra.nextgen.service.EbuyOrganisationService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/nextgen/organisation/ebuy")
@RequiredArgsConstructor
public class EbuyOrganisationController extends BaseOrganisationProfileController<EbuyOrganisation> {

    private final EbuyOrganisationService ebuyOrganisationService;

    @Override
    protected BaseOrganisationProfileService<EbuyOrganisation> getService() {
        // The base controller calls this on every GET and PUT, so this field decides which service
        // serves both.
        return ebuyOrganisationService;
    }
}
