/*
 * Loads SAM.gov opportunity CSV files into the opportunity search table, and keeps each
 * workspace's linked opportunities and business-alignment scores in step with that table. An
 * ingest reads the file twice through an OpportunitySearchCsvReader. The first pass builds a
 * sol_number-to-oldest-posted-date map and counts usable rows. A guard then rejects a near-empty
 * file, the rows already tagged with the same source file are deleted, and the second pass stamps
 * created dates, tags rows and inserts them batch by batch. Separately, syncWorkspaces walks every
 * workspace that has an organisation profile, re-scores ingested source files, copies changed
 * search data onto each linked opportunity and its proposals, and rebuilds its alignment scores.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchSamGov;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchSamGovRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.ebuy.service.ContractPatternDiscoveryService;
import com.calvitra.exception.EmptyOpportunityCsvException;
import com.calvitra.exception.OpportunitySearchIngestException;
import com.calvitra.nextgen.domain.OpportunityDataSource;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.enums.SamGovOrganisationProperty;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.dto.SamGovBusinessAlignmentScore;
import com.calvitra.nextgen.dto.SamGovOrganisation;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.repository.OpportunityDetailsSamGovRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.OpportunitySearchSamGovRepository;
import com.calvitra.nextgen.repository.ProposalDetailsSamGovRepository;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.nextgen.repository.SamGovOpportunityBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.SamGovOrganisationRepository;
import com.calvitra.nextgen.util.EntityUtils;
import com.calvitra.nextgen.util.OpportunityUtils;
import com.calvitra.parse.csv.OpportunitySearchCsvReader;
import com.calvitra.systemadmin.repository.WorkspaceRepository;

import java.io.IOException;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@RequiredArgsConstructor
@Slf4j
public class OpportunitySearchCsvIngesterService {
    private final ContractPatternDiscoveryService contractPatternDiscoveryService;
    private final SamGovOrganisationRepository samGovOrganisationRepository;
    private final OpportunitySearchSamGovRepository opportunitySearchSamGovRepository;
    private final OpportunityDetailsSamGovRepository opportunityDetailsSamGovRepository;
    private final ProposalDetailsSamGovRepository proposalDetailsSamGovRepository;
    private final ProposalRepository proposalRepository;
    private final WorkspaceRepository workspaceRepository;
    private final SamGovOpportunityBusinessAlignmentRepository opportunityBusinessAlignmentRepository;
    private final SamGovOpportunitySearchBusinessAlignmentService samGovOpportunitySearchBusinessAlignmentService;
    private final BusinessAlignmentService businessAlignmentService;
    private final TransactionTemplate transactionTemplate;
    private final OpportunityRepository opportunityRepository;

    /**
     * Spring fills this map with every OpportunityDataSource bean, keyed by bean name. The ingest
     * looks up its data-source argument here and hands the result to the reader factory.
     */
    @Autowired
    Map<String, OpportunityDataSource> opportunityDataSources;

    /**
     * This field is not final, so Lombok's generated constructor leaves it out and it stays null
     * unless it is assigned directly. While it is null, the ingest falls back to the
     * OpportunitySearchCsvReader constructor.
     */
    Function<OpportunityDataSource, OpportunitySearchCsvReader> csvReaderFactory;

    /**
     * Only this data-source key is ingested. Any other key logs a warning and returns before the
     * file is read, leaving existing rows and the view untouched.
     */
    private static final String SAM_DATA_SOURCE = "sam";

    /**
     * Number of rows handed to the batch callback in both passes, and therefore the size of each
     * insert transaction. It is 1000 when the property is absent.
     */
    @Value("${opportunity.csv.ingestion.batch-size:1000}")
    int batchSize;

    /**
     * Guard against deleting the current data set when a source file parses
     * successfully but contains (almost) no usable rows. Values below {@code 1} are treated as {@code 1}.
     */
    @Value("${opportunity.csv.ingestion.min-rows:1}")
    int minimumIngestRows;

    /**
     * SAM.gov source file for active opportunities. Rows ingested from this file
     * overwrite existing rows on conflict.
     */
    public static final String ACTIVE_SOURCE_FILE = "sam_gov_active.csv";

    /**
     * Ingests with the data source default settings, tagging the rows as {@link #ACTIVE_SOURCE_FILE},
     * ingesting active records only and refreshing the view afterwards.
     *
     * @param opportunityDataSource The data source name { 'sam' }
     * @param fileLocation Input file
     * @throws IOException Error occurred on file I/O.
     */
    public void ingestOpportunitySearchCSV(String opportunityDataSource, String fileLocation) throws IOException {
        // Passing ACTIVE_SOURCE_FILE also turns on overwrite-on-conflict in the full overload, so
        // rows from this call replace matching existing rows.
        ingestOpportunitySearchCSV(opportunityDataSource, fileLocation, ACTIVE_SOURCE_FILE, true, true);
    }

    /**
     * Ingest the CSV, tagging each record with {@code sourceFile}.
     * <p>
     * For {@link #ACTIVE_SOURCE_FILE} existing rows are overwritten by the updated CSV data.
     * For all other source files conflicting rows are skipped and <b>do not replace</b>
     * existing data.
     *
     * @param opportunityDataSource The data source name { 'sam' }
     * @param fileLocation Input file
     * @param sourceFile The source file recorded against these rows
     * @param activeOnly whether to ingest only those records that are marked as Active
     * @throws IOException Error occurred on file I/O.
     */
    public void ingestOpportunitySearchCSV(String opportunityDataSource, String fileLocation, String sourceFile, boolean activeOnly) throws IOException {
        // This overload always refreshes the view. Use the five-argument form to defer the refresh
        // when several files are ingested one after another.
        ingestOpportunitySearchCSV(opportunityDataSource, fileLocation, sourceFile, activeOnly, true);
    }

    /**
     * Ingest the CSV with control over view refresh, tagging each record
     * with {@code sourceFile}.
     * <p>
     * For {@link #ACTIVE_SOURCE_FILE} existing rows are overwritten by the updated CSV data.
     * For all other source files conflicting rows are skipped and <b>do not replace</b>
     * existing data.
     * <p>
     * Records whose {@code source_file} matches this call's are cleared first.
     *
     * @param opportunityDataSource The data source name { 'sam' }
     * @param fileLocation Input file
     * @param sourceFile The source file recorded against these rows
     * @param activeOnly whether to ingest only those records that are marked as Active
     * @param refreshView whether to refresh the opportunity_search_all_sam_gov view afterwards
     * @throws IOException Error occurred on file I/O.
     */
    public void ingestOpportunitySearchCSV(String opportunityDataSource, String fileLocation, String sourceFile, boolean activeOnly, boolean refreshView) throws IOException {

        log.info("Ingesting opportunities from file {} (sourceFile={}, activeOnly={})", fileLocation, sourceFile, activeOnly);

        // A custom CSV reader factory may be injected; otherwise the default reader is used
        final Function<OpportunityDataSource, OpportunitySearchCsvReader> readerFactory = csvReaderFactory != null ? csvReaderFactory : OpportunitySearchCsvReader::new;
        // The reader is built before the data-source check below, so its constructor runs even for
        // keys that are then skipped.
        final OpportunitySearchCsvReader csvReader = readerFactory.apply(opportunityDataSources.get(opportunityDataSource));

        if (!SAM_DATA_SOURCE.equals(opportunityDataSource)) {
            log.warn("No CSV ingest is implemented for data source {} - nothing ingested from {}", opportunityDataSource, fileLocation);
            return;
        }

        // Overwrite updated rows only when re-ingesting the live active-opportunities feed
        final boolean overwriteOnConflict = ACTIVE_SOURCE_FILE.equals(sourceFile);

        // First parse the CSV to establish the oldest posted date for each sol_number,
        // reject an unusable file before deleting anything, then clear the data set and ingest
        PostedDateScan scan = collectOldestPostedDates(csvReader, fileLocation, batchSize, activeOnly);
        // Worked case: with min-rows set to 500 and a first pass that yields 120 usable rows, this
        // call throws, and clearRowsForSourceFile on the next lines is never reached.
        rejectFileWithTooFewRows(fileLocation, sourceFile, scan.usableRows());
        // The map is complete before the second pass starts and is only read during it. Created
        // dates therefore agree across batches even when a sol_number's oldest row lies in a later
        // batch than its newer rows.
        final Map<String, OffsetDateTime> oldestPostedDateMap = scan.oldestPostedDates();
        // Only rows tagged with this sourceFile are deleted, so rows ingested from other source
        // files survive. The delete commits in its own transaction before any insert, so until the
        // second pass finishes the table holds only part of this file's rows.
        clearRowsForSourceFile(sourceFile);

        long startProcess = System.nanoTime();

        // AtomicInteger gives the callback a mutable counter, because a lambda cannot reassign a
        // captured local variable.
        AtomicInteger totalInserted = new AtomicInteger(0);
        // A set, so an award number repeated across rows or batches reaches prefix discovery only
        // once.
        Set<String> awardNumbers = new HashSet<>();

        // Second pass over the same file, with the same activeOnly filter as the first pass so
        // that the rows line up with the map built there. Its return value is the processed count
        // reported in the log.
        int totalProcessed = csvReader.readSAMCsvInBatches(fileLocation, batchSize, activeOnly, batch -> {
            // Process the records with the oldest posted date map
            processRecordsWithCreatedDate(batch, oldestPostedDateMap);

            // Each record is tagged with the source file it came from
            batch.forEach(oppSearchSamGovRec -> {
                oppSearchSamGovRec.setSourceFile(sourceFile);
                // Rows with a null award number are left out of prefix discovery.
                if ( oppSearchSamGovRec.getAwardNumber() != null ) {
                    awardNumbers.add(oppSearchSamGovRec.getAwardNumber());
                }
            });

            // Insert each batch in its own transaction
            Integer inserted = transactionTemplate.execute(status -> opportunitySearchSamGovRepository.insertBatch(batch, overwriteOnConflict));
            // TransactionTemplate.execute returns whatever the callback returns, which may be
            // null, so this guard keeps the total from unboxing null. Each batch commits on its
            // own: if a later batch throws, earlier batches stay committed and the rows cleared
            // before the pass are not restored.
            if (inserted != null) {
                totalInserted.addAndGet(inserted);
            }

        });
        // Detect any unknown contract number prefixes and store them
        contractPatternDiscoveryService.detectAndStoreUnknownPrefixes(new ArrayList<>(awardNumbers));

        // Elapsed nanoseconds divided by 1e9 gives seconds. For example, 2_500_000_000 ns is
        // logged as 2.5.
        log.info("Processed {} records from CSV (sourceFile={}), inserted {} successfully, rejected {} as bad rows, time taken {} second(s)", totalProcessed, sourceFile, totalInserted.get(), csvReader.getBadRows(), (System.nanoTime() - startProcess) / 1_000_000_000.0);

        // Clear memory, ready for the next ingest
        oldestPostedDateMap.clear();

        // Refresh the view to include the ingested rows
        if (refreshView) {
            // Runs only after every batch is in. When refreshView is false, the new rows are not
            // reflected until refreshSamGovOpportunitySearchView is called or a later ingest
            // refreshes the view.
            opportunitySearchSamGovRepository.refreshOpportunitySearchAllSamGovView();
        }

    }

    /**
     * Rejects a file that parsed fine but yielded too few usable rows, before the
     * existing data set is touched.
     */
    private void rejectFileWithTooFewRows(String fileLocation, String sourceFile, int usableRows) {
        // The clamp means that min-rows set to 0 or -5 still requires 1 row. With min-rows set to
        // 10, a file with 9 usable rows throws and a file with 10 passes.
        int requiredRows = Math.max(minimumIngestRows, 1);
        if (usableRows >= requiredRows) {
            return;
        }
        // The ingest methods declare only IOException, so EmptyOpportunityCsvException must be
        // unchecked. It propagates to the caller of the public ingest method with both counts in
        // its message.
        throw new EmptyOpportunityCsvException(String.format(
            "CSV %s (sourceFile=%s) parsed successfully but yielded %d usable row(s), fewer than the required %d - aborting before existing rows are cleared so the current data set is preserved",
            fileLocation, sourceFile, usableRows, requiredRows));
    }

    /**
     * Clears existing rows for {@code sourceFile} in a single transaction, so a
     * failed clear never leaves the tables half-emptied.
     */
    private void clearRowsForSourceFile(String sourceFile) {
        long startClear = System.nanoTime();
        try {
            // executeWithoutResult commits the delete before the insert pass begins, so a later
            // batch failure does not undo the clear.
            transactionTemplate.executeWithoutResult(status -> {
                try {
                    // deleteBySourceFile throws the checked SQLException, which the lambda cannot
                    // declare, so it is wrapped. The resulting runtime exception makes the
                    // template roll the delete back.
                    opportunitySearchSamGovRepository.deleteBySourceFile(sourceFile);
                } catch (SQLException e) {
                    throw new OpportunitySearchIngestException("Error clearing opportunity search tables", e);
                }
            });
        } catch (Exception e) {
            // This catches anything the template throws, including the wrapper thrown inside it.
            // Callers then see an OpportunitySearchIngestException whose cause may itself be one.
            throw new OpportunitySearchIngestException("Error clearing opportunity search tables", e);
        }
        log.info("Cleared existing rows for sourceFile={}, time taken {} second(s)", sourceFile, (System.nanoTime() - startClear) / 1_000_000_000.0);
    }

    /**
     * Refresh the opportunity_search_all_sam_gov view
     */
    public void refreshSamGovOpportunitySearchView() {
        // Public entry point so that a caller which ingested several files with refreshView set to
        // false can refresh the view once at the end.
        opportunitySearchSamGovRepository.refreshOpportunitySearchAllSamGovView();
    }

    /**
     * Copies the search row onto the entity's DTOs, persists the details and then propagates the
     * change to proposals. The copied fields match exactly the fields isChanged compares, so keep
     * the two methods in step when adding a field. The details DTO is cast, so the entity must
     * carry an OpportunityDetailsSamGovDTO.
     */
    private void syncOpportunity(OpportunitySearchSamGov opportunitySearch, OpportunityFullDTO opportunityFullDTO) {
        // General Opportunity Info
        opportunityFullDTO.getOpportunityDTO().setTitle(opportunitySearch.getTitle());
        opportunityFullDTO.getOpportunityDTO().setDescription(opportunitySearch.getDescription());

        OpportunityDetailsSamGovDTO opportunityDetailsDTO = (OpportunityDetailsSamGovDTO) opportunityFullDTO.getOpportunityDetailsDTO();

        // Opportunity Details Basic Info
        opportunityDetailsDTO.setDepartmentAgency(opportunitySearch.getDepartmentAgency());
        opportunityDetailsDTO.setCgac(opportunitySearch.getCgac());
        opportunityDetailsDTO.setSubTier(opportunitySearch.getSubTier());
        opportunityDetailsDTO.setFpdsCode(opportunitySearch.getFpdsCode());
        opportunityDetailsDTO.setOffice(opportunitySearch.getOffice());
        opportunityDetailsDTO.setAacCode(opportunitySearch.getAacCode());
        // When the search row's date is null, the DTO keeps its earlier value instead of being
        // cleared. toLocalDateTime keeps the wall-clock time in the row's own offset and drops
        // that offset.
        if (opportunitySearch.getPostedDate()!=null)
            opportunityDetailsDTO.setPostedDate(opportunitySearch.getPostedDate().toLocalDateTime());

        if (opportunitySearch.getCreatedDate()!=null)
            opportunityDetailsDTO.setCreatedDate(opportunitySearch.getCreatedDate().toLocalDateTime());

        opportunityDetailsDTO.setType(opportunitySearch.getType());
        opportunityDetailsDTO.setBaseType(opportunitySearch.getBaseType());
        opportunityDetailsDTO.setArchiveType(opportunitySearch.getArchiveType());
        opportunityDetailsDTO.setArchiveDate(opportunitySearch.getArchiveDate());
        opportunityDetailsDTO.setSetAsideCode(opportunitySearch.getSetAsideCode());
        opportunityDetailsDTO.setSetAside(opportunitySearch.getSetAside());
        if (opportunitySearch.getResponseDeadline()!=null)
            opportunityDetailsDTO.setResponseDeadline(opportunitySearch.getResponseDeadline().toLocalDateTime());
        opportunityDetailsDTO.setNaicsCode(opportunitySearch.getNaicsCode());
        opportunityDetailsDTO.setClassificationCode(opportunitySearch.getClassificationCode());

        // Opportunity Details Place of Performance
        opportunityDetailsDTO.setPopStreetAddress(opportunitySearch.getPopStreetAddress());
        opportunityDetailsDTO.setPopCity(opportunitySearch.getPopCity());
        opportunityDetailsDTO.setPopState(opportunitySearch.getPopState());
        opportunityDetailsDTO.setPopZip(opportunitySearch.getPopZip());
        opportunityDetailsDTO.setPopCountry(opportunitySearch.getPopCountry());

        opportunityDetailsDTO.setActive(opportunitySearch.getActive());

        // Award Details (ie Did someone win this contract)
        opportunityDetailsDTO.setAwardNumber(opportunitySearch.getAwardNumber());
        opportunityDetailsDTO.setAwardDate(opportunitySearch.getAwardDate());
        opportunityDetailsDTO.setAwardAmount(opportunitySearch.getAwardAmount());
        opportunityDetailsDTO.setAwardee(opportunitySearch.getAwardee());

        // Primary Contact
        opportunityDetailsDTO.setPrimaryContactTitle(opportunitySearch.getPrimaryContactTitle());
        opportunityDetailsDTO.setPrimaryContactFullname(opportunitySearch.getPrimaryContactFullname());
        opportunityDetailsDTO.setPrimaryContactEmail(opportunitySearch.getPrimaryContactEmail());
        opportunityDetailsDTO.setPrimaryContactPhone(opportunitySearch.getPrimaryContactPhone());
        opportunityDetailsDTO.setPrimaryContactFax(opportunitySearch.getPrimaryContactFax());

        // Secondary Contact
        opportunityDetailsDTO.setSecondaryContactTitle(opportunitySearch.getSecondaryContactTitle());
        opportunityDetailsDTO.setSecondaryContactFullname(opportunitySearch.getSecondaryContactFullname());
        opportunityDetailsDTO.setSecondaryContactEmail(opportunitySearch.getSecondaryContactEmail());
        opportunityDetailsDTO.setSecondaryContactPhone(opportunitySearch.getSecondaryContactPhone());
        opportunityDetailsDTO.setSecondaryContactFax(opportunitySearch.getSecondaryContactFax());

        // Organisation Location and Links
        opportunityDetailsDTO.setOrganizationType(opportunitySearch.getOrganizationType());
        opportunityDetailsDTO.setState(opportunitySearch.getState());
        opportunityDetailsDTO.setCity(opportunitySearch.getCity());
        opportunityDetailsDTO.setZipCode(opportunitySearch.getZipCode());
        opportunityDetailsDTO.setCountryCode(opportunitySearch.getCountryCode());
        opportunityDetailsDTO.setAdditionalInfoLink(opportunitySearch.getAdditionalInfoLink());
        opportunityDetailsDTO.setLink(opportunitySearch.getLink());

        opportunityFullDTO.setOpportunityDetailsDTO(opportunityDetailsDTO);

        // The details are written from the mutated DTO before proposal sync runs.
        opportunityDetailsSamGovRepository.updateOpportunityDetailsSamGov(opportunityFullDTO);

        // Runs last so that proposals are compared against the values just copied in memory.
        syncProposals(opportunityFullDTO);
    }

    /**
     * Streams every proposal of the opportunity. For each proposal that EntityUtils reports as
     * changed, it writes the proposal under the opportunity's workspace id and then writes the
     * proposal details. The try-with-resources closes the stream, and with it anything the
     * repository holds open for that stream.
     */
    public void syncProposals(OpportunityFullDTO opportunityFullDTO) {
        try (Stream<ProposalFullDTO> stream = proposalDetailsSamGovRepository.streamAllByOpportunity(opportunityFullDTO.getOpportunityDTO().getId())) {
            stream.forEach((proposal) -> {
                if(EntityUtils.isChanged(opportunityFullDTO, proposal)) {
                    ProposalFullDTO proposalFullDTO = EntityUtils.syncProposal(opportunityFullDTO, proposal);
                    // A null from syncProposal skips only this proposal and does not stop the
                    // stream.
                    if(proposalFullDTO == null) return;
                    proposalRepository.updateProposal(opportunityFullDTO.getOpportunityDTO().getWorkspaceId(), proposalFullDTO.getProposalDTO());
                    proposalDetailsSamGovRepository.updateProposalDetails(proposalFullDTO.getProposalDetailsDTO());
                }
            });
        }
    }

    /**
     * Checks every field without short-circuiting and returns true if any field differs. A null on
     * either side returns false, so a missing search row never triggers a sync.
     */
    private boolean isChanged(OpportunitySearchSamGov opportunitySearch, OpportunityFullDTO opportunity) {
        if (opportunitySearch == null || opportunity == null) return false;
        boolean isOpportunityChanged = false;
        OpportunityDetailsSamGovDTO opportunityDetailsDTO = (OpportunityDetailsSamGovDTO) opportunity.getOpportunityDetailsDTO();

        // General Opportunity Info
        if(!Objects.equals(opportunity.getOpportunityDTO().getTitle(), opportunitySearch.getTitle())) isOpportunityChanged = true;
        if(!Objects.equals(opportunity.getOpportunityDTO().getDescription(), opportunitySearch.getDescription())) isOpportunityChanged = true;

        // Opportunity Details Basic Info
        if(!Objects.equals(opportunityDetailsDTO.getDepartmentAgency(), opportunitySearch.getDepartmentAgency())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getCgac(), opportunitySearch.getCgac())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getSubTier(), opportunitySearch.getSubTier())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getFpdsCode(), opportunitySearch.getFpdsCode())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getOffice(), opportunitySearch.getOffice())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getAacCode(), opportunitySearch.getAacCode())) isOpportunityChanged = true;

        // The DTO holds a zone-less LocalDateTime while the search row holds an offset timestamp.
        // Comparing them through the server's zone, in which the stored dates are read and written,
        // avoids reporting a change when only the representation differs.
        if (notEqualInstant(opportunityDetailsDTO.getPostedDate(), opportunitySearch.getPostedDate(), ZoneId.systemDefault()))
            isOpportunityChanged = true;

        if (notEqualInstant(opportunityDetailsDTO.getCreatedDate(), opportunitySearch.getCreatedDate(), ZoneId.systemDefault()))
            isOpportunityChanged = true;

        if(!Objects.equals(opportunityDetailsDTO.getType(), opportunitySearch.getType())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getBaseType(), opportunitySearch.getBaseType())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getArchiveType(), opportunitySearch.getArchiveType())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getArchiveDate(), opportunitySearch.getArchiveDate())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getSetAsideCode(), opportunitySearch.getSetAsideCode())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getSetAside(), opportunitySearch.getSetAside())) isOpportunityChanged = true;

        if (notEqualInstant(opportunityDetailsDTO.getResponseDeadline(), opportunitySearch.getResponseDeadline(), ZoneId.systemDefault()))
            isOpportunityChanged = true;

        if(!Objects.equals(opportunityDetailsDTO.getNaicsCode(), opportunitySearch.getNaicsCode())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getClassificationCode(), opportunitySearch.getClassificationCode())) isOpportunityChanged = true;

        // Opportunity Details Place of Performance
        if(!Objects.equals(opportunityDetailsDTO.getPopStreetAddress(), opportunitySearch.getPopStreetAddress())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getPopCity(), opportunitySearch.getPopCity())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getPopState(), opportunitySearch.getPopState())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getPopZip(), opportunitySearch.getPopZip())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getPopCountry(), opportunitySearch.getPopCountry())) isOpportunityChanged = true;

        if(!Objects.equals(opportunityDetailsDTO.getActive(), opportunitySearch.getActive())) isOpportunityChanged = true;

        // Award Details (ie Did someone win this contract)
        if(!Objects.equals(opportunityDetailsDTO.getAwardNumber(), opportunitySearch.getAwardNumber())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getAwardDate(), opportunitySearch.getAwardDate())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getAwardAmount(), opportunitySearch.getAwardAmount())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getAwardee(), opportunitySearch.getAwardee())) isOpportunityChanged = true;

        // Primary Contact
        if(!Objects.equals(opportunityDetailsDTO.getPrimaryContactTitle(), opportunitySearch.getPrimaryContactTitle())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getPrimaryContactFullname(), opportunitySearch.getPrimaryContactFullname())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getPrimaryContactEmail(), opportunitySearch.getPrimaryContactEmail())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getPrimaryContactPhone(), opportunitySearch.getPrimaryContactPhone())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getPrimaryContactFax(), opportunitySearch.getPrimaryContactFax())) isOpportunityChanged = true;

        // Secondary Contact
        if(!Objects.equals(opportunityDetailsDTO.getSecondaryContactTitle(), opportunitySearch.getSecondaryContactTitle())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getSecondaryContactFullname(), opportunitySearch.getSecondaryContactFullname())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getSecondaryContactEmail(), opportunitySearch.getSecondaryContactEmail())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getSecondaryContactPhone(), opportunitySearch.getSecondaryContactPhone())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getSecondaryContactFax(), opportunitySearch.getSecondaryContactFax())) isOpportunityChanged = true;

        // Organisation Location and Links
        if(!Objects.equals(opportunityDetailsDTO.getOrganizationType(), opportunitySearch.getOrganizationType())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getState(), opportunitySearch.getState())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getCity(), opportunitySearch.getCity())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getZipCode(), opportunitySearch.getZipCode())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getCountryCode(), opportunitySearch.getCountryCode())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getAdditionalInfoLink(), opportunitySearch.getAdditionalInfoLink())) isOpportunityChanged = true;
        if(!Objects.equals(opportunityDetailsDTO.getLink(), opportunitySearch.getLink())) isOpportunityChanged = true;

        return isOpportunityChanged;
    }

    /**
     * Each workspace runs in its own transaction. A SQLException from syncWorkspace is logged,
     * rolls back only that workspace, and the loop continues. A runtime exception, such as the
     * OpportunitySearchIngestException thrown in the scoring loop, escapes the template after
     * rollback and stops the remaining workspaces.
     */
    public void syncWorkspaces(Collection<String> ingestedSourceFiles) {
        for (WorkspacesRecord workspacesRecord : workspaceRepository.findAll()) {
            transactionTemplate.executeWithoutResult(status -> {
                try {
                    syncWorkspace(workspacesRecord.getId(), ingestedSourceFiles);
                } catch (SQLException exception) {
                    log.error("Failed to sync workspace {}", workspacesRecord.getId(), exception);
                    // Marks the transaction for rollback without rethrowing, so the template rolls
                    // back but returns normally.
                    status.setRollbackOnly();
                }
            });
        }
    }

    /**
     * A workspace with no SamGov organisation gets neither scoring nor sync, so its existing
     * alignment rows are left as they are.
     */
    public void syncWorkspace(Integer workspaceId, Collection<String> ingestedSourceFiles) throws SQLException {
        SamGovOrganisation organisation = samGovOrganisationRepository.findByWorkspace(workspaceId);
        if(organisation != null) {
            // Source files are scored before opportunities are synced. Both steps use the same
            // organisation, read once above.
            samGovOpportunitySearchBusinessAlignmentService.scoreIngestedSourceFiles(organisation, workspaceId, ingestedSourceFiles);
            syncOpportunities(organisation, workspaceId);
        }
    }

    /**
     * Deletes every alignment row of the workspace and then inserts one row per streamed
     * non-SIMPLE opportunity, so the stored scores are rebuilt from scratch. Under syncWorkspaces
     * the delete and the inserts share one transaction, so a failure rolls back both.
     */
    public void syncOpportunities(final SamGovOrganisation organisation, final Integer workspaceId) throws SQLException {
        opportunityBusinessAlignmentRepository.deleteAllByWorkspace(workspaceId);
        try (Stream<OpportunityFullDTO> stream = opportunityRepository.streamSamGovAndManualUsGovConByWorkspace(workspaceId)) {
            stream.forEach(opportunity -> {
                // valueOf throws on a type string that is not an EntityTypes constant. SIMPLE
                // opportunities skip the insert, so they are left with no alignment row after the
                // delete above.
                if (EntityTypes.valueOf(opportunity.getOpportunityDTO().getOpportunityType()).equals(EntityTypes.SIMPLE)) {
                    // Skip scoring against manual Simple Opportunities
                    return;
                }

                OpportunityDetailsSamGovDTO opportunityDetailsSamGovDTO = (OpportunityDetailsSamGovDTO) opportunity.getOpportunityDetailsDTO();
                // The entity's external id is used as the sol_number to look up the matching
                // search row.
                final Optional<OpportunitySearchSamGov> opportunitySearchOptional = opportunitySearchSamGovRepository.findOpportunitySearchBySolNumberMostRecent(opportunityDetailsSamGovDTO.getExternalId());

                // The scores are declared without values and assigned on both branches, so the
                // compiler checks that each score is set whichever source is used.
                int classificationScore;
                int contractTypeScore;
                int setAsideScore;
                int naicsScore;
                int departmentAgencyScore;
                int subTierScore;
                int officeScore;
                int officeLocationScore;
                int placeOfPerformanceScore;

                // When a search row exists, the entity is first brought up to date and the scores
                // come from the row. Otherwise the scores come from the values already stored on
                // the entity.
                if (opportunitySearchOptional.isPresent()) {
                    log.info("Found opportunity search for sol_number: {}", opportunity.getOpportunityDetailsDTO().getExternalId());
                    final OpportunitySearchSamGov opportunitySearch = opportunitySearchOptional.get();
                    if (isChanged(opportunitySearch, opportunity)) {
                        log.info("SAM.gov opportunity for sol_number {} has changed, updating NextGen entity", opportunity.getOpportunityDetailsDTO().getExternalId());
                        syncOpportunity(opportunitySearch, opportunity);
                    }

                    contractTypeScore = OpportunityUtils.scoreContribution(organisation.getContractTypes(), opportunitySearch.getType());
                    setAsideScore = OpportunityUtils.scoreContribution(organisation.getSetAsides(), opportunitySearch.getSetAside());
                    naicsScore = OpportunityUtils.scoreContribution(organisation.getNaicsCodes(), opportunitySearch.getNaicsCode());
                    departmentAgencyScore = OpportunityUtils.scoreContribution(organisation.getDepartmentAgencies(), opportunitySearch.getDepartmentAgency());
                    classificationScore = OpportunityUtils.scoreContribution(organisation.getClassificationCodes(), opportunitySearch.getClassificationCode());
                    subTierScore = OpportunityUtils.scoreSubTier(organisation.getSubTiers(), opportunitySearch.getSubTier());
                    officeScore = OpportunityUtils.scoreContribution(organisation.getOffices(), opportunitySearch.getOffice());
                    officeLocationScore = OpportunityUtils.scoreOfficeLocation(organisation.getOfficeLocation(), opportunitySearch.getCity(), opportunitySearch.getState(), opportunitySearch.getCountryCode(), opportunitySearch.getZipCode());
                    placeOfPerformanceScore = OpportunityUtils.scorePlaceOfPerformance(organisation.getPlaceOfPerformance(), opportunitySearch.getPopStreetAddress(), opportunitySearch.getPopCity(), opportunitySearch.getPopState(), opportunitySearch.getPopCountry(), opportunitySearch.getPopZip());
                } else {
                    // No search row exists for this sol_number, so the same nine scores are taken
                    // from the stored entity's fields. An opportunity missing from the feed
                    // therefore still gets an alignment row.
                    contractTypeScore = OpportunityUtils.scoreContribution(organisation.getContractTypes(), opportunityDetailsSamGovDTO.getType());
                    classificationScore = OpportunityUtils.scoreContribution(organisation.getClassificationCodes(), opportunityDetailsSamGovDTO.getClassificationCode());
                    setAsideScore = OpportunityUtils.scoreContribution(organisation.getSetAsides(), opportunityDetailsSamGovDTO.getSetAside());
                    naicsScore = OpportunityUtils.scoreContribution(organisation.getNaicsCodes(), opportunityDetailsSamGovDTO.getNaicsCode());
                    departmentAgencyScore = OpportunityUtils.scoreContribution(organisation.getDepartmentAgencies(), opportunityDetailsSamGovDTO.getDepartmentAgency());
                    subTierScore = OpportunityUtils.scoreSubTier(organisation.getSubTiers(), opportunityDetailsSamGovDTO.getSubTier());
                    officeScore = OpportunityUtils.scoreContribution(organisation.getOffices(), opportunityDetailsSamGovDTO.getOffice());
                    officeLocationScore = OpportunityUtils.scoreOfficeLocation(organisation.getOfficeLocation(), opportunityDetailsSamGovDTO.getCity(), opportunityDetailsSamGovDTO.getState(), opportunityDetailsSamGovDTO.getCountryCode(), opportunityDetailsSamGovDTO.getZipCode());
                    placeOfPerformanceScore = OpportunityUtils.scorePlaceOfPerformance(organisation.getPlaceOfPerformance(), opportunityDetailsSamGovDTO.getPopStreetAddress(), opportunityDetailsSamGovDTO.getPopCity(), opportunityDetailsSamGovDTO.getPopState(), opportunityDetailsSamGovDTO.getPopCountry(), opportunityDetailsSamGovDTO.getPopZip());
                }

                // insert throws SQLException, which the forEach lambda cannot declare, so it is
                // wrapped in the unchecked OpportunitySearchIngestException. That ends the stream
                // for the rest of this workspace.
                try {
                    final SamGovBusinessAlignmentScore scores = SamGovBusinessAlignmentScore.builder()
                            .classificationScore(classificationScore)
                            .contractTypeScore(contractTypeScore)
                            .setAsideScore(setAsideScore)
                            .naicsScore(naicsScore)
                            .departmentAgencyScore(departmentAgencyScore)
                            .subTierScore(subTierScore)
                            .officeScore(officeScore)
                            .officeLocationScore(officeLocationScore)
                            .placeOfPerformanceScore(placeOfPerformanceScore)
                            .build();
                    // The total comes from BusinessAlignmentService, using the organisation's
                    // enabled fields. The per-field scores and the total are stored together in
                    // one insert.
                    int totalScore = businessAlignmentService.calculateTotalScore(buildScoreMap(scores), organisation.getEnabledFields());
                    opportunityBusinessAlignmentRepository.insert(opportunity.getOpportunityDTO().getId(), scores, totalScore);
                } catch (SQLException e) {
                    throw new OpportunitySearchIngestException(e);
                }
            });
        }
    }

    /**
     * Two nulls count as equal, and exactly one null counts as a difference. Otherwise the
     * LocalDateTime is placed in the given zone and the two instants are compared. For example,
     * 10:00 local on a server at +02:00 and 10:00+02:00 on the row both give 08:00Z, so there is
     * no change. A row holding 10:00+00:00 would differ by two hours. For a local time in a
     * daylight-saving overlap, atZone picks the earlier offset.
     */
    private static boolean notEqualInstant(LocalDateTime ldt, OffsetDateTime odt, ZoneId zone) {
        if (ldt == null && odt == null) {
            return false;
        }

        if (ldt == null || odt == null) {
            return true;
        }

        final Instant i1 = ldt.atZone(zone).toInstant();     // instant on the wall-clock interpretation
        final Instant i2 = odt.toInstant();                  // instant from the offset timestamp
        return !i1.equals(i2);
    }

    /**
     * Parses the CSV once to find the oldest {@code posted_date} for each {@code sol_number},
     * counting the usable rows as it goes.
     * <p>
     * The oldest {@code posted_date} is later written into {@code created_date} of every
     * record sharing that {@code sol_number}.
     */
    private PostedDateScan collectOldestPostedDates(OpportunitySearchCsvReader csvReader, String fileLocation, int batchSize, boolean activeOnly) throws IOException {
        log.info("Building oldest-posted-date map from {}", fileLocation);
        long startedNs = System.nanoTime();

        // Keyed by sol_number. Rows with a null posted date add nothing, so a sol_number whose
        // rows all lack a posted date gets no entry.
        final Map<String, OffsetDateTime> oldestPostedDateMap = new HashMap<>();
        // The reader's return value is taken as the usable-row count that the guard in the ingest
        // checks.
        int usableRows = csvReader.readSAMCsvInBatches(fileLocation, batchSize, activeOnly, batch -> {
            for (OpportunitySearchSamGovRecord opportunitySearchSamGovRecord : batch) {

                final String solNumber = opportunitySearchSamGovRecord.getSolNumber();
                final OffsetDateTime postedDate = opportunitySearchSamGovRecord.getPostedDate();

                if (postedDate != null) {
                    // compute keeps the earlier of the stored date and the new date. For posted
                    // days 5, 1 and 3 the entry goes 5, then 1, and stays 1. An equal date keeps
                    // the stored value. A null sol_number is a valid HashMap key, so all such rows
                    // share one entry.
                    oldestPostedDateMap.compute(solNumber, (key, existingDate) -> (existingDate == null || postedDate.isBefore(existingDate)) ? postedDate : existingDate);
                }

            }
        });

        log.info("Built oldest-posted-date map for {} sol_numbers from {} usable row(s) in {} second(s)", oldestPostedDateMap.size(), usableRows, (System.nanoTime() - startedNs) / 1_000_000_000.0);
        return new PostedDateScan(usableRows, oldestPostedDateMap);
    }

    /**
     * Result of the map-building parse: the map itself, plus how many usable rows the
     * parse found - the latter lets an ingest reject empty files before destroying
     * the existing data set.
     */
    private record PostedDateScan(int usableRows, Map<String, OffsetDateTime> oldestPostedDates) {
    }

    /**
     * Sets {@code created_date} to the oldest {@code posted_date} for the sol_number
     * and clears {@code posted_date} where it matches {@code created_date} (i.e. the record is the oldest posting).
     */
    private void processRecordsWithCreatedDate(List<OpportunitySearchSamGovRecord> batch, Map<String, OffsetDateTime> oldestPostedDateMap) {
        // Runs on each batch of the second pass, mutating the records in place before they are
        // tagged and inserted.
        for (OpportunitySearchSamGovRecord opportunitySearchSamGovRecord : batch) {

            final String solNumber = opportunitySearchSamGovRecord.getSolNumber();
            final OffsetDateTime postedDate = opportunitySearchSamGovRecord.getPostedDate();

            final OffsetDateTime oldestPostedDate = oldestPostedDateMap.get(solNumber);
            // A row with a null posted date, or whose sol_number has no entry in the map, keeps
            // its created date unchanged.
            if (oldestPostedDate != null && postedDate != null) {
                opportunitySearchSamGovRecord.setCreatedDate(oldestPostedDate);
                // For a sol_number posted on days 1 and 5, both rows get created_date day 1. The
                // day-1 row's posted_date becomes null, while the day-5 row keeps day 5.
                // OffsetDateTime.equals compares both the local date-time and the offset, so the
                // same instant written with a different offset is not cleared.
                if (postedDate.equals(oldestPostedDate)) {
                    // This record is the oldest posting for the sol_number - so clear posted date.
                    opportunitySearchSamGovRecord.setPostedDate(null);
                }
            }

        }
    }

    /**
     * Keys are the database column names of the nine organisation properties, and the map is
     * passed with the enabled fields to calculateTotalScore. Map.of rejects null values and
     * duplicate keys, which is why each null score falls back to 0. It would also throw if two
     * properties shared a column name.
     */
    private Map<String, Integer> buildScoreMap(SamGovBusinessAlignmentScore score) {
        return Map.of(
                SamGovOrganisationProperty.CLASSIFICATION_CODES.getDbColumnName(), score.getClassificationScore() != null ? score.getClassificationScore() : 0,
                SamGovOrganisationProperty.CONTRACT_TYPES.getDbColumnName(), score.getContractTypeScore() != null ? score.getContractTypeScore() : 0,
                SamGovOrganisationProperty.SET_ASIDES.getDbColumnName(), score.getSetAsideScore() != null ? score.getSetAsideScore() : 0,
                SamGovOrganisationProperty.NAICS_CODES.getDbColumnName(), score.getNaicsScore() != null ? score.getNaicsScore() : 0,
                SamGovOrganisationProperty.DEPARTMENT_AGENCIES.getDbColumnName(), score.getDepartmentAgencyScore() != null ? score.getDepartmentAgencyScore() : 0,
                SamGovOrganisationProperty.SUB_TIERS.getDbColumnName(), score.getSubTierScore() != null ? score.getSubTierScore() : 0,
                SamGovOrganisationProperty.OFFICES.getDbColumnName(), score.getOfficeScore() != null ? score.getOfficeScore() : 0,
                SamGovOrganisationProperty.OFFICE_LOCATION.getDbColumnName(), score.getOfficeLocationScore() != null ? score.getOfficeLocationScore() : 0,
                SamGovOrganisationProperty.PLACE_OF_PERFORMANCE.getDbColumnName(), score.getPlaceOfPerformanceScore() != null ? score.getPlaceOfPerformanceScore() : 0
        );
    }
}
