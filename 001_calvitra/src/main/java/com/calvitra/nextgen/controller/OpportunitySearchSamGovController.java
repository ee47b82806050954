/*
 * Serves SAM.gov opportunity search under /nextgen/opportunitySearch/samgov: a filtered list and a
 * count from posted criteria, detail and promotion keyed by solNumber, the ingest status, and the
 * distinct agency and set-aside values. Search, detail and promotion go through
 * OpportunitySearchSamGovService. The two value lists are read straight from
 * OpportunitySearchSamGovRepository, and ingest status comes from SamGovIngestStatusService. No
 * endpoint in this class checks a feature flag.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.nextgen.domain.OpportunitySearchRequest;
import com.calvitra.nextgen.domain.OpportunitySearchSamGovDTO;
import com.calvitra.nextgen.dto.OpportunitySearch;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.repository.OpportunitySearchSamGovRepository;
import com.calvitra.nextgen.service.OpportunitySearchSamGovService;
import com.calvitra.samgov.dto.SamGovIngestStatus;
import com.calvitra.samgov.service.SamGovIngestStatusService;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.CacheControl;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/nextgen/opportunitySearch/samgov")
@RequiredArgsConstructor
public class OpportunitySearchSamGovController {

    private final OpportunitySearchSamGovService opportunitySearchSamGovService;
    private final OpportunitySearchSamGovRepository opportunitySearchSamGovRepository;
    private final SamGovIngestStatusService samGovIngestStatusService;

    @PostMapping
    public ResponseEntity<List<OpportunitySearch>> getAllOpportunitySearch(@RequestBody OpportunitySearchRequest opportunitySearchRequest) throws SQLException {
        // System.nanoTime is read before and after the service call. The difference divided by
        // 1_000_000 truncates to whole milliseconds, so 999,999 ns logs as 0 ms.
        long millis = System.nanoTime();
        List<OpportunitySearch> opportunitySearches = opportunitySearchSamGovService.getAllOpportunitySearch(opportunitySearchRequest);
        long end = System.nanoTime() - millis;
        log.info("Time to get all opportunity searches: {} ms", end / 1_000_000);
        return ResponseEntity.ok(opportunitySearches);
    }

    @PostMapping(value = "/summary", produces = MediaType.TEXT_PLAIN_VALUE)
    public ResponseEntity<String> countAllOpportunitySearch(@RequestBody OpportunitySearchRequest opportunitySearchRequest) throws SQLException {
        // The count is turned into its string form and sent as plain text through the MediaType
        // constant.
        return ResponseEntity.ok(opportunitySearchSamGovService.countAllOpportunitySearch(opportunitySearchRequest).toString());
    }

    /**
     * solNumber is a required query parameter, so Spring rejects a request without it before this
     * method runs.
     */
    @GetMapping
    public ResponseEntity<OpportunitySearchSamGovDTO> getOpportunitySearch(
        @RequestParam(value = "solNumber") String solNumber
    ) throws OpportunityException {
        OpportunitySearchSamGovDTO opportunitySearchSamGovDTO = opportunitySearchSamGovService.getOpportunitySearchDetails(solNumber);
        return ResponseEntity.ok(opportunitySearchSamGovDTO);
    }

    @GetMapping(value = {"/track"})
    public ResponseEntity<Integer> trackOpportunitySearch(@RequestParam(value = "solNumber") String solNumber) throws OpportunityException, SQLException {
        // Optional.of(true) is passed to the service as is, and the integer id the service returns
        // is sent back as the body.
        int nextgenEntityId = opportunitySearchSamGovService.promoteOpportunitySearchToOpportunity(solNumber, Optional.of(true));
        return ResponseEntity.ok(nextgenEntityId);
    }

    @GetMapping("/ingest-status")
    public ResponseEntity<SamGovIngestStatus> getIngestStatus() {
        // The ingest status from SamGovIngestStatusService is returned unchanged.
        return ResponseEntity.ok(samGovIngestStatusService.getIngestStatus());
    }

    @GetMapping("/agencies")
    public ResponseEntity<List<String>> getDistinctAgencies() {
        // Read directly from the repository, with no service layer in between.
        var agencies = opportunitySearchSamGovRepository.getAllUniqueDepartmentAgencies();
        // Sets Cache-Control to a max-age of 300 seconds with private, so the client's own cache
        // can reuse the list for five minutes while shared caches are told not to store it.
        return ResponseEntity.ok()
            .cacheControl(CacheControl.maxAge(5, TimeUnit.MINUTES).cachePrivate())
            .body(agencies);
    }

    @GetMapping("/set-asides")
    public ResponseEntity<List<String>> getDistinctSetAsides() {
        // Cached the same way as the agencies list: five minutes, private.
        var setAsides = opportunitySearchSamGovRepository.getAllUniqueSetAsides();
        return ResponseEntity.ok()
            .cacheControl(CacheControl.maxAge(5, TimeUnit.MINUTES).cachePrivate())
            .body(setAsides);
    }

}
