package com.calvitra.nextgen.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.util.JsonUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jooq.JSONB;

/**
 * Response model for a single opportunity: the fields of an
 * {@link OpportunitySearchOcdsRecord} plus tracking state.
 *
 * <p><b>JSON shape.</b> All OCDS JSONB columns ({@code tender}, {@code planning},
 * {@code awards}, {@code contracts}, {@code parties}, {@code tags},
 * {@code documents}, {@code lots}, {@code related_processes},
 * {@code covered_by}) are returned as raw JSON sub-objects, so the API shape
 * mirrors the OCDS schema.</p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OpportunitySearchOcdsDetail {

    // ── Identity ──────────────────────────────────────────────────────
    private Long id;
    private String sourceCode;
    private String ocid;
    private String latestReleaseId;

    /**
     * The pattern has no time fields, so the time of day is dropped when serialized. Only the
     * calendar day in the zone passed to fromRecord reaches the JSON.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime latestReleaseDate;

    // ── Tags + dates ──────────────────────────────────────────────────
    private JsonNode tags;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime publishedDate;

    // ── Headline ──────────────────────────────────────────────────────
    private String title;
    private String description;
    private String tenderReference;
    private String status;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime submissionDeadline;

    private String procurementStage;
    /**
     * Passed through from the record without rounding or currency conversion; read it with
     * currency.
     */
    private BigDecimal estimatedValue;
    private String currency;

    // ── Classification ────────────────────────────────────────────────
    private String buyerName;
    private String cpvCode;
    private String cpvDescription;
    private String[] additionalCpvCodes;

    // ── Row timestamps ────────────────────────────────────────────────
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime updatedAt;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime createdAt;

    // ── Notice details ────────────────────────────────────────────────
    private String noticeType;
    private String noticeTypeDescription;
    private String[] allTenderReferences;
    private String[] allNoticeTypes;

    /** Distinct notice type description labels. */
    private String[] allNoticeTypeDescriptions;

    /** Suitability classification values. */
    private String[] suitability;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime enquiryDeadline;

    private String procurementCategory;
    private String procurementMethod;

    // ── Buyer details (expanded) ──────────────────────────────────────
    private String buyerId;
    private String buyerStreetAddress;
    private String buyerLocality;
    private String buyerPostalCode;
    private String buyerRegion;
    private String buyerCountry;
    private String buyerType;
    private String buyerWebsite;

    // ── Contact point ─────────────────────────────────────────────────
    private String contactName;
    private String contactEmail;
    private String contactTelephone;

    // ── Delivery ──────────────────────────────────────────────────────
    private String[] deliveryRegion;
    private String[] deliveryCountry;
    private String[] deliveryLocationDescription;

    // ── Lots + multiple tender references ─────────────────────────────
    private Integer numberOfLots;

    /** Raw OCDS {@code relatedProcesses} array. */
    private JsonNode relatedProcesses;

    /** Raw OCDS {@code lots} array. */
    private JsonNode lots;

    /**
     * Passed through from the record as-is and kept separate from the parsed relatedProcesses
     * tree.
     */
    private String[] relatedProcessOcids;

    // ── Rich nested content (JSONB) ───────────────────────────────────
    /** Raw OCDS {@code documents} content. */
    private JsonNode documents;

    // ── Extraction fields ─────────────────────────────────────────────
    private String procedureType;
    private String legalBasis;
    private Boolean aboveThreshold;
    private Boolean isFrameworkAgreement;

    // ── Remaining rich nested JSONB ───────────────────────────────────
    private JsonNode coveredBy;

    /** Server-side search vector, passed through as-is. */
    private Object searchVector;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime lastRefreshedAt;

    // ── Nested JSONB ──────────────────────────────────────────────────
    private JsonNode planning;
    private JsonNode awards;
    private JsonNode contracts;
    private JsonNode tender;
    private JsonNode parties;

    // ── Tracking state ────────────────────────────────────────────────
    private boolean tracked;
    /**
     * Null whenever the detail comes from fromRecord; only set by other construction paths.
     */
    private Integer opportunityId;

    @Builder.Default
    private EntitySource opportunitySource = EntitySource.FIND_A_TENDER;

    /** Business alignment score. */
    private UkTenderBusinessAlignmentScore score;

    // ── Mapping from jOOQ POJO ────────────────────────────────────────
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Maps a jOOQ {@link OpportunitySearchOcdsRecord} POJO to this detail record.
     *
     * <p>Note: {@code search_vector} maps to {@link Object} in the POJO; passed
     * through untouched.</p>
     *
     * @param record optional jOOQ POJO to convert (null-safe)
     * @param zoneId timezone for OffsetDateTime to LocalDateTime conversion
     * @return a fully populated detail record, or null if record is null
     * @throws IllegalArgumentException if any JSONB field contains malformed JSON
     */
    public static OpportunitySearchOcdsDetail fromRecord(OpportunitySearchOcdsRecord record, ZoneId zoneId) {
        // A null record maps to null, not to an empty detail, so callers must null-check the
        // result.
        if (record == null) return null;

        // Every JSONB column goes through toJsonNode, so one malformed column fails the whole
        // mapping instead of nulling that field. The parsed awards tree is then passed to
        // JsonUtils.normalizeAwardDates. tracked is always false and opportunitySource is always
        // FIND_A_TENDER here. opportunityId and score are left null.
        return OpportunitySearchOcdsDetail.builder()
                .id(record.getId())
                .sourceCode(record.getSourceCode())
                .ocid(record.getOcid())
                .latestReleaseId(record.getLatestReleaseId())
                .latestReleaseDate(toLocalDateTime(record.getLatestReleaseDate(), zoneId))
                .tags(toJsonNode(record.getTags()))
                .publishedDate(toLocalDateTime(record.getPublishedDate(), zoneId))
                .title(record.getTitle())
                .description(record.getDescription())
                .tenderReference(record.getTenderReference())
                .status(record.getStatus())
                .submissionDeadline(toLocalDateTime(record.getSubmissionDeadline(), zoneId))
                .enquiryDeadline(toLocalDateTime(record.getEnquiryDeadline(), zoneId))
                .procurementStage(record.getProcurementStage())
                .procurementCategory(record.getProcurementCategory())
                .procurementMethod(record.getProcurementMethod())
                .estimatedValue(record.getEstimatedValue())
                .currency(record.getCurrency())
                .buyerName(record.getBuyerName())
                .buyerId(record.getBuyerId())
                .buyerStreetAddress(record.getBuyerStreetAddress())
                .buyerLocality(record.getBuyerLocality())
                .buyerPostalCode(record.getBuyerPostalCode())
                .buyerRegion(record.getBuyerRegion())
                .buyerCountry(record.getBuyerCountry())
                .buyerType(record.getBuyerType())
                .buyerWebsite(record.getBuyerWebsite())
                .contactName(record.getContactName())
                .contactEmail(record.getContactEmail())
                .contactTelephone(record.getContactTelephone())
                .deliveryRegion(record.getDeliveryRegion())
                .deliveryCountry(record.getDeliveryCountry())
                .deliveryLocationDescription(record.getDeliveryLocationDescription())
                .numberOfLots(record.getNumberOfLots())
                .relatedProcesses(toJsonNode(record.getRelatedProcesses()))
                .lots(toJsonNode(record.getLots()))
                .relatedProcessOcids(record.getRelatedProcessOcids())
                .documents(toJsonNode(record.getDocuments()))
                .cpvCode(record.getCpvCode())
                .cpvDescription(record.getCpvDescription())
                .additionalCpvCodes(record.getAdditionalCpvCodes())
                .procedureType(record.getProcedureType())
                .legalBasis(record.getLegalBasis())
                .aboveThreshold(record.getAboveThreshold())
                .isFrameworkAgreement(record.getIsFrameworkAgreement())
                .coveredBy(toJsonNode(record.getCoveredBy()))
                .searchVector(record.getSearchVector())
                .lastRefreshedAt(toLocalDateTime(record.getLastRefreshedAt(), zoneId))
                .updatedAt(toLocalDateTime(record.getUpdatedAt(), zoneId))
                .createdAt(toLocalDateTime(record.getCreatedAt(), zoneId))
                .planning(toJsonNode(record.getPlanning()))
                .awards(JsonUtils.normalizeAwardDates(toJsonNode(record.getAwards())))
                .contracts(toJsonNode(record.getContracts()))
                .noticeType(record.getNoticeType())
                .noticeTypeDescription(record.getNoticeTypeDescription())
                .allTenderReferences(record.getAllTenderReferences())
                .allNoticeTypes(record.getAllNoticeTypes())
                .allNoticeTypeDescriptions(record.getAllNoticeTypeDescriptions())
                .tender(toJsonNode(record.getTender()))
                .parties(toJsonNode(record.getParties()))
                .suitability(record.getSuitability())
                .tracked(false)
                .opportunitySource(EntitySource.FIND_A_TENDER)
                .build();
    }

    /**
     * Converts an OffsetDateTime to a LocalDateTime in the given zone.
     */
    private static LocalDateTime toLocalDateTime(OffsetDateTime dateTime, ZoneId zoneId) {
        if (dateTime == null) return null;
        // atZoneSameInstant keeps the instant and shifts the wall-clock time, so 23:30 at offset
        // +00:00 becomes 00:30 on the next day in a zone at +01:00. With the date-only JSON
        // format, the reported day therefore depends on zoneId.
        return dateTime.atZoneSameInstant(zoneId).toLocalDateTime();
    }

    /**
     * Parses a {@link JSONB}-wrapped JSON string into a {@link JsonNode} tree.
     * Malformed JSON raises an {@link IllegalArgumentException}.
     */
    private static JsonNode toJsonNode(JSONB jsonb) {
        // A SQL NULL column and a JSONB wrapper with null data both yield a null field rather than
        // a JSON null node. Either way, serialization sees a Java null.
        if (jsonb == null || jsonb.data() == null) return null;
        try {
            return OBJECT_MAPPER.readTree(jsonb.data());
        } catch (Exception e) {
            // The message embeds the whole raw column text, which can be large. Any exception from
            // readTree, checked or not, is rethrown as IllegalArgumentException with the cause
            // kept.
            throw new IllegalArgumentException("Failed to parse JSONB value: " + jsonb.data(), e);
        }
    }
}
