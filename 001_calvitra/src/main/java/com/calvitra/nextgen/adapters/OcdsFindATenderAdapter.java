package com.calvitra.nextgen.adapters;

import com.fasterxml.jackson.databind.JsonNode;
import com.calvitra.common.enums.OcdsDataSource;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRelease;
import com.calvitra.nextgen.domain.OcdsHttpResponse;
import com.calvitra.nextgen.domain.OcdsRecordResponse;
import com.calvitra.nextgen.domain.OcdsReleasesPageResponse;
import com.calvitra.nextgen.domain.OpportunityDataSource;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.util.JsonUtils;
import com.calvitra.nextgen.util.JsonbUtils;
import com.calvitra.utils.CommonUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class OcdsFindATenderAdapter extends OcdsAbstractSourceAdapter implements OcdsSourceAdapter {

  private static final String FIELD_DATE = "date";
  private static final String FIELD_END_DATE = "endDate";
  private static final String FIELD_NAME = "name";
  private static final String FIELD_TENDER = "tender";
  private static final String PLANNING = "planning";
  private static final String NOTICE_URL_TEMPLATE = "%API_BASE_URL%/Notice/%NOTICE_ID%";
  private static final String RECORD_URL_TEMPLATE = "%API_BASE_URL%/procurement/%OCID%";

  @Value("${opportunity.datasource.find_a_tender.api_base_url:https://www.find-tender.service.gov.uk}")
  private String apiBaseUrl;

  @Value("${opportunity.datasource.find_a_tender.record_path:/api/1.0/ocdsRecordPackages/%OCID%}")
  private String recordPath;

  @Value("${opportunity.datasource.find_a_tender.releases_path:/api/1.0/ocdsReleasePackages}")
  private String releasesPath;

  @Value("${opportunity.datasource.find_a_tender.parameter_datetime_format:yyyy-MM-dd'T'HH:mm:ss}")
  private String parameterDatetimeFormat;

  /**
   * Kept as a String and compared case-insensitively with "true" in synthesizeRecordFromRelease.
   */
  @Value("${opportunity.datasource.find_a_tender.synthesis:true}")
  private String supportSynthesis;

  /**
   * Passed as the zone to every date parse in this adapter.
   */
  private final ZoneId timezone = ZoneId.of("UTC");
  private List<DateTimeFormatter> formatters;

  /**
   * Constructs the Find a Tender adapter.
   *
   * <p>
   * This adapter loads the remote Find a Tender Release Packages payload, maps the nested OCDS
   * release model into the flattened domain {@link OpportunitySearchOcdsRelease}, and optionally
   * synthesises a nested record shape via {@link OpportunitySearchOcdsRecord} so release-only
   * detailed retrieval can still return record-shaped responses.
   *
   * @param opportunityDataSources configured Find a Tender source definitions
   */
  protected OcdsFindATenderAdapter(
      Map<String, OpportunityDataSource> opportunityDataSources) {

    super(createGeneralLenientObjectMapper());
    // The map must hold an "ocds" entry, or construction fails with a NullPointerException. These
    // formatters are fixed here and reused for every date field parsed below.
    this.formatters = opportunityDataSources.get("ocds").getDateTimeFormats().stream().map(
        CommonUtils::buildDateTimeFormatter).toList();
  }

  @Override
  public OcdsDataSource getSource() {
    return OcdsDataSource.FIND_A_TENDER;
  }

  @Override
  public OcdsReleasesPageResponse fetchReleasePage(String url) throws OpportunityException {

    // Declared outside the try so the IOException handler can include the body. It stays null when
    // getJson itself fails.
    OcdsHttpResponse response = null;

    try {
      response = getJson(url);

      if (response.statusCode() != HttpStatus.OK.value()) {
        throw new OpportunityException("Unexpected HTTP status " + response.statusCode() + " from " + url);
      }

      JsonNode root = objectMapper.readTree(response.body());
      JsonNode releasesNode = root.path("releases");

      List<OpportunitySearchOcdsRelease> releases = new ArrayList<>();

      // A missing or non-array "releases" gives an empty page rather than an error, and the next
      // cursor is still extracted.
      if (releasesNode.isArray()) {
        for (JsonNode releaseNode : releasesNode) {
          releases.add(mapReleaseNode(releaseNode));
        }
      }

      return new OcdsReleasesPageResponse(releases, extractNextCursor(root));
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag so callers further up can still see the interruption.
      Thread.currentThread().interrupt();
      throw new OpportunityException("Interrupted while fetching release page from " + url, e);
    }
    catch (IOException e) {
      throw new OpportunityException(
          "Error while fetching release page from " + url + " body: " + (response == null ? null : response.body()),
          e);
    }
  }

  @Override
  public OcdsRecordResponse fetchRecord(String ocid) throws OpportunityException {

    try {
      // recordPath must contain %OCID%; without it every OCID resolves to the same URL.
      String url = apiBaseUrl + recordPath.replace("%OCID%", ocid);
      OcdsHttpResponse response = getJson(url);

      if (response.statusCode() != HttpStatus.OK.value()) {
        throw new OpportunityException("Unexpected HTTP status " + response.statusCode() + " from " + url);
      }

      JsonNode root = objectMapper.readTree(response.body());
      JsonNode recordsNode = root.path("records");

      // "records" must be a non-empty array. Only the first record is used, and any others are
      // ignored.
      if (!recordsNode.isArray() || recordsNode.isEmpty()) {
        throw new OpportunityException("No records returned for OCID " + ocid);
      }

      JsonNode recordNode = recordsNode.get(0);
      JsonNode compiledRelease = recordNode.path("compiledRelease");

      // compiledRelease is mandatory, while the per-record "releases" array is optional and may
      // yield an empty list.
      if (compiledRelease.isMissingNode() || compiledRelease.isNull()) {
        throw new OpportunityException("No compiledRelease returned for OCID " + ocid);
      }

      List<OpportunitySearchOcdsRelease> releases = new ArrayList<>();

      JsonNode releasesNode = recordNode.path("releases");

      if (releasesNode.isArray()) {
        for (JsonNode releaseNode : releasesNode) {
          releases.add(mapReleaseNode(releaseNode));
        }
      }

      OpportunitySearchOcdsRecord rec = mapCompiledReleaseNode(compiledRelease);

      // This must run after both mappings. It overwrites the latest release id and date taken from
      // compiledRelease. It fills published date, notice type, description and stage only where
      // they are still null. It replaces the all* arrays set by mapCompiledReleaseNode whenever
      // releases is non-empty.
      enrichRecordFromReleases(rec, releases);

      return new OcdsRecordResponse(rec, releases);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new OpportunityException("Interrupted while fetching release page from " + ocid, e);
    }
    catch (IOException e) {
      throw new OpportunityException("Error while fetching record " + ocid, e);
    }
  }

  @Override
  public String buildReleasePackagesUrl(
      OffsetDateTime updatedFromUtc,
      OffsetDateTime updatedToUtc,
      String cursor) throws OpportunityException {

    try {
      // On this path updatedFromUtc and updatedToUtc are never read, so they may be null.
      if (cursor != null) {
        // Find a Tender appears to use cursor as the full next URL
        return cursor;
      }

      // The default pattern has no offset, so the local date-time fields are written as they are.
      // An instant at +01:00 would be sent one hour away from its UTC value, which is why callers
      // pass UTC.
      DateTimeFormatter formatter = DateTimeFormatter.ofPattern(parameterDatetimeFormat);

      URIBuilder builder = new URIBuilder(apiBaseUrl + releasesPath)
          .addParameter("updatedFrom", updatedFromUtc.format(formatter))
          .addParameter("updatedTo", updatedToUtc.format(formatter))
          .addParameter("limit", "100");

      return builder.build().toString();
    }
    catch (URISyntaxException e) {
      throw new OpportunityException("Error building release page url", e);
    }
  }

  /**
   * Returns null when "links" is absent or an empty object.
   */
  private String extractNextCursor(JsonNode root) {
    JsonNode links = root.path("links");

    if (!links.isEmpty()) {
      return JsonUtils.text(links, "next");
    }

    return null;
  }

  /**
   * path() returns a missing node instead of null, so absent blocks do not throw while the nodes
   * below are looked up.
   */
  private OpportunitySearchOcdsRelease mapReleaseNode(JsonNode root) {
    JsonNode tender = root.path(FIELD_TENDER);
    JsonNode buyer = root.path("buyer");
    JsonNode buyerParty = findBuyerParty(root);
    JsonNode classification = tender.path("classification");
    JsonNode value = tender.path("value");
    JsonNode tenderPeriod = tender.path("tenderPeriod");
    JsonNode enquiryPeriod = tender.path("enquiryPeriod");
    JsonNode legalBasis = tender.path("legalBasis");
    JsonNode techniques = tender.path("techniques");
    JsonNode relatedProcesses = root.path("relatedProcesses");
    JsonNode lots = tender.path("lots");

    OpportunitySearchOcdsRelease rec = new OpportunitySearchOcdsRelease();

    rec.setSourceCode(OcdsDataSource.FIND_A_TENDER.name());
    rec.setOcid(JsonUtils.text(root, "ocid"));
    rec.setReleaseId(JsonUtils.text(root, "id"));
    rec.setPublishedDate(derivePublishedDate(root));
    rec.setReleaseDate(JsonUtils.offsetDateTime(root, FIELD_DATE, formatters, timezone));
    rec.setTags(JsonUtils.jsonb(root.path("tag")));
    rec.setTitle(JsonUtils.text(tender, "title"));
    rec.setDescription(JsonUtils.text(tender, "description"));
    rec.setTenderReference(JsonUtils.text(tender, "id"));
    rec.setStatus(deriveStatus(root, tender));
    rec.setSubmissionDeadline(JsonUtils.offsetDateTime(tenderPeriod, FIELD_END_DATE, formatters, timezone));
    rec.setEnquiryDeadline(JsonUtils.offsetDateTime(enquiryPeriod, FIELD_END_DATE, formatters, timezone));
    rec.setProcedureType(JsonUtils.text(tender, "procurementMethodDetails"));
    rec.setProcurementMethod(JsonUtils.text(tender, "procurementMethod"));
    rec.setLegalBasis(buildLegalBasis(legalBasis));
    rec.setAboveThreshold(JsonUtils.bool(tender, "aboveThreshold"));
    rec.setIsFrameworkAgreement(JsonUtils.bool(techniques, "hasFrameworkAgreement"));
    rec.setCoveredBy(JsonUtils.jsonb(tender.path("coveredBy")));
    rec.setEstimatedValue(JsonUtils.decimal(value, "amount"));
    rec.setCurrency(JsonUtils.text(value, "currency"));
    rec.setCpvCode(JsonUtils.text(classification, "id"));
    rec.setCpvDescription(JsonUtils.text(classification, "description"));
    rec.setAdditionalCpvCodes(extractAdditionalCpvCodes(root));
    rec.setProcurementCategory(JsonUtils.text(tender, "mainProcurementCategory"));
    rec.setBuyerName(JsonUtils.text(buyer, FIELD_NAME));
    rec.setBuyerId(JsonUtils.text(buyer, "id"));

    // findBuyerParty may return null. All buyer address and contact fields are then left unset,
    // while the buyer name and id above still come from "buyer".
    if (buyerParty != null) {
      JsonNode address = buyerParty.path("address");
      JsonNode contactPoint = buyerParty.path("contactPoint");

      rec.setBuyerStreetAddress(JsonUtils.text(address, "streetAddress"));
      rec.setBuyerLocality(JsonUtils.text(address, "locality"));
      rec.setBuyerPostalCode(JsonUtils.text(address, "postalCode"));
      rec.setBuyerRegion(JsonUtils.text(address, "region"));
      rec.setBuyerCountry(JsonUtils.text(address, "countryName"));
      rec.setBuyerType(extractBuyerType(buyerParty));
      rec.setBuyerWebsite(JsonUtils.text(buyerParty.path("details"), "url"));
      rec.setContactName(JsonUtils.text(contactPoint, FIELD_NAME));
      rec.setContactEmail(JsonUtils.text(contactPoint, "email"));
      rec.setContactTelephone(JsonUtils.text(contactPoint, "telephone"));
    }

    rec.setDeliveryRegion(extractDeliveryRegions(tender));
    rec.setDeliveryCountry(extractDeliveryCountries(tender));
    rec.setDeliveryLocationDescription(extractDeliveryLocationDescriptions(tender));
    // Zero when lots is missing or not an array.
    rec.setNumberOfLots(lots.isArray() ? lots.size() : 0);
    rec.setLots(JsonUtils.jsonb(lots));
    rec.setDocuments(JsonUtils.jsonb(tender.path("documents")));
    rec.setContracts(JsonUtils.jsonb(root.path("contracts")));
    rec.setPlanning(JsonUtils.jsonb(root.path(PLANNING)));
    rec.setAwards(JsonUtils.jsonb(JsonUtils.normalizeAwardDates(root.path("awards"))));
    rec.setParties(JsonUtils.jsonb(root.path("parties")));
    rec.setTender(JsonUtils.jsonb(tender));
    rec.setSuitability(extractSuitability(tender));
    rec.setRelatedProcesses(JsonUtils.jsonb(relatedProcesses));

    NoticeInfo noticeInfo = deriveNoticeInfo(root);

    if (noticeInfo != null) {
      rec.setNoticeType(noticeInfo.noticeType());
      rec.setNoticeTypeDescription(noticeInfo.description());
    }

    // Must stay after the notice fields are set, because the stage is derived from the notice type
    // first and the status second.
    rec.setProcurementStage(deriveProcurementStage(rec.getNoticeType(), rec.getStatus()));

    return rec;
  }

  /**
   * Mirrors mapReleaseNode, but the root id and date become the latest release id and date. It
   * also fills the related-process OCIDs and the all* projections.
   */
  private OpportunitySearchOcdsRecord mapCompiledReleaseNode(JsonNode root) {

    JsonNode tender = root.path(FIELD_TENDER);
    JsonNode buyer = root.path("buyer");
    JsonNode buyerParty = findBuyerParty(root);
    JsonNode classification = tender.path("classification");
    JsonNode value = tender.path("value");
    JsonNode tenderPeriod = tender.path("tenderPeriod");
    JsonNode enquiryPeriod = tender.path("enquiryPeriod");
    JsonNode legalBasis = tender.path("legalBasis");
    JsonNode techniques = tender.path("techniques");
    JsonNode relatedProcesses = root.path("relatedProcesses");
    JsonNode lots = tender.path("lots");

    OpportunitySearchOcdsRecord rec = new OpportunitySearchOcdsRecord();

    rec.setSourceCode(OcdsDataSource.FIND_A_TENDER.name());
    rec.setOcid(JsonUtils.text(root, "ocid"));
    rec.setLatestReleaseId(JsonUtils.text(root, "id"));
    rec.setLatestReleaseDate(JsonUtils.offsetDateTime(root, FIELD_DATE, formatters, timezone));
    rec.setPublishedDate(derivePublishedDate(root));
    rec.setTags(JsonUtils.jsonb(root.path("tag")));
    rec.setTitle(JsonUtils.text(tender, "title"));
    rec.setDescription(JsonUtils.text(tender, "description"));
    rec.setTenderReference(JsonUtils.text(tender, "id"));
    rec.setStatus(deriveStatus(root, tender));
    rec.setSubmissionDeadline(JsonUtils.offsetDateTime(tenderPeriod, FIELD_END_DATE, formatters, timezone));
    rec.setEnquiryDeadline(JsonUtils.offsetDateTime(enquiryPeriod, FIELD_END_DATE, formatters, timezone));
    rec.setRelatedProcesses(JsonUtils.jsonb(relatedProcesses));
    rec.setLots(JsonUtils.jsonb(lots));
    rec.setRelatedProcessOcids(extractRelatedProcessOcids(relatedProcesses));
    rec.setCpvCode(JsonUtils.text(classification, "id"));
    rec.setCpvDescription(JsonUtils.text(classification, "description"));
    rec.setAdditionalCpvCodes(extractAdditionalCpvCodes(tender));
    rec.setProcurementCategory(JsonUtils.text(tender, "mainProcurementCategory"));
    rec.setProcedureType(JsonUtils.text(tender, "procurementMethodDetails"));
    rec.setProcurementMethod(JsonUtils.text(tender, "procurementMethod"));
    rec.setLegalBasis(buildLegalBasis(legalBasis));
    rec.setAboveThreshold(JsonUtils.bool(tender, "aboveThreshold"));
    rec.setIsFrameworkAgreement(JsonUtils.bool(techniques, "hasFrameworkAgreement"));
    rec.setCoveredBy(JsonUtils.jsonb(tender.path("coveredBy")));
    rec.setEstimatedValue(JsonUtils.decimal(value, "amount"));
    rec.setCurrency(JsonUtils.text(value, "currency"));
    rec.setBuyerName(JsonUtils.text(buyer, FIELD_NAME));
    rec.setBuyerId(JsonUtils.text(buyer, "id"));

    if (buyerParty != null) {
      JsonNode address = buyerParty.path("address");
      JsonNode contactPoint = buyerParty.path("contactPoint");

      rec.setBuyerStreetAddress(JsonUtils.text(address, "streetAddress"));
      rec.setBuyerLocality(JsonUtils.text(address, "locality"));
      rec.setBuyerPostalCode(JsonUtils.text(address, "postalCode"));
      rec.setBuyerRegion(JsonUtils.text(address, "region"));
      rec.setBuyerCountry(JsonUtils.text(address, "countryName"));
      rec.setBuyerType(extractBuyerType(buyerParty));
      rec.setBuyerWebsite(JsonUtils.text(buyerParty.path("details"), "url"));
      rec.setContactName(JsonUtils.text(contactPoint, FIELD_NAME));
      rec.setContactEmail(JsonUtils.text(contactPoint, "email"));
      rec.setContactTelephone(JsonUtils.text(contactPoint, "telephone"));
    }

    rec.setDeliveryRegion(extractDeliveryRegions(tender));
    rec.setDeliveryCountry(extractDeliveryCountries(tender));
    rec.setDeliveryLocationDescription(extractDeliveryLocationDescriptions(tender));
    rec.setNumberOfLots(lots.isArray() ? lots.size() : 0);
    rec.setAwards(JsonUtils.jsonb(JsonUtils.normalizeAwardDates(root.path("awards"))));
    rec.setParties(JsonUtils.jsonb(root.path("parties")));
    rec.setTender(JsonUtils.jsonb(tender));
    rec.setDocuments(JsonUtils.jsonb(tender.path("documents")));
    rec.setPlanning(JsonUtils.jsonb(root.path(PLANNING)));
    rec.setContracts(JsonUtils.jsonb(root.path("contracts")));
    rec.setTender(JsonUtils.jsonb(tender));
    rec.setAllTenderReferences(extractAllTenderReferences(root));
    rec.setAllNoticeTypes(extractAllNoticeTypes(root));
    rec.setAllNoticeTypeDescriptions(extractAllNoticeTypeDescriptions(root));
    rec.setSuitability(extractSuitability(tender));

    NoticeInfo noticeInfo = deriveNoticeInfo(root);

    if (noticeInfo != null) {
      rec.setNoticeType(noticeInfo.noticeType());
      rec.setNoticeTypeDescription(noticeInfo.description());
    }

    // Same ordering rule as in mapReleaseNode. The stage may be replaced later by
    // enrichRecordFromReleases only if this returns null.
    rec.setProcurementStage(deriveProcurementStage(rec.getNoticeType(), rec.getStatus()));

    return rec;
  }

  /**
   * Synthesise a {@link OpportunitySearchOcdsRecord} from a single
   * {@link OpportunitySearchOcdsRelease}. Returns null when synthesis is disabled.
   *
   * <p>
   * The synthesised snapshot carries forward the release state only. It does not attempt to
   * populate compiled-record projection fields such as {@code allTenderReferences} or
   * {@code allNoticeTypes}.
   *
   * @param source The OCDS data source the release belongs to
   * @param release The flattened release to map from
   * @return The synthesised {@link OpportunitySearchOcdsRecord}, or null if synthesis is disabled
   */
  @Override
  public OpportunitySearchOcdsRecord synthesizeRecordFromRelease(OcdsDataSource source,
      OpportunitySearchOcdsRelease release) {

    // Any configured value other than "true" (case-insensitive) disables synthesis, and callers
    // then receive null.
    if (!supportSynthesis.equalsIgnoreCase("true")) {
      return null;
    }

    OpportunitySearchOcdsRecord rec = new OpportunitySearchOcdsRecord();

    rec.setLatestReleaseId(release.getReleaseId());
    rec.setLatestReleaseDate(release.getReleaseDate());
    // Only synthesised records get a refresh timestamp here; the mapping methods never set it.
    rec.setLastRefreshedAt(OffsetDateTime.now());
    rec.setSourceCode(source.name());
    rec.setOcid(release.getOcid());
    rec.setTags(release.getTags());
    rec.setPublishedDate(release.getPublishedDate());
    rec.setTitle(release.getTitle());
    rec.setDescription(release.getDescription());
    rec.setTenderReference(release.getTenderReference());
    // A release without status becomes "planning" here, whereas the mapping methods leave status
    // null. "planning" never matches "active", so the stage then comes only from the notice type.
    rec.setStatus(release.getStatus() != null ? release.getStatus() : PLANNING);
    rec.setSubmissionDeadline(release.getSubmissionDeadline());
    rec.setEnquiryDeadline(release.getEnquiryDeadline());
    rec.setCpvCode(release.getCpvCode());
    rec.setCpvDescription(release.getCpvDescription());
    rec.setAdditionalCpvCodes(release.getAdditionalCpvCodes());
    rec.setProcurementCategory(release.getProcurementCategory());
    rec.setProcedureType(release.getProcedureType());
    rec.setProcurementMethod(release.getProcurementMethod());
    rec.setLegalBasis(release.getLegalBasis());
    rec.setAboveThreshold(release.getAboveThreshold());
    rec.setIsFrameworkAgreement(release.getIsFrameworkAgreement());
    rec.setCoveredBy(release.getCoveredBy());
    rec.setEstimatedValue(release.getEstimatedValue());
    rec.setCurrency(release.getCurrency());
    rec.setBuyerName(release.getBuyerName());
    rec.setBuyerId(release.getBuyerId());
    rec.setBuyerStreetAddress(release.getBuyerStreetAddress());
    rec.setBuyerLocality(release.getBuyerLocality());
    rec.setBuyerPostalCode(release.getBuyerPostalCode());
    rec.setBuyerRegion(release.getBuyerRegion());
    rec.setBuyerCountry(release.getBuyerCountry());
    rec.setBuyerType(release.getBuyerType());
    rec.setBuyerWebsite(release.getBuyerWebsite());
    rec.setContactName(release.getContactName());
    rec.setContactEmail(release.getContactEmail());
    rec.setContactTelephone(release.getContactTelephone());
    rec.setDeliveryRegion(release.getDeliveryRegion());
    rec.setDeliveryCountry(release.getDeliveryCountry());
    rec.setDeliveryLocationDescription(release.getDeliveryLocationDescription());
    rec.setNumberOfLots(release.getNumberOfLots());
    rec.setDocuments(release.getDocuments());
    rec.setAwards(release.getAwards());
    rec.setRelatedProcesses(release.getRelatedProcesses());
    rec.setLots(release.getLots());
    rec.setRelatedProcessOcids(JsonbUtils.fromJsonbToList(release.getRelatedProcesses()).toArray(new String[0]));
    rec.setPlanning(release.getPlanning());
    rec.setParties(release.getParties());
    rec.setTender(release.getTender());
    rec.setContracts(release.getContracts());
    rec.setNoticeType(release.getNoticeType());
    rec.setNoticeTypeDescription(release.getNoticeTypeDescription());
    // The stage is recomputed from the copied notice type and the defaulted status rather than
    // copied from the release.
    rec.setProcurementStage(deriveProcurementStage(rec.getNoticeType(), rec.getStatus()));

    return rec;
  }

  @Override
  public String getRecordLookupId(OpportunitySearchOcdsRelease release) {
    // The record lookup key is the OCID, and a null release gives null.
    return release == null
      ? null
      : release.getOcid();
  }

  @Override
  public String getPublicReleaseURL(String noticeId) {
    // String.replace throws a NullPointerException when noticeId is null.
    return NOTICE_URL_TEMPLATE.replace("%API_BASE_URL%", apiBaseUrl)
                              .replace("%NOTICE_ID%", noticeId);
  }

  @Override
  public String getPublicRecordURL(String ocid) {
    // String.replace throws a NullPointerException when ocid is null.
    return RECORD_URL_TEMPLATE.replace("%API_BASE_URL%", apiBaseUrl)
                              .replace("%OCID%", ocid);
  }

  /**
   * Derives the latest known status of the release.
   *
   * <p>
   * Uses {@code tender.status} when present. If that is absent but a {@code planning} block exists,
   * the release is treated as a planning-stage notice.
   *
   * @param root Root OCDS release node being mapped
   * @param tender Tender node within the release
   * @return Release status string, or null if status cannot be derived
   */
  public String deriveStatus(JsonNode root, JsonNode tender) {

    // tender.status wins over any planning block.
    String status = JsonUtils.text(tender, "status");

    if (status != null) {
      return status;
    }

    JsonNode planning = root.path(PLANNING);

    // An empty planning object or array does not count, so {} leaves status null.
    if (!planning.isMissingNode() && !planning.isNull() && !planning.isEmpty()) {
      return PLANNING;
    }

    return null;
  }

  /**
   * Builds a simplified procurement stage from the derived FTS notice type and latest status.
   *
   * @param noticeType Derived FTS notice type code, for example {@code UK1}
   * @param status Latest compiled release status
   * @return Human-readable procurement stage, or null where no safe stage can be derived
   */
  private String deriveProcurementStage(String noticeType, String status) {

    // A non-null notice type always decides the result, even when it matches no case. For example,
    // notice type "F99" with status "active" yields null, not "Open opportunities".
    if (noticeType != null) {
      // The match ignores case, so "uk4" gives "Tender" just as "UK4" does.
      return switch (noticeType.toUpperCase()) {
        case "UK1" -> "Pipeline";
        case "UK2", "UK3" -> "Planning";
        case "UK4", "UK5" -> "Tender";
        case "UK6" -> "Award";
        case "UK7" -> "Contract";
        case "UK10" -> "Termination";
        case "UK11" -> "Payments Compliance";
        case "F01", "F04", "F16" -> "Planning";
        case "F02", "F05", "F17", "F21", "F22", "F24" -> "Tender";
        case "F03", "F06", "F18", "F23", "F25" -> "Award";
        case "F20" -> "Contract";
        default -> null;
      };
    }

    // Status is only consulted when no notice type was derived.
    if ("active".equalsIgnoreCase(status)) {
      return "Open opportunities";
    }

    return null;
  }

  /**
   * Derives the published date for an incoming FTS release.
   *
   * <p>
   * Uses the earliest document {@code datePublished} found in the release payload when available.
   * If no document dates are present, falls back to the release date.
   *
   * @param root The root release node
   * @return The derived published date, or null if none can be found
   */
  private OffsetDateTime derivePublishedDate(JsonNode root) {

    // The earliest document publish date is preferred over the release date. The release date is
    // used only when no document date exists.
    OffsetDateTime earliestDocumentDate = extractEarliestDocumentPublishedDate(root, formatters, timezone);

    if (earliestDocumentDate != null) {
      return earliestDocumentDate;
    }

    return JsonUtils.offsetDateTime(root, FIELD_DATE, formatters, timezone);
  }

  /**
   * Derives the FTS notice number and human-readable notice description for an incoming release.
   *
   * <p>
   * Uses the latest notice information extracted from the release when available. Otherwise falls
   * back to the release tags: {@code amendment} maps to F20, {@code award} or {@code contract} to
   * F03, {@code tender} to F02 and {@code planning} to F01.
   *
   * @param root The root release node
   * @return Notice number and description, or null if no notice type can be derived
   */
  private NoticeInfo deriveNoticeInfo(JsonNode root) {

    // Notice info from the release payload wins. Tags are only a fallback, and non-array tags give
    // null.
    NoticeInfo noticeInfo = extractLatestNoticeInfo(root, formatters, timezone);

    if (noticeInfo != null) {
      return noticeInfo;
    }

    JsonNode tags = root.path("tag");

    if (!tags.isArray()) {
      return null;
    }

    boolean planning = false;
    boolean tender = false;
    boolean award = false;
    boolean contract = false;
    boolean amendment = false;

    for (JsonNode tag : tags) {
      // Tags that are JSON null give null here and match none of the checks below.
      String value = tag.asText(null);

      if (PLANNING.equalsIgnoreCase(value)) {
        planning = true;
      }

      if ("tender".equalsIgnoreCase(value)) {
        tender = true;
      }

      if ("award".equalsIgnoreCase(value)) {
        award = true;
      }

      if ("contract".equalsIgnoreCase(value)) {
        contract = true;
      }

      if ("amendment".equalsIgnoreCase(value)) {
        amendment = true;
      }
    }

    // The release date becomes the notice date for every tag-derived result.
    OffsetDateTime date = JsonUtils.offsetDateTime(root, FIELD_DATE, formatters, timezone);

    // Precedence is fixed and ignores tag order. For example, tags ["tender", "amendment"] give
    // F20, and ["planning", "award"] give F03.
    if (amendment) {
      return new NoticeInfo("F20", "Modification notice", date);
    }
    else if (award || contract) {
      return new NoticeInfo("F03", "Contract award notice", date);
    }
    else if (tender) {
      return new NoticeInfo("F02", "Contract notice", date);
    }
    else if (planning) {
      return new NoticeInfo("F01", "Prior information notice", date);
    }

    return null;
  }

  /**
   * Enriches the compiled record with summary metadata derived from the historical flattened
   * release list for the same OCID.
   *
   * <p>
   * The latest release lineage is always overlaid; published date, notice type, notice
   * description and procurement stage are only filled in when missing on the compiled record.
   * Historical aggregates of tender references, notice types and notice descriptions are
   * collected from all releases.
   *
   * <p>
   * The latest release is chosen by release date, falling back to the last release in the list.
   *
   * @param rec Compiled-record projection
   * @param releases Flattened releases for the same OCID
   */
  private void enrichRecordFromReleases(OpportunitySearchOcdsRecord rec, List<OpportunitySearchOcdsRelease> releases) {

    // Records are left untouched when there are no releases, so compiled-release values stand.
    if (rec == null || releases == null || releases.isEmpty()) {
      return;
    }

    // Only releases with a release date compete. The last list element is used only when none has
    // a date. The empty-list guard above keeps get(size - 1) in range, since orElse evaluates its
    // argument even when a maximum exists.
    OpportunitySearchOcdsRelease latestRelease = releases.stream()
      .filter(r -> r.getReleaseDate() != null)
      .max((a, b) -> a.getReleaseDate().compareTo(b.getReleaseDate()))
      .orElse(releases.get(releases.size() - 1));

    // Latest release id and date are always overlaid, unlike the fields below, which are filled
    // only when missing.
    rec.setLatestReleaseId(latestRelease.getReleaseId());
    rec.setLatestReleaseDate(latestRelease.getReleaseDate());

    // These fields are filled only when the compiled record left them null.
    if (rec.getPublishedDate() == null) {
      rec.setPublishedDate(latestRelease.getPublishedDate());
    }

    if (rec.getNoticeType() == null) {
      rec.setNoticeType(latestRelease.getNoticeType());
    }

    if (rec.getNoticeTypeDescription() == null) {
      rec.setNoticeTypeDescription(latestRelease.getNoticeTypeDescription());
    }

    if (rec.getProcurementStage() == null) {
      rec.setProcurementStage(latestRelease.getProcurementStage());
    }

    // distinct() keeps the first-seen order of the releases list, and null or blank values are
    // dropped. An all-blank list gives an empty array, not null.
    rec.setAllTenderReferences(releases.stream()
                                       .map(OpportunitySearchOcdsRelease::getTenderReference)
                                       .filter(v -> v != null && !v.isBlank())
                                       .distinct()
                                       .toArray(String[]::new));

    rec.setAllNoticeTypes(releases.stream()
                                  .map(OpportunitySearchOcdsRelease::getNoticeType)
                                  .filter(v -> v != null && !v.isBlank())
                                  .distinct()
                                  .toArray(String[]::new));

    rec.setAllNoticeTypeDescriptions(releases.stream()
                                             .map(OpportunitySearchOcdsRelease::getNoticeTypeDescription)
                                             .filter(v -> v != null && !v.isBlank())
                                             .distinct()
                                             .toArray(String[]::new));

  }

  /**
   * Extracts suitability codes from a Find a Tender tender node by walking {@code tender.lots[*].suitability}.
   *
   * <p>
   * For each lot, the booleans {@code sme} and {@code vcse} are inspected. When {@code sme} is
   * {@code true}, code {@code SME} is collected; when {@code vcse} is {@code true}, code
   * {@code VCSE} is collected. Multiple lots both contributing the same code are deduplicated.
   *
   * <p>
   * When no suitability data is present on the lots, an empty array is returned.
   *
   * @param tender the {@code tender} node from the Find a Tender release
   * @return array of supported suitability codes, or an empty array if none are present
   */
  protected String[] extractSuitability(JsonNode tender) {

    JsonNode lots = tender.path("lots");

    // A missing or non-array lots node gives an empty array, never null.
    if (!lots.isArray()) {
      return new String[0];
    }

    // LinkedHashSet drops codes repeated across lots and keeps first-seen order.
    Set<String> values = new LinkedHashSet<>();

    for (JsonNode lot : lots) {

      JsonNode suitability = lot.path("suitability");

      // bool returns a Boolean. The null check avoids unboxing a missing flag, so an absent flag
      // adds nothing.
      if (JsonUtils.bool(suitability, "sme") != null && JsonUtils.bool(suitability, "sme")) {
        values.add("SME");
      }

      if (JsonUtils.bool(suitability, "vcse") != null && JsonUtils.bool(suitability, "vcse")) {
        values.add("VCSE");
      }
    }

    return values.toArray(new String[0]);
  }

}
