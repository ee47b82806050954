package com.calvitra.nextgen.adapters;

import com.calvitra.common.enums.OcdsDataSource;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRelease;
import com.calvitra.nextgen.domain.OcdsRecordResponse;
import com.calvitra.nextgen.domain.OcdsReleasesPageResponse;
import com.calvitra.nextgen.exception.OpportunityException;

import java.time.OffsetDateTime;

/**
 * Contract for a source-specific OCDS adapter. Each implementation handles one OCDS datasource.
 */
public interface OcdsSourceAdapter {

  /**
   * Identifies the single datasource this adapter serves. getRecordLookupId, not the release
   * itself, supplies the id passed to fetchRecord, and buildReleasePackagesUrl produces the URL
   * that fetchReleasePage expects.
   */
  OcdsDataSource getSource();

  /**
   * Fetches a single page of release-level OCDS data from the URL provided by the caller.
   */
  OcdsReleasesPageResponse fetchReleasePage(String requestUrl) throws OpportunityException;

  /**
   * Fetches the record for the given OCID.
   */
  OcdsRecordResponse fetchRecord(String ocid) throws OpportunityException;

  /**
   * Builds the release packages URL for the window between {@code fromDate} and {@code toDate},
   * optionally continuing from {@code nextPageUrl}.
   */
  String buildReleasePackagesUrl(OffsetDateTime fromDate, OffsetDateTime toDate, String nextPageUrl)
      throws OpportunityException;

  /**
   * Synthesizes a minimal {@link OpportunitySearchOcdsRecord} from release fields only.
   */
  OpportunitySearchOcdsRecord synthesizeRecordFromRelease(OcdsDataSource source, OpportunitySearchOcdsRelease release);

  /** Returns the ID to use when calling {@link #fetchRecord} for a given release. */
  String getRecordLookupId(OpportunitySearchOcdsRelease release);

  /** Returns the public release URL for a given OCID. */
  String getPublicReleaseURL(String ocid);

  /** Returns the public record URL for a given OCID. */
  String getPublicRecordURL(String ocid);
}
