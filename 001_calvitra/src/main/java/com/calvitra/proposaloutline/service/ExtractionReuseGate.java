package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.proposaloutline.frame.DocumentFrame;
import com.calvitra.proposaloutline.repository.OutlineExtractionCacheRepository;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Lets a re-run of the outline pipeline reuse a prior run's per-batch extraction instead of
 * re-reading the whole document with the LLM.
 *
 * <p>Reuse is valid only when the factors carried by {@link OutlineExtractionCacheKey} all match:
 * the extractor model + provider, the extractor prompt version, the document's paragraph identity,
 * and the document's frame.
 *
 * <p>Behind {@link FeatureFlag#OUTLINE_EXTRACTION_REUSE}. With the flag OFF both {@link #find} and
 * {@link #store} are no-ops — the pipeline reads from the LLM exactly as before.
 *
 * <p>A cache failure must never break the pipeline: a find() that can't be read degrades to a miss,
 * and a store() that can't be written is logged and skipped. The result is still correct, just
 * uncached (and the next run re-reads).
 */
@Slf4j
@RequiredArgsConstructor
@Service
public class ExtractionReuseGate {

    /**
     * The cached per-batch extraction outcomes, their batch count, and when they were first
     * extracted. {@code firstExtractedDate} may be null when unknown.
     */
    public record ReusedExtraction(
            List<ProvenancedDocumentOrganizerService.BatchOutcome> outcomes,
            int totalBatches,
            OffsetDateTime firstExtractedDate) {}

    private final OutlineExtractionCacheRepository cacheRepository;
    private final FeatureFlagService featureFlagService;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final ObjectMapper objectMapper;
    // Drives the pre-store identity re-check (the race guard).
    private final NextgenDocumentParagraphRepository paragraphRepository;

    /**
     * Returns the cached per-batch extraction for this document + config, or empty on any miss,
     * flag-off, or unreadable entry.
     */
    public Optional<ReusedExtraction> find(
            Integer documentId,
            DocumentFrame frame,
            Integer workspaceId,
            String paragraphIdentity) {
        // With the flag off, this returns before any repository access.
        if (!reuseEnabled()) {
            return Optional.empty();
        }
        try {
            // The key carries the currently resolved provider and model. Switching the analysis
            // LLM turns earlier entries into misses.
            var found = cacheRepository.find(keyFor(documentId, paragraphIdentity, frame), workspaceId);
            if (found.isEmpty()) {
                return Optional.empty();
            }
            var entry = found.get();
            // Malformed JSON throws here and lands in the catch below as a miss.
            List<ProvenancedDocumentOrganizerService.BatchOutcome> outcomes = objectMapper.readValue(
                    entry.getBatchOutcomes().data(),
                    objectMapper
                            .getTypeFactory()
                            .constructCollectionType(
                                    List.class, ProvenancedDocumentOrganizerService.BatchOutcome.class));
            // Guard the loose-but-valid shapes Jackson accepts without failing: a null element
            // (`[null]`), null points, or a point with a missing `verification`. Downstream code
            // would NPE on these, so bail and re-read instead.
            if (!isUsable(outcomes)) {
                log.warn(
                        "Ignoring unusable extraction cache entry for documentId={}: a batch outcome, its points, or a point's verification was null",
                        documentId);
                return Optional.empty();
            }
            var reused = new ReusedExtraction(outcomes, entry.getTotalBatches(), entry.getFirstExtractedDate());
            log.info(
                    "Reusing cached extraction for documentId={} ({} batch(es), first extracted {})",
                    documentId,
                    outcomes.size(),
                    entry.getFirstExtractedDate());
            // The last-used date is touched only after the entry has passed validation. A failed
            // touch does not discard the hit.
            touchQuietly(entry.getId());
            return Optional.of(reused);
        } catch (Exception e) {
            log.warn("Ignoring unusable extraction cache entry for documentId={}: {}", documentId, e.getMessage());
            return Optional.empty();
        }
    }

    private void touchQuietly(Integer cacheId) {
        try {
            cacheRepository.touch(cacheId);
        } catch (Exception e) {
            log.warn("Could not update last_used_date for cache entry {}: {}", cacheId, e.getMessage());
        }
    }

    /**
     * Stores the per-batch extraction for future runs. REFUSES to store an incomplete read: any
     * {@code unreadBatches > 0}, an empty or null outcome, or a lossy batch means the outcomes are
     * a degraded approximation, and caching that would serve the SAME gaps to every future run
     * instead of letting the next one retry.
     */
    public void store(
            Integer documentId,
            DocumentFrame frame,
            Integer workspaceId,
            String paragraphIdentity,
            List<ProvenancedDocumentOrganizerService.BatchOutcome> outcomes,
            int batchCount,
            int unreadBatches) {
        if (!reuseEnabled()) {
            return;
        }
        // These completeness checks run before the identity query, so an incomplete run never
        // reaches the database.
        if (unreadBatches > 0 || outcomes.isEmpty() || outcomes.stream().anyMatch(Objects::isNull) || outcomes.stream()
                .anyMatch(ProvenancedDocumentOrganizerService.BatchOutcome::lossy)) {
            log.info("Not caching extraction for documentId={} — incomplete", documentId);
            return;
        }
        try {
            // RACE GUARD. The document's paragraphs can change while this run is reading it; without
            // a recheck, the extraction read from the OLD content would be saved under the NEW
            // identity. A failed recheck skips the store.
            String currentIdentity = paragraphRepository.findParagraphIdentity(documentId);
            // Objects.equals treats two null identities as a match, so a null identity still
            // allows the store.
            if (!java.util.Objects.equals(paragraphIdentity, currentIdentity)) {
                log.info(
                        "Skipping cache store for documentId={}: paragraph identity moved from {} to {} "
                                + "while this run was reading it — caching it now would key a stale "
                                + "extraction under the document's current rows",
                        documentId,
                        paragraphIdentity,
                        currentIdentity);
                return;
            }
            // The key is built the same way as in find, so a later find with the same inputs hits
            // this entry. batchCount comes back as totalBatches.
            cacheRepository.save(
                    keyFor(documentId, paragraphIdentity, frame),
                    workspaceId,
                    JSONB.valueOf(objectMapper.writeValueAsString(outcomes)),
                    batchCount);
        } catch (Exception e) {
            log.warn("Could not cache extraction for documentId={}: {}", documentId, e.getMessage());
        }
    }

    /**
     * INVALIDATION. Deletes the document's cached extractions after a content change, in its own
     * transaction. Best-effort: a failed purge is logged, never rethrown.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void invalidateForDocument(Integer documentId, Integer workspaceId) {
        try {
            // REQUIRES_NEW commits the delete separately from the caller's transaction, so a
            // caller rollback does not bring entries back. This applies only when the method is
            // called through the Spring proxy.
            var deleted = cacheRepository.deleteForDocuments(List.of(documentId), workspaceId);
            log.info("Invalidated {} cached extraction(s) for documentId={} after a content change", deleted, documentId);
        } catch (Exception e) {
            log.warn("Could not invalidate cached extractions for documentId={}: {}", documentId, e.getMessage());
        }
    }

    private boolean reuseEnabled() {
        return featureFlagService.isEnabled(FeatureFlag.OUTLINE_EXTRACTION_REUSE);
    }

    // Every element, point, and verification present.
    private boolean isUsable(List<ProvenancedDocumentOrganizerService.BatchOutcome> outcomes) {
        // An empty list passes this check; only null elements, null points or null verifications
        // fail it.
        for (var outcome : outcomes) {
            if (outcome == null || outcome.points() == null) {
                return false;
            }
            for (var point : outcome.points()) {
                if (point == null || point.verification() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The key's provider + model come from the resolved analysis LLM — the same one that serves the
     * extraction call — so a key reuses only against an extractor of the same model. The last
     * argument is the extractor prompt version.
     */
    private OutlineExtractionCacheKey keyFor(Integer documentId, String paragraphIdentity, DocumentFrame frame) {
        // The prompt version is part of the key, so raising this number turns every existing entry
        // into a miss.
        return OutlineExtractionCacheKey.of(
                documentId,
                paragraphIdentity,
                frame,
                providerResolver.getProviderKey(),
                providerResolver.getModel(),
                1);
    }
}
