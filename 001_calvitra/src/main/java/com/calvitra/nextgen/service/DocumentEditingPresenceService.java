/*
 * Tracks which users currently have a document open for editing, one presence per user and client
 * instance. Heartbeats record or refresh a presence, release removes it, and getActiveEditors
 * lists other users seen within the TTL window.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentEditingPresence;
import com.calvitra.nextgen.repository.NextgenDocumentEditingPresenceRepository;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DocumentEditingPresenceService {

    private final NextgenDocumentEditingPresenceRepository presenceRepository;

    @Value("${addin.presence.ttl-seconds:120}")
    private int ttlSeconds;

    /**
     * Presence is keyed by document, username and client instance id, so the same user in two
     * instances has two separate presences.
     */
    public void recordHeartbeat(int workspaceId, int docId, String username, UUID instanceId) {
        presenceRepository.recordHeartbeat(workspaceId, docId, username, instanceId);
    }

    public void releasePresence(int docId, String username, UUID instanceId) {
        presenceRepository.release(docId, username, instanceId);
    }

    /**
     * The cutoff is computed from the same TTL the reaper uses, so rows past the window are hidden
     * here even before the reaper deletes them. For example, with 120 s at 10:05:00, only activity
     * after 10:03:00 counts. The named user is excluded by the repository query.
     */
    public List<NextgenDocumentEditingPresence> getActiveEditors(int docId, String excludingUsername) {
        OffsetDateTime cutoff = OffsetDateTime.now().minusSeconds(ttlSeconds);
        return presenceRepository.fetchActive(docId, excludingUsername, cutoff);
    }
}
