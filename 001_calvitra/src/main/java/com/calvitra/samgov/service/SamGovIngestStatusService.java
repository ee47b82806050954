/*
 * Reports whether the latest ingest was rejected. It wraps the repository's single boolean answer
 * in a status object, and keeps or computes no other state.
 */
package com.calvitra.samgov.service;

import com.calvitra.samgov.dto.SamGovIngestStatus;
import com.calvitra.samgov.repository.SamGovIngestStateRepository;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class SamGovIngestStatusService {

    private final SamGovIngestStateRepository samGovIngestStateRepository;

    public SamGovIngestStatus getIngestStatus() {
        return new SamGovIngestStatus(samGovIngestStateRepository.isLatestIngestRejected());
    }
}
