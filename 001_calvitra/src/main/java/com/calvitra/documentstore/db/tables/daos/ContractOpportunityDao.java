package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ContractOpportunity;
import com.calvitra.documentstore.db.tables.records.ContractOpportunityRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Links an opportunity to a contract. The pair is the key, so a duplicate link cannot be stored
 * twice.
 */
public class ContractOpportunityDao extends DAOImpl<ContractOpportunityRecord, ContractOpportunity, Record2<Integer, Integer>> {

    /**
     * Create a new ContractOpportunityDao without any configuration
     */
    public ContractOpportunityDao() {
        // No connection exists until setConfiguration is called, so queries made before that fail.
        super(com.calvitra.documentstore.db.tables.ContractOpportunity.CONTRACT_OPPORTUNITY, ContractOpportunity.class);
    }

    /**
     * Create a new ContractOpportunityDao with an attached configuration
     */
    public ContractOpportunityDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ContractOpportunity.CONTRACT_OPPORTUNITY, ContractOpportunity.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(ContractOpportunity object) {
        // Here the key order is opportunity_id first, then contract_id, the reverse of
        // ContractDocs. Contract 7 with opportunity 3 gives the key (3, 7), and swapping the
        // arguments would address a different row.
        return compositeKeyRecord(object.getOpportunityId(), object.getContractId());
    }

    /**
     * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractOpportunity> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractOpportunity.CONTRACT_OPPORTUNITY.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_id IN (values)</code>
     */
    public List<ContractOpportunity> fetchByOpportunityId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractOpportunity.CONTRACT_OPPORTUNITY.OPPORTUNITY_ID, values);
    }

    /**
     * Fetch records that have <code>contract_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractOpportunity> fetchRangeOfContractId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractOpportunity.CONTRACT_OPPORTUNITY.CONTRACT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_id IN (values)</code>
     */
    public List<ContractOpportunity> fetchByContractId(Integer... values) {
        // Lists the opportunity links for the given contracts. An empty or all-null argument list
        // gives an empty result.
        return fetch(com.calvitra.documentstore.db.tables.ContractOpportunity.CONTRACT_OPPORTUNITY.CONTRACT_ID, values);
    }
}
