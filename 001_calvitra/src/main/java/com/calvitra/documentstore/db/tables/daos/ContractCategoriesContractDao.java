package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ContractCategoriesContract;
import com.calvitra.documentstore.db.tables.records.ContractCategoriesContractRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * DAO implementation for contract_categories_contract.
 * Provides a data-access layer for the relationship between contracts and contract categories.
 */
@SuppressWarnings({ "all", "warnings", "unchecked", "rawtypes" })
public class ContractCategoriesContractDao 
        extends DAOImpl<ContractCategoriesContractRecord, 
                        ContractCategoriesContract, 
                        Record2<Integer, Integer>
                        > 
{

    /**
     * Create a new ContractCategoriesContractDao without any configuration
     */
    public ContractCategoriesContractDao() {
        // Without a configuration, no query can run until one is attached.
        super(com.calvitra.documentstore.db.tables.ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT, 
              ContractCategoriesContract.class);
    }

    /**
     * Create a new DAO with an attached configuration
     */
    public ContractCategoriesContractDao(Configuration configuration) {
        super(
            com.calvitra.documentstore.db.tables.ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT,
            ContractCategoriesContract.class,
            configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(ContractCategoriesContract object) {
        // The key is (contract_id, contract_categories_id). The arguments follow the table's
        // primary key column order; reversing them makes updates and deletes address a different
        // link row.
        return compositeKeyRecord(object.getContractId(), object.getContractCategoriesId());
    }

    /**
     * Fetch records that have <code>contract_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractCategoriesContract> fetchRangeOfContractId(Integer lowerInclusive, Integer upperInclusive) {
        // Ranges over one half of the composite key, so each contract in range returns one row per
        // linked category.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_id IN (values)</code>
     */
    public List<ContractCategoriesContract> fetchByContractId(Integer... values) {
        // One contract can link to several categories, so expect several rows per id. No values
        // gives an empty list.
        return fetch(com.calvitra.documentstore.db.tables.ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_ID, values);
    }

    /**
     * Fetch records that have <code>contract_categories_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<ContractCategoriesContract> fetchRangeOfContractCategoriesId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_categories_id IN (values)</code>
     */
    public List<ContractCategoriesContract> fetchByContractCategoriesId(Integer... values) {
        // The reverse lookup returns every contract link for these category ids.
        return fetch(com.calvitra.documentstore.db.tables.ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID, values);
    }
}
