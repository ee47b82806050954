package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalDocs;
import com.calvitra.documentstore.db.tables.records.ProposalDocsRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Link table between proposals and nextgen documents. The key is the pair of both ids, so each
 * pair is stored at most once.
 */
public class ProposalDocsDao extends DAOImpl<ProposalDocsRecord, ProposalDocs, Record2<Integer, Integer>> {

	/**
	 * Create a new ProposalDocsDao without any configuration
	 */
	public ProposalDocsDao() {
		super(com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS, ProposalDocs.class);
	}

	/**
	 * Create a new ProposalDocsDao with an attached configuration
	 */
	public ProposalDocsDao(Configuration configuration) {
		super(com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS, ProposalDocs.class, configuration);
	}

	@Override
	public Record2<Integer, Integer> getId(ProposalDocs object) {
		// The values must follow the key's column order, with the proposal id first. If they are
		// swapped, update and delete address a different pair, or none.
		return compositeKeyRecord(object.getProposalId(), object.getNextgenDocumentId());
	}

	/**
	 * Fetch records that have <code>proposal_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDocs> fetchRangeOfProposalId(Integer lowerInclusive, Integer upperInclusive) {
		// Neither column is unique on its own, so every lookup returns a list and there is no
		// fetchOne variant.
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS.PROPOSAL_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>proposal_id IN (values)</code>
	 */
	public List<ProposalDocs> fetchByProposalId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS.PROPOSAL_ID, values);
	}

	/**
	 * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDocs> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>nextgen_document_id IN (values)</code>
	 */
	public List<ProposalDocs> fetchByNextgenDocumentId(Integer... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID, values);
	}
}
