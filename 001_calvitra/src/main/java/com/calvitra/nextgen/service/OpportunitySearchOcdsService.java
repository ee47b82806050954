/*
 * Keeps a local store of OCDS releases and records in step with a remote source and serves
 * workspace-scoped searches over that store. The sync path pages through release packages from a
 * source adapter and inserts releases it has not seen before. For each ocid it keeps the latest
 * newly inserted release and refetches or synthesizes the record when none is stored or that
 * release is later than the stored latest one. Changed ocids are then passed to business alignment
 * scoring. Read paths build criteria from the current workspace context, convert values to the
 * workspace currency and attach alignment scores, while promotion copies a stored record into a
 * tracked opportunity inside one transaction.
 */
package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.enums.OcdsDataSource;
import com.calvitra.currency.CurrencyService;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRelease;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentUkTenderRecord;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.adapters.OcdsSourceAdapter;
import com.calvitra.nextgen.domain.OcdsRecordResponse;
import com.calvitra.nextgen.domain.OcdsReleasesPageResponse;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.OpportunitySearchOcdsCriteria;
import com.calvitra.nextgen.domain.OpportunitySearchOcdsRequest;
import com.calvitra.nextgen.dto.OpportunitySearchOcdsCompact;
import com.calvitra.nextgen.dto.OpportunitySearchOcdsDetail;
import com.calvitra.nextgen.dto.UkTenderBusinessAlignmentScore;
import com.calvitra.nextgen.dto.UkTenderOrganisation;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.factory.NextGenOpportunityServiceFactory;
import com.calvitra.nextgen.kanban.service.OpportunityKanbanService;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.OpportunitySearchOcdsRecordRepository;
import com.calvitra.nextgen.repository.OpportunitySearchOcdsReleaseRepository;
import com.calvitra.nextgen.repository.UkTenderOpportunitySearchBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.UkTenderOrganisationRepository;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
@RequiredArgsConstructor
public class OpportunitySearchOcdsService {

  /**
   * Pause taken before every record fetch in fetchAndStoreRecord; with 150 ms, a sync that
   * refetches 20 ocids spends at least 3 seconds sleeping.
   */
  private static final long RATE_LIMIT_DELAY_MS = 150L;

  /**
   * Injected lazily by field rather than through the Lombok constructor; being non-final,
   * RequiredArgsConstructor leaves it out.
   */
  @Autowired @Lazy private CurrencyService currencyService;

  /**
   * Searched by getAdapter on each call; if two adapters report the same source, the first in list
   * order is used.
   */
  private final List<OcdsSourceAdapter> adapters;

  private final OpportunitySearchOcdsReleaseRepository releaseRepository;

  private final OpportunitySearchOcdsRecordRepository recordRepository;

  private final ContextManagerService contextManagerService;

  private final NextGenOpportunityServiceFactory nextGenOpportunityServiceFactory;

  private final IntercomService intercomService;

  private final ActivityLogService activityLogService;

  private final OpportunityRepository opportunityRepository;

  private final UkTenderOrganisationService ukTenderOrganisationService;

  private final UkTenderOpportunitySearchBusinessAlignmentService ukTenderBusinessAlignmentService;

  private final UkTenderOpportunitySearchBusinessAlignmentRepository
      ukTenderOpportunitySearchBusinessAlignmentRepository;

  private final UkTenderOrganisationRepository ukTenderOrganisationRepository;

  private final UkTenderOpportunityBusinessAlignmentService
      ukTenderOpportunityBusinessAlignmentService;

  private final OpportunityKanbanService opportunityKanbanService;

  /** Sync all release packages added/updated in the last N hours. */
  public void syncRecentReleasesAndRecords(OcdsDataSource source, int lookbackHours)
      throws OpportunityException {
    try {
      OcdsSourceAdapter adapter = getAdapter(source);
      // The window is fixed once, so every page request uses the same from/to pair and only the
      // cursor changes; with lookbackHours 24 the window is the last 24 hours before this instant
      // in UTC.
      OffsetDateTime updatedTo = OffsetDateTime.now(ZoneOffset.UTC);
      OffsetDateTime updatedFrom = updatedTo.minusHours(lookbackHours);
      // A null cursor requests the first page; the loop ends when a page comes back with a null or
      // blank cursor.
      String cursor = null;
      int totalReleases = 0;
      int totalChangedOcids = 0;
      int totalSynthesizedOcids = 0;
      // Gathered across all pages and handed to alignment scoring once, after paging ends.
      Set<String> changedOcids = new HashSet<>();
      do {
        String url = adapter.buildReleasePackagesUrl(updatedFrom, updatedTo, cursor);
        OcdsReleasesPageResponse page = adapter.fetchReleasePage(url);
        cursor = page.cursor();
        // Both collections are rebuilt per page, so an ocid with new releases on two pages is
        // checked and possibly refetched once for each page.
        Map<String, OpportunitySearchOcdsRelease> newReleasesByOcid = new HashMap<>();
        Set<String> allBatchReleases = new HashSet<>();
        if (page.releases() != null) {
          totalReleases += page.releases().size();
          for (OpportunitySearchOcdsRelease release : page.releases()) {
            // False means the release is already stored; skipping it keeps a rerun over an
            // overlapping window from refetching records that did not change.
            if (!releaseRepository.insertIfNotExists(release)) {
              continue;
            }
            allBatchReleases.add(release.getReleaseId());
            // Keeps whichever release isLaterThan ranks higher. Example: existing 10:00 id A,
            // candidate 09:00 id B gives false, so A stays; a candidate at 10:00 with id C gives
            // true, so C replaces A.
            newReleasesByOcid.merge(
                release.getOcid(),
                release,
                (existing, candidate) ->
                    existing != null
                            && !isLaterThan(
                                candidate.getReleaseDate(),
                                candidate.getReleaseId(),
                                existing.getReleaseDate(),
                                existing.getReleaseId())
                        ? existing
                        : candidate);
          }
        }
        if (!newReleasesByOcid.isEmpty()) {
          // One repository call loads the stored records for every ocid in this page instead of
          // one query per ocid.
          Map<String, OpportunitySearchOcdsRecord> recordMetaByOcid =
              recordRepository.getMapBySourceAndOcids(source, newReleasesByOcid.keySet());
          for (Map.Entry<String, OpportunitySearchOcdsRelease> entry :
              newReleasesByOcid.entrySet()) {
            String ocid = entry.getKey();
            OpportunitySearchOcdsRelease lastRelease = entry.getValue();
            OpportunitySearchOcdsRecord existingRecord = recordMetaByOcid.get(ocid);
            // Skips ocids whose stored record already points at this release or a later one.
            if (!shouldRefresh(existingRecord, lastRelease)) {
              continue;
            }
            // The lookup id may differ from the ocid; when the adapter yields none, the record is
            // built from the release alone.
            String lookupId = adapter.getRecordLookupId(lastRelease);
            if (lookupId == null || lookupId.isBlank()) {
              log.warn("No record lookup id available for source {} ocid {}", source, ocid);
              if (synthesizeFallbackRecord(adapter, source, ocid, lastRelease)) {
                totalChangedOcids++;
                totalSynthesizedOcids++;
                changedOcids.add(ocid);
              }
              continue;
            }
            // deltas[0] is 1 when the record was stored or synthesized, otherwise 0; deltas[1] is
            // 1 only when the fallback synthesis stored it.
            int[] deltas =
                fetchAndStoreRecord(adapter, source, ocid, lookupId, lastRelease, allBatchReleases);
            totalChangedOcids += deltas[0];
            totalSynthesizedOcids += deltas[1];
            if (deltas[0] > 0) changedOcids.add(ocid);
          }
        }
      } while (cursor != null && !cursor.isBlank());
      // Runs once after all pages and before scoring, never per page.
      releaseRepository.deleteOrphanedReleases();
      if (!changedOcids.isEmpty()) {
        // Scoring is limited to ocids whose record was written in this run.
        ukTenderBusinessAlignmentService.calculateForChangedRecords(source, changedOcids);
      }
      log.info(
          "Synced source {} releases={} changedOcids={} synthesizedOcids={}",
          source,
          totalReleases,
          totalChangedOcids,
          totalSynthesizedOcids);
    } catch (InterruptedException e) {
      // The interrupt flag is restored before wrapping, so callers can still detect the
      // interruption.
      Thread.currentThread().interrupt();
      throw new OpportunityException("Failed syncing OCDS source " + source, e);
    } catch (Exception e) {
      // Every other failure, including the IllegalArgumentException from getAdapter, is wrapped;
      // the summary counts are logged only when the whole sync completes.
      throw new OpportunityException("Failed syncing OCDS source " + source, e);
    }
  }

  /** Fetch + store a single OCDS record and all of its releases. */
  public void syncRecord(OcdsDataSource source, String ocid) throws OpportunityException {
    // Unlike the batch sync there is no shouldRefresh check: the fetched record is always written.
    OcdsSourceAdapter adapter = getAdapter(source);
    OcdsRecordResponse recordResponse = adapter.fetchRecord(ocid);
    OpportunitySearchOcdsRelease lastRelease = null;
    for (OpportunitySearchOcdsRelease release : recordResponse.releases()) {
      releaseRepository.insertIfNotExists(release);
      // The last release in response order is taken as the latest; dates are not compared here.
      lastRelease = release;
    }
    // With no releases the record is stored without its refresh and latest release fields being
    // set here.
    if (lastRelease != null) {
      recordResponse.record().setLastRefreshedAt(lastRelease.getReleaseDate());
      recordResponse.record().setLatestReleaseId(lastRelease.getReleaseId());
      recordResponse.record().setLatestReleaseDate(lastRelease.getReleaseDate());
    }
    recordRepository.insertOrUpdate(recordResponse.record());
  }

  /**
   * Throws IllegalArgumentException when no configured adapter reports the given source.
   */
  private OcdsSourceAdapter getAdapter(OcdsDataSource source) {
    return adapters.stream()
        .filter(a -> a.getSource() == source)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException("No adapter configured for source " + source));
  }

  /**
   * Returns search rows for the workspace in the current context, each with a converted value and
   * a flag saying whether the workspace has an organisation profile.
   */
  public List<OpportunitySearchOcdsCompact> getAllOpportunitySearch(
      OpportunitySearchOcdsRequest opportunitySearchRequest) throws SQLException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    OpportunitySearchOcdsCriteria criteria = new OpportunitySearchOcdsCriteria();
    criteria.setWorkspaceId(workspaceId);
    criteria.fromRequest(opportunitySearchRequest);
    // Rates are loaded once and carried in the criteria for the repository query.
    criteria.setConversionRates(currencyService.getRates(workspaceId));
    List<OpportunitySearchOcdsCompact> opportunities =
        recordRepository.findLatestOpportunitySearch(criteria);
    // Checked once per call and copied into every row rather than queried per row.
    boolean profileDefined = ukTenderOrganisationService.profileExists(workspaceId);
    opportunities.forEach(
        row -> {
          row.setProfileDefined(profileDefined);
          // Each row's estimated value is converted from its own currency to the workspace's via
          // the currency service.
          row.setEstimatedValueConverted(
              currencyService.toMonetaryAmount(
                  row.getEstimatedValue(), row.getCurrency(), workspaceId));
        });
    return opportunities;
  }

  /**
   * Builds the criteria as getAllOpportunitySearch does, but without conversion rates.
   */
  public Integer countAllOpportunitySearch(OpportunitySearchOcdsRequest opportunitySearchRequest)
      throws SQLException {
    OpportunitySearchOcdsCriteria criteria = new OpportunitySearchOcdsCriteria();
    criteria.setWorkspaceId(contextManagerService.getContext().getWorkspaceId());
    criteria.fromRequest(opportunitySearchRequest);
    return recordRepository.countLatestOpportunitySearch(criteria);
  }

  public OpportunitySearchOcdsDetail getOpportunitySearchDetails(
      OcdsDataSource source, String ocid) throws OpportunityException, SQLException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    Optional<OpportunitySearchOcdsDetail> detailOptional =
        recordRepository.getBySourceAndOcidExtended(source, ocid, workspaceId);
    // A missing record, including one not visible to this workspace, surfaces as
    // OpportunityException rather than an empty result.
    if (detailOptional.isEmpty()) {
      throw new OpportunityException("Opportunity search not found");
    }
    OpportunitySearchOcdsDetail detail = detailOptional.get();
    // The detail is returned unscored when no stored alignment row exists.
    addUkTenderOpportunitySearchBusinessAlignmentScores(detail, workspaceId);
    return detail;
  }

  private void addUkTenderOpportunitySearchBusinessAlignmentScores(
      OpportunitySearchOcdsDetail detail, int workspaceId) {
    // A detail without an id has no alignment row to look up and is left without a score.
    if (detail.getId() != null) {
      OpportunitySearchBusinessAlignmentUkTenderRecord record =
          ukTenderOpportunitySearchBusinessAlignmentRepository.findByIdAndWorkspaceId(
              detail.getId().intValue(), workspaceId);
      if (record != null) {
        UkTenderBusinessAlignmentScore score =
            UkTenderBusinessAlignmentScore.builder()
                .contractingAuthorityScore(record.getContractingAuthorityScore())
                .cpvCodeScore(record.getCpvCodeScore())
                .noticeTypeScore(record.getNoticeTypeScore())
                .suitabilityScore(record.getSuitabilityScore())
                .estimatedValueScore(record.getEstimatedValueScore())
                .deliveryRegionScore(record.getDeliveryRegionScore())
                .localityScore(record.getLocalityScore())
                .countryScore(record.getCountryScore())
                .buyerTypeScore(record.getBuyerTypeScore())
                .procedureTypeScore(record.getProcedureTypeScore())
                .totalScore(record.getScore())
                .build();
        // totalScore comes from the record's overall score column, not from summing the parts.
        detail.setScore(score);
      }
    }
  }

  /**
   * A missing date ranks lowest: a dated check beats an undated existing release and an undated
   * check never wins. When both dates are missing or equal, any difference in id counts as later.
   * Example: check 12:00 id X against existing 12:00 id Y returns true; the same id returns false.
   */
  public boolean isLaterThan(
      OffsetDateTime checkReleaseDate,
      String checkReleaseId,
      OffsetDateTime existingReleaseDate,
      String existingReleaseId) {
    if (checkReleaseDate == null && existingReleaseDate == null) {
      return !java.util.Objects.equals(checkReleaseId, existingReleaseId);
    }
    if (checkReleaseDate == null) return false;
    if (existingReleaseDate == null) return true;
    // OffsetDateTime.compareTo orders by instant first, then by local date-time, so equal instants
    // written with different offsets do not compare as equal.
    int cmp = checkReleaseDate.compareTo(existingReleaseDate);
    if (cmp > 0) return true;
    if (cmp < 0) return false;
    return !java.util.Objects.equals(checkReleaseId, existingReleaseId);
  }

  /**
   * Returns a two-element array of changed and synthesized counts for one ocid, each 0 or 1.
   */
  private int[] fetchAndStoreRecord(
      OcdsSourceAdapter adapter,
      OcdsDataSource source,
      String ocid,
      String lookupId,
      OpportunitySearchOcdsRelease lastRelease,
      Set<String> allBatchReleases)
      throws InterruptedException {
    // Starts as the success case; only the OpportunityException path below changes it.
    int changedDelta = 1;
    int synthesizedDelta = 0;
    try {
      Thread.sleep(RATE_LIMIT_DELAY_MS);
      OcdsRecordResponse recordResponse = adapter.fetchRecord(lookupId);
      // Refresh and latest release fields come from the batch's latest release, so the next sync's
      // shouldRefresh compares against that release.
      recordResponse.record().setLastRefreshedAt(lastRelease.getReleaseDate());
      recordResponse.record().setLatestReleaseId(lastRelease.getReleaseId());
      recordResponse.record().setLatestReleaseDate(lastRelease.getReleaseDate());
      recordRepository.insertOrUpdate(recordResponse.record());
      for (OpportunitySearchOcdsRelease release : recordResponse.releases()) {
        // Releases inserted earlier from this page are skipped; the rest still go through
        // insertIfNotExists, so duplicates are not stored.
        if (!allBatchReleases.contains(release.getReleaseId())) {
          releaseRepository.insertIfNotExists(release);
        }
      }
    } catch (InterruptedException ie) {
      Thread.currentThread().interrupt();
      log.warn("Interrupted while delaying record fetch for source {} ocid {}", source, ocid, ie);
      throw ie;
    } catch (OpportunityException e) {
      log.warn(
          "Failed to fetch or handle record for source {} ocid {} lookupId {} message '{}' synthesizing...",
          source,
          ocid,
          lookupId,
          e.getMessage());
      // A stored fallback yields {1, 1}; a failed one yields {0, 0}, so the ocid is neither
      // counted nor scored.
      if (synthesizeFallbackRecord(adapter, source, ocid, lastRelease)) {
        changedDelta = 1;
        synthesizedDelta = 1;
      } else {
        changedDelta = 0;
      }
    }
    return new int[] {changedDelta, synthesizedDelta};
  }

  /**
   * Returns true only when the adapter produced a non-null record and it was stored; any exception
   * is logged and swallowed so one bad ocid does not stop the sync.
   */
  private boolean synthesizeFallbackRecord(
      OcdsSourceAdapter adapter,
      OcdsDataSource source,
      String ocid,
      OpportunitySearchOcdsRelease release) {
    try {
      OpportunitySearchOcdsRecord rec = adapter.synthesizeRecordFromRelease(source, release);
      if (rec == null) return false;
      recordRepository.insertOrUpdate(rec);
      return true;
    } catch (Exception synthException) {
      log.error(
          "Failed to synthesize fallback record for source {} ocid {} pushing on",
          source,
          ocid,
          synthException);
      return false;
    }
  }

  private boolean shouldRefresh(OpportunitySearchOcdsRecord rec, OpportunitySearchOcdsRelease release) {
    // With no stored record there is nothing to compare, so the record is always fetched.
    if (rec == null) return true;
    return isLaterThan(
        release.getReleaseDate(),
        release.getReleaseId(),
        rec.getLatestReleaseDate(),
        rec.getLatestReleaseId());
  }

  /**
   * Builds a new opportunity that is tracked and marked best fit by the current user at the
   * current time; the opportunity source is set to FIND_A_TENDER for every record, and the source
   * argument only reaches the details mapping.
   */
  private OpportunityFullDTO mapOcdsSearchToOpportunity(
      int workspaceId,
      String workspaceUsername,
      OcdsDataSource source,
      OpportunitySearchOcdsRecord search) {
    OpportunityDTO opportunityDTO = new OpportunityDTO();
    opportunityDTO.setWorkspaceId(workspaceId);
    opportunityDTO.setTracked(true);
    opportunityDTO.setTrackedDate(LocalDateTime.now());
    opportunityDTO.setTrackedBy(workspaceUsername);
    opportunityDTO.setBestfit(true);
    opportunityDTO.setTitle(search.getTitle());
    opportunityDTO.setDescription(search.getDescription());
    opportunityDTO.setOpportunitySource(String.valueOf(EntitySource.FIND_A_TENDER));
    opportunityDTO.setOpportunityType(EntityTypes.OCDS.toString());
    OpportunityFullDTO fullDTO = new OpportunityFullDTO();
    fullDTO.setOpportunityDTO(opportunityDTO);
    fullDTO.setOpportunityDetailsDTO(mapOcdsSearchToOpportunityDetails(source, search));
    return fullDTO;
  }

  /**
   * rollbackFor Exception makes checked exceptions such as SQLException roll back too, which
   * Spring does not do by default.
   */
  @Transactional(rollbackFor = Exception.class)
  public int promoteOpportunitySearchToOpportunity(String ocid, OcdsDataSource source)
      throws OpportunityException, SQLException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    String workspaceUsername = contextManagerService.getContext().getUsername();
    NextGenOpportunityService<?> nextGenOpportunityService =
        nextGenOpportunityServiceFactory.getNextGenEntityService(
            EntityTypes.OCDS, com.calvitra.nextgen.enums.EntitySource.FIND_A_TENDER);
    Optional<OpportunitySearchOcdsRecord> opportunitySearch =
        recordRepository.getBySourceAndOcid(source, ocid);
    // Checked before any write, so a missing record leaves nothing to roll back.
    if (opportunitySearch.isEmpty()) {
      throw new OpportunityException("Opportunity search not found");
    }
    // When the workspace already holds an opportunity with this ocid as its external id, that one
    // is passed on as is; otherwise one is mapped from the stored record.
    Optional<OpportunityFullDTO> exists =
        opportunityRepository.findEntityByWorkspaceIdAndExternalId(workspaceId, ocid);
    OpportunityFullDTO opportunity =
        exists.orElseGet(
            () ->
                mapOcdsSearchToOpportunity(
                    workspaceId, workspaceUsername, source, opportunitySearch.get()));
    int nextgenEntityId = nextGenOpportunityService.insertOpportunity(opportunity);
    // The entity id returned by the insert drives the kanban, alignment and logging steps that
    // follow.
    opportunityKanbanService.addOpportunityToKanbanBoardIfAbsent(workspaceId, nextgenEntityId);
    UkTenderOrganisation profile = ukTenderOrganisationRepository.findByWorkspace(workspaceId);
    ukTenderOpportunityBusinessAlignmentService.calculateAndStoreBusinessAlignment(
        nextgenEntityId, profile);
    // The Intercom event and activity entry run inside the transaction, so if either throws, the
    // database writes above are rolled back.
    intercomService.sendUserEvent(
        workspaceUsername, IntercomEvents.TRACK_OPPORTUNITY.toString(), new Date());
    activityLogService.record(
        ActivityEvent.builder()
            .actor(workspaceUsername)
            .workspace(workspaceId)
            .area(Area.BD_CAPTURE)
            .subArea(SubArea.OPPORTUNITY_TRACKING)
            .action(ActionType.TRACK)
            .describedAs(
                ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_TRACK,
                opportunity.getOpportunityDTO().getTitle())
            .entity(ActivityEntityType.OPPORTUNITY, nextgenEntityId)
            .build());
    return nextgenEntityId;
  }

  /**
   * Copies the stored record field by field; createdDate reuses the published date and the public
   * link comes from the source's adapter, which throws IllegalArgumentException if none is
   * configured.
   */
  private OpportunityDetailsOcdsDTO mapOcdsSearchToOpportunityDetails(
      OcdsDataSource source, OpportunitySearchOcdsRecord rec) {
    return OpportunityDetailsOcdsDTO.builder()
        .externalId(rec.getOcid())
        .ocid(rec.getOcid())
        .sourceCode(rec.getSourceCode())
        .latestReleaseId(rec.getLatestReleaseId())
        .latestReleaseDate(toLocalDateTimeOrNull(rec.getLatestReleaseDate()))
        .tenderReference(rec.getTenderReference())
        .status(rec.getStatus())
        .publishedDate(toLocalDateTimeOrNull(rec.getPublishedDate()))
        .submissionDeadline(toLocalDateTimeOrNull(rec.getSubmissionDeadline()))
        .enquiryDeadline(toLocalDateTimeOrNull(rec.getEnquiryDeadline()))
        .procurementStage(rec.getProcurementStage())
        .procurementCategory(rec.getProcurementCategory())
        .procedureType(rec.getProcedureType())
        .procurementMethod(rec.getProcurementMethod())
        .legalBasis(rec.getLegalBasis())
        .aboveThreshold(rec.getAboveThreshold())
        .frameworkAgreement(rec.getIsFrameworkAgreement())
        .estimatedValue(rec.getEstimatedValue())
        .currency(rec.getCurrency())
        .cpvCode(rec.getCpvCode())
        .cpvDescription(rec.getCpvDescription())
        .additionalCpvCodes(rec.getAdditionalCpvCodes())
        .buyerName(rec.getBuyerName())
        .buyerId(rec.getBuyerId())
        .buyerStreetAddress(rec.getBuyerStreetAddress())
        .buyerLocality(rec.getBuyerLocality())
        .buyerPostalCode(rec.getBuyerPostalCode())
        .buyerRegion(rec.getBuyerRegion())
        .buyerCountry(rec.getBuyerCountry())
        .buyerType(rec.getBuyerType())
        .buyerWebsite(rec.getBuyerWebsite())
        .contactName(rec.getContactName())
        .contactEmail(rec.getContactEmail())
        .contactTelephone(rec.getContactTelephone())
        .deliveryRegion(rec.getDeliveryRegion())
        .deliveryCountry(rec.getDeliveryCountry())
        .deliveryLocationDescription(rec.getDeliveryLocationDescription())
        .numberOfLots(rec.getNumberOfLots())
        .noticeType(rec.getNoticeType())
        .noticeTypeDescription(rec.getNoticeTypeDescription())
        .allTenderReferences(rec.getAllTenderReferences())
        .allNoticeTypes(rec.getAllNoticeTypes())
        .allNoticeTypeDescriptions(rec.getAllNoticeTypeDescriptions())
        .suitability(rec.getSuitability())
        .documents(rec.getDocuments())
        .contracts(rec.getContracts())
        .planning(rec.getPlanning())
        .awards(rec.getAwards())
        .lots(rec.getLots())
        .relatedProcesses(rec.getRelatedProcesses())
        .tender(rec.getTender())
        .parties(rec.getParties())
        .relatedProcessOcids(rec.getRelatedProcessOcids())
        .link(getAdapter(source).getPublicRecordURL(rec.getOcid()))
        .createdDate(toLocalDateTimeOrNull(rec.getPublishedDate()))
        .build();
  }

  /**
   * Keeps the wall-clock time in the stored offset without converting zones, so 10:00+02:00
   * becomes 10:00; null passes through.
   */
  private LocalDateTime toLocalDateTimeOrNull(OffsetDateTime dateTime) {
    return dateTime != null ? dateTime.toLocalDateTime() : null;
  }
}
