/*
 * Periodically deletes document-editing presence rows whose last activity is older than the
 * configured TTL. It uses the same ttl-seconds property and default as
 * DocumentEditingPresenceService, so reaped rows are ones that service already treats as inactive.
 */
package com.calvitra.nextgen.service;

import com.calvitra.nextgen.repository.NextgenDocumentEditingPresenceRepository;

import java.time.OffsetDateTime;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class DocumentEditingPresenceReaperService {

    private final NextgenDocumentEditingPresenceRepository presenceRepository;

    @Value("${addin.presence.ttl-seconds:120}")
    private int ttlSeconds;

    /**
     * With a fixed delay, the next run starts the interval (default 60000 ms) after the previous
     * run ends, so runs never overlap.
     */
    @Scheduled(fixedDelayString = "${addin.presence.reaper.interval-ms:60000}")
    public void reapExpiredPresence() {
        // With the default 120 s TTL, a run at 12:00:00 uses a cutoff of 11:58:00.
        OffsetDateTime cutoff = OffsetDateTime.now().minusSeconds(ttlSeconds);
        int deleted = presenceRepository.deleteExpired(cutoff);
        // Logs only when rows were removed, which keeps idle runs silent.
        if (deleted > 0) {
            log.debug("Reaped {} expired document editing presence row(s), cutoff={}", deleted, cutoff);
        }
    }
}
