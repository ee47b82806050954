/*
 * Decides, before a chat request, which documents of the user's selected collections can be passed
 * to the retrieval service, and repairs stale ones along the way. refreshAndResolveSources first
 * loads the collections. It then compares each SharePoint document's hash with the remote file,
 * skipping documents whose hash is already cached as verified. Next it asks the retrieval service
 * in one batch which hashes are indexed, and re-indexes the union of drifted and unindexed
 * documents one at a time under a striped per-document lock. Throughout, it sends started,
 * per-file progress and completed or failed events to one SSE emitter. The loaded collection
 * objects are shared state: healing swaps reloaded documents into their lists, and resolveSources
 * reads those lists to build the final hash and citation set.
 */
package com.calvitra.collection.service;

import com.google.common.util.concurrent.Striped;
import com.calvitra.collection.domain.Collection;
import com.calvitra.collection.domain.CollectionDocumentRef;
import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentSource;
import com.calvitra.collection.domain.RequestContext;
import com.calvitra.collection.domain.ResolvedCollectionSources;
import com.calvitra.collection.domain.SharepointDocumentIndexEvent;
import com.calvitra.collection.domain.SharepointHashCheck;
import com.calvitra.collection.event.RagDocumentReindexEvent;
import com.calvitra.collection.exception.CollectionNotFoundException;
import com.calvitra.collection.exception.CollectionRefreshFailedException;
import com.calvitra.collection.exception.SharepointReindexException;
import com.calvitra.collection.repository.CollectionRepository;
import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.rag.service.RagApiService;

import io.micrometer.core.instrument.MeterRegistry;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Chat-path classifier for collection documents. Unified three-way classification:
 *
 * <ol>
 *   <li><strong>SHAREPOINT drift</strong> — cache short-circuit, then one
 *       SharePoint hash check per cache miss. A small fixed result vocabulary
 *       distinguishes drift (hash mismatch) from exclusion
 *       ({@code NOT_FOUND} / {@code FORBIDDEN} / {@code CHECK_FAILED}).</li>
 *   <li><strong>Indexed presence</strong> — one batched RAG presence lookup
 *       across every non-excluded doc in the request, regardless of source.</li>
 *   <li><strong>Remediation</strong> — union of the two: re-run
 *       {@link RagDocumentProcessingService#processSharepointDocumentSync} (SHAREPOINT)
 *       or {@link RagDocumentProcessingService#processLocalDocumentSync} (LOCAL) under
 *       a striped per-doc lock.</li>
 * </ol>
 *
 * <p>Fails open on RAG indexed-presence errors: if the presence check itself fails,
 * the presence set is empty and chat proceeds. This service never throws for RAG
 * unavailability on its own.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class CollectionFreshnessService {

    // --- SSE event names ---
    private static final String EVENT_REINDEX_STARTED = "visi-chat-reindex-started-event";
    /**
     * SSE event names for one emitter; a refresh with anything to report sends one started event,
     * per-file progress events while healing, then either the failed or the completed event.
     */
    private static final String EVENT_REINDEX_PROGRESS = "visi-chat-reindex-file-progress-event";
    private static final String EVENT_REINDEX_FAILED = "visi-chat-reindex-failed-event";
    private static final String EVENT_REINDEX_COMPLETED = "visi-chat-reindex-completed-event";

    /**
     * Shown to the user both when the first hash check cannot complete and when the recheck under
     * the lock cannot complete.
     */
    private static final String MSG_CANNOT_VERIFY = "Could not verify this file with SharePoint";

    /**
     * Metric tag keys; TAG_SOURCE and TAG_REASON also serve as keys in the SSE payload maps.
     */
    private static final String TAG_OUTCOME = "outcome";
    private static final String TAG_REASON = "reason";
    private static final String TAG_CAUSE = "cause";
    private static final String TAG_SOURCE = "source";

    /**
     * One counter name for the three named exclusion outcomes, told apart by the reason tag; the
     * default branch of applyHashCheckResult does not increment it.
     */
    private static final String METRIC_SHAREPOINT_EXCLUSION = "collection.sharepoint.exclusion";

    /**
     * Payload keys shared by the started, progress, failed and completed items, so the client can
     * match entries by document id.
     */
    private static final String KEY_RAG_DOCUMENT_ID = "ragDocumentId";
    private static final String KEY_TITLE = "title";

    /**
     * All final fields are injected through the Lombok-generated constructor.
     */
    private final CollectionRepository collectionRepository;
    private final RagDocumentRepository ragDocumentRepository;
    private final CollectionService collectionService;
    private final RagDocumentProcessingService ragDocumentProcessingService;
    private final SharepointHashVerificationCache cache;
    private final ServerSentEventsService sseService;
    private final RagApiService ragApiService;

    /**
     * Field-injected because the Lombok constructor covers only final fields; Spring sets it after
     * construction, so it must not be used from the constructor.
     */
    @Autowired
    private MeterRegistry meterRegistry;

    /**
     * Document ids are hashed onto this many locks, so healing the same document is serialized
     * across concurrent requests; two different documents that land on the same stripe also wait
     * on each other.
     */
    private static final int LOCK_STRIPES = 256;
    private final Striped<Lock> documentLocks = Striped.lock(LOCK_STRIPES);

    /**
     * Returns the subset of {@code collectionIds} that should be passed to RAG.
     *
     * @param collectionIds Collection IDs the user selected for chat (non-null).
     * @param context       Per-request auth + job context.
     * @param emitterKey    SSE emitter key.
     * @return {@link ResolvedCollectionSources} — hashes of the remaining documents for RAG
     *         and their references for citations. Excluded and failed docs are omitted.
     * @throws CollectionRefreshFailedException only when the user has no remaining usable
     *         sources after exclusion and heal failures.
     */
    public ResolvedCollectionSources refreshAndResolveSources(
            List<Integer> collectionIds,
            RequestContext context,
            String emitterKey) {

        // Fails the whole request with CollectionNotFoundException if any id is not visible to
        // this workspace user, before any remote call is made.
        List<Collection> collections = loadAuthorizedCollections(collectionIds, context);

        // Classification must run first: its excluded ids are kept out of the presence check, and
        // its drifted ids feed the re-index set.
        Classification classification = classifySharepointDocs(collections, context);
        Set<Integer> driftedIds = classification.driftedIds();
        Map<Integer, ExcludedDoc> excludedById = classification.excludedById();

        // A document can be both drifted and missing; it is then healed once, with both causes.
        Set<Integer> missingIds = classifyMissingFromIndex(collections, excludedById.keySet());

        List<RagDocument> needsReindex = collectNeedsReindex(collections, driftedIds, missingIds);
        // When nothing needs healing, no started event is sent from here and no lock is taken.
        HealResult heal = needsReindex.isEmpty()
                ? HealResult.empty()
                : healDocuments(needsReindex, driftedIds, missingIds, context, collections, emitterKey);

        // Nothing is sent to the emitter when every document is fresh and available, so a clean
        // chat produces no reindex events.
        boolean hasUserFacingReport = !needsReindex.isEmpty() || !excludedById.isEmpty();
        if (hasUserFacingReport) {
            // healDocuments already sent a started event listing the files; when there are only
            // exclusions, an empty started event is sent instead, so the client always sees
            // started before completed or failed.
            if (needsReindex.isEmpty()) {
                notify(emitterKey, EVENT_REINDEX_STARTED, startedPayload(List.of()));
            }

            // True when no loaded document is both not excluded and not failed. Example: doc 1
            // excluded as deleted and doc 2 failed its heal gives true; adding a doc 3 that needed
            // nothing makes it false. With no documents at all no report is produced, so that case
            // never reaches this check.
            boolean nothingUsable = collections.stream()
                    .flatMap(c -> c.getDocuments().stream())
                    .noneMatch(d -> !excludedById.containsKey(d.getId())
                            && !heal.failedIds().contains(d.getId()));

            if (nothingUsable) {
                notify(emitterKey, EVENT_REINDEX_FAILED,
                        failedPayload(heal.failures(), excludedById.values()));

                // The stream is closed before throwing, so the client gets the failed event and
                // the end of the stream while the caller gets the exception.
                sseService.complete(emitterKey, "");

                throw new CollectionRefreshFailedException(heal.failures());
            }

            // Succeeded is taken from needsReindex minus failures, so a document found already
            // healed by another request under the lock also counts as succeeded.
            List<RagDocument> succeeded = needsReindex.stream()
                    .filter(d -> !heal.failedIds().contains(d.getId()))
                    .toList();
            notify(emitterKey, EVENT_REINDEX_COMPLETED,
                    completedPayload(succeeded, heal.failures(), excludedById.values()));
        }

        // Reads the collections as changed by healing, so healed documents contribute their new
        // hashes.
        return resolveSources(collections, heal.failedIds(), excludedById.keySet());
    }

    /**
     * Builds the retrieval input from every document that is neither failed nor excluded,
     * deduplicated by hash. Example: A (hash h1), B (h2) and C (h1, in a second collection) yield
     * hashes [h1, h2] and refs for A and B only; the first document seen with a hash supplies its
     * citation.
     */
    private ResolvedCollectionSources resolveSources(List<Collection> collections,
                                                     Set<Integer> failedIds,
                                                     Set<Integer> excludedIds) {
        List<CollectionDocumentRef> documents = new ArrayList<>();
        Set<String> seenHashes = new LinkedHashSet<>();

        for (Collection collection : collections) {
            for (RagDocument document : collection.getDocuments()) {
                if (failedIds.contains(document.getId()) || excludedIds.contains(document.getId())) {
                    continue;
                }
                CollectionDocumentRef ref = CollectionDocumentRef.of(collection, document);
                // Documents with a null hash are dropped from both lists; the insertion-ordered
                // set keeps hashes in collection order.
                if (ref.hash() != null && seenHashes.add(ref.hash())) {
                    documents.add(ref);
                }
            }
        }

        // Both lists are filled in the same step, so each returned hash has exactly one matching
        // reference.
        return new ResolvedCollectionSources(List.copyOf(seenHashes), documents);
    }

    // ---------------------------------------------------------------------
    // Drift classification (SHAREPOINT docs)
    // ---------------------------------------------------------------------

    private Classification classifySharepointDocs(List<Collection> collections, RequestContext context) {
        // Insertion order follows the collections and their document lists; exclusions keep this
        // order when listed as skipped files.
        Set<Integer> drifted = new LinkedHashSet<>();
        Map<Integer, ExcludedDoc> excluded = new LinkedHashMap<>();
        // Read once; the cache is scoped per workspace user, so a document verified for another
        // user is still a miss here.
        int workspaceUserId = context.getWorkspaceUserId();

        for (Collection c : collections) {
            for (RagDocument doc : c.getDocuments()) {
                classifyOneSharepointDoc(doc, context, workspaceUserId, drifted, excluded);
            }
        }
        return new Classification(drifted, excluded);
    }

    /**
     * Classifies a single document into drifted, excluded, or no-op based on the
     * document's source. Non-SHAREPOINT docs and cache hits short-circuit before
     * any SharePoint hash check.
     */
    @SuppressWarnings("java:S3776")
    private void classifyOneSharepointDoc(RagDocument doc,
                                          RequestContext context,
                                          int workspaceUserId,
                                          Set<Integer> drifted,
                                          Map<Integer, ExcludedDoc> excluded) {
        // Only SharePoint documents have a remote hash to compare; local and other documents go
        // only through the presence check.
        if (doc.getSource() != RagDocumentSource.SHAREPOINT) {
            return;
        }

        Optional<String> cached = cache.getVerifiedHash(workspaceUserId, doc.getId());
        // A hit needs the cached hash to equal the document's current stored hash; an entry
        // recorded for an older hash counts as a miss and triggers a fresh remote check.
        boolean cacheHit = cached.isPresent() && cached.get().equals(doc.getHash());
        meterRegistry.counter("collection.sharepoint.hash_check.invoked", "cache", cacheHit ? "hit" : "miss")
                .increment();
        if (cacheHit) {
            return;
        }

        // One remote check per cache miss; its outcome is counted under the lower-cased result
        // name before it is applied.
        SharepointHashCheck check = collectionService.checkSharepointHash(doc, context);
        meterRegistry.counter("collection.sharepoint.hash_check.result", TAG_OUTCOME, check.result().name().toLowerCase())
                .increment();

        applyHashCheckResult(doc, check, workspaceUserId, drifted, excluded);
    }

    /**
     * Applies the outcome of a SharePoint hash check to the running classification
     * state. MATCH caches the hash; MISMATCH marks the doc drifted; every other
     * outcome excludes the doc with a reason.
     */
    private void applyHashCheckResult(RagDocument doc,
                                      SharepointHashCheck check,
                                      int workspaceUserId,
                                      Set<Integer> drifted,
                                      Map<Integer, ExcludedDoc> excluded) {
        switch (check.result()) {
            // A confirmed match is cached, so later requests by the same user skip the remote call
            // until the stored hash changes.
            case MATCH -> cache.recordVerified(workspaceUserId, doc.getId(), doc.getHash());
            // A mismatch is not an exclusion, so drifted documents stay usable and also go through
            // the presence check.
            case MISMATCH -> drifted.add(doc.getId());
            case NOT_FOUND -> {
                // Deleted and forbidden exclusions pass on the check's own reason text as the user
                // message; a failed check uses the generic message instead.
                excluded.put(doc.getId(), ExcludedDoc.of(doc, ExclusionReason.DELETED, check.reason()));
                meterRegistry.counter(METRIC_SHAREPOINT_EXCLUSION, TAG_REASON, "deleted").increment();
            }
            case FORBIDDEN -> {
                excluded.put(doc.getId(), ExcludedDoc.of(doc, ExclusionReason.FORBIDDEN, check.reason()));
                meterRegistry.counter(METRIC_SHAREPOINT_EXCLUSION, TAG_REASON, "forbidden").increment();
            }
            case CHECK_FAILED -> {
                excluded.put(doc.getId(), ExcludedDoc.of(doc, ExclusionReason.FAILED_CHECK, MSG_CANNOT_VERIFY));
                meterRegistry.counter(METRIC_SHAREPOINT_EXCLUSION, TAG_REASON, "failed_check").increment();
                log.warn("SharePoint hash check failed for document id={} — excluding from prompt", doc.getId());
            }
            // Any result not listed above excludes the document as a failed check, without
            // incrementing the exclusion counter.
            default -> {
                excluded.put(doc.getId(), ExcludedDoc.of(doc, ExclusionReason.FAILED_CHECK, MSG_CANNOT_VERIFY));
                log.warn("Unhandled SharepointHashCheckResult={} for document id={} — excluding",
                        check.result(), doc.getId());
            }
        }
    }

    // ---------------------------------------------------------------------
    // Indexed-presence classification (all non-excluded docs, any source)
    // ---------------------------------------------------------------------

    private Set<Integer> classifyMissingFromIndex(List<Collection> collections, Set<Integer> excludedIds) {
        // Candidates are all loaded documents not excluded during classification, whatever their
        // source; drifted SharePoint documents are included.
        List<RagDocument> allDocs = collections.stream()
                .flatMap(c -> c.getDocuments().stream())
                .filter(d -> !excludedIds.contains(d.getId()))
                .filter(d -> {
                    // A null hash cannot be looked up, so such a document is never reported
                    // missing here and is also left out of the resolved sources later.
                    if (d.getHash() == null) {
                        log.debug("Skipping presence check for document id={} — null hash", d.getId());
                        return false;
                    }
                    return true;
                })
                .toList();

        // Skips the remote call entirely when nothing is left to check.
        if (allDocs.isEmpty()) {
            return Set.of();
        }

        // Hashes are deduplicated, so a file listed in several collections, or several documents
        // with the same content, costs one entry in the lookup.
        List<String> allHashes = allDocs.stream()
                .map(RagDocument::getHash)
                .distinct()
                .toList();

        meterRegistry.counter("collection.rag.presence_check.invoked").increment();
        List<String> presentHashes;
        try {
            // One batched call; its reply is treated as the subset of the requested hashes that
            // are indexed.
            presentHashes = ragApiService.indexedDocuments(allHashes);
            meterRegistry.counter("collection.rag.presence_check.outcome", TAG_OUTCOME, "success").increment();
        } catch (Exception e) {
            // Fail open: a presence-check failure should not block chat.
            log.warn("RAG presence check failed — proceeding with no missing-from-index docs (fail-open): {}", e.getMessage());
            meterRegistry.counter("collection.rag.presence_check.outcome", TAG_OUTCOME, "check_failed").increment();
            // An empty result means no document is healed for absence in this request.
            return Set.of();
        }

        // Each document occurrence, including repeats across collections, is counted; every
        // document whose hash is absent is marked missing, so two documents sharing an absent hash
        // are both healed.
        Set<String> presentSet = new HashSet<>(presentHashes);
        Set<Integer> missing = new LinkedHashSet<>();
        for (RagDocument doc : allDocs) {
            boolean present = presentSet.contains(doc.getHash());
            meterRegistry.counter("collection.rag.presence_check.documents",
                    "presence", present ? "present" : "missing").increment();
            if (!present) {
                missing.add(doc.getId());
            }
        }
        return missing;
    }

    // ---------------------------------------------------------------------
    // Re-index remediation (union of drift + missing_from_index)
    // ---------------------------------------------------------------------

    /** Unique documents across all collections that need re-indexing (drift UNION missing). */
    private List<RagDocument> collectNeedsReindex(List<Collection> collections,
                                                  Set<Integer> driftedIds,
                                                  Set<Integer> missingIds) {
        // Union of both causes; the set drops ids that appear in both.
        Set<Integer> all = new LinkedHashSet<>();
        all.addAll(driftedIds);
        all.addAll(missingIds);
        if (all.isEmpty()) {
            return List.of();
        }
        // Result order follows the collections, not the id sets; a document listed in two
        // collections appears once, as its first occurrence.
        Set<Integer> seen = new HashSet<>();
        List<RagDocument> result = new ArrayList<>();
        for (Collection c : collections) {
            for (RagDocument doc : c.getDocuments()) {
                if (all.contains(doc.getId()) && seen.add(doc.getId())) {
                    result.add(doc);
                }
            }
        }
        return result;
    }

    private HealResult healDocuments(List<RagDocument> needsReindex,
                                     Set<Integer> driftedIds,
                                     Set<Integer> missingIds,
                                     RequestContext context,
                                     List<Collection> collections,
                                     String emitterKey) {
        // The started event lists every candidate before any heal runs; per-file progress events
        // then follow in the same order.
        notify(emitterKey, EVENT_REINDEX_STARTED, startedPayload(needsReindex));

        List<CollectionRefreshFailedException.FailedFile> failures = runReindexLoop(
                needsReindex, driftedIds, missingIds, context, collections, emitterKey);

        // Ids of failed documents, used later to drop them from the usable sources and from the
        // succeeded list.
        Set<Integer> failedIds = failures.stream()
                .map(CollectionRefreshFailedException.FailedFile::ragDocumentId)
                .collect(Collectors.toSet());

        return new HealResult(failedIds, failures);
    }

    /**
     * Heals documents one after another on the calling thread; a failure in one document is
     * recorded and the loop goes on to the next.
     */
    private List<CollectionRefreshFailedException.FailedFile> runReindexLoop(List<RagDocument> needsReindex,
                                                                             Set<Integer> driftedIds,
                                                                             Set<Integer> missingIds,
                                                                             RequestContext context,
                                                                             List<Collection> collections,
                                                                             String emitterKey) {
        List<CollectionRefreshFailedException.FailedFile> failures = new ArrayList<>();
        for (RagDocument doc : needsReindex) {
            EnumSet<ReindexCause> causes = causesFor(doc.getId(), driftedIds, missingIds);
            healDocument(doc, causes, context, collections, emitterKey, failures);
        }
        return failures;
    }

    /**
     * Every document in needsReindex came from the union of these two sets, so the returned set is
     * never empty here.
     */
    private static EnumSet<ReindexCause> causesFor(int docId, Set<Integer> driftedIds, Set<Integer> missingIds) {
        EnumSet<ReindexCause> causes = EnumSet.noneOf(ReindexCause.class);
        if (driftedIds.contains(docId)) {
            causes.add(ReindexCause.DRIFT);
        }
        if (missingIds.contains(docId)) {
            causes.add(ReindexCause.MISSING_FROM_INDEX);
        }
        return causes;
    }

    /**
     * Metric tag for the causes; an empty set would fall through to missing_from_index.
     */
    private static String causeTag(EnumSet<ReindexCause> causes) {
        boolean drift = causes.contains(ReindexCause.DRIFT);
        boolean missing = causes.contains(ReindexCause.MISSING_FROM_INDEX);
        if (drift && missing) {
            return "both";
        }
        if (drift) {
            return "drift";
        }
        return "missing_from_index";
    }

    /**
     * Heals one document and records the outcome either as a success or as an entry in failures;
     * it does not throw to the caller, because every exception inside the try is caught.
     */
    @SuppressWarnings("java:S3776")
    private void healDocument(RagDocument doc,
                              EnumSet<ReindexCause> causes,
                              RequestContext context,
                              List<Collection> collections,
                              String emitterKey,
                              List<CollectionRefreshFailedException.FailedFile> failures) {

        // Re-verify under the per-document lock so a document already healed
        // by a concurrent request is not processed again.
        Lock lock = documentLocks.get(doc.getId());
        // Locked before the try, so the finally block only unlocks a lock this thread holds.
        lock.lock();
        String causeTag = causeTag(causes);
        // Stays null until the document is reloaded, so a failure before that point is tagged with
        // an unknown source.
        String sourceTag = null;
        try {
            // Reloads the document under the lock, because the copy from classification may be
            // stale after another request's heal.
            RagDocument fresh = ragDocumentRepository.getDocumentById(doc.getId())
                    .orElseThrow(() -> new IllegalStateException(
                            "RagDocument " + doc.getId() + " vanished between classification and lock-acquired"));

            sourceTag = fresh.getSource().name().toLowerCase();
            // Kept to detect whether the drift recheck replaced the hash; that decides below
            // whether a new hash is persisted.
            String oldHash = fresh.getHash();

            // Short-circuits so the remote recheck runs only for drifted SharePoint documents; the
            // recheck can throw, which lands in the catch as a failure.
            boolean stillNeedsDriftHeal = causes.contains(ReindexCause.DRIFT)
                    && fresh.getSource() == RagDocumentSource.SHAREPOINT
                    && verifyDriftStillPresent(fresh, context, collections);

            // Presence is rechecked with the reloaded hash, which the drift recheck may already
            // have replaced with the remote hash.
            boolean stillNeedsPresenceHeal = causes.contains(ReindexCause.MISSING_FROM_INDEX)
                    && verifyStillMissing(fresh);

            // Reported as completed rather than failed, so the document stays among the usable
            // sources.
            if (!stillNeedsDriftHeal && !stillNeedsPresenceHeal) {
                // Another session healed this doc while we waited for the lock.
                notify(emitterKey, EVENT_REINDEX_PROGRESS, progressPayload(doc, "completed", null));
                return;
            }

            // Counted only when processing actually runs.
            meterRegistry.counter("collection.rag.reindex.triggered",
                    TAG_CAUSE, causeTag, TAG_SOURCE, sourceTag).increment();

            notify(emitterKey, EVENT_REINDEX_PROGRESS, progressPayload(doc, "started", null));

            // Runs the synchronous processing for the document's source; the reindex event carries
            // the reloaded document.
            switch (fresh.getSource()) {
                case SHAREPOINT -> ragDocumentProcessingService.processSharepointDocumentSync(
                        buildSharepointReindexEvent(fresh, context, collections));
                case LOCAL -> ragDocumentProcessingService.processLocalDocumentSync(
                        buildLocalReindexEvent(fresh, context, collections));
                default -> {
                    // Other sources are not re-indexed here.
                }
            }

            // Persist recomputed hash on drift and refresh the in-memory reference for RAG.
            boolean hashChangedDuringDrift = !Objects.equals(oldHash, fresh.getHash());
            // Example: stored hash h1, and the recheck reports a mismatch with remote hash h2, so
            // the reloaded document now holds h2 and h2 is written to the repository.
            // verifyStillMissing itself never changes the hash.
            if (hashChangedDuringDrift) {
                ragDocumentRepository.updateHash(doc.getId(), fresh.getHash());
            }
            // Swaps the reloaded document into every collection that lists it, so resolveSources
            // returns its current hash.
            updateDocInCollections(collections, fresh);

            if (fresh.getSource() == RagDocumentSource.SHAREPOINT) {
                // Caches the healed hash for this user, so the next request takes the cache-hit
                // path.
                cache.recordVerified(context.getWorkspaceUserId(), doc.getId(), fresh.getHash());
            }

            meterRegistry.counter("collection.rag.reindex.outcome",
                    TAG_OUTCOME, "success", TAG_CAUSE, causeTag, TAG_SOURCE, sourceTag).increment();

            notify(emitterKey, EVENT_REINDEX_PROGRESS, progressPayload(doc, "completed", null));
        } catch (Exception e) {
            // Failures use the title and source of the classification copy, since the reloaded
            // copy may never have been obtained.
            log.error("Re-index failed for document {} in chat flow: {}", doc.getId(), e.getMessage(), e);
            meterRegistry.counter("collection.rag.reindex.outcome",
                    TAG_OUTCOME, "failure", TAG_CAUSE, causeTag, TAG_SOURCE, sourceTag == null ? "unknown" : sourceTag)
                    .increment();
            failures.add(new CollectionRefreshFailedException.FailedFile(
                    doc.getId(), doc.getTitle(), e.getMessage(), doc.getSource().name()));
            notify(emitterKey, EVENT_REINDEX_PROGRESS, progressPayload(doc, "failed", e.getMessage()));
        } finally {
            lock.unlock();
        }
    }

    // ---------------------------------------------------------------------
    // Per-document re-verification (under the striped lock)
    // ---------------------------------------------------------------------

    /** Returns {@code true} if the document should still be healed, {@code false} if it's clean. */
    @SuppressWarnings("java:S3776")
    private boolean verifyDriftStillPresent(RagDocument fresh,
                                            RequestContext context,
                                            List<Collection> collections) {
        // Second remote check, under the lock. Unlike the first pass, deletion, loss of access and
        // check failure now throw SharepointReindexException, so the document is reported as a
        // failed heal rather than as a skipped file.
        SharepointHashCheck recheck = collectionService.checkSharepointHash(fresh, context);

        return switch (recheck.result()) {
            // A match means another request already healed it: the reloaded document is put into
            // the collections and cached, and returning false skips processing.
            case MATCH -> {
                updateDocInCollections(collections, fresh);
                cache.recordVerified(context.getWorkspaceUserId(), fresh.getId(), fresh.getHash());
                yield false;
            }
            case NOT_FOUND -> throw new SharepointReindexException(
                    recheck.reason() != null ? recheck.reason() : "File no longer exists in SharePoint");
            case FORBIDDEN -> throw new SharepointReindexException(
                    recheck.reason() != null ? recheck.reason() : "You no longer have access to this file");
            case CHECK_FAILED -> throw new SharepointReindexException(MSG_CANNOT_VERIFY);
            // All remaining results, a mismatch included, copy the remote hash onto the reloaded
            // document, so it is persisted and cached after processing.
            default -> {
                fresh.setHash(recheck.remoteHash());
                yield true;
            }
        };
    }

    /** Returns {@code true} if the doc is still missing from RAG. */
    private boolean verifyStillMissing(RagDocument fresh) {
        // Single-hash recheck. Unlike the batch check it fails closed: on an error it assumes the
        // document is still missing, so the heal goes ahead.
        try {
            List<String> present = ragApiService.indexedDocuments(List.of(fresh.getHash()));
            return !present.contains(fresh.getHash());
        } catch (Exception e) {
            log.warn("Under-lock presence re-check failed for document {} — assuming still missing: {}",
                    fresh.getId(), e.getMessage());
            return true;
        }
    }

    // ---------------------------------------------------------------------
    // Event builders
    // ---------------------------------------------------------------------

    private SharepointDocumentIndexEvent buildSharepointReindexEvent(RagDocument doc,
                                                                     RequestContext context,
                                                                     List<Collection> collections) {
        // The first collection that lists the document by id is used as its owner, so a document
        // shared by several collections is indexed under the first.
        Collection owning = collections.stream()
                .filter(c -> c.getDocuments().stream().anyMatch(d -> d.getId() == doc.getId()))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        "No owning collection found for document id=" + doc.getId()));
        // Site details come from the path and host stored on the document.
        Site site = new Site(doc.getSharepointSitePath(), "", doc.getSharepointHost());

        // A null collection title is sent as an empty string.
        SharepointDocumentIndexEvent event = new SharepointDocumentIndexEvent(
                context.getUsername(),
                context.getWorkspaceId(),
                context.getWorkspaceUserId(),
                doc,
                context.getJobStore(),
                doc.getTitle(),
                owning.getTitle() == null ? "" : owning.getTitle(),
                owning.getId(),
                site,
                context.getAccessTokenResponse(),
                null
        );
        // The add-in token id is copied from the request context after the event is built.
        event.setAddinSharepointTokenId(context.getAddinSharepointTokenId());
        return event;
    }

    private RagDocumentReindexEvent buildLocalReindexEvent(RagDocument doc,
                                                           RequestContext context,
                                                           List<Collection> collections) {
        // Same owner lookup as for the SharePoint event; if no loaded collection lists the
        // document it throws IllegalStateException, which healDocument records as a failure.
        Collection owning = collections.stream()
                .filter(c -> c.getDocuments().stream().anyMatch(d -> d.getId() == doc.getId()))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        "No owning collection found for document id=" + doc.getId()));
        return new RagDocumentReindexEvent(
                context.getUsername(),
                context.getWorkspaceUserId(),
                context.getJobStore(),
                doc,
                owning.getTitle() == null ? "" : owning.getTitle(),
                owning.getId(),
                doc.getTitle(),
                null
        );
    }

    /**
     * Requires each collection's document list to be mutable, since replaceAll writes in place;
     * documents are matched by id, not by identity.
     */
    private void updateDocInCollections(List<Collection> collections, RagDocument fresh) {
        for (Collection c : collections) {
            c.getDocuments().replaceAll(d -> d.getId() == fresh.getId() ? fresh : d);
        }
    }

    // ---------------------------------------------------------------------
    // SSE payload builders
    // ---------------------------------------------------------------------

    private Map<String, Object> startedPayload(List<RagDocument> needsReindex) {
        // fileCount equals the list size; the empty started event sends 0 and an empty files
        // array.
        List<Map<String, Object>> items = new ArrayList<>(needsReindex.size());
        for (RagDocument d : needsReindex) {
            items.add(docItem(d));
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("fileCount", needsReindex.size());
        root.put("files", items);
        return root;
    }

    /**
     * reason is null for started and completed progress events and holds the exception message for
     * failed ones.
     */
    private Map<String, Object> progressPayload(RagDocument doc, String status, String reason) {
        Map<String, Object> payload = docItem(doc);
        payload.put("status", status);
        payload.put("reason", reason);
        return payload;
    }

    /**
     * The failed event lists heal failures and skipped exclusions side by side, so the client can
     * show why no source is usable.
     */
    private Map<String, Object> failedPayload(List<CollectionRefreshFailedException.FailedFile> failures,
                                              java.util.Collection<ExcludedDoc> excluded) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("failedFiles", failedItems(failures));
        root.put("skippedFiles", buildSkippedItems(excluded));
        return root;
    }

    /**
     * The completed event carries three lists: documents healed or found already healed, heal
     * failures, and exclusions.
     */
    private Map<String, Object> completedPayload(List<RagDocument> succeeded,
                                                 List<CollectionRefreshFailedException.FailedFile> failures,
                                                 java.util.Collection<ExcludedDoc> excluded) {
        List<Map<String, Object>> succeededItems = new ArrayList<>(succeeded.size());
        for (RagDocument d : succeeded) {
            succeededItems.add(docItem(d));
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("succeededFiles", succeededItems);
        root.put("failedFiles", failedItems(failures));
        root.put("skippedFiles", buildSkippedItems(excluded));
        return root;
    }

    /**
     * Base item shared by started, progress and succeeded entries; source is the enum name of the
     * document's source.
     */
    private Map<String, Object> docItem(RagDocument d) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put(KEY_RAG_DOCUMENT_ID, d.getId());
        item.put(KEY_TITLE, d.getTitle());
        item.put(TAG_SOURCE, d.getSource().name());
        return item;
    }

    /**
     * Failed items add the exception message as reason; source is the string captured when the
     * failure was recorded.
     */
    private List<Map<String, Object>> failedItems(List<CollectionRefreshFailedException.FailedFile> failures) {
        List<Map<String, Object>> items = new ArrayList<>(failures.size());
        for (CollectionRefreshFailedException.FailedFile f : failures) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put(KEY_RAG_DOCUMENT_ID, f.ragDocumentId());
            item.put(KEY_TITLE, f.title());
            item.put(TAG_SOURCE, f.source());
            item.put(TAG_REASON, f.reason());
            items.add(item);
        }
        return items;
    }

    /**
     * Skipped items carry the exclusion reason as its enum name, such as DELETED, plus the
     * user-facing message.
     */
    private List<Map<String, Object>> buildSkippedItems(java.util.Collection<ExcludedDoc> excluded) {
        List<Map<String, Object>> skippedItems = new ArrayList<>(excluded.size());
        for (ExcludedDoc x : excluded) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put(KEY_RAG_DOCUMENT_ID, x.docId());
            item.put(KEY_TITLE, x.title());
            item.put(TAG_SOURCE, x.source());
            item.put(TAG_REASON, x.reason().name());
            item.put("message", x.message());
            skippedItems.add(item);
        }
        return skippedItems;
    }

    /**
     * Single path for SSE sends to the emitter named by the request.
     */
    private void notify(String emitterKey, String eventName, Object payload) {
        sseService.notify(emitterKey, eventName, payload);
    }

    // ---------------------------------------------------------------------
    // Authorization
    // ---------------------------------------------------------------------

    private List<Collection> loadAuthorizedCollections(List<Integer> ids, RequestContext context) {
        // Keeps the order of the requested ids; a repeated id is loaded and added again, and later
        // steps deduplicate its documents.
        List<Collection> result = new ArrayList<>(ids.size());
        for (Integer id : ids) {
            // The lookup is scoped to the workspace user, so a collection this user cannot see is
            // reported as not found.
            Collection c = collectionRepository.getCollectionById(id, context.getWorkspaceUserId())
                    .orElseThrow(() -> new CollectionNotFoundException(
                            "Collection " + id + " not found for workspace user " + context.getWorkspaceUserId()));
            // Documents are loaded only when the collection came back without a list; an empty
            // list is kept as it is.
            if (c.getDocuments() == null) {
                c.setDocuments(ragDocumentRepository.getDocumentsForCollection(c.getId()));
            }
            result.add(c);
        }
        return result;
    }

    // ---------------------------------------------------------------------
    // Internal classification + result types
    // ---------------------------------------------------------------------

    /** Why a document needs re-indexing. */
    private enum ReindexCause { DRIFT, MISSING_FROM_INDEX }

    /** Drift classification exclusion reason. */
    private enum ExclusionReason { DELETED, FORBIDDEN, FAILED_CHECK }

    /** Excluded-document record surfaced in SSE notifications. */
    private record ExcludedDoc(int docId, String title, String source, ExclusionReason reason, String message) {
        /**
         * Captures the title and source name at exclusion time, so the payloads need no further
         * lookups.
         */
        static ExcludedDoc of(RagDocument doc, ExclusionReason reason, String message) {
            return new ExcludedDoc(doc.getId(), doc.getTitle(), doc.getSource().name(), reason, message);
        }
    }

    /**
     * Drifted ids and exclusions from the SharePoint pass; exclusions keep insertion order for the
     * skipped list.
     */
    private record Classification(Set<Integer> driftedIds, Map<Integer, ExcludedDoc> excludedById) {}

    /**
     * Failed ids are kept apart from the failure details for fast membership checks.
     */
    private record HealResult(Set<Integer> failedIds, List<CollectionRefreshFailedException.FailedFile> failures) {
        /**
         * Empty result used when nothing needs re-indexing; both collections in it are immutable.
         */
        static HealResult empty() { return new HealResult(Set.of(), List.of()); }
    }
}
