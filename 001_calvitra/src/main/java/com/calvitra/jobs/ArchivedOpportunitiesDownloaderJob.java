package com.calvitra.jobs;

import com.calvitra.exception.UnusableOpportunityCsvException;
import com.calvitra.nextgen.repository.ArchivedIngestLogRepository;
import com.calvitra.nextgen.repository.OpportunitySearchSamGovRepository;
import com.calvitra.nextgen.service.OpportunitySearchCsvIngesterService;
import com.calvitra.opportunitiesfetcher.DatasetDownloadResult;
import com.calvitra.opportunitiesfetcher.OpportunitiesFetcherClient;
import com.calvitra.opportunitiesfetcher.dto.LatestDatasetResponse;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;

/**
 * Job that loads each available historic ("archived") SAM.gov fiscal-year dataset from
 * vt-opportunities-fetcher, going back the configured number of fiscal years. Each year's CSV is
 * downloaded to a temporary directory via {@link OpportunitiesFetcherClient#downloadArchivedDatasetTo}
 * and ingested via {@link OpportunitySearchCsvIngesterService#ingestOpportunitySearchCSV}.
 */
@Slf4j
@DisallowConcurrentExecution
public class ArchivedOpportunitiesDownloaderJob implements Job {

	private static final String SOURCE_SAM = "sam";
	private static final String ARCHIVED_CSV_FILENAME_TEMPLATE = "FY%d_archived_opportunities.csv";

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes per fiscal year.
	 */
	private static final long PER_YEAR_TIMEOUT_MS = 30L * 60L * 1000L;

	/**
	 * Covers fiscal years currentFiscalYear down to currentFiscalYear - lookbackYears + 1; zero or
	 * negative runs no years but still drops and rebuilds the indexes.
	 */
	@Value("${opportunity.datasource.sam-archived.lookback-years:10}")
	private int lookbackYears;

  /**
   * Only "true" in any case deletes the temporary download directory; any other value leaves it on
   * disk.
   */
  @Value("${opportunity.datasource.sam.cleanup:true}")
  private String cleanup;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		log.info("Job ** {} ** fired @ {}", context.getJobDetail().getKey().getName(),  context.getFireTime());

		OpportunitySearchCsvIngesterService ingester = ApplicationContextUtils.getApplicationContext()
                .getBean(OpportunitySearchCsvIngesterService.class);

		OpportunitiesFetcherClient client = ApplicationContextUtils.getApplicationContext()
                .getBean(OpportunitiesFetcherClient.class);

		OpportunitySearchSamGovRepository repository = ApplicationContextUtils.getApplicationContext()
                .getBean(OpportunitySearchSamGovRepository.class);

		ArchivedIngestLogRepository ingestLog = ApplicationContextUtils.getApplicationContext()
                .getBean(ArchivedIngestLogRepository.class);

		int currentFiscalYear = currentFiscalYear();
		List<String> ingestedSourceFiles = new ArrayList<>();

		// The full-text GIN indexes are dropped for the duration of the backfill and recreated
		// afterwards; try/finally guarantees the rebuild runs even if the fiscal-year loop throws.
		log.info("Dropping SAM.gov full-text GIN indexes for the duration of the archived backfill.");
		// The drop is outside the try, so if it throws the finally block never recreates the
		// indexes.
		repository.dropFullTextGinIndexes();
		try {
			// Newest fiscal year first.
			for (int fiscalYear = currentFiscalYear; fiscalYear > currentFiscalYear - lookbackYears; fiscalYear--) {
				// A JobExecutionException here stops the remaining years and skips the view
				// refresh and workspace sync below; the indexes are still rebuilt.
				String ingestedSourceFile = ingestYear(fiscalYear, ingester, client, ingestLog);
				if (ingestedSourceFile != null) {
					ingestedSourceFiles.add(ingestedSourceFile);
				}
			}
		} finally {
			// Always rebuild the indexes even if the fiscal-year loop threw.
			log.info("Recreating SAM.gov full-text GIN indexes (CONCURRENTLY) after archived backfill.");
			repository.recreateFullTextGinIndexesConcurrently();
		}

		// Refresh the search view and sync workspaces only when at least one year was ingested.
		if (!ingestedSourceFiles.isEmpty()) {
			log.info("Refreshing opportunity_search_all_sam_gov after archived ingest.");
			ingester.refreshSamGovOpportunitySearchView();

			log.info("Syncing business alignment for workspaces after archived ingest of {}.", ingestedSourceFiles);
			ingester.syncWorkspaces(ingestedSourceFiles);
		}

		log.info("Next archived SAM.gov job scheduled @ {}", context.getNextFireTime());
	}

	/** Returns the ingested sourceFile name only when the year was actually ingested this run,
	 *  otherwise null -- skipped (unchanged sha), not-ready, not-found, or rejected years. */
	private String ingestYear(int fiscalYear, OpportunitySearchCsvIngesterService ingester, OpportunitiesFetcherClient client,
			ArchivedIngestLogRepository ingestLog) throws JobExecutionException {

		// FY2024 gives "FY2024_archived_opportunities.csv"; this name is the ingest-log key and is
		// what syncWorkspaces receives.
		String sourceFile = String.format(ARCHIVED_CSV_FILENAME_TEMPLATE, fiscalYear);

		// Skip if this FY archive has already been ingested and unchanged (sha256 matches).
		Optional<String> lastIngestedSha = ingestLog.findSha(sourceFile);
		if (lastIngestedSha.isPresent()) {
			// The remote sha is only fetched for years with a recorded ingest; a null sha never
			// matches, so the year is downloaded again.
			String currentSha = currentArchivedSha(client, fiscalYear);
			if (currentSha != null && currentSha.equals(lastIngestedSha.get())) {
				log.info("Archived dataset FY{} unchanged (sha256 matches last ingest) - skipping", fiscalYear);
				return null;
			}
		}

		log.info("Starting archived ingest for FY{} (sourceFile={})", fiscalYear, sourceFile);
		// Taken after the sha check, so the deadline below covers temp-dir creation and the
		// download polling.
		long yearStartedMs = System.currentTimeMillis();
		String tempDownloadDirectory = null;
		try {
			tempDownloadDirectory = FileUtils.createSecureTempDir("sam_gov_archived_csv");
			Path csvPath = Path.of(tempDownloadDirectory, sourceFile);
			// The deadline only limits polling on NotReady; a Ready download and its ingest are
			// not cut off at 30 minutes.
			long deadline = yearStartedMs + PER_YEAR_TIMEOUT_MS;

			long downloadStartedMs = System.currentTimeMillis();
			// Exits only by return or exception.
			while (true) {
				DatasetDownloadResult result = client.downloadArchivedDatasetTo(fiscalYear, csvPath);

				if (result instanceof DatasetDownloadResult.Ready ready) {
					long downloadElapsedSec = (System.currentTimeMillis() - downloadStartedMs) / 1000L;
					// A missing size is logged as -1.
					long sizeBytes = ready.sizeBytes() == null ? -1L : ready.sizeBytes();
					log.info("Downloaded archived dataset FY{} ({} bytes) in {}s - starting ingest", fiscalYear, sizeBytes,
							downloadElapsedSec);

					long ingestStartedMs = System.currentTimeMillis();
					try {
						ingester.ingestOpportunitySearchCSV(SOURCE_SAM, csvPath.toString(), sourceFile,
								false, false);
					} catch (UnusableOpportunityCsvException e) {
						// Skip the year rather than failing the job; existing rows for this fiscal
						// year are left as they were.
						log.error("Archived dataset FY{} ({}) was rejected as unusable - existing rows for that fiscal year left untouched, skipping",
								fiscalYear, sourceFile, e);
						// No sha is recorded, so the same archive is tried again on the next run.
						return null;
					}
					// Only record the sha once the year has finished ingesting, so a year whose
					// ingest failed is not skipped as "unchanged" on the next run.
					if (ready.sha256() != null) {
						// Without a sha nothing is recorded and the year is re-ingested on every
						// run.
						ingestLog.recordIngest(sourceFile, ready.sha256());
					}
					long ingestElapsedSec = (System.currentTimeMillis() - ingestStartedMs) / 1000L;
					long totalElapsedSec = (System.currentTimeMillis() - yearStartedMs) / 1000L;
					log.info("Ingested archived dataset FY{} ({}) - ingest {}s, total {}s", fiscalYear, sourceFile,
							ingestElapsedSec, totalElapsedSec);
					return sourceFile;
				}

				if (result instanceof DatasetDownloadResult.NotFound notFound) {
					log.info("Archived dataset FY{} not available (reason={}) - skipping", fiscalYear, notFound.reason());
					return null;
				}

				// Any result other than Ready or NotFound is handled as NotReady.
				DatasetDownloadResult.NotReady notReady = (DatasetDownloadResult.NotReady) result;
				// Checked only after a NotReady response, so the last sleep can run past the
				// deadline by up to retryAfterSeconds.
				if (System.currentTimeMillis() >= deadline) {
					log.warn("Archived dataset FY{} still not ready after {} min (reason={}) - leaving for next run",
							fiscalYear, TimeUnit.MILLISECONDS.toMinutes(PER_YEAR_TIMEOUT_MS), notReady.reason());
					return null;
				}
				log.info("Archived dataset FY{} not ready (reason={}) - polling again in {}s", fiscalYear, notReady.reason(),
						notReady.retryAfterSeconds());
				sleepSeconds(notReady.retryAfterSeconds());
			}
		} catch (IOException e) {
			throw new JobExecutionException("Failed to stream/ingest archived CSV for FY" + fiscalYear, e);
		} finally {
			// Runs on every exit, including the early returns inside the polling loop.
			cleanupTempDir(tempDownloadDirectory);
		}
	}

	/** Reads the sha256 the fetcher currently reports for this FY archive, or null if it can't be
	 *  read (an error here just means "unknown", not "unchanged" -- the caller will still attempt
	 *  a download and ingest). */
	private String currentArchivedSha(OpportunitiesFetcherClient client, int fiscalYear) {
		try {
			LatestDatasetResponse meta = client.getArchivedDataset(fiscalYear);
			return meta != null ? meta.sha256() : null;
		} catch (Exception e) {
			log.info("Could not read metadata SHA for archived FY{} ({}) - will attempt download/ingest", fiscalYear, e.getMessage());
			return null;
		}
	}

	/**
	 * October 2024 gives FY2025; September 2024 gives FY2024, using the system default time zone.
	 */
	private int currentFiscalYear() {
		LocalDate today = LocalDate.now();
		// Federal fiscal year starts October 1st.
		return today.getMonthValue() >= 10 ? today.getYear() + 1 : today.getYear();
	}

	private void sleepSeconds(int seconds) throws JobExecutionException {
		try {
			// 1000L makes the multiplication long, so a large seconds value cannot overflow int.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			// Restores the interrupt flag before turning it into a job failure.
			Thread.currentThread().interrupt();
			throw new JobExecutionException("Interrupted while waiting for archived dataset", e);
		}
	}

    private void cleanupTempDir(String tempDownloadDirectory) {
      if (cleanup.equalsIgnoreCase("true") && tempDownloadDirectory != null) {
          try {
              FileUtils.deleteDirectory(Path.of(tempDownloadDirectory));
          } catch (IOException exception) {
              log.error("Failed to cleanup temporary directory: {}", tempDownloadDirectory, exception);
          }
      }
    }
}
