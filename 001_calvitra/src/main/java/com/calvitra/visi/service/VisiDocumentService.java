/*
 * Lists the documents attached to an entity within the current workspace and labels each with its
 * index status in the RAG service. The RAG service is asked which document hashes it holds.
 * Missing documents that are not already being indexed are queued for re-indexing, and indexed
 * ones are queued for entry completion. All queued work runs on the shared executor after the list
 * is returned. A RAG failure degrades to a fallback status instead of an error.
 */
package com.calvitra.visi.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.rag.service.RagApiService;
import com.calvitra.visi.dto.VisiDocumentDto;
import com.calvitra.visi.exception.UnsupportedEntityTypeException;
import com.calvitra.visi.repository.VisiDocumentRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/** Service listing entity documents and checking their index status in the RAG service. */
@Slf4j
@Service
@RequiredArgsConstructor
public class VisiDocumentService {

	/**
	 * Status labels written onto documents or returned per hash; only these three values are
	 * produced.
	 */
	private static final String INDEX_STATUS_INDEXED = "INDEXED";
	private static final String INDEX_STATUS_RE_INDEXING = "RE_INDEXING";
	private static final String INDEX_STATUS_UNVERIFIED = "UNVERIFIED";

	private final VisiDocumentRepository visiDocumentRepository;
	private final ContextManagerService contextManagerService;
	private final RagApiService ragApiService;
	private final EntityDocumentRagIndexingService entityDocumentRagIndexingService;
	/**
	 * Every background re-index and sync task runs here, so getDocuments returns before any of
	 * them finish.
	 */
	@Qualifier("visiTaskExecutor") private final Executor visiTaskExecutor;

	/**
	 * Duplicate hashes collapse into one map key. For example, hashes [a, b] with RAG returning
	 * [a] give {a: INDEXED, b: RE_INDEXING}. On any failure, including a null element in the RAG
	 * result rejected by Set.copyOf, every hash is reported as RE_INDEXING.
	 */
	public Map<String, String> getDocumentStatus(final List<String> hashes) {
		final Map<String, String> statusMap = new HashMap<>();
		try {
			final List<String> indexedHashes = ragApiService.indexedDocuments(hashes);
			final var indexedHashSet = Set.copyOf(indexedHashes);
			hashes.forEach(hash -> statusMap.put(hash, indexedHashSet.contains(hash) ? INDEX_STATUS_INDEXED : INDEX_STATUS_RE_INDEXING));
		} catch (final Exception e) {
			log.warn("Failed to check document status in RAG service", e);
			hashes.forEach(hash -> statusMap.put(hash, INDEX_STATUS_RE_INDEXING));
		}
		return statusMap;
	}

	public List<VisiDocumentDto> getDocuments(final String entityType, final Integer entityId) {
		// An unknown type literal throws UnsupportedEntityTypeException before the repository is
		// queried.
		final DocumentEntityType resolvedEntityType = resolveEntityType(entityType);
		// The workspace comes from the request context, so results are limited to the caller's
		// workspace.
		final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		final var documents = visiDocumentRepository.findDocumentsByEntityAndWorkspace(resolvedEntityType, entityId, workspaceId);

		// Avoid unnecessary RAG service call if no documents found
		if (documents.isEmpty()) {
			return documents;
		}

		return verifyAndReindexDocuments(documents);
	}

	private DocumentEntityType resolveEntityType(final String entityType) {
		final DocumentEntityType resolved = DocumentEntityType.lookupLiteral(entityType);
		if (resolved == null) {
			throw new UnsupportedEntityTypeException(entityType);
		}
		return resolved;
	}

	/**
	 * Makes one RAG lookup for all hashes, then splits documents into not-indexed (to re-index)
	 * and indexed (to sync), and finally labels every document. The same list instances are
	 * mutated and returned.
	 */
	private List<VisiDocumentDto> verifyAndReindexDocuments(final List<VisiDocumentDto> documents) {
		try {
			final List<String> hashes = documents.stream()
					.map(VisiDocumentDto::getHash)
					.toList();

			final List<String> indexedHashes = ragApiService.indexedDocuments(hashes);
			final var indexedHashSet = Set.copyOf(indexedHashes);

			// Identify stale documents (missing in RAG and not already being re-indexed)
			// Documents currently being re-indexed are skipped so they are not queued again
			final List<VisiDocumentDto> missingDocs = documents.stream()
					.filter(doc -> !indexedHashSet.contains(doc.getHash()))
					.filter(doc -> !entityDocumentRagIndexingService.isActivelyIndexing(doc.getHash()))
					.toList();

			if (!missingDocs.isEmpty()) {
				triggerAsyncReindexing(missingDocs);
			}

			// Identify valid documents (already in RAG) that need syncing
			final List<VisiDocumentDto> confirmedIndexedDocs = documents.stream()
					.filter(doc -> indexedHashSet.contains(doc.getHash()))
					.toList();

			if (!confirmedIndexedDocs.isEmpty()) {
				syncRagDocumentEntries(confirmedIndexedDocs);
			}

			// Update Statuses
			// Note: We label ALL missing docs (including those currently re-indexing) as RE_INDEXING
			documents.forEach(doc -> doc.setIndexStatus(
					indexedHashSet.contains(doc.getHash()) ? INDEX_STATUS_INDEXED : INDEX_STATUS_RE_INDEXING));

		} catch (final Exception e) {
			log.warn("Failed to verify documents in RAG service, returning unverified list", e);
			documents.forEach(doc -> doc.setIndexStatus(INDEX_STATUS_UNVERIFIED));
		}
		return documents;
	}

	/**
	 * Each document gets its own task. The logged count is the number submitted, not the number
	 * completed.
	 */
	private void triggerAsyncReindexing(final List<VisiDocumentDto> missingDocs) {
		for (final VisiDocumentDto doc : missingDocs) {
			visiTaskExecutor.execute(() -> {
				// A false result is only logged; the document is not retried here.
				final boolean success = entityDocumentRagIndexingService.reindexDocument(doc.getHash(), doc.getId(), doc.getName());
				if (!success) {
					log.warn("Async re-index failed for document: name={}, hash={}, nextgenId={}", doc.getName(), doc.getHash(), doc.getId());
				}
			});
		}
		log.info("Triggered async re-indexing for {} documents", missingDocs.size());
	}

	/**
	 * Fire-and-forget: the outcome of each completion task is never checked.
	 */
	private void syncRagDocumentEntries(final List<VisiDocumentDto> confirmedIndexedDocs) {
		for (final VisiDocumentDto doc : confirmedIndexedDocs) {
			visiTaskExecutor.execute(() -> entityDocumentRagIndexingService.ensureRagDocumentEntryCompleted(doc.getHash(), doc.getName()));
		}
	}
}
