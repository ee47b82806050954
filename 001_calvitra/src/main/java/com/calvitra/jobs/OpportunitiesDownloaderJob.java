/*
 * Quartz job that ingests the newest SAM.gov opportunities dataset from the fetcher service.
 * execute pulls its collaborators from the static Spring context and runs runFetcherPath, then
 * syncs workspaces only when that reports a fresh ingest. runFetcherPath checks readiness and the
 * stored last-ingested date, streams the CSV into a temporary directory and ingests it. It then
 * advances the stored date and clears any rejection flag, while its finally block removes the
 * directory when cleanup is enabled. Failures surface as JobExecutionException.
 */
package com.calvitra.jobs;

import com.calvitra.exception.UnusableOpportunityCsvException;
import com.calvitra.nextgen.service.OpportunitySearchCsvIngesterService;
import com.calvitra.opportunitiesfetcher.DatasetDownloadResult;
import com.calvitra.opportunitiesfetcher.OpportunitiesFetcherClient;
import com.calvitra.opportunitiesfetcher.OpportunitiesFetcherException;
import com.calvitra.opportunitiesfetcher.dto.LatestDatasetResponse;
import com.calvitra.samgov.repository.SamGovIngestStateRepository;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;

@Slf4j
@DisallowConcurrentExecution
@NoArgsConstructor
public class OpportunitiesDownloaderJob implements Job {

	/**
	 * Source key passed to the ingester, distinct from the fetcher's dataset key on the next line.
	 */
	private static final String SOURCE_SAM = "sam";
	private static final String SOURCE_KEY_SAM_GOV = "sam-gov";

	private static final String SAM_GOV_OPPORTUNITIES_CSV_FILENAME = "sam_gov_opportunities.csv";

	/**
	 * Recorded as the author of each ingest-state change this job makes: date updates, rejections
	 * and rejection clears.
	 */
	private static final String UPDATED_BY = "OpportunitiesDownloaderJob";

    /**
     * Kept as text and compared case-insensitively to "true"; any other value, such as "false" or
     * "yes", leaves the downloaded directory on disk.
     */
    @Value("${opportunity.datasource.sam.cleanup:true}")
    private String cleanup;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		log.info("Job ** {} ** fired @ {}", context.getJobDetail().getKey().getName(), context.getFireTime());

		// Beans come from the static application context on each run rather than from injected
		// fields.
		OpportunitySearchCsvIngesterService ingester = ApplicationContextUtils.getApplicationContext()
                .getBean(OpportunitySearchCsvIngesterService.class);

		OpportunitiesFetcherClient client = ApplicationContextUtils.getApplicationContext()
                .getBean(OpportunitiesFetcherClient.class);

		SamGovIngestStateRepository ingestStateRepository = ApplicationContextUtils.getApplicationContext()
				.getBean(SamGovIngestStateRepository.class);

		boolean ingested = runFetcherPath(ingester, client, ingestStateRepository);

		// Pick up new business-rule matches for the freshly ingested dataset.
		if (ingested) {
			log.info("Syncing business alignment for workspaces and tracked opportunities.");
			// The sync is given the fixed name sam_gov_active.csv, not the name of the downloaded
			// file.
			ingester.syncWorkspaces(List.of("sam_gov_active.csv"));
		}

		log.info("Next SAM.gov job scheduled @ {}", context.getNextFireTime());
	}

    /**
     * Downloads the fetcher's latest dataset CSV to a temporary directory and ingests it, if the
     * fetcher reports it ready and its date is newer than the {@code last_ingested_date} recorded
     * in the ingest state.
     *
     * @return true if the dataset was ingested this run (triggers the {@code syncWorkspaces}
     *     call in {@link #execute}), false if nothing was ingested (fetcher not ready, already up
     *     to date, or the download endpoint returned not-ready).
     */
    private boolean runFetcherPath(OpportunitySearchCsvIngesterService ingester,
            OpportunitiesFetcherClient client, SamGovIngestStateRepository ingestStateRepository) throws JobExecutionException {

		LatestDatasetResponse latest;
		try {
			// A fetcher query failure aborts the run with JobExecutionException before any file
			// work starts.
			latest = client.getLatestDataset(SOURCE_KEY_SAM_GOV);
		} catch (OpportunitiesFetcherException e) {
			throw new JobExecutionException("Failed to query vt-opportunities-fetcher for latest dataset", e);
		}

		if (!latest.isReady()) {
			log.info("vt-opportunities-fetcher reports dataset status={} - nothing to ingest this run", latest.status());
			return false;
		}

		Optional<LocalDate> lastIngested = ingestStateRepository.getLastIngestedDate();
		// Only a strictly newer date proceeds: a dataset dated the same day as the last ingest is
		// skipped, and an empty state with no prior ingest lets any ready dataset through.
		if (lastIngested.isPresent() && !latest.date().isAfter(lastIngested.get())) {
			log.info("Latest dataset date {} is not newer than last-ingested date {} - skipping", latest.date(), lastIngested.get());
			return false;
		}

		String tempDownloadDirectory = null;
		try {
			// The variable is assigned inside the try so the finally block can remove the
			// directory; it stays null if creation throws, and cleanupTempDir then does nothing.
			tempDownloadDirectory = FileUtils.createSecureTempDir("sam_gov_csv");

			Path csvPath = Path.of(tempDownloadDirectory, SAM_GOV_OPPORTUNITIES_CSV_FILENAME);

			DatasetDownloadResult result = client.downloadLatestDatasetTo(SOURCE_KEY_SAM_GOV, csvPath);

			if (result instanceof DatasetDownloadResult.NotReady notReady) {
				log.info("Fetcher content endpoint returned 503 (reason={}) - will retry next run", notReady.reason());
				return false;
			}

			// Any result other than NotReady is cast to Ready here.
			DatasetDownloadResult.Ready ready = (DatasetDownloadResult.Ready) result;
			// The download's own date wins; the date from the earlier metadata query is used only
			// when that is null.
			LocalDate ingestDate = ready.date() != null ? ready.date() : latest.date();
			log.info("Downloaded SAM CSV from fetcher (date={}) to {}", ingestDate, csvPath);

			try {
				ingester.ingestOpportunitySearchCSV(SOURCE_SAM, csvPath.toString());
			} catch (UnusableOpportunityCsvException e) {
				// The rejection is stored before rethrowing and the last-ingested date is left
				// unchanged, so a later run will try a dataset with the same date again.
				ingestStateRepository.markIngestRejected(e.getClass().getSimpleName(), UPDATED_BY);
				throw new JobExecutionException("SAM.gov dataset for " + ingestDate + " was rejected as unusable - existing opportunities left untouched", e);
			}
			log.info("Opportunities CSV file has been ingested into the database.");

			// Only recorded after the ingest succeeds.
			ingestStateRepository.setLastIngestedDate(ingestDate, UPDATED_BY);
			// Clear any rejection flag from a previous bad dataset -- a successful ingest means
			// the feed is healthy again.
			ingestStateRepository.clearIngestRejection(UPDATED_BY);
			return true;
		} catch (IOException e) {
			// IOExceptions from the steps above become JobExecutionException; the finally block
			// still runs the cleanup.
			throw new JobExecutionException("Failed to stream/ingest CSV from vt-opportunities-fetcher", e);
		} finally {
			cleanupTempDir(tempDownloadDirectory);
		}
    }

    private void cleanupTempDir(String tempDownloadDirectory) {
        // A null path means directory creation failed, so there is nothing to delete; a delete
        // failure is only logged so it cannot replace the job's own result or exception.
        if(cleanup.equalsIgnoreCase("true") && tempDownloadDirectory != null) {
            try {
                FileUtils.deleteDirectory(Path.of(tempDownloadDirectory));
            } catch (IOException exception) {
                log.error("Failed to cleanup temporary directory: {}", tempDownloadDirectory, exception);
            }
        }
    }
}
