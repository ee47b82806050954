/*
 * Once an hour, deletes stored add-in refresh-token rows matched against a cutoff one week in the
 * past, and logs the count only when rows were removed.
 */
package com.calvitra.addinauth.service;

import com.calvitra.addinauth.repository.AddinRefreshTokenRepository;

import java.time.OffsetDateTime;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class AddinTokenCleanupScheduler {

    private final AddinRefreshTokenRepository repository;

    /**
     * Spring's six-field cron (second first) fires at minute 0 of every hour.
     */
    @Scheduled(cron = "0 0 * * * *")
    public void cleanup() {
        // For example, a run at 15:00 passes 15:00 seven days earlier as the cutoff.
        OffsetDateTime cutoff = OffsetDateTime.now().minusDays(7);
        int deleted = repository.deleteExpiredBefore(cutoff);
        if (deleted > 0) {
            log.info("Add-in token cleanup: removed {} expired/revoked rows older than {}", deleted, cutoff);
        }
    }
}
