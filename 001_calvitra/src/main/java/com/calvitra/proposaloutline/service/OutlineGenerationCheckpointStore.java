/*
 * Keeps an in-memory snapshot of partial outline-generation results for each outline id: the
 * classification, organized document, skeleton JSON and expanded volume JSON. A later run for the
 * same outline and the same document id set can then pick up where an earlier one stopped. Each
 * save method sorts the document ids, takes one shared lock and replaces the whole immutable
 * Checkpoint record. It carries earlier fields forward only when the stored sorted id list equals
 * the new one. find returns a checkpoint only while it is younger than the TTL and its ids match,
 * and a write that pushes the map past its limit evicts the entry with the earliest creation time.
 */
package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.DocumentClassification;
import com.calvitra.proposaloutline.dto.OrganizedDocument;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Bounded, in-memory per-outline checkpoint cache for resumable outline generation.
 *
 * Stores the classification result, organized document, skeleton and expanded volumes
 * for a single in-flight generateOutline request.
 *
 * Eviction: oldest-by-createdAt when the store exceeds maxEntries. Expiry: checkpoints
 * older than ttlMinutes are treated as non-resumable.
 */
@Slf4j
@Component
public class OutlineGenerationCheckpointStore {

    /**
     * Upper bound on stored outlines; it is checked after each put, and one entry is evicted when
     * the size goes over it.
     */
    private final int maxEntries;
    /**
     * Age in whole minutes at which find treats a checkpoint as gone; a value of 0 makes every
     * checkpoint expire on its first lookup.
     */
    private final long ttlMinutes;
    /**
     * Source of both createdAt stamps and expiry checks, so supplying a fixed or offset Clock
     * controls when entries expire.
     */
    private final Clock clock;
    /**
     * Keyed by outline id, so each outline holds at most one checkpoint, covering only the most
     * recent document id set saved for it.
     */
    private final ConcurrentMap<Integer, Checkpoint> checkpoints = new ConcurrentHashMap<>();
    /**
     * Serializes the read-merge-write in every save method and the eviction that follows, so two
     * concurrent saves for one outline cannot overwrite each other's fields; find and clear do not
     * take it.
     */
    private final Object mutationLock = new Object();

    /**
     * Spring entry point; without configuration it allows 50 entries with a 120-minute TTL and
     * uses the UTC system clock.
     */
    @Autowired
    public OutlineGenerationCheckpointStore(
            @Value("${proposal.outline.checkpoint.max-entries:50}") int maxEntries,
            @Value("${proposal.outline.checkpoint.ttl-minutes:120}") long ttlMinutes) {
        this(maxEntries, ttlMinutes, Clock.systemUTC());
    }

    /**
     * Package-private constructor that lets callers inject any Clock.
     */
    OutlineGenerationCheckpointStore(int maxEntries, long ttlMinutes, Clock clock) {
        this.maxEntries = maxEntries;
        this.ttlMinutes = ttlMinutes;
        this.clock = clock;
    }

    public void saveClassification(Integer outlineId, List<Integer> docIds,
                                   DocumentClassification classification) {
        // Sorting makes the id set order-insensitive: [7, 3] and [3, 7] both become [3, 7] and
        // match each other. Duplicates are kept, so [3, 3, 7] is a different set.
        List<Integer> sortedIds = sortDocIds(docIds);
        int hash = sortedIds.hashCode();
        synchronized (mutationLock) {
            Checkpoint existing = checkpoints.get(outlineId);
            // createdAt is kept from the first save for this id set, so the TTL runs from the
            // start of the run, not from the latest step; a different id set starts a fresh
            // checkpoint with every other field null.
            Instant createdAt = sameDocIds(existing, sortedIds) ? existing.createdAt() : clock.instant();
            OrganizedDocument organized = sameDocIds(existing, sortedIds) ? existing.organized() : null;
            String skeletonJson = sameDocIds(existing, sortedIds) ? existing.skeletonJson() : null;
            Map<Integer, String> expandedVolumes = sameDocIds(existing, sortedIds) ? existing.expandedVolumes() : null;
            putAndEvictIfNeeded(outlineId, new Checkpoint(hash, sortedIds, classification, organized, skeletonJson, expandedVolumes, createdAt));
        }
    }

    public void saveOrganized(Integer outlineId, List<Integer> docIds, OrganizedDocument organized) {
        List<Integer> sortedIds = sortDocIds(docIds);
        int hash = sortedIds.hashCode();
        synchronized (mutationLock) {
            Checkpoint existing = checkpoints.get(outlineId);
            Instant createdAt = sameDocIds(existing, sortedIds) ? existing.createdAt() : clock.instant();
            DocumentClassification classification = sameDocIds(existing, sortedIds) ? existing.classification() : null;
            String skeletonJson = sameDocIds(existing, sortedIds) ? existing.skeletonJson() : null;
            Map<Integer, String> expandedVolumes = sameDocIds(existing, sortedIds) ? existing.expandedVolumes() : null;
            putAndEvictIfNeeded(outlineId, new Checkpoint(hash, sortedIds, classification, organized, skeletonJson, expandedVolumes, createdAt));
        }
    }

    /**
     * Persist the confirmed skeleton JSON so a mid-expansion failure does not lose skeleton work.
     */
    public void saveSkeleton(Integer outlineId, List<Integer> docIds, String skeletonJson) {
        List<Integer> sortedIds = sortDocIds(docIds);
        int hash = sortedIds.hashCode();
        synchronized (mutationLock) {
            Checkpoint existing = checkpoints.get(outlineId);
            // A new skeleton keeps the classification and organized document but always clears
            // expanded volumes, since those volumes belonged to the previous skeleton.
            boolean merge = sameDocIds(existing, sortedIds);
            putAndEvictIfNeeded(outlineId, new Checkpoint(
                    hash, sortedIds,
                    merge ? existing.classification() : null,
                    merge ? existing.organized() : null,
                    skeletonJson,
                    null,
                    merge ? existing.createdAt() : clock.instant()));
        }
    }

    /**
     * Persist one expanded volume so a mid-expansion failure does not lose completed volumes.
     */
    public void saveExpandedVolume(Integer outlineId, List<Integer> docIds, int volumeIndex, String volumeJson) {
        List<Integer> sortedIds = sortDocIds(docIds);
        int hash = sortedIds.hashCode();
        synchronized (mutationLock) {
            Checkpoint existing = checkpoints.get(outlineId);
            boolean merge = sameDocIds(existing, sortedIds);
            // Copies the stored volumes into a mutable map so one volume can be added; stored maps
            // are immutable, so they are never edited in place.
            Map<Integer, String> volumes = new HashMap<>(
                    merge && existing.expandedVolumes() != null ? existing.expandedVolumes() : Map.of());
            volumes.put(volumeIndex, volumeJson);
            // Map.copyOf makes the stored map immutable and throws on a null volumeJson; because
            // that happens before the put, a failure leaves the stored checkpoint unchanged.
            putAndEvictIfNeeded(outlineId, new Checkpoint(
                    hash, sortedIds,
                    merge ? existing.classification() : null,
                    merge ? existing.organized() : null,
                    merge ? existing.skeletonJson() : null,
                    Map.copyOf(volumes),
                    merge ? existing.createdAt() : clock.instant()));
        }
    }

    /**
     * Reads without the lock, since ConcurrentHashMap gives a consistent view of the single entry
     * fetched.
     */
    public Optional<Checkpoint> find(Integer outlineId, List<Integer> docIds) {
        Checkpoint checkpoint = checkpoints.get(outlineId);
        if (checkpoint == null) {
            return Optional.empty();
        }
        if (isExpired(checkpoint)) {
            // Two-argument remove deletes only if the entry is still this exact checkpoint, so a
            // newer save made in between is not lost.
            checkpoints.remove(outlineId, checkpoint);
            return Optional.empty();
        }
        List<Integer> sortedIds = sortDocIds(docIds);
        // The int hash comparison rejects most mismatches cheaply; the full list comparison still
        // runs because different lists can share a hash.
        if (checkpoint.documentIdsHash() != sortedIds.hashCode()
                || !checkpoint.sortedDocIds().equals(sortedIds)) {
            return Optional.empty();
        }
        return Optional.of(checkpoint);
    }

    public void clear(Integer outlineId) {
        checkpoints.remove(outlineId);
    }

    private boolean sameDocIds(Checkpoint existing, List<Integer> sortedIds) {
        return existing != null && existing.sortedDocIds().equals(sortedIds);
    }

    private boolean isExpired(Checkpoint checkpoint) {
        // toMinutes truncates: with a TTL of 120, an age of 119m59s counts as 119 and is still
        // valid, while exactly 120m is expired.
        long ageMinutes = Duration.between(checkpoint.createdAt(), clock.instant()).toMinutes();
        return ageMinutes >= ttlMinutes;
    }

    private void putAndEvictIfNeeded(Integer outlineId, Checkpoint checkpoint) {
        // The entry is inserted before the size check, so the map holds maxEntries + 1 entries
        // until the eviction below.
        checkpoints.put(outlineId, checkpoint);
        if (checkpoints.size() <= maxEntries) {
            return;
        }
        evictOldest();
    }

    private void evictOldest() {
        // Linear scan of every entry for the earliest createdAt; this can be the entry just
        // written if its carried-forward createdAt is older than all others.
        Optional<Map.Entry<Integer, Checkpoint>> oldest = checkpoints.entrySet().stream()
                .min(Comparator.comparing(entry -> entry.getValue().createdAt()));
        oldest.ifPresent(entry -> checkpoints.remove(entry.getKey(), entry.getValue()));
    }

    private static List<Integer> sortDocIds(List<Integer> docIds) {
        // A null list or a null id throws here, before any locking. toList returns an unmodifiable
        // list, so stored id lists cannot be changed later.
        return docIds.stream().sorted().toList();
    }

    /**
     * documentIdsHash is List.hashCode of sortedDocIds, kept as a quick pre-check for find; any of
     * the four result fields may be null when that phase has not been saved.
     */
    public record Checkpoint(
            int documentIdsHash,
            List<Integer> sortedDocIds,
            DocumentClassification classification,
            OrganizedDocument organized,
            String skeletonJson,
            Map<Integer, String> expandedVolumes,
            Instant createdAt) {
    }
}
