package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ContractProposal;
import com.calvitra.documentstore.db.tables.records.ContractProposalRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Links a proposal to a contract. The pair is the key, so each proposal and contract pair exists
 * once.
 */
public class ContractProposalDao extends DAOImpl<ContractProposalRecord, ContractProposal, Record2<Integer, Integer>> {

    /**
     * Create a new ContractProposalDao without any configuration
     */
    public ContractProposalDao() {
        // Queries fail until setConfiguration attaches a connection.
        super(com.calvitra.documentstore.db.tables.ContractProposal.CONTRACT_PROPOSAL, ContractProposal.class);
    }

    /**
     * Create a new ContractProposalDao with an attached configuration
     */
    public ContractProposalDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ContractProposal.CONTRACT_PROPOSAL, ContractProposal.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(ContractProposal object) {
        // Like ContractOpportunity and unlike ContractDocs, the key order is proposal_id then
        // contract_id. Contract 7 with proposal 5 gives the key (5, 7).
        return compositeKeyRecord(object.getProposalId(), object.getContractId());
    }

    /**
     * Fetch records that have <code>proposal_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractProposal> fetchRangeOfProposalId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractProposal.CONTRACT_PROPOSAL.PROPOSAL_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_id IN (values)</code>
     */
    public List<ContractProposal> fetchByProposalId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractProposal.CONTRACT_PROPOSAL.PROPOSAL_ID, values);
    }

    /**
     * Fetch records that have <code>contract_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractProposal> fetchRangeOfContractId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractProposal.CONTRACT_PROPOSAL.CONTRACT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_id IN (values)</code>
     */
    public List<ContractProposal> fetchByContractId(Integer... values) {
        // Lists the proposal links for the given contracts. An empty argument list returns an
        // empty list, and null entries never match.
        return fetch(com.calvitra.documentstore.db.tables.ContractProposal.CONTRACT_PROPOSAL.CONTRACT_ID, values);
    }
}
