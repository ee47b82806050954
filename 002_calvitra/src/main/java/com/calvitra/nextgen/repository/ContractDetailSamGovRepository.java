/*
 * Reads and writes contracts, their sam-gov detail rows and their linked documents through jOOQ. A
 * single shared select joins each contract to its details, its archive status name, its documents
 * and those documents' type names. populateResult folds the flat rows into one ContractManagement
 * per contract, keeping the order in which the rows arrive. Archiving is held in four nullable
 * contract columns: the list and count queries keep only rows with a null ARCHIVED_AT, and the
 * archived query keeps only non-null ones. insert stores the contract first, so that its generated
 * id can be set on the details row stored after it.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.tables.Contract;
import com.calvitra.documentstore.db.tables.NextgenDocument;
import com.calvitra.documentstore.db.tables.NextgenDocumentTypes;
import com.calvitra.documentstore.db.tables.records.ContractDetailsSamGovRecord;
import com.calvitra.documentstore.db.tables.records.ContractRecord;
import com.calvitra.nextgen.dto.ContractDTO;
import com.calvitra.nextgen.dto.ContractDetailsSamGovDTO;
import com.calvitra.nextgen.dto.ContractManagement;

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
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import static com.calvitra.documentstore.db.Tables.CONTRACT_ARCHIVE_STATUSES;
import static com.calvitra.documentstore.db.Tables.CONTRACT_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.DOCUMENT_TYPE;
import static com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS;

/**
 * Holds no state beyond the injected DSLContext, so one instance can be shared across threads as
 * far as that context allows.
 */
@Repository
@Slf4j
public class ContractDetailSamGovRepository {


    private final DSLContext dslContext;

    /**
     * These strings are the column aliases given in selectContractDocumentFieldsFromContract and
     * read back by name in populateResult, so a rename must change both sides or the read returns
     * no value.
     */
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
    private static String archiveStatusId = "archiveStatusId";
    private static String archiveStatusName = "archiveStatusName";
    private static String archiveNote = "archiveNote";
    /**
     * A SQL template in which jOOQ replaces {0} with the date column, giving yyyy-mm-dd text that
     * parseLocalDate can turn back into a LocalDate.
     */
    private static String dateFormat = "to_char({0}, 'YYYY-MM-DD')";

    /**
     * The requested id is appended to this prefix, so a missing id 7 gives "No contract found for:
     * 7".
     */
    private static String errorMessage ="No contract found for: ";

    @Autowired
    public ContractDetailSamGovRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Builds the shared select without a WHERE clause, so each caller adds its own filters. Every
     * join is a left join, so a contract with no details or no documents still returns one row
     * with null columns on that side. A contract returns one row per pairing of a linked document
     * and that document's type.
     */
    private SelectJoinStep<?> selectContractDocumentFieldsFromContract(){
        return dslContext.select(
                        Contract.CONTRACT.ID.as(contractIdField),
                        Contract.CONTRACT.NAME.as(contractName),
                        Contract.CONTRACT.CONTRACT_ID.as(contractNumberField),
                        Contract.CONTRACT.ARCHIVED_AT.as(archivedAt),
                        Contract.CONTRACT.ARCHIVED_BY.as(archivedBy),
                        Contract.CONTRACT.CREATED_BY.as(createdBy),
                        Contract.CONTRACT.ARCHIVE_STATUS_ID.as(archiveStatusId),
                        Contract.CONTRACT.ARCHIVE_NOTE.as(archiveNote),
                        CONTRACT_ARCHIVE_STATUSES.NAME.as(archiveStatusName),
                        CONTRACT_DETAILS_SAM_GOV.ID.as(detailsId),
                        CONTRACT_DETAILS_SAM_GOV.CUSTOMER.as(customer),
                        CONTRACT_DETAILS_SAM_GOV.TYPE.as(type),
                        CONTRACT_DETAILS_SAM_GOV.CREATED_BY.as(detailsCreatedBy),
                        DSL.field(dateFormat, String.class, CONTRACT_DETAILS_SAM_GOV.START_DATE).as(startDate),
                        DSL.field(dateFormat, String.class, CONTRACT_DETAILS_SAM_GOV.END_DATE).as(endDate),
                        DSL.field(dateFormat, String.class, CONTRACT_DETAILS_SAM_GOV.CREATION_DATE).as(creationDate),
                        NextgenDocument.NEXTGEN_DOCUMENT.ID.as(documentIdField),
                        NextgenDocument.NEXTGEN_DOCUMENT.NAME.as(documentName),
                        DOCUMENT_TYPE.NAME.as(documentType),
                        DSL.field("to_char({0}, 'DD Mon, YYYY')", String.class, NextgenDocument.NEXTGEN_DOCUMENT.CREATION_DATE).as(uploadDate),
                        NextgenDocument.NEXTGEN_DOCUMENT.CREATED_BY.as(uploadedBy),
                        NextgenDocument.NEXTGEN_DOCUMENT.SOURCE.as(documentSource)
                ).from(Contract.CONTRACT)
                .leftJoin(CONTRACT_DETAILS_SAM_GOV)
                .on(CONTRACT_DETAILS_SAM_GOV.CONTRACT_ID.eq(Contract.CONTRACT.ID))
                .leftJoin(CONTRACT_ARCHIVE_STATUSES)
                .on(CONTRACT_ARCHIVE_STATUSES.ID.eq(Contract.CONTRACT.ARCHIVE_STATUS_ID))
                .leftJoin(CONTRACT_DOCS)
                .on(CONTRACT_DOCS.CONTRACT_ID.eq(Contract.CONTRACT.ID))
                .leftJoin(NextgenDocument.NEXTGEN_DOCUMENT)
                .on(NextgenDocument.NEXTGEN_DOCUMENT.ID.eq(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID)
                        .and(NextgenDocumentRepository.hasCompletedProcessingStatus(dslContext)))
                .leftJoin(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES)
                .on(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NextgenDocument.NEXTGEN_DOCUMENT.ID))
                .leftJoin(DOCUMENT_TYPE)
                .on(DOCUMENT_TYPE.ID.eq(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID));
    }

    /**
     * Groups the rows by contract id into contractsMap. Contract and detail fields are read only
     * from the first row seen for each id, because computeIfAbsent runs its builder once per key.
     * Every later row for the same id only adds its document. Because callers pass a
     * LinkedHashMap, the output keeps the database row order, and no ORDER BY clause sets that
     * order.
     */
    private void populateResult(Result<?> result, Map<Integer, ContractManagement> contractsMap) {
        result.forEach(contractRecord -> {
                Integer contractId = contractRecord.get(contractIdField, Integer.class);
                // Contract is the base table of the select, so a row without a contract id has
                // nothing to group under and is skipped.
                if (contractId == null) {
                    return;
                }

                ContractManagement contract = contractsMap.computeIfAbsent(contractId, idKey -> {
                    ContractManagement contractManagement = new ContractManagement();
                    ContractDTO contractDTO = new ContractDTO();
                    contractDTO.setId(idKey);
                    contractDTO.setName(contractRecord.get(contractName, String.class));
                    contractDTO.setContractId(contractRecord.get(contractNumberField, String.class));
                    contractDTO.setArchivedAt(contractRecord.get(archivedAt, LocalDateTime.class));
                    contractDTO.setArchivedBy(contractRecord.get(archivedBy, String.class));
                    contractDTO.setArchiveStatusId(contractRecord.get(archiveStatusId, Integer.class));
                    contractDTO.setArchiveNote(contractRecord.get(archiveNote, String.class));
                    contractDTO.setArchiveStatusName(contractRecord.get(archiveStatusName, String.class));
                    contractDTO.setCreatedBy(contractRecord.get(createdBy, String.class));
                    contractManagement.setContractDTO(contractDTO);

                    ContractDetailsSamGovDTO contractDetails = new ContractDetailsSamGovDTO();
                    // When the contract has no details row, every detail value read here is null.
                    // The id is null and the three dates stay null through parseLocalDate.
                    contractDetails.setId(contractRecord.get(detailsId, Integer.class));
                    contractDetails.setContractId(contractId);
                    contractDetails.setCustomer(contractRecord.get(customer, String.class));
                    contractDetails.setType(contractRecord.get(type, String.class));
                    contractDetails.setStartDate(parseLocalDate(contractRecord.get(startDate, String.class)));
                    contractDetails.setEndDate(parseLocalDate(contractRecord.get(endDate, String.class)));
                    contractDetails.setCreationDate(parseLocalDate(contractRecord.get(creationDate, String.class)));
                    contractDetails.setCreatedBy(contractRecord.get(detailsCreatedBy, String.class));
                    contractManagement.setContractDetailsDTO(contractDetails);
                    // The list must exist here because rows for this contract later add to it
                    // through getDocuments.
                    contractManagement.setDocuments(new ArrayList<>());
                    return contractManagement;
                });

                // Attach the row's document, if any, to its contract
                Integer documentId = contractRecord.get(documentIdField, Integer.class);
                // The document id is null when the contract has no linked document or when the
                // linked one has not completed processing. In that case the contract keeps an
                // empty list.
                if (documentId != null) {
                    com.calvitra.nextgen.dto.NextgenDocument doc = new com.calvitra.nextgen.dto.NextgenDocument();
                    doc.setId(documentId);
                    doc.setName(contractRecord.get(documentName, String.class));
                    doc.setType(contractRecord.get(documentType, String.class));
                    // The upload date stays as preformatted text (day, short month name, year) and
                    // is not parsed like the detail dates.
                    doc.setUploadDate(contractRecord.get(uploadDate, String.class));
                    doc.setUploadedBy(contractRecord.get(uploadedBy, String.class));
                    doc.setSource(contractRecord.get(documentSource, String.class));
                    contract.getDocuments().add(doc);
                }
            }
        );
    }

    /**
     * Returns only active contracts, meaning ARCHIVED_AT is null. The list is empty when the
     * workspace has none.
     */
    public List<ContractManagement> findByWorkspaceId(Integer workspaceId) {
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        Result<?> result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId)
                        .and(Contract.CONTRACT.ARCHIVED_AT.isNull()))
                .fetch();
        populateResult(result, contractsMap);
        return new ArrayList<>(contractsMap.values());
    }

    /**
     * Returns the archived counterpart of findByWorkspaceId, with rows whose ARCHIVED_AT is set.
     */
    public List<ContractManagement> findArchivedByWorkspaceId(Integer workspaceId) {
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        Result<?> result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(Contract.CONTRACT.ARCHIVED_AT.isNotNull())
                .fetch();
        populateResult(result, contractsMap);
        return new ArrayList<>(contractsMap.values());
    }

    /**
     * selectCount always returns exactly one row, so fetchOne yields 0 and not null for a
     * workspace with no active contracts.
     */
    public int countByWorkspaceId(Integer workspaceId) {
        return dslContext.selectCount().from(Contract.CONTRACT)
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(Contract.CONTRACT.ARCHIVED_AT.isNull()).fetchOne(0, int.class);
    }

    /**
     * Matches the business contract number (CONTRACT_ID) and not the primary key. Only active
     * contracts are included, and the list is empty when nothing matches.
     */
    public List<ContractManagement> findByWorkspaceIdAndContractId(Integer workspaceId, String contractNumber) {
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        Result<?> result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId)
                        .and(Contract.CONTRACT.CONTRACT_ID.eq(contractNumber))
                        .and(Contract.CONTRACT.ARCHIVED_AT.isNull()))
                .fetch();
        populateResult(result, contractsMap);
        return new ArrayList<>(contractsMap.values());
    }

    /**
     * This overload filters on the primary key ID, so it returns at most one active contract.
     */
    public List<ContractManagement> findByWorkspaceIdAndContractId(Integer workspaceId, Integer id) {
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        Result<?> result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId)
                        .and(Contract.CONTRACT.ID.eq(id))
                        .and(Contract.CONTRACT.ARCHIVED_AT.isNull()))
                .fetch();
        populateResult(result, contractsMap);
        return new ArrayList<>(contractsMap.values());
    }

    /**
     * Has no archive filter, so archived contracts are found too. An empty result throws
     * IllegalArgumentException instead of returning null.
     */
    public ContractManagement findByWorkspaceIdAndId(Integer workspaceId, Integer id) {
        Map<Integer, ContractManagement> contractsMap = new LinkedHashMap<>();
        Result<?> result = selectContractDocumentFieldsFromContract()
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId)
                        .and(Contract.CONTRACT.ID.eq(id)))
                .fetch();
        populateResult(result, contractsMap);
        return new ArrayList<>(contractsMap.values()).stream().findFirst().orElseThrow(() -> new IllegalArgumentException(errorMessage + id));
    }

    /**
     * The ARCHIVED_AT IS NULL condition makes a second call on an already archived contract update
     * zero rows. The first archive time, user, status and note are kept. The timestamp comes from
     * the application clock, not the database.
     */
    public void archiveContract(int workspaceId, int contractId, String archivedByUser, Integer archiveStatusId, String archiveNote) {
        dslContext.update(Contract.CONTRACT)
                  .set(Contract.CONTRACT.ARCHIVED_AT, OffsetDateTime.now())
                  .set(Contract.CONTRACT.ARCHIVED_BY, archivedByUser)
                  .set(Contract.CONTRACT.ARCHIVE_STATUS_ID, archiveStatusId)
                  .set(Contract.CONTRACT.ARCHIVE_NOTE, archiveNote)
                  .where(Contract.CONTRACT.ID.eq(contractId))
                  .and(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                  .and(Contract.CONTRACT.ARCHIVED_AT.isNull())
                  .execute();
    }

    /**
     * Changes only the status and note and leaves ARCHIVED_AT alone. Because there is no archive
     * filter, it also writes these columns on an active contract.
     */
    public void updateArchiveReason(int workspaceId, int contractId, Integer archiveStatusId, String archiveNote) {
        dslContext.update(Contract.CONTRACT)
                .set(Contract.CONTRACT.ARCHIVE_STATUS_ID, archiveStatusId)
                .set(Contract.CONTRACT.ARCHIVE_NOTE, archiveNote)
                .where(Contract.CONTRACT.ID.eq(contractId))
                .and(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Clears all four archive columns together and acts only on archived rows, so calling it on an
     * active contract changes nothing.
     */
    public void unarchiveContract(int workspaceId, int contractId) {
        dslContext.update(Contract.CONTRACT)
                  .setNull(Contract.CONTRACT.ARCHIVED_AT)
                  .setNull(Contract.CONTRACT.ARCHIVED_BY)
                  .setNull(Contract.CONTRACT.ARCHIVE_STATUS_ID)
                  .setNull(Contract.CONTRACT.ARCHIVE_NOTE)
                  .where(Contract.CONTRACT.ID.eq(contractId))
                  .and(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                  .and(Contract.CONTRACT.ARCHIVED_AT.isNotNull())
                  .execute();
    }

    /**
     * The inner joins return the document only when it is linked to that contract in that
     * workspace. Otherwise the map is empty. The result maps the document name to its stored
     * content, with one entry at most since the document id is fixed. Unlike the shared select,
     * this query applies no processing-status check.
     */
    public Map<String, byte[]> findByContractIdAndDocumentId(int contractId, int docId, int workspaceId) {
        return dslContext.select(NextgenDocument.NEXTGEN_DOCUMENT.NAME, NextgenDocument.NEXTGEN_DOCUMENT.CONTENT)
                .from(NextgenDocument.NEXTGEN_DOCUMENT)
                .join(CONTRACT_DOCS).on(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID.eq(NextgenDocument.NEXTGEN_DOCUMENT.ID))
                .join(Contract.CONTRACT).on(Contract.CONTRACT.ID.eq(CONTRACT_DOCS.CONTRACT_ID))
                .where(Contract.CONTRACT.ID.eq(contractId))
                .and(NextgenDocument.NEXTGEN_DOCUMENT.ID.eq(docId))
                .and(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .fetchMap(NextgenDocument.NEXTGEN_DOCUMENT.NAME, NextgenDocument.NEXTGEN_DOCUMENT.CONTENT);
    }

    /**
     * Counts active contracts per customer. The left join puts contracts that have no details row
     * into a group whose customer is null.
     */
    public com.calvitra.nextgen.domain.ContractSummaryDTO summarizeByWorkspaceId(Integer workspaceId) {
        java.util.List<com.calvitra.nextgen.domain.ContractSummaryDTO.CustomerCountDTO> byCustomer = dslContext.select(
                        CONTRACT_DETAILS_SAM_GOV.CUSTOMER, org.jooq.impl.DSL.count())
                .from(Contract.CONTRACT)
                .leftJoin(CONTRACT_DETAILS_SAM_GOV)
                .on(CONTRACT_DETAILS_SAM_GOV.CONTRACT_ID.eq(Contract.CONTRACT.ID))
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(Contract.CONTRACT.ARCHIVED_AT.isNull())
                .groupBy(CONTRACT_DETAILS_SAM_GOV.CUSTOMER)
                .fetch(record -> new com.calvitra.nextgen.domain.ContractSummaryDTO.CustomerCountDTO(
                        record.get(CONTRACT_DETAILS_SAM_GOV.CUSTOMER),
                        record.get(org.jooq.impl.DSL.count())
                ));
        // The total is the sum of the group counts, so groups counting 3 and 2 give a total of 5.
        int total = byCustomer.stream().mapToInt(com.calvitra.nextgen.domain.ContractSummaryDTO.CustomerCountDTO::count).sum();
        return new com.calvitra.nextgen.domain.ContractSummaryDTO(total, byCustomer);
    }

    /**
     * Deletes by workspace and id together, so an id from another workspace deletes nothing. What
     * happens to linked detail and document rows depends on the database schema.
     */
    public void delete(int workspaceId, int contractId) {
        dslContext.deleteFrom(Contract.CONTRACT)
                .where(Contract.CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(Contract.CONTRACT.ID.eq(contractId))
                .execute();
    }

    /**
     * newRecord copies DTO properties onto record fields with matching names. store() then
     * inserts, because the record is new. Both writes run in one transaction, so under Spring's
     * default rollback on unchecked exceptions a failed details insert also undoes the contract
     * insert, provided the call goes through the Spring proxy.
     */
    @Transactional
    public int insert(ContractManagement contract) {
        ContractRecord contractRecord = dslContext.newRecord(Contract.CONTRACT, contract.getContractDTO());
        contractRecord.store();
        Integer generatedContractId = contractRecord.getId(); // get the auto-generated ID

        // The cast requires the details DTO to be a ContractDetailsSamGovDTO. Any other type
        // throws ClassCastException after the contract row has been written, and the transaction
        // rolls it back.
        ContractDetailsSamGovDTO details = (ContractDetailsSamGovDTO) contract.getContractDetailsDTO();
        details.setContractId(generatedContractId); // link the details to the inserted contract

        ContractDetailsSamGovRecord detailsRecord = dslContext.newRecord(CONTRACT_DETAILS_SAM_GOV, details);
        detailsRecord.store();

        return generatedContractId;
    }

    /**
     * Each update() call matches its row by the primary key copied from the DTO, so both DTOs must
     * already carry their ids. Both updates share one transaction.
     */
    @Transactional
    public void update(ContractManagement contract) {
        ContractRecord contractRecord = dslContext.newRecord(Contract.CONTRACT, contract.getContractDTO());
        contractRecord.update();

        ContractDetailsSamGovRecord detailsRecord = dslContext.newRecord(CONTRACT_DETAILS_SAM_GOV, contract.getContractDetailsDTO());
        detailsRecord.update();
    }

    /**
     * Parses the ISO yyyy-mm-dd text produced by the dateFormat template. Null or blank text, as
     * in a row with no details, gives null, and any other format throws DateTimeParseException.
     */
    private static LocalDate parseLocalDate(String dateStr){
        if (dateStr == null || dateStr.isBlank())
            return null;
        return LocalDate.parse(dateStr);
    }

}
