/*
 * Maintains the join rows that link contract categories to contracts through a DAO built on the
 * injected jOOQ configuration. Pairs are added or removed one at a time, and the links of a single
 * contract can be listed.
 */
package com.calvitra.settings.repository;

import com.calvitra.documentstore.db.tables.daos.ContractCategoriesContractDao;
import com.calvitra.documentstore.db.tables.pojos.ContractCategoriesContract;

import java.util.List;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ContractCategoriesContractRepository {

    private final DSLContext dslContext;
    private final ContractCategoriesContractDao dao;

    @Autowired
    public ContractCategoriesContractRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        dao = new ContractCategoriesContractDao(this.dslContext.configuration());
    }

    public void persistNewContractCategoriesContract(int contractCategoriesId, int contractId) {

        ContractCategoriesContract contractTypesContract = new ContractCategoriesContract();
        contractTypesContract.setContractId(contractId);
        contractTypesContract.setContractCategoriesId(contractCategoriesId);
        // The pair is inserted without checking whether it already exists.
        dao.insert(contractTypesContract);
    }

    public void deleteContractCategoriesContract(int contractCategoriesId, int contractId) {

        ContractCategoriesContract contractTypesContract = new ContractCategoriesContract();
        contractTypesContract.setContractId(contractId);
        contractTypesContract.setContractCategoriesId(contractCategoriesId);
        // The DAO deletes by the primary-key values it reads from this object, so which of these
        // two ids select the row depends on the table's key.
        dao.delete(contractTypesContract);
    }

    public List<ContractCategoriesContract> getContractCategoriesContractByContractId(int contractId) {
        // Returns every link row for the contract; a contract with no links gives an empty list.
        return dao.fetchByContractId(contractId);
    }
}
