/*
 * Reads contracts together with their linked documents through one shared join query. Each public
 * finder adds its own filter (contract ID, workspace plus ID list, or workspace plus document ID)
 * to the query from selectContractAndItsDocumentsTaggedAsRequirements. It then passes the flat
 * rows to populateResult, which folds them into one TaContractDto per contract in a LinkedHashMap.
 * The map keeps contracts in the order their first row arrives.
 */
package com.calvitra.technicalalignment.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.Contract;
import com.calvitra.documentstore.db.tables.ContractDocs;
import com.calvitra.documentstore.db.tables.DocumentType;
import com.calvitra.documentstore.db.tables.NextgenDocument;
import com.calvitra.documentstore.db.tables.NextgenDocumentTypes;
import com.calvitra.technicalalignment.dto.TaContractDocumentsDto;
import com.calvitra.technicalalignment.dto.TaContractDto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Result;
import org.jooq.SelectJoinStep;
import org.jooq.Table;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
public class TechnicalAlignmentContractRepository extends ReadOnlyBaseJooqRepository<TaContractDto, Integer> {

    /**
     * These aliases name the selected columns, and populateResult reads the rows back by the same
     * strings, so renaming one means changing both places.
     */
    private static final String CONTRACT_ID_FIELD = "contractId";
    private static final String CONTRACT_NAME_FIELD = "contractName";
    private static final String DOCUMENT_ID_FIELD = "documentId";
    private static final String DOCUMENT_NAME_FIELD = "documentName";

    public TechnicalAlignmentContractRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    protected Table<? extends org.jooq.Record> getTable() {
        return Contract.CONTRACT;
    }

    @Override
    protected Class<TaContractDto> getEntityClass() {
        return TaContractDto.class;
    }

    /**
     * Find contract by contract ID, along with all associated documents.
     *
     * @param contractId the contract ID to search for
     * @return Optional of TaContractDto with all documents, or empty if not found
     * @throws DataAccessException if database access fails
     */
    @Override
    public Optional<TaContractDto> findById(Integer contractId) throws DataAccessException {
        validateId(contractId, CONTRACT_ID_FIELD);
        return handleDatabaseOperation(() -> {
            Map<Integer, TaContractDto> contractsMap = new LinkedHashMap<>();
            // The filter is on contract ID only, so every row belongs to one contract and the map
            // ends with at most one entry.
            Result<?> result = selectContractAndItsDocumentsTaggedAsRequirements()
                    .where(Contract.CONTRACT.ID.eq(contractId))
                    .fetch();
            populateResult(result, contractsMap);
            return contractsMap.isEmpty() ? Optional.empty() : Optional.of(contractsMap.values().iterator().next());
        }, "Error finding contract by id: " + contractId);
    }

    /**
     * Find multiple contracts by their IDs, along with all associated documents.
     * Optimized to avoid N+1 query problem.
     *
     * @param contractIds the list of contract IDs to search for
     * @param workspaceId the workspace the contracts must belong to
     * @return list of TaContractDto with all documents
     */
    public List<TaContractDto> findContractsById(List<Integer> contractIds, Integer workspaceId) {
        validateNotEmpty(contractIds, "contractIds");
        validateNotNull(workspaceId, "workspaceId");
        return handleDatabaseOperation(() -> {
            Map<Integer, TaContractDto> contractsMap = new LinkedHashMap<>();
            // IDs with no matching contract in the workspace are dropped silently, so the returned
            // list can be shorter than contractIds.
            Result<?> result = selectContractAndItsDocumentsTaggedAsRequirements()
                    .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                    .and(Contract.CONTRACT.ID.in(contractIds))
                    .fetch();
            populateResult(result, contractsMap);
            return new ArrayList<>(contractsMap.values());
        }, "Error finding contracts by ids");
    }

    /**
     * The document side is a chain of inner joins wrapped in one left join. A document appears
     * only if it has a type row that joins to an existing DOCUMENT_TYPE. A contract with no such
     * document still yields one row, with null document columns. No document-type value is
     * filtered here. A document with two type rows produces two rows.
     */
    private SelectJoinStep<?> selectContractAndItsDocumentsTaggedAsRequirements() {
        return dslContext
                .select(
                        Contract.CONTRACT.ID.as(CONTRACT_ID_FIELD),
                        Contract.CONTRACT.NAME.as(CONTRACT_NAME_FIELD),
                        NextgenDocument.NEXTGEN_DOCUMENT.ID.as(DOCUMENT_ID_FIELD),
                        NextgenDocument.NEXTGEN_DOCUMENT.NAME.as(DOCUMENT_NAME_FIELD)
                )
                .from(Contract.CONTRACT)
                .leftJoin(ContractDocs.CONTRACT_DOCS
                        .join(Tables.NEXTGEN_DOCUMENT)
                        .on(Tables.NEXTGEN_DOCUMENT.ID.eq(ContractDocs.CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID))
                        .join(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES)
                        .on(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(Tables.NEXTGEN_DOCUMENT.ID))
                        .join(DocumentType.DOCUMENT_TYPE)
                        .on(DocumentType.DOCUMENT_TYPE.ID.eq(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID)))
                .on(Contract.CONTRACT.ID.eq(ContractDocs.CONTRACT_DOCS.CONTRACT_ID));
    }

    /**
     * Each row is one contract–document pair. For example, rows (7,"A",11,"X"), (7,"A",12,"Y") and
     * (8,"B",null,null) give contract 7 with documents 11 and 12, and contract 8 with an empty
     * list.
     */
    private void populateResult(Result<?> result, Map<Integer, TaContractDto> contractsMap) {
        result.forEach(resultSet -> {
            Integer contractId = resultSet.get(CONTRACT_ID_FIELD, Integer.class);
            // The DTO is built only on the first row seen for that contract, so its name comes
            // from that row. Later rows only add documents.
            TaContractDto contract = contractsMap.computeIfAbsent(contractId, id -> {
                TaContractDto dto = new TaContractDto();
                dto.setContractId(id);
                dto.setContractName(resultSet.get(CONTRACT_NAME_FIELD, String.class));
                dto.setDocuments(new ArrayList<>());
                return dto;
            });
            Integer documentId = resultSet.get(DOCUMENT_ID_FIELD, Integer.class);
            // A null document ID comes from the left join finding nothing. The contract stays in
            // the map with its empty list rather than getting a document with a null ID.
            if (documentId == null) {
                return;
            }
            TaContractDocumentsDto document = new TaContractDocumentsDto();
            document.setDocumentId(documentId);
            document.setDocumentName(resultSet.get(DOCUMENT_NAME_FIELD, String.class));
            contract.getDocuments().add(document);
        });
    }

    public TaContractDto findContractByDocument(Integer documentId, Integer workspaceId){
        validateNotNull(documentId, "documentId");
        validateNotNull(workspaceId, "workspaceId");
        return handleDatabaseOperation(() -> {
            Map<Integer, TaContractDto> contractsMap = new LinkedHashMap<>();
            // Filtering on the document ID in the WHERE clause drops the null-document rows. The
            // resulting DTO lists only this document, not every document the contract has.
            Result<?> result = selectContractAndItsDocumentsTaggedAsRequirements()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(NextgenDocument.NEXTGEN_DOCUMENT.ID.eq(documentId))
                .fetch();
            populateResult(result, contractsMap);       
            // requireSingleResult receives every contract that matched the document within the
            // workspace, along with the not-found message.
            return requireSingleResult(new ArrayList<>(contractsMap.values()), "No contract found for document ID: " + documentId);
        }, "Error finding contract by document ID: " + documentId);
    }
}
