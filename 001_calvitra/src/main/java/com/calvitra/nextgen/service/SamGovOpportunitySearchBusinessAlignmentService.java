/*
 * Scores SAM.gov search rows against a workspace's organisation profile and writes one business
 * alignment record per notice. recalculateBusinessAlignmentScores clears the workspace's records
 * and rescores every scorable row, while scoreIngestedSourceFiles rescores only the rows of the
 * named source files and upserts them. Both go through scorePipelined, which pages through rows
 * with a notice id cursor and prefetches the next page on a background thread while the current
 * one is scored and written. Field scores and the total for each row are built by
 * calculateBusinessAlignmentScore and buildOpportunitySearchBusinessAlignmentSamGovRecord.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchSamGov;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentSamGovRecord;
import com.calvitra.nextgen.dto.SamGovBusinessAlignmentScore;
import com.calvitra.nextgen.dto.SamGovOrganisation;
import com.calvitra.nextgen.repository.OpportunitySearchSamGovRepository;
import com.calvitra.nextgen.repository.SamGovOpportunitySearchBusinessAlignmentRepository;
import com.calvitra.nextgen.util.OpportunityUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class SamGovOpportunitySearchBusinessAlignmentService implements OpportunitySearchBusinessAlignmentService<SamGovOrganisation> {

    /**
     * Rows per fetched page; with prefetching, the current page, its built records and the next
     * page are in memory at once.
     */
    private static final int BATCH_SIZE = 10_000;

    private final SamGovOpportunitySearchBusinessAlignmentRepository opportunitySearchBusinessAlignmentRepository;
    private final OpportunitySearchSamGovRepository opportunitySearchSamGovRepository;
    private final BusinessAlignmentService businessAlignmentService;

    public void scoreIngestedSourceFiles(SamGovOrganisation organisation,
                                         int workspaceId,
                                         Collection<String> sourceFiles) throws SQLException {
        // Files are scored one after another in iteration order; an SQLException from one file
        // stops the loop before later files are scored.
        for (String sourceFile : sourceFiles) {
            scoreSourceFile(organisation, workspaceId, sourceFile);
        }
    }

    @Override
    public void recalculateBusinessAlignmentScores(SamGovOrganisation organisation,
                                                   int workspaceId) throws SQLException {
        long startPersist = System.nanoTime();
        // After this delete the workspace has no rows left, so each batch below is written with
        // insertForWorkspace rather than an upsert.
        opportunitySearchBusinessAlignmentRepository.deleteAllByWorkspace(workspaceId);
        log.info("Delete all bus align for workspace {}, time taken {} second(s)",
                workspaceId,
                (System.nanoTime() - startPersist) / 1e9);

        // The fetcher is keyed only by the last notice id already seen; a null cursor asks for the
        // first page.
        int scored = scorePipelined(
                organisation,
                workspaceId,
                afterNoticeId -> opportunitySearchSamGovRepository.getScorableBatch(
                        afterNoticeId, BATCH_SIZE),
                opportunitySearchBusinessAlignmentRepository::insertForWorkspace);

        // startPersist is not reset, so this time includes the delete logged above as well as the
        // scoring.
        log.info("Update opportunity search business alignment for workspace {} ({} rows), time taken {} second(s)",
                workspaceId,
                scored,
                (System.nanoTime() - startPersist) / 1e9);
    }

    private void scoreSourceFile(SamGovOrganisation organisation,
                                 int workspaceId,
                                 String sourceFile) throws SQLException {
        long start = System.nanoTime();
        // Same pipeline limited to one source file, written with upsertForWorkspace because the
        // workspace's existing rows are not deleted beforehand.
        int scored = scorePipelined(
                organisation,
                workspaceId,
                afterNoticeId -> opportunitySearchSamGovRepository.getBatchBySourceFile(
                        sourceFile, afterNoticeId, BATCH_SIZE),
                opportunitySearchBusinessAlignmentRepository::upsertForWorkspace);

        log.info("Incremental business alignment upsert for workspace {} sourceFile {} ({} rows), time taken {} second(s)",
                workspaceId,
                sourceFile,
                scored,
                (System.nanoTime() - start) / 1e9);
    }

    /**
     * Two-stage pipeline with bounded memory: a single prefetch thread fetches the next
     * batch while the main thread scores and writes the current batch. Only the current
     * batch and the one being prefetched are held in heap instead of the entire dataset.
     */
    private int scorePipelined(SamGovOrganisation organisation,
                               int workspaceId,
                               PageFetcher fetchPage,
                               RecordWriter writeRecords) throws SQLException {
        // A fresh single-thread executor per call; the daemon flag keeps a stuck prefetch from
        // holding the JVM open, and the workspace id in the thread name ties the thread to its
        // workspace in thread dumps.
        ExecutorService prefetcher = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "bus-align-prefetch-" + workspaceId);
            thread.setDaemon(true);
            return thread;
        });

        try {
            int scored = 0;
            Future<List<OpportunitySearchSamGov>> nextPage =
                    prefetcher.submit(() -> fetchPage.fetch(null));
            List<OpportunitySearchSamGov> page = awaitPage(nextPage);

            while (!page.isEmpty()) {
                // The next page starts after this page's last notice id, so fetchers must return
                // rows ordered by notice id for the cursor to skip and repeat nothing; the local
                // variable is effectively final, as the lambda below requires.
                String afterNoticeId = page.get(page.size() - 1).getNoticeId();
                // Submitting before scoring lets the next database read overlap with the scoring
                // and writing of the current page.
                nextPage = prefetcher.submit(() -> fetchPage.fetch(afterNoticeId));

                List<OpportunitySearchBusinessAlignmentSamGovRecord> records = new ArrayList<>(page.size());
                for (OpportunitySearchSamGov opportunitySearch : page) {
                    records.add(buildOpportunitySearchBusinessAlignmentSamGovRecord(
                            organisation, workspaceId, opportunitySearch));
                }
                // Writes always run on the calling thread, one call per page.
                writeRecords.write(records);
                scored += page.size();

                // Example with BATCH_SIZE 10,000 and 25,000 rows: pages of 10,000, 10,000 and
                // 5,000 are written, the fourth fetch returns an empty list, the loop ends and
                // 25,000 is returned.
                page = awaitPage(nextPage);
            }
            return scored;
        } finally {
            // shutdownNow interrupts a prefetch still running when the loop exits normally or a
            // write throws, and stops the executor taking more work.
            prefetcher.shutdownNow();
        }
    }

    /**
     * Blocks until the prefetch finishes and turns its failures back into SQLException, so callers
     * see the same checked exception whichever thread failed.
     */
    private static List<OpportunitySearchSamGov> awaitPage(Future<List<OpportunitySearchSamGov>> page) throws SQLException {
        try {
            return page.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // An SQLException thrown by the fetcher is rethrown unchanged; any other cause is
            // wrapped with it as the cause.
            if (cause instanceof SQLException sql) {
                throw sql;
            }
            throw new SQLException("Error prefetching scorable batch", cause);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets callers further up still see that this thread was
            // interrupted.
            Thread.currentThread().interrupt();
            throw new SQLException("Interrupted while prefetching scorable batch", e);
        }
    }

    /**
     * Custom functional interfaces are needed because the java.util.function types cannot declare
     * the checked SQLException thrown by repository calls.
     */
    @FunctionalInterface
    private interface PageFetcher {
        /**
         * afterNoticeId is null for the first page; an empty list tells scorePipelined there are
         * no more rows.
         */
        List<OpportunitySearchSamGov> fetch(String afterNoticeId) throws SQLException;
    }

    @FunctionalInterface
    private interface RecordWriter {
        void write(List<OpportunitySearchBusinessAlignmentSamGovRecord> records) throws SQLException;
    }

    /**
     * The total is computed from the field scores and the profile's enabled fields; each field
     * score is then copied to its column, with contract type stored as typeScore and place of
     * performance as popScore.
     */
    private OpportunitySearchBusinessAlignmentSamGovRecord buildOpportunitySearchBusinessAlignmentSamGovRecord(SamGovOrganisation organisation,
                                                                                                               Integer workspaceId,
                                                                                                               OpportunitySearchSamGov opportunitySearch) {
        SamGovBusinessAlignmentScore businessAlignmentScore = calculateBusinessAlignmentScore(organisation, opportunitySearch);
        int totalScore =
                businessAlignmentService.calculateTotalScore(businessAlignmentScore.toScoreMap(), organisation.getEnabledFields());

        OpportunitySearchBusinessAlignmentSamGovRecord opportunitySearchBusinessAlignmentRecord =
                new OpportunitySearchBusinessAlignmentSamGovRecord();
        opportunitySearchBusinessAlignmentRecord.setWorkspaceId(workspaceId);
        opportunitySearchBusinessAlignmentRecord.setNoticeId(opportunitySearch.getNoticeId());
        opportunitySearchBusinessAlignmentRecord.setScore(totalScore);
        opportunitySearchBusinessAlignmentRecord.setClassificationCodeScore(businessAlignmentScore.getClassificationScore());
        opportunitySearchBusinessAlignmentRecord.setTypeScore(businessAlignmentScore.getContractTypeScore());
        opportunitySearchBusinessAlignmentRecord.setSetAsideScore(businessAlignmentScore.getSetAsideScore());
        opportunitySearchBusinessAlignmentRecord.setNaicsCodeScore(businessAlignmentScore.getNaicsScore());
        opportunitySearchBusinessAlignmentRecord.setDepartmentAgencyScore(businessAlignmentScore.getDepartmentAgencyScore());
        opportunitySearchBusinessAlignmentRecord.setSubTierScore(businessAlignmentScore.getSubTierScore());
        opportunitySearchBusinessAlignmentRecord.setOfficeScore(businessAlignmentScore.getOfficeScore());
        opportunitySearchBusinessAlignmentRecord.setOfficeLocationScore(businessAlignmentScore.getOfficeLocationScore());
        opportunitySearchBusinessAlignmentRecord.setPopScore(businessAlignmentScore.getPlaceOfPerformanceScore());

        return opportunitySearchBusinessAlignmentRecord;
    }

    private SamGovBusinessAlignmentScore calculateBusinessAlignmentScore(SamGovOrganisation organisation,
                                                                         OpportunitySearchSamGov opportunitySearch) {
        // Each list-valued field here, classification included, uses scoreContribution against the
        // single value on the search row; sub tier and the two address groups use their own
        // scorers.
        int classificationScore = OpportunityUtils.scoreContribution(
                organisation.getClassificationCodes(), opportunitySearch.getClassificationCode());

        int contractTypeScore = OpportunityUtils.scoreContribution(
                organisation.getContractTypes(), opportunitySearch.getType());

        int setAsideScore = OpportunityUtils.scoreContribution(
                organisation.getSetAsides(), opportunitySearch.getSetAside());

        int naicsScore = OpportunityUtils.scoreContribution(
                organisation.getNaicsCodes(), opportunitySearch.getNaicsCode());

        int departmentAgencyScore = OpportunityUtils.scoreContribution(
                organisation.getDepartmentAgencies(), opportunitySearch.getDepartmentAgency());

        int subTierScore = OpportunityUtils.scoreSubTier(
                organisation.getSubTiers(), opportunitySearch.getSubTier());

        int officeScore = OpportunityUtils.scoreContribution(
                organisation.getOffices(), opportunitySearch.getOffice());

        int officeLocationScore = OpportunityUtils.scoreOfficeLocation(
                organisation.getOfficeLocation(), opportunitySearch.getCity(),
                opportunitySearch.getState(), opportunitySearch.getCountryCode(),
                opportunitySearch.getZipCode());

        int placeOfPerformanceScore = OpportunityUtils.scorePlaceOfPerformance(
                organisation.getPlaceOfPerformance(), opportunitySearch.getPopStreetAddress(),
                opportunitySearch.getPopCity(), opportunitySearch.getPopState(),
                opportunitySearch.getPopCountry(), opportunitySearch.getPopZip());

        return SamGovBusinessAlignmentScore.builder()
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
    }
}
