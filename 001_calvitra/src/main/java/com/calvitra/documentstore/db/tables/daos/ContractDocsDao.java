package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ContractDocs;
import com.calvitra.documentstore.db.tables.records.ContractDocsRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Links a contract to a nextgen document. The key is the pair, so each contract and document pair
 * is stored at most once.
 */
public class ContractDocsDao extends DAOImpl<ContractDocsRecord, ContractDocs, Record2<Integer, Integer>> {

    /**
     * Create a new ContractDocsDao without any configuration
     */
    public ContractDocsDao() {
        // Queries fail until setConfiguration supplies a connection.
        super(com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS, ContractDocs.class);
    }

    /**
     * Create a new ContractDocsDao with an attached configuration
     */
    public ContractDocsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS, ContractDocs.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(ContractDocs object) {
        // The argument order must follow the table's key column order, contract_id then
        // nextgen_document_id. For example, contract 7 with document 12 gives the key (7, 12).
        return compositeKeyRecord(object.getContractId(), object.getNextgenDocumentId());
    }

    /**
     * Fetch records that have <code>contract_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDocs> fetchRangeOfContractId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS.CONTRACT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_id IN (values)</code>
     */
    public List<ContractDocs> fetchByContractId(Integer... values) {
        // Returns every document link for the given contracts. An empty argument list returns an
        // empty list.
        return fetch(com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS.CONTRACT_ID, values);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractDocs> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<ContractDocs> fetchByNextgenDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID, values);
    }
}
