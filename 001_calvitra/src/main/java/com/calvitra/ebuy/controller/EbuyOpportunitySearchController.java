package com.calvitra.ebuy.controller;

import com.calvitra.ebuy.domain.EbuySearchRequest;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.ebuy.dto.EbuyOpportunitySearch;
import com.calvitra.ebuy.service.EbuyOpportunitySearchService;
import com.calvitra.ebuy.service.EbuyOpportunityTrackingService;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.exception.OpportunityNotFoundException;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for searching and retrieving eBuy opportunity details.
 * Provides summarized search lists, detailed views, and an endpoint
 * to promote eBuy opportunities into tracked Opportunities.
 */
@Slf4j
@RequestMapping("/nextgen/opportunitySearch/ebuy")
@RestController
@RequiredArgsConstructor
public class EbuyOpportunitySearchController {

    private final EbuyOpportunitySearchService ebuyOpportunitySearchService;
    private final EbuyOpportunityTrackingService ebuyOpportunityTrackingService;
    private final FeatureFlagService featureFlagService;

    /**
     * Searches and retrieves a list of eBuy opportunity search summaries
     * based on the criteria specified in the search request.
     *
     * @param ebuySearchRequest the request containing search criteria
     * @return a ResponseEntity containing a list of EbuyOpportunitySearch entities
     */
    @PostMapping
    public ResponseEntity<List<EbuyOpportunitySearch>> getAllEbuyOpportunitySearch(@RequestBody final EbuySearchRequest ebuySearchRequest) {
        // Each endpoint checks INGEST_EBUY_OPP before touching the services.
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        // Timing starts after the flag check, so the logged figure covers only the service search.
        final var start = System.nanoTime();
        final var ebuyOpportunitySearch = ebuyOpportunitySearchService.getAllEbuyOpportunitySearch(ebuySearchRequest);
        // Integer division truncates nanoseconds to whole milliseconds, so 2,499,999 ns logs as 2
        // ms.
        log.info("Time to get all eBuy opportunity searches: {} ms", (System.nanoTime() - start) / 1000000);
        return ResponseEntity.ok(ebuyOpportunitySearch);
    }

    /**
     * Counts the total number of eBuy opportunity search summaries matching the specified criteria.
     *
     * @param ebuySearchRequest the request containing filtering and search criteria
     * @return a ResponseEntity containing the total count as a String
     */
    @PostMapping(value = "/summary", produces = "text/plain")
    public ResponseEntity<String> countAllEbuyOpportunitySearch(@RequestBody final EbuySearchRequest ebuySearchRequest) {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        // The count is sent as plain text in its decimal form, so a count of 42 arrives as the
        // body "42".
        return ResponseEntity.ok(ebuyOpportunitySearchService.countAllEbuyOpportunitySearch(ebuySearchRequest).toString());
    }

    /**
     * Retrieves the detailed view of a specific eBuy opportunity search.
     *
     * @param requestId the unique request identifier path variable
     * @return a ResponseEntity containing the detailed OpportunityDetailsEbuyDTO
     * @throws OpportunityNotFoundException if no eBuy opportunity matches the given requestId
     */
    @GetMapping("/{requestId}")
    public ResponseEntity<OpportunityDetailsEbuyDTO> getEbuyOpportunitySearch(@PathVariable("requestId") final String requestId) throws OpportunityNotFoundException {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        // An unknown requestId makes the service throw OpportunityNotFoundException instead of
        // returning an empty body.
        return ResponseEntity.ok(ebuyOpportunitySearchService.getEbuyOpportunitySearchDetails(requestId));
    }

    /**
     * Promotes an existing eBuy opportunity search summary into a tracked Opportunity.
     *
     * @param requestId the unique request identifier query parameter
     * @return a ResponseEntity containing the ID of the resulting Opportunity
     * @throws OpportunityException if the opportunity cannot be promoted
     * @throws SQLException if a database error occurs
     */
    @GetMapping("/track")
    public ResponseEntity<Integer> trackEbuyOpportunitySearch(@RequestParam("requestId") final String requestId) throws OpportunityException, SQLException {
        featureFlagService.requireEnabled(FeatureFlag.INGEST_EBUY_OPP);
        // The body is only the id of the resulting Opportunity; the caller fetches its details
        // separately.
        final var newOpportunityId = ebuyOpportunityTrackingService.promoteEbuyOpportunityToOpportunity(requestId);
        return ResponseEntity.ok(newOpportunityId);
    }
}
