/*
 * Represents one CONTRACT_CATEGORIES_CONTRACT row that links a contract id to a
 * contract-categories id, as a jOOQ updatable record whose primary key is the pair. It has the
 * same shape as the collection-category link record: fixed indexes 0 and 1, a two-column key, and
 * constructors that copy from arguments or a pojo and then reset the change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ContractCategoriesContract;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ContractCategoriesContractRecord extends UpdatableRecordImpl<ContractCategoriesContractRecord> {

	private static final long serialVersionUID = 1L;

	public void setContractId(Integer value) {
		set(0, value);
	}

	public Integer getContractId() {
		// The cast assumes index 0 is an Integer column; a mismatched table definition fails here
		// at runtime.
		return (Integer) get(0);
	}

	public void setContractCategoriesId(Integer value) {
		set(1, value);
	}

	public Integer getContractCategoriesId() {
		return (Integer) get(1);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record2<Integer, Integer> key() {
		// Contract 4 in category 2 gives key (4, 2).
		return (Record2<Integer, Integer>) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached ContractCategoriesContractRecord
	 */
	public ContractCategoriesContractRecord() {
		super(ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT);
	}

	/**
	 * Create a detached, initialised ContractCategoriesContractRecord
	 */
	public ContractCategoriesContractRecord(Integer contractId, Integer contractCategoriesId) {
		super(ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT);

		// Both arguments are Integer, so swapping them compiles but links the wrong ids.
		setContractId(contractId);
		setContractCategoriesId(contractCategoriesId);
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised ContractCategoriesContractRecord
	 */
	public ContractCategoriesContractRecord(com.calvitra.documentstore.db.tables.pojos.ContractCategoriesContract value) {
		super(ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT);

		// Null input leaves both ids unset.
		if (value != null) {
			setContractId(value.getContractId());
			setContractCategoriesId(value.getContractCategoriesId());
			resetChangedOnNotNull();
		}
	}
}
