package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.tables.daos.ContractDocsDao;
import com.calvitra.documentstore.db.tables.pojos.ContractDocs;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.Contract.CONTRACT;
import static com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS;

@Slf4j
@Repository
public class ContractDocsRepository {

    private final DSLContext dslContext;
    private final ContractDocsDao dao;

    @Autowired
    public ContractDocsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // The DAO is built on the same configuration as the DSLContext, so both use the same
        // connection settings.
        this.dao = new ContractDocsDao(this.dslContext.configuration());
    }

    public void insert(com.calvitra.documentstore.db.tables.pojos.ContractDocs contract) {
        this.dao.insert(contract);
    }


    /**
     * The method to find all document associated to a given contract
     * @param workspaceId - the workspace id
     * @param contractId - the contract id
     * @return collection of {@link ContractDocs} associated with the given contract.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.ContractDocs> findByContractId(Integer workspaceId, Integer contractId) {
        // The join to CONTRACT exists only to enforce the workspace. A contract from another
        // workspace yields an empty list.
        return dslContext.select(CONTRACT_DOCS.asterisk())
                .from(CONTRACT_DOCS)
                .join(CONTRACT)
                .on(CONTRACT_DOCS.CONTRACT_ID.eq(CONTRACT.ID))
                .where(CONTRACT_DOCS.CONTRACT_ID.eq(contractId))
                .and(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .fetchInto(com.calvitra.documentstore.db.tables.pojos.ContractDocs.class);
    }

    /**
     * Finds document IDs associated with a contract.
     * Returns lightweight list of IDs only, not full document objects.
     *
     * @param contractId The contract ID to find document IDs for
     * @return List of document IDs associated with this contract
     */
    public List<Integer> findDocumentIdsByContractId(int contractId) {
        // This lookup is not scoped to a workspace; any contract id is answered.
        return dslContext.select(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(CONTRACT_DOCS)
                .where(CONTRACT_DOCS.CONTRACT_ID.eq(contractId))
                .fetch(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID);
    }

    public boolean documentIdExistsForContractId(
            int contractId,
            int nextgenDocumentId
    ) {
        // Checks the link only, with no workspace check. Use the workspace-scoped variant when the
        // caller's workspace matters.
        return dslContext.fetchExists(dslContext.selectFrom(CONTRACT_DOCS)
                .where(CONTRACT_DOCS.CONTRACT_ID.eq(contractId)
                        .and(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))));
    }

    public boolean documentIdExistsForContractIdAndWorkspaceId(
            int workspaceId,
            int contractId,
            int nextgenDocumentId
    ) {
        // Returns false when the link exists but the contract belongs to another workspace.
        return dslContext.fetchExists(
                dslContext.select(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID)
                        .from(CONTRACT_DOCS)
                        .join(CONTRACT)
                        .on(CONTRACT_DOCS.CONTRACT_ID.eq(CONTRACT.ID))
                        .where(CONTRACT_DOCS.CONTRACT_ID.eq(contractId)
                                .and(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                                .and(CONTRACT.WORKSPACE_ID.eq(workspaceId))));
    }

    /**
     * Gets document IDs for a contract (workspace-scoped).
     *
     * @param workspaceId The workspace to scope to
     * @param contractId The contract ID
     * @return List of document IDs associated with this contract in this workspace
     */
    public List<Integer> findDocumentIdsByContractIdAndWorkspaceId(int workspaceId, int contractId) {
        return dslContext.select(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(CONTRACT_DOCS)
                .join(CONTRACT)
                .on(CONTRACT_DOCS.CONTRACT_ID.eq(CONTRACT.ID))
                .where(CONTRACT_DOCS.CONTRACT_ID.eq(contractId))
                .and(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .fetch(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID);
    }


    /**
     * Find the contract a document is associated with in a given workspace
     *
     * @param workspaceId The workspace id we do the lookup in
     * @param documentId The document id to look for
     * @return Optional int of associated contract id if found, empty if doucment is not associated to contract,
     */
    public Optional<Integer> findContractIdByDocumentId(
            int workspaceId,
            int documentId
    ) {
        // fetchOptional throws when more than one row matches. A document linked to two contracts
        // in the same workspace therefore fails here rather than picking one.
        return dslContext.select(CONTRACT_DOCS.CONTRACT_ID)
                .from(CONTRACT_DOCS)
                .join(CONTRACT)
                .on(CONTRACT.ID.eq(CONTRACT_DOCS.CONTRACT_ID))
                .where(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .and(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .fetchOptional(CONTRACT_DOCS.CONTRACT_ID);
    }

    /**
     * Inserts the link without checking for an existing one, so calling it twice for the same pair
     * stores a second row unless the table prevents it.
     */
    public void createSaveNewContractDocs(int contractId, int nextgenDocumentId) {
        com.calvitra.documentstore.db.tables.pojos.ContractDocs newCD = new com.calvitra.documentstore.db.tables.pojos.ContractDocs();
        newCD.setContractId(contractId);
        newCD.setNextgenDocumentId(nextgenDocumentId);

        dao.insert(newCD);
    }

}
