package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.tables.Contract;
import com.calvitra.documentstore.db.tables.records.ContractDetailsSamGovRecord;
import com.calvitra.documentstore.db.tables.records.ContractRecord;
import com.calvitra.nextgen.domain.ContractSummaryDTO;
import com.calvitra.nextgen.dto.ContractDTO;
import com.calvitra.nextgen.dto.ContractDetailsSamGovDTO;
import com.calvitra.nextgen.dto.ContractManagement;
import com.calvitra.nextgen.dto.NextgenDocument;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Result;
import org.jooq.SelectJoinStep;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import static com.calvitra.documentstore.db.Tables.CONTRACT_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.DOCUMENT_TYPE;
import static com.calvitra.documentstore.db.tables.Contract.CONTRACT;
import static com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;
import static com.calvitra.documentstore.db.tables.NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES;
import static org.jooq.impl.DSL.count;
import static org.jooq.impl.DSL.field;

@Slf4j
@Repository
public class ContractDetailSamGovRepository {

    private final DSLContext dslContext;

    private static String contractName = "contractName";
    private static String contractNumberField = "contractNumber";
    private static String contractIdField = "contractId";
    private static String customer = "customer";
    private static String type = "type";
    private static String startDate = "startDate";
    private static String endDate = "endDate";
    private static String documentIdField = "documentId";
    private static String documentName = "documentName";
    private static String documentSource = "documentSource";
    private static String documentType = "documentType";
    private static String uploadDate = "uploadDate";
    private static String uploadedBy = "uploadedBy";
    private static String detailsId = "detailsId";
    private static String creationDate = "creationDate";
    private static String archivedAt = "archivedAt";
    private static String archivedBy = "archivedBy";
    private static String createdBy = "createdBy";
    private static String detailsCreatedBy = "detailsCreatedBy";
    /**
     * Dates are rendered in SQL as 'YYYY-MM-DD' text because parseLocalDate reads them back with
     * LocalDate.parse. Any other pattern here makes that parse throw.
     */
    private static String dateFormat = "to_char({0}, 'YYYY-MM-DD')";

    private static String errorMessage = "No contract found for: ";

    @Autowired
    public ContractDetailSamGovRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * As we sometimes need to fetch and organize data differently, this method create the select and join statement
     * that can be re-used in many sql quires.
     * @return {@link SelectJoinStep} that can be further joined with where clause or any other additional filetr
     */
    private SelectJoinStep<?> selectContractDocumentFieldsFromContract() {

        // Every clause is a left join, so each contract yields at least one row, with null detail
        // or document columns where nothing matches. A contract yields one row per linked document
        // and per type of that document.
        return dslContext.select(
                        Contract.CONTRACT.ID.as(contractIdField),
                        Contract.CONTRACT.NAME.as(contractName),
                        Contract.CONTRACT.CONTRACT_ID.as(contractNumberField),
                        Contract.CONTRACT.ARCHIVED_AT.as(archivedAt),
                        Contract.CONTRACT.ARCHIVED_BY.as(archivedBy),
                        Contract.CONTRACT.CREATED_BY.as(createdBy),
                        CONTRACT_DETAILS_SAM_GOV.ID.as(detailsId),
                        CONTRACT_DETAILS_SAM_GOV.CUSTOMER.as(customer),
                        CONTRACT_DETAILS_SAM_GOV.TYPE.as(type),
                        CONTRACT_DETAILS_SAM_GOV.CREATED_BY.as(detailsCreatedBy),
                        field(dateFormat, String.class, CONTRACT_DETAILS_SAM_GOV.START_DATE).as(startDate),
                        field(dateFormat, String.class, CONTRACT_DETAILS_SAM_GOV.END_DATE).as(endDate),
                        field(dateFormat, String.class, CONTRACT_DETAILS_SAM_GOV.CREATION_DATE).as(creationDate),
                        NEXTGEN_DOCUMENT.ID.as(documentIdField),
                        NEXTGEN_DOCUMENT.NAME.as(documentName),
                        DOCUMENT_TYPE.NAME.as(documentType),
                        field("to_char({0}, 'DD Mon, YYYY')", String.class, NEXTGEN_DOCUMENT.CREATION_DATE).as(uploadDate),
                        NEXTGEN_DOCUMENT.CREATED_BY.as(uploadedBy),
                        NEXTGEN_DOCUMENT.SOURCE.as(documentSource)
                )
                .from(Contract.CONTRACT)
                .leftJoin(CONTRACT_DETAILS_SAM_GOV)
                    .on(CONTRACT_DETAILS_SAM_GOV.CONTRACT_ID.eq(Contract.CONTRACT.ID))
                .leftJoin(CONTRACT_DOCS)
                    .on(CONTRACT_DOCS.CONTRACT_ID.eq(Contract.CONTRACT.ID))
                .leftJoin(NEXTGEN_DOCUMENT)
                    .on(NEXTGEN_DOCUMENT.ID.eq(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID)
                            .and(NextgenDocumentRepository.hasCompletedProcessingStatus(dslContext)))
                .leftJoin(NEXTGEN_DOCUMENT_TYPES)
                    .on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .leftJoin(DOCUMENT_TYPE)
                    .on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID));
    }

    /**
     * Due we are querying db with joins, we must iterate and process each record to re-aggregate structured data
     * @param result - the form of jooq record to be parsed into data structure that will be returned to front end
     * @param contractsMap - the mapping of processed record
     */
    private void populateResult(Result<?> result, Map<Integer, ContractManagement> contractsMap) {
        // Rows are folded by contract id. The first row seen for a contract builds its contract
        // and details objects, and every row may add one document.
        result.forEach(contractRecord -> {
            Integer contractId = contractRecord.get(contractIdField, Integer.class);

            // Rows without a contract id are dropped before anything is created for them.
            if (contractId == null) return;

            ContractManagement contract = contractsMap.computeIfAbsent(contractId, id -> {

                // Populate ContractManagement
                ContractManagement contractManagement = new ContractManagement();

                // Populate ContractDto
                ContractDTO contractDTO = new ContractDTO();
                contractDTO.setId(id);
                contractDTO.setName(contractRecord.get(contractName, String.class));
                contractDTO.setContractId(contractRecord.get(contractNumberField, String.class));
                contractDTO.setArchivedAt(contractRecord.get(archivedAt, LocalDateTime.class));
                contractDTO.setArchivedBy(contractRecord.get(archivedBy, String.class));
                contractDTO.setCreatedBy(contractRecord.get(createdBy, String.class));

                contractManagement.setContractDTO(contractDTO);

                // Populate ContractDetailsSamGovDTO
                ContractDetailsSamGovDTO contractDetails = new ContractDetailsSamGovDTO();
                // With no details row the id and all detail fields stay null, but a details object
                // is still attached.
                contractDetails.setId(contractRecord.get(detailsId, Integer.class));
                contractDetails.setContractId(contractId);
                contractDetails.setCustomer(contractRecord.get(customer, String.class));
                contractDetails.setType(contractRecord.get(type, String.class));
                contractDetails.setStartDate(parseLocalDate(contractRecord.get(startDate, String.class)));
                contractDetails.setEndDate(parseLocalDate(contractRecord.get(endDate, String.class)));
                contractDetails.setCreationDate(parseLocalDate(contractRecord.get(creationDate, String.class)));
                contractDetails.setCreatedBy(contractRecord.get(detailsCreatedBy, String.class));
                contractManagement.setContractDetailsDTO(contractDetails);

                // Initialize documents list
                contractManagement.setDocuments(new ArrayList<>());
                return contractManagement;
            });

            // Populate NextgenDocument
            Integer documentId = contractRecord.get(documentIdField, Integer.class);
            // The document id is null when the contract has no linked documents, or none that have
            // completed processing. The list is then left empty, not null.
            if (documentId != null) {
                NextgenDocument doc = new NextgenDocument();
                doc.setId(documentId);
                doc.setName(contractRecord.get(documentName, String.class));
                doc.setType(contractRecord.get(documentType, String.class));
                doc.setUploadDate(contractRecord.get(uploadDate, String.class));
                doc.setUploadedBy(contractRecord.get(uploadedBy, String.class));
                doc.setSource(contractRecord.get(documentSource, String.class));
                contract.getDocuments().add(doc);
            }
        });
    }

    /**
     * find all active (unarchived) contracts
     * @return list of all contracts
     */
    public List<ContractManagement> findByWorkspaceId(Integer workspaceId) {
        // LinkedHashMap keeps contracts in the order the rows arrive. The query has no ORDER BY,
        // so that order is whatever the database returns.
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        var result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId)
                        .and(Contract.CONTRACT.ARCHIVED_AT.isNull()))
                .fetch();

        populateResult(result, contractsMap);

        return new ArrayList<>(contractsMap.values());
    }

    /**
     * Gets archived contracts for a workspace
     *
     * @param workspaceId The workspace id where contracts are located
     * @return List of archived contracts
     */
    public List<ContractManagement> findArchivedByWorkspaceId(Integer workspaceId) {
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        var result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(Contract.CONTRACT.ARCHIVED_AT.isNotNull())
                .fetch();

        populateResult(result, contractsMap);

        return new ArrayList<>(contractsMap.values());
    }

    /**
     * count active contracts
     *
     * @param workspaceId The workspace id where contracts are located
     * @return active contracts count
     */
    public int countByWorkspaceId(Integer workspaceId) {
        // A count query always returns exactly one row, so reading column 0 as int is never null.
        return dslContext.selectCount()
                .from(Contract.CONTRACT)
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(Contract.CONTRACT.ARCHIVED_AT.isNull())
                .fetchOne(0, int.class);
    }

    /**
     * Gets a contract record by it's Contract id in a workspace
     *
     * @param workspaceId The workspace where the contract is located
     * @param contractNumber The contract id we are looking for
     * @return list containing the corresponding contract
     */
    public List<ContractManagement> findByWorkspaceIdAndContractId(Integer workspaceId, String contractNumber) {
        // Matches on the contract number column, not the primary key, and skips archived
        // contracts. The list is empty when nothing matches and holds more than one entry if
        // several active contracts share the number.
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        var result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId)
                        .and(Contract.CONTRACT.CONTRACT_ID.eq(contractNumber))
                        .and(Contract.CONTRACT.ARCHIVED_AT.isNull()))
                .fetch();

        populateResult(result, contractsMap);

        return new ArrayList<>(contractsMap.values());
    }

    /**
     * Gets a contract record by it's db id in a workspace
     *
     * @param workspaceId The workspace where the contract is located
     * @param id The id we are looking for
     * @return list containing the corresponding contract
     */
    public List<ContractManagement> findByWorkspaceIdAndContractId(Integer workspaceId, Integer id) {
        // Returns an empty list when the id is archived, missing or in another workspace.
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        var result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId)
                        .and(Contract.CONTRACT.ID.eq(id))
                        .and(Contract.CONTRACT.ARCHIVED_AT.isNull()))
                .fetch();

        populateResult(result, contractsMap);

        return new ArrayList<>(contractsMap.values());
    }

    /**
     * Gets a contract record by it's id in a workspace regardless of it's archive status
     *
     * @param workspaceId The workspace where the contract is located
     * @param id The id we are looking for
     * @return ContractManagement the corresponding contract
     */
    public ContractManagement findByWorkspaceIdAndId(Integer workspaceId, Integer id) {
        // Unlike the lookups above, this one ignores archive status.
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        var result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId)
                        .and(Contract.CONTRACT.ID.eq(id)))
                .fetch();

        populateResult(result, contractsMap);

        // Throws IllegalArgumentException with "No contract found for: " plus the id when the
        // workspace has no such contract.
        return new ArrayList<>(contractsMap.values()).stream()
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(errorMessage + id));
    }

    /**
     * Archives a contract by setting archived_at to current timestamp.
     * This is a soft delete - the contract is not removed from the database
     * but marked as archived so it can be filtered from queries.
     */
    public void archiveContract(
            int workspaceId,
            int contractId,
            String archivedByUser
    ) {
        // The ARCHIVED_AT null guard keeps the first archive time and user when this is called
        // twice. The update silently changes zero rows for an unknown id, a contract in another
        // workspace, or an already archived contract.
        dslContext.update(Contract.CONTRACT)
                .set(Contract.CONTRACT.ARCHIVED_AT, OffsetDateTime.now())
                .set(Contract.CONTRACT.ARCHIVED_BY, archivedByUser)
                .where(Contract.CONTRACT.ID.eq(contractId))
                .and(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(Contract.CONTRACT.ARCHIVED_AT.isNull())  // Only archive if not already archived
                .execute();
    }

    /**
     * Unarchives a contract by clearing the archived_at and archived_by. 
     * This restores the contract and its documents to active status.
     */
    public void unarchiveContract(
            int workspaceId,
            int contractId
    ) {
        // The update changes zero rows, without error, if the contract is active, missing or in
        // another workspace.
        dslContext.update(Contract.CONTRACT)
                .setNull(Contract.CONTRACT.ARCHIVED_AT)
                .setNull(Contract.CONTRACT.ARCHIVED_BY)
                .where(Contract.CONTRACT.ID.eq(contractId))
                .and(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(Contract.CONTRACT.ARCHIVED_AT.isNotNull())
                .execute();
    }

    /**
     * Returns a name-to-content map with at most one entry, since the document id is fixed. The
     * map is empty when the document is not linked to that contract in that workspace. There is no
     * processing-status or archive filter here.
     */
    public Map<String, byte[]> findByContractIdAndDocumentId(int contractId, int docId, int workspaceId) {
        return dslContext.select(
                        NEXTGEN_DOCUMENT.NAME,
                        NEXTGEN_DOCUMENT.CONTENT
                )
                .from(NEXTGEN_DOCUMENT)
                .join(CONTRACT_DOCS)
                .on(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(Contract.CONTRACT)
                .on(Contract.CONTRACT.ID.eq(CONTRACT_DOCS.CONTRACT_ID))
                .where(Contract.CONTRACT.ID.eq(contractId))
                .and(NEXTGEN_DOCUMENT.ID.eq(docId))
                .and(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .fetchMap(NEXTGEN_DOCUMENT.NAME, NEXTGEN_DOCUMENT.CONTENT);
    }


    /**
     * The left join puts active contracts without a details row under a null customer. For
     * example, two contracts for customer A and one without details give (A, 2) and (null, 1),
     * with a total of 3.
     */
    public ContractSummaryDTO summarizeByWorkspaceId(Integer workspaceId) {
        // Group by customer, but exclude archived contracts
        List<ContractSummaryDTO.CustomerCountDTO> byCustomer = dslContext.select(
                        CONTRACT_DETAILS_SAM_GOV.CUSTOMER,
                        count()
                )
                .from(Contract.CONTRACT)
                .leftJoin(CONTRACT_DETAILS_SAM_GOV)
                .on(CONTRACT_DETAILS_SAM_GOV.CONTRACT_ID.eq(Contract.CONTRACT.ID))
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(Contract.CONTRACT.ARCHIVED_AT.isNull())  // Exclude archived contracts
                .groupBy(CONTRACT_DETAILS_SAM_GOV.CUSTOMER)
                .fetch(record -> new ContractSummaryDTO.CustomerCountDTO(
                        record.get(CONTRACT_DETAILS_SAM_GOV.CUSTOMER),
                        record.get(count())
                ));

        // Calculate total from grouped results
        int total = byCustomer.stream()
                .mapToInt(ContractSummaryDTO.CustomerCountDTO::count)
                .sum();

        return new ContractSummaryDTO(total, byCustomer);
    }


    /**
     * Scoped by workspace, so an id from another workspace deletes nothing and raises no error.
     */
    public void delete(int workspaceId, int contractId) {
        dslContext.deleteFrom(CONTRACT)
                .where(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(CONTRACT.ID.eq(contractId))
                .execute();
    }


    /**
     * store() on a new record performs an INSERT and fills in the generated id. The details row
     * needs that id, so the contract must be stored first.
     */
    @Transactional
    public int insert(ContractManagement contract) {
        // Insert into the CONTRACT table
        ContractRecord contractRecord = dslContext.newRecord(CONTRACT, contract.getContractDTO());
        contractRecord.store();
        Integer generatedContractId = contractRecord.getId();

        // Insert into the CONTRACT_DETAILS_SAM_GOV table
        ContractDetailsSamGovDTO details = (ContractDetailsSamGovDTO) contract.getContractDetailsDTO();
        // This overwrites any contract id the caller put on the details.
        details.setContractId(generatedContractId);

        ContractDetailsSamGovRecord detailsRecord = dslContext.newRecord(CONTRACT_DETAILS_SAM_GOV, details);
        detailsRecord.store();

        return generatedContractId;
    }


    /**
     * update() matches rows by primary key. Both DTOs must therefore carry their existing ids, and
     * both updates commit or roll back together.
     */
    @Transactional
    public void update(ContractManagement contract) {
        // update the CONTRACT table
        ContractRecord contractRecord = dslContext.newRecord(CONTRACT, contract.getContractDTO());
        contractRecord.update();

        // update the CONTRACT_DETAILS_SAM_GOV table
        ContractDetailsSamGovRecord detailsRecord = dslContext.newRecord(CONTRACT_DETAILS_SAM_GOV, contract.getContractDetailsDTO());
        detailsRecord.update();
    }


    /**
     * Null or blank input gives null, so a missing left-joined date stays null instead of failing.
     * Text in any other shape throws DateTimeParseException.
     */
    private static LocalDate parseLocalDate(String dateStr) {
        if (dateStr == null || dateStr.isBlank()) {
            return null;
        }
        return LocalDate.parse(dateStr);  // assumes ISO format: yyyy-MM-dd
    }

}
