package com.calvitra.settings.service;

import com.calvitra.documentstore.db.tables.records.DocumentReadabilityWhitelistRecord;
import com.calvitra.dto.ReadabilityWhitelistHits;
import com.calvitra.settings.repository.DocumentReadabilityWhitelistRepository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Service responsible for managing readability whitelist data
 * associated with documents.
 *
 * <p>Provides functionality to record and retrieve the readability
 * whitelist terms found in a document together with their
 * occurrence counts.</p>
 */
@Service
public class DocumentReadabilityWhitelistService {

	private final DocumentReadabilityWhitelistRepository documentReadabilityWhitelistRepository;

	public DocumentReadabilityWhitelistService(DocumentReadabilityWhitelistRepository documentReadabilityWhitelistRepository) {
		this.documentReadabilityWhitelistRepository = documentReadabilityWhitelistRepository;
	}

	/**
	 * Replaces the existing readability whitelist entries for a document.
	 *
	 * <p>Any previously stored whitelist terms for the specified document
	 * are removed before the provided terms are inserted with their
	 * occurrence counts.</p>
	 *
	 * @param docId                     the identifier of the document
	 * @param readabilityWhitelistStats map of terms to their occurrence counts
	 * @throws SQLException if a database access error occurs
	 */
	public void addReadabilityWhitelistHits(int docId, Map<String, Integer> readabilityWhitelistStats)
			throws SQLException {

		// Deleting first ensures that terms absent from the new map do not survive. An empty map
		// leaves the document with no entries.
		documentReadabilityWhitelistRepository.deleteDocumentReadabilityWhitelist(docId);

		// One insert call is made per term.
		for (Map.Entry<String, Integer> entry : readabilityWhitelistStats.entrySet()) {
			documentReadabilityWhitelistRepository.insertDocumentReadabilityWhitelist(
					docId, entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Retrieves readability whitelist hits recorded for a document.
	 *
	 * <p>Returns the total number of occurrences and the individual
	 * terms found along with their occurrence counts.</p>
	 *
	 * @param docId the identifier of the document
	 * @return a {@link ReadabilityWhitelistHits} object containing the
	 *         total number of hits and the term-to-occurrence mapping
	 * @throws SQLException if a database access error occurs
	 */
	public ReadabilityWhitelistHits getReadabilityWhitelistHits(int docId)
			throws SQLException {

		List<DocumentReadabilityWhitelistRecord> hits =
				documentReadabilityWhitelistRepository.getDocumentReadabilityWhitelist(docId);

		// Example: rows ("a", 2) and ("b", 3) give a total of 5 and the map {a=2, b=3}.
		int total = 0;
		HashMap<String, Integer> hitResults = new HashMap<>();

		for (DocumentReadabilityWhitelistRecord record : hits) {
			// A term that appears in more than one row keeps only the last count in the map.
			hitResults.put(record.getTerm(), record.getOccurrences());
			total += record.getOccurrences();
		}

		return ReadabilityWhitelistHits.builder()
				.totalOccurrences(total)
				.wordsFound(hitResults)
				.build();
	}
}
