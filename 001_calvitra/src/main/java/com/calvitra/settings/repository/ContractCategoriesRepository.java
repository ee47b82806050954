/*
 * Reads and writes contract category rows, keeping each access to one workspace. Two access paths
 * share one jOOQ configuration: fluent queries for listing and for joins through the
 * category-contract link table, and a generated DAO for reads, writes and deletes by id. Each
 * method that takes both an id and a workspace first calls validateRecordWithWorkspace, which
 * throws when the row is missing or belongs to another workspace. Lock state can be set on one
 * row, on every row last updated by a user, or cleared on every row.
 */
package com.calvitra.settings.repository;

import static com.calvitra.documentstore.db.tables.Contract.CONTRACT;
import static com.calvitra.documentstore.db.tables.ContractCategories.CONTRACT_CATEGORIES;
import static com.calvitra.documentstore.db.tables.ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT;

import com.calvitra.documentstore.db.tables.daos.ContractCategoriesDao;
import com.calvitra.documentstore.db.tables.pojos.ContractCategories;
import com.calvitra.settings.dto.ContractCategory;
import com.calvitra.settings.exception.ContractCategoriesUnexpectedException;
import com.calvitra.settings.mapper.ContractCategoriesMapper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ContractCategoriesRepository {

	private final DSLContext dslContext;
	private final ContractCategoriesDao dao;
	
	@Autowired
	public ContractCategoriesRepository(DSLContext dslContext) {
		this.dslContext = dslContext;
		// The DAO is built from the same configuration as the fluent queries, so both paths use
		// the same connection and dialect settings.
		this.dao = new ContractCategoriesDao(this.dslContext.configuration());
	}

	/**
	 * Returns the workspace's categories, oldest update first, mapped to DTOs; no matching rows
	 * give an empty list.
	 */
	public List<ContractCategory> getContractCategories(int workspaceId) {
		List<ContractCategories> contractCategories = this.dslContext.selectFrom(CONTRACT_CATEGORIES)
				.where(CONTRACT_CATEGORIES.WORKSPACE_ID.eq(workspaceId))
				.orderBy(CONTRACT_CATEGORIES.LAST_UPDATED.asc())
				.fetch()
				.into(ContractCategories.class);

		return contractCategories
				.stream()
				.map(ContractCategoriesMapper::asContractCategory)
				.toList();

	}

	/**
	 * Only categories with at least one contract in this workspace become keys, and the map's keys
	 * have no order. Because rows are sorted before grouping and toList keeps the order they
	 * arrive in, each list is in ascending contract id. For example, rows (3,10), (3,12), (5,7)
	 * give {3=[10,12], 5=[7]}.
	 */
	public Map<Integer, List<ContractCategory.Contract>> getContractsByContractCategories(List<Integer> contractCategoryIds, int workspaceId) {
		return dslContext.select(CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID, CONTRACT.ID, CONTRACT.NAME)
				.from(CONTRACT)
				.join(CONTRACT_CATEGORIES_CONTRACT)
				.on(CONTRACT_CATEGORIES_CONTRACT.CONTRACT_ID.eq(CONTRACT.ID))
				.where(CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID.in(contractCategoryIds)
						.and(CONTRACT.WORKSPACE_ID.eq(workspaceId)))
                .orderBy(CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID.asc(), CONTRACT.ID.asc())
				.fetch().stream()
				.collect(Collectors.groupingBy(
						r -> r.get(CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID),
						Collectors.mapping(
								r -> {
									ContractCategory.Contract contract = new ContractCategory.Contract();
									contract.setId(r.get(CONTRACT.ID));
									contract.setName(r.get(CONTRACT.NAME));
									return contract;
								},
								Collectors.toList()
						)
				));
	}

	public List<ContractCategory> getContractCategoriesByContract(int contractId) {
		// Selecting only the category columns lets the joined rows map straight into the category
		// POJO. This lookup has no workspace filter; it goes by contract id alone.
		List<ContractCategories> contractCategories = this.dslContext.select(CONTRACT_CATEGORIES.asterisk())
				.from(CONTRACT)
				.join(CONTRACT_CATEGORIES_CONTRACT)
				.on(CONTRACT.ID.eq(CONTRACT_CATEGORIES_CONTRACT.CONTRACT_ID))
				.join(CONTRACT_CATEGORIES)
				.on(CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID.eq(CONTRACT_CATEGORIES.ID))
				.where(CONTRACT.ID.eq(contractId))
				.fetchInto(ContractCategories.class);
				
		return contractCategories
				.stream()
				.map(ContractCategoriesMapper::asContractCategory)
				.toList();

	}


	public ContractCategory getOneContractCategory(int id, int workspaceId) throws ContractCategoriesUnexpectedException {
		// The row is read here and then read again inside the validation, which throws before
		// mapping if the row is missing or in another workspace.
		ContractCategories contractCategories = dao.fetchOneById(id);
		validateRecordWithWorkspace(id, workspaceId);

		return ContractCategoriesMapper.asContractCategory(contractCategories);
	}

	public void insertContractCategories(List<ContractCategories> contractCategories) {
		// Batch insert through the DAO; the rows are written as passed in.
		dao.insert(contractCategories);
	}

	public void updateContractCategories(List<ContractCategories> contractCategories) {
		// The DAO matches each row by primary key and writes its fields back.
		dao.update(contractCategories);
	}

	/**
	 * Returns the fetched row so callers can change it without reading it again.
	 */
	public ContractCategories validateRecordWithWorkspace(int id, int workspaceId) throws ContractCategoriesUnexpectedException {
		ContractCategories existing = dao.findById(id);

		// The null check comes first, so a missing id raises the checked exception before
		// getWorkspaceId is called.
		if (existing == null || existing.getWorkspaceId() != workspaceId) {
			throw new ContractCategoriesUnexpectedException(
					"Contract Categories id " + id + " does not belong to workspace " + workspaceId);
		} else {
			return existing;
		}
	}

	public void deleteRecordWithWorkspace(int id, int workspaceId) throws ContractCategoriesUnexpectedException {
		validateRecordWithWorkspace(id, workspaceId);
		dao.deleteById(id);
	}


	public void updateLockForItem(int workspaceId, int id, boolean lock, String username)
			throws ContractCategoriesUnexpectedException {
		ContractCategories existing = this.validateRecordWithWorkspace(id, workspaceId);

		existing.setLocked(lock);
		existing.setUpdatedBy(username);

		// The whole row is written back, so the lock and updater change together in one update.
		dao.update(existing);
	}

	public void updateAllLocksForUser(boolean lock, String username) {
		// Setting updatedBy to the same user leaves the matched set unchanged; each row is a
		// separate update statement.
		dao.fetchByUpdatedBy(username).forEach(item -> {
			item.setLocked(lock);
			item.setUpdatedBy(username);

			dao.update(item);
		});
	}

	public void resetAllLocks() throws SQLException {
		try {
			// With no where clause, this unlocks every category row in every workspace.
			dslContext.update(CONTRACT_CATEGORIES)
					.set(CONTRACT_CATEGORIES.LOCKED, false)
					.execute();
		} catch (Exception e) {
			throw new SQLException("There was a problem releasing all locks for contract categories");
		}
	}

}
