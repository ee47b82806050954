/*
 * Serves OCDS tender search under /nextgen/opportunitySearch/ocds: a filtered list and a count
 * from posted criteria, one record by source and ocid, and promotion of a record into an
 * opportunity. Each of the four endpoints calls requireEnabled for the FIND_A_TENDER feature flag
 * before it reaches OpportunitySearchOcdsService, so the flag gates all of them.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.common.enums.OcdsDataSource;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.nextgen.domain.OpportunitySearchOcdsRequest;
import com.calvitra.nextgen.dto.OpportunitySearchOcdsCompact;
import com.calvitra.nextgen.dto.OpportunitySearchOcdsDetail;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.service.OpportunitySearchOcdsService;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/nextgen/opportunitySearch/ocds")
@RequiredArgsConstructor
public class OpportunitySearchOcdsController {
    private final OpportunitySearchOcdsService opportunitySearchService;
    private final FeatureFlagService featureFlagService;

    @PostMapping
    public ResponseEntity<List<OpportunitySearchOcdsCompact>> getAllOpportunitySearch(@RequestBody OpportunitySearchOcdsRequest opportunitySearchRequest) throws SQLException {
        featureFlagService.requireEnabled(FeatureFlag.FIND_A_TENDER);
        // Takes a System.nanoTime reading as the start time. The elapsed nanoseconds are
        // integer-divided by 1_000_000 for the log, so 2,750,000 ns logs as 2 ms.
        long millis = System.nanoTime();
        List<OpportunitySearchOcdsCompact> opportunitySearches = opportunitySearchService.getAllOpportunitySearch(opportunitySearchRequest);
        long end = System.nanoTime() - millis;
        log.info("Time to get all opportunity searches: {} ms", end / 1_000_000);
        return ResponseEntity.ok(opportunitySearches);
    }

    @PostMapping(value = "/summary", produces = "text/plain")
    public ResponseEntity<String> countAllOpportunitySearch(@RequestBody OpportunitySearchOcdsRequest opportunitySearchRequest) throws SQLException {
        featureFlagService.requireEnabled(FeatureFlag.FIND_A_TENDER);
        // The count is turned into its string form and sent as text/plain rather than JSON.
        return ResponseEntity.ok(opportunitySearchService.countAllOpportunitySearch(opportunitySearchRequest).toString());
    }

    @GetMapping(value = {"/{sourceCode}/{ocid}"})
    public ResponseEntity<OpportunitySearchOcdsDetail> getOpportunitySearch(@PathVariable("sourceCode") OcdsDataSource sourceCode, @PathVariable("ocid") String ocid) throws OpportunityException, SQLException {
        featureFlagService.requireEnabled(FeatureFlag.FIND_A_TENDER);
        return ResponseEntity.ok(opportunitySearchService.getOpportunitySearchDetails(sourceCode, ocid));
    }

    @GetMapping(value = {"/track/{ocid}"})
    public ResponseEntity<Integer> trackOpportunitySearch(@PathVariable String ocid) throws OpportunityException, SQLException {
        featureFlagService.requireEnabled(FeatureFlag.FIND_A_TENDER);
        // Unlike the detail endpoint, no source is taken from the path: promotion always uses
        // FIND_A_TENDER, and the integer id the service returns becomes the body.
        return ResponseEntity.ok(opportunitySearchService.promoteOpportunitySearchToOpportunity(ocid, OcdsDataSource.FIND_A_TENDER));
    }
}
