/*
 * Runs an hourly cleanup of add-in tokens. It first deletes stored refresh-token rows older than a
 * cutoff seven days before the run time, then deletes SharePoint token rows that the store reports
 * as belonging to inactive add-in sessions. Both purges run in that order within one call. An
 * exception from the refresh-token purge propagates and leaves the SharePoint purge undone for
 * that run, while the SharePoint purge logs and swallows its own RuntimeException.
 */
package com.calvitra.addinauth.service;

import com.calvitra.addinauth.repository.AddinRefreshTokenRepository;
import com.calvitra.collection.service.AddinSharepointTokenStore;

import java.time.Duration;
import java.time.OffsetDateTime;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class AddinTokenCleanupScheduler {

    private static final Duration EXPIRED_REFRESH_TOKEN_RETENTION = Duration.ofDays(7);

    private final AddinRefreshTokenRepository repository;

    private final AddinSharepointTokenStore addinSharepointTokenStore;

    // Every hour on the hour.
    @Scheduled(cron = "0 0 * * * *")
    public void cleanup() {
        purgeExpiredRefreshTokens();
        purgeSharepointTokensOfInactiveSessions();
    }

    private void purgeExpiredRefreshTokens() {
        OffsetDateTime cutoff = OffsetDateTime.now().minus(EXPIRED_REFRESH_TOKEN_RETENTION);
        int deleted = repository.deleteExpiredBefore(cutoff);
        // Only runs that delete rows are logged.
        if (deleted > 0) {
            log.info("Add-in token cleanup: removed {} expired/revoked rows older than {}", deleted, cutoff);
        }
    }

    private void purgeSharepointTokensOfInactiveSessions() {
        try {
            int deleted = addinSharepointTokenStore.deleteForInactiveSessions();
            if (deleted > 0) {
                log.info("Add-in token cleanup: removed {} SharePoint token rows of inactive add-in sessions", deleted);
            }
        } catch (RuntimeException e) {
            log.error("Add-in token cleanup: failed to remove SharePoint token rows of inactive add-in sessions", e);
        }
    }
}
