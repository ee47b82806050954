/*
 * Reads and writes the OCDS opportunity search table through jOOQ, using typed queries for
 * lookups, batches and upserts and a hand-built SQL string for the paged search. The search path
 * starts in buildLatestOpportunityBaseQuery. It places the filter text from
 * buildLatestOpportunitySearchCondition inside a CTE that links each search record to the
 * workspace's opportunity and, for result pages, to its business alignment scores.
 * findLatestOpportunitySearch then appends the ordering from buildLatestOpportunitySearchSorter
 * plus LIMIT and OFFSET, while countLatestOpportunitySearch wraps the same filter in COUNT(*).
 * Each result row is mapped by column name into a compact DTO, then given its score object from
 * buildScore and an update time shifted into the ocds data source's time zone. Rows are identified
 * by source code and ocid, the pair insertOrUpdate uses as its conflict target.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.common.enums.OcdsDataSource;
import com.calvitra.common.enums.SortDirection;
import com.calvitra.currency.CurrencyConversionSql;
import com.calvitra.documentstore.db.tables.Opportunity;
import com.calvitra.documentstore.db.tables.OpportunityDetailsOcds;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord;
import com.calvitra.nextgen.domain.OpportunityDataSource;
import com.calvitra.nextgen.domain.OpportunitySearchOcdsCriteria;
import com.calvitra.nextgen.dto.OpportunitySearchOcdsCompact;
import com.calvitra.nextgen.dto.OpportunitySearchOcdsDetail;
import com.calvitra.nextgen.dto.UkTenderBusinessAlignmentScore;
import com.calvitra.utils.QueryUtils;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER;
import static com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD;
import static org.jooq.impl.DSL.coalesce;
import static org.jooq.impl.DSL.val;

/**
 * Spring registers this class as a repository bean, and Lombok's all-args constructor takes the
 * two final fields in declaration order, so the jOOQ context and the data source map are injected
 * through it.
 */
@Repository
@AllArgsConstructor
public class OpportunitySearchOcdsRecordRepository {

    private final DSLContext dslContext;
    /**
     * Only the "ocds" entry of this map is read in this class, for its time zone. The map must
     * hold that key, or the time conversions below fail with a NullPointerException because get
     * returns null.
     */
    private final Map<String, OpportunityDataSource> opportunityDataSources;

    /**
     * Bare column names. The condition builder puts an alias prefix such as "r." in front of
     * SOURCE_CODE, BUYER_NAME, CPV_CODE, PUBLISHED_DATE and STATUS.
     */
    public static final String TITLE = "title";
    public static final String CREATED_AT = "created_at";
    public static final String PUBLISHED_DATE = "published_date";
    public static final String STATUS = "status";
    public static final String BUYER_NAME = "buyer_name";
    public static final String SOURCE_CODE = "source_code";
    public static final String CPV_CODE = "cpv_code";
    /**
     * Sort key that skips the column switch in the sorter and orders by a currency-converted
     * expression instead of a plain column.
     */
    private static final String ESTIMATED_VALUE_SORT_KEY = "estimatedValue";

    /**
     * Outer select list for result pages, read from the joined CTE aliased r. The score columns,
     * tracked and opportunity_id exist there only because the CTE adds them. jOOQ's into maps rows
     * by column name, so the order here does not matter, but a DTO property whose column is left
     * out of this list stays unset.
     */
    private static final String OPPORTUNITY_SEARCH_OCDS_COLUMNS =
            """
                        r.source_code,
                        r.ocid,
                        r.title,
                        r.buyer_name,
                        r.cpv_code,
                        r.published_date,
                        r.submission_deadline,
                        r.estimated_value,
                        r.currency,
                        r.notice_type,
                        r.procurement_stage,
                        r.buyer_type,
                        r.buyer_region,
                        r.delivery_region,
                        r.is_framework_agreement,
                        r.procedure_type,
                        r.above_threshold,
                        r.status,
                        r.tender_reference,
                        r.latest_release_date,
                        r.opportunity_id,
                        r.tracked,
                        r.alignment_score,
                        r.contracting_authority_score,
                        r.cpv_code_score,
                        r.notice_type_score,
                        r.suitability_score,
                        r.estimated_value_score,
                        r.delivery_region_score,
                        r.locality_score,
                        r.country_score,
                        r.buyer_type_score,
                        r.procedure_type_score
                    """;

    /**
     * Fetches one page of search results: the base query plus an ORDER BY from the criteria and
     * LIMIT/OFFSET, so page size 20 with offset 40 returns rows 41 to 60 in sort order. Any
     * failure, including building the SQL text, is rethrown as an SQLException that carries the
     * cause.
     */
    public List<OpportunitySearchOcdsCompact> findLatestOpportunitySearch(OpportunitySearchOcdsCriteria criteria)
            throws SQLException {
        try {
            String sql = buildLatestOpportunityBaseQuery(criteria, false) +
                    String.format(" ORDER BY %s LIMIT %d OFFSET %d",
                            buildLatestOpportunitySearchSorter(criteria), criteria.getPageSize(), criteria.getOffset());

            // Columns map onto the compact DTO by name. Score and update time are set by hand
            // because the score columns must be grouped into one object and the date needs a
            // time-zone conversion.
            return dslContext.fetch(sql).stream()
                    .map(record -> {
                        OpportunitySearchOcdsCompact compact = record.into(OpportunitySearchOcdsCompact.class);
                        compact.setScore(buildScore(record));
                        // latest_release_date is read as an instant and stored as local time in
                        // the ocds data source's zone; a null date stays null.
                        compact.setUpdatedAt(toLocalDateTime(record.get("latest_release_date", OffsetDateTime.class)));
                        return compact;
                    })
                    .toList();
        } catch (Exception e) {
            throw new SQLException("Error getting latest OCDS opportunity search results", e);
        }
    }

    /**
     * Looks up one record by source and ocid. Unlike getBySourceAndOcid, any error returns an
     * empty Optional instead of an exception, so to callers a failed query looks the same as a
     * missing row. limit(1) keeps fetchOptionalInto from raising on more than one row.
     */
    public Optional<OpportunitySearchOcdsRecord> findBySourceAndOcid(OcdsDataSource source, String ocid) {
        try {
            return dslContext.selectFrom(OPPORTUNITY_SEARCH_OCDS_RECORD)
                    .where(OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE.eq(source.name()))
                    .and(OPPORTUNITY_SEARCH_OCDS_RECORD.OCID.eq(ocid))
                    .limit(1)
                    .fetchOptionalInto(OpportunitySearchOcdsRecord.class);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Returns the records of one source keyed by ocid. Ocids with no row are absent from the map,
     * so callers must treat a missing key as not found. The (source_code, ocid) pair is the
     * upsert's ON CONFLICT target, which PostgreSQL requires to be unique, so within one source
     * each ocid has one row and fetchMap meets no duplicate keys.
     */
    public Map<String, OpportunitySearchOcdsRecord> getMapBySourceAndOcids(OcdsDataSource source,
            Collection<String> ocids) throws SQLException {
        try {
            return dslContext.selectFrom(OPPORTUNITY_SEARCH_OCDS_RECORD)
                    .where(OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE.eq(source.name()))
                    .and(OPPORTUNITY_SEARCH_OCDS_RECORD.OCID.in(ocids))
                    .fetchMap(OPPORTUNITY_SEARCH_OCDS_RECORD.OCID, record -> record.into(OpportunitySearchOcdsRecord.class));
        } catch (Exception e) {
            throw new SQLException("Error getting OCDS opportunity search results by source and ocids", e);
        }
    }

    /**
     * Pages through every record of a source in id order, so offsets 0, limit, 2×limit and so on
     * visit each row once while the table is unchanged. Database errors propagate unwrapped here.
     */
    public List<OpportunitySearchOcdsRecord> getAllBatchBySource(OcdsDataSource source, int offset, int limit) {
        return dslContext.selectFrom(OPPORTUNITY_SEARCH_OCDS_RECORD)
                .where(OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE.eq(source.name()))
                .orderBy(OPPORTUNITY_SEARCH_OCDS_RECORD.ID)
                .limit(limit)
                .offset(offset)
                .fetchInto(OpportunitySearchOcdsRecord.class);
    }

    /**
     * Counts rows matching the same filters as findLatestOpportunitySearch, but without the score
     * join, sorting or paging, so the result is the total across all pages.
     */
    public Integer countLatestOpportunitySearch(OpportunitySearchOcdsCriteria criteria) throws SQLException {
        try {
            String sql = buildLatestOpportunityBaseQuery(criteria, true);
            // COUNT(*) without GROUP BY always returns exactly one row, so fetchOne yields a
            // record here.
            return dslContext.fetchOne(sql).into(Integer.class);

        } catch (Exception e) {
            throw new SQLException("Error counting latest OCDS opportunity search results", e);
        }
    }

    /**
     * Builds the search SQL from two CTEs. od holds the workspace's opportunities linked to OCDS
     * details. joined left-joins every search record to od, so records with no opportunity still
     * appear, with null tracked and opportunity_id. isCount swaps the outer select list for
     * COUNT(*) and drops the score columns and join, which the filter does not reference.
     */
    private String buildLatestOpportunityBaseQuery(OpportunitySearchOcdsCriteria criteria, boolean isCount) {
        // COUNT(*) replaces the whole column list, so the same WITH clauses serve both the page
        // query and the count query.
        String selectClause = isCount ? "COUNT(*)" : OPPORTUNITY_SEARCH_OCDS_COLUMNS;

        // On pages these columns follow details_external_id in joined's select list, hence the
        // leading comma. score is renamed alignment_score, the name used by the outer select, the
        // businessAlignmentScore sort and buildScore.
        String scoreColumns = isCount ? "" :
                ",\nosba.score AS alignment_score,\n" +
                        "osba.contracting_authority_score,\n" +
                        "osba.cpv_code_score,\n" +
                        "osba.notice_type_score,\n" +
                        "osba.suitability_score,\n" +
                        "osba.estimated_value_score,\n" +
                        "osba.delivery_region_score,\n" +
                        "osba.locality_score,\n" +
                        "osba.country_score,\n" +
                        "osba.buyer_type_score,\n" +
                        "osba.procedure_type_score\n";

        // The left join keeps records with no score row for this workspace; their score columns
        // come out null. The text block ends with a newline, so WHERE starts on its own line; when
        // the join is empty, WHERE directly follows the indentation.
        String scoreJoin = isCount ? "" :
                String.format("""
                        LEFT JOIN opportunity_search_business_alignment_uk_tender osba
                            ON osba.id = r.id
                            AND osba.workspace_id = %d
                        """, criteria.getWorkspaceId());

        // Placeholders are filled in order: the workspace id for od, the score columns, the score
        // join, the filter with the "r." prefix for the record alias inside joined, and finally
        // the outer select list. The filter sits inside joined, so it tests raw record columns,
        // not the outer projection.
        return String.format("""
                        WITH od AS (
                            SELECT
                                o.id AS opportunity_id,
                                o.tracked,
                                o.bestfit,
                                o.archived_at,
                                od.external_id,
                                od.ocid,
                                od.source_code
                            FROM opportunity_details_ocds od
                            JOIN opportunity o ON o.id = od.opportunity_id
                            WHERE o.workspace_id = %d
                        ),
                        joined AS (
                            SELECT
                                r.*,
                                od.tracked,
                                od.bestfit,
                                od.archived_at,
                                od.opportunity_id,
                                od.external_id AS details_external_id%s
                            FROM public.opportunity_search_ocds_record r
                            LEFT JOIN od
                                ON od.ocid = r.ocid
                                AND od.source_code = r.source_code
                            %sWHERE %s
                        )
                        SELECT
                            %s
                        FROM joined r
                        """, criteria.getWorkspaceId(), scoreColumns, scoreJoin,
                buildLatestOpportunitySearchCondition(criteria, "r."),
                selectClause);
    }

    /**
     * Builds the WHERE text as AND-joined conditions, one per criteria field that is set. Each
     * QueryUtils result is added only when non-null. With nothing set it returns "true", so "WHERE
     * true" keeps the query valid and matches every record.
     */
    private String buildLatestOpportunitySearchCondition(OpportunitySearchOcdsCriteria criteria, String columnPrefix) {
        List<String> conditions = new ArrayList<>();

        if (criteria.getSourceCode() != null) {
            // The single source code is wrapped in a one-element list, because the exact-match
            // builder takes a list of allowed values.
            String sourceCodeCondition = QueryUtils.buildExactMatchCondition(columnPrefix + SOURCE_CODE, List.of(criteria.getSourceCode()));
            if (sourceCodeCondition != null) {
                conditions.add(sourceCodeCondition);
            }
        }

        String keywordCondition = QueryUtils.buildKeywordSearchCondition(columnPrefix, criteria.getKeywords());
        if (keywordCondition != null) {
            conditions.add(keywordCondition);
        }

        String titleCondition = QueryUtils.buildTitleSearchCondition(columnPrefix, criteria.getTitles());
        if (titleCondition != null) {
            conditions.add(titleCondition);
        }

        // Buyer name, buyer types, buyer regions and procedure type go through the whole-string
        // LIKE builder. Notice types, procurement stages and statuses use the exact-match builder.
        String buyerCondition = QueryUtils.buildWholeStringLikeCondition(columnPrefix + BUYER_NAME, criteria.getBuyerName());
        if (buyerCondition != null) {
            conditions.add(buyerCondition);
        }
        // A record matches when its main CPV code equals one of the given codes, or when any
        // additional CPV code equals one of them or starts with it followed by a colon. For codes
        // ["X1"] this adds (r.cpv_code in ('X1') OR EXISTS ( SELECT 1 FROM
        // unnest(r.additional_cpv_codes) cpv WHERE cpv = 'X1' OR cpv LIKE 'X1:%')). An additional
        // code "X1:extra" therefore matches, but "X10" does not.
        if (criteria.getCpvCodes() != null && !criteria.getCpvCodes().isEmpty()) {
            String values = criteria.getCpvCodes().stream()
                    .map(v -> "'" + escape(v) + "'")
                    .collect(Collectors.joining(","));

            String additionalCpvExists = criteria.getCpvCodes().stream()
                    .map(v -> {
                        String escaped = escape(v);
                        return "cpv = '" + escaped + "' OR cpv LIKE '" + escaped + ":%'";
                    })
                    .collect(Collectors.joining(" OR "));

            conditions.add("(" +
                    columnPrefix + CPV_CODE + " in (" + values + ") OR " +
                    "EXISTS (" +
                    " SELECT 1 FROM unnest(" + columnPrefix + "additional_cpv_codes) cpv" +
                    " WHERE " + additionalCpvExists +
                    ")" +
                    ")");
        }

        // Both ends of the range go to the builder, and its result is added only when it is
        // non-null.
        String publishedDateCondition = QueryUtils.buildOffsetDateTimeRangeCondition(columnPrefix + PUBLISHED_DATE,
                criteria.getPublishedFrom(), criteria.getPublishedTo());
        if (publishedDateCondition != null) {
            conditions.add(publishedDateCondition);
        }

        // submission_deadline has no constant, so its name is written inline, with the same prefix
        // and range builder as the published date.
        String submissionDeadlineCondition = QueryUtils.buildOffsetDateTimeRangeCondition(columnPrefix + "submission_deadline",
                criteria.getSubmissionDeadlineFrom(), criteria.getSubmissionDeadlineTo());
        if (submissionDeadlineCondition != null) {
            conditions.add(submissionDeadlineCondition);
        }

        // The bounds are inclusive and are appended as the value's text without quotes. Either
        // bound alone gives an open range: from 1000 alone adds r.estimated_value >= 1000. They
        // compare the stored value in its own currency, not the converted value used for sorting.
        if (criteria.getEstimatedValueFrom() != null) {
            conditions.add(columnPrefix + "estimated_value >= " + criteria.getEstimatedValueFrom());
        }
        if (criteria.getEstimatedValueTo() != null) {
            conditions.add(columnPrefix + "estimated_value <= " + criteria.getEstimatedValueTo());
        }

        String noticeTypeCondition = QueryUtils.buildExactMatchCondition(columnPrefix + "notice_type", criteria.getNoticeTypeCodes());
        if (noticeTypeCondition != null) {
            conditions.add(noticeTypeCondition);
        }

        String procurementStageCondition = QueryUtils.buildExactMatchCondition(columnPrefix + "procurement_stage", criteria.getProcurementStages());
        if (procurementStageCondition != null) {
            conditions.add(procurementStageCondition);
        }

        String buyerTypeCondition = QueryUtils.buildWholeStringLikeCondition(columnPrefix + "buyer_type", criteria.getBuyerTypes());
        if (buyerTypeCondition != null) {
            conditions.add(buyerTypeCondition);
        }

        String buyerRegionCondition = QueryUtils.buildWholeStringLikeCondition(columnPrefix + "buyer_region", criteria.getBuyerRegions());
        if (buyerRegionCondition != null) {
            conditions.add(buyerRegionCondition);
        }
        // Delivery regions arrive as one string, matched case-insensitively as a substring of any
        // element of the delivery_region array. For example, "north" matches a record whose
        // regions include "North East".
        if (criteria.getDeliveryRegions() != null && !criteria.getDeliveryRegions().isEmpty()) {
            conditions.add("EXISTS ( " +
                    "  SELECT 1 FROM unnest(" + columnPrefix + "delivery_region) AS region " +
                    "   WHERE region ILIKE '%" + escape(criteria.getDeliveryRegions()) + "%'" +
                    ")");
        }

        // The boolean filters are appended as true or false literals; null means no filter on that
        // column.
        if (criteria.getFrameworkAgreement() != null) {
            conditions.add(columnPrefix + "is_framework_agreement = " + criteria.getFrameworkAgreement());
        }

        if (criteria.getAboveThreshold() != null) {
            conditions.add(columnPrefix + "above_threshold = " + criteria.getAboveThreshold());
        }

        String procedureTypeCondition = QueryUtils.buildWholeStringLikeCondition(columnPrefix + "procedure_type", criteria.getProcedureType());
        if (procedureTypeCondition != null) {
            conditions.add(procedureTypeCondition);
        }

        String statusCondition = QueryUtils.buildExactMatchCondition(columnPrefix + STATUS, criteria.getStatuses());
        if (statusCondition != null) {
            conditions.add(statusCondition);
        }

        // The reference matches case-insensitively as a substring of the main tender_reference or
        // of any entry in all_tender_references. This lets a record be found by references that
        // upserts keep in that array.
        if (criteria.getTenderReference() != null && !criteria.getTenderReference().isEmpty()) {
            String tenderReference = escape(criteria.getTenderReference());
            conditions.add("(" + columnPrefix + "tender_reference ILIKE '%" + tenderReference + "%' " +
                    "OR EXISTS ( " +
                    "  SELECT 1 FROM unnest(" + columnPrefix + "all_tender_references) AS ref " +
                    "   WHERE ref ILIKE '%" + tenderReference + "%'" +
                    ")" + ")");
        }

        // Returning "true" keeps "WHERE %s" valid when no filter is set.
        if (conditions.isEmpty()) {
            return "true";
        }

        return String.join(" AND ", conditions);
    }

    /**
     * Turns the criteria's sort key into ORDER BY text. With no key it sorts by
     * latest_release_date. Only DESC gives descending order, so a null sort order means ascending.
     */
    private String buildLatestOpportunitySearchSorter(OpportunitySearchOcdsCriteria criteria) {
        String sortColumn = criteria.getSortColumn() == null ? "latestReleaseDate" : criteria.getSortColumn();
        boolean isDesc = SortDirection.DESC.equals(criteria.getSortOrder());

        // For estimated value, rows are ordered by the expression CurrencyConversionSql builds
        // from the estimated_value and currency columns and the criteria's rates. Nulls go last in
        // both directions.
        if (ESTIMATED_VALUE_SORT_KEY.equals(sortColumn)) {
            String converted = CurrencyConversionSql.convertedToDefault(
                    "estimated_value", "currency", conversionRates(criteria));
            return converted + (isDesc ? " DESC" : " ASC") + " NULLS LAST";
        }

        // Maps API sort keys onto column names, so only these fixed names reach the SQL, and an
        // unknown key falls back to latest_release_date. businessAlignmentScore uses the alias
        // that page queries give the score column.
        String actualSortColumn = switch (sortColumn) {
            case "title" -> "title";
            case "buyerName" -> "buyer_name";
            case "cpvCode" -> "cpv_code";
            case "publishedDate" -> "published_date";
            case "updatedAt" -> "latest_release_date";
            case "submissionDeadline" -> "submission_deadline";
            case "noticeType" -> "notice_type";
            case "status" -> "status";
            case "businessAlignmentScore" -> "alignment_score";
            default -> "latest_release_date";
        };

        // Ascending adds no suffix and relies on PostgreSQL's default, which also puts nulls last.
        // With DESC, buyerName becomes buyer_name passed through QueryUtils.protect, followed by "
        // DESC NULLS LAST".
        return QueryUtils.protect(actualSortColumn) + (
                isDesc ? " DESC NULLS LAST" : ""
        );

    }

    /**
     * A null rate map becomes an empty one, so the converter always receives a map.
     */
    private Map<String, BigDecimal> conversionRates(OpportunitySearchOcdsCriteria criteria) {
        return criteria.getConversionRates() == null ? Map.of() : criteria.getConversionRates();
    }

    /**
     * Converts an instant into wall-clock time in the ocds data source's zone; for example, 12:00Z
     * with a zone at UTC+1 gives 13:00. Null input returns null.
     */
    private LocalDateTime toLocalDateTime(OffsetDateTime dateTime) {
        if (dateTime == null) return null;
        // The zone is read from the "ocds" entry on every call, so changes to that entry's time
        // zone apply to later conversions.
        ZoneId zoneId = opportunityDataSources.get("ocds").getTimezone();
        return dateTime.atZoneSameInstant(zoneId).toLocalDateTime();
    }

    /**
     * Doubles each single quote, so a value such as O'Neil stays inside its quoted SQL literal as
     * O''Neil. val must not be null.
     */
    private String escape(String val) {
        return val.replace("'", "''");
    }

    /**
     * Groups the score columns of a result row into one object. The total is read by its alias
     * alignment_score. The other scores are looked up through the alignment table's generated
     * fields, whose column names match the ones the outer select returns. Every value is null for
     * records with no score row in the workspace.
     */
    private static UkTenderBusinessAlignmentScore buildScore(Record dbRecord) {
        return UkTenderBusinessAlignmentScore.builder()
                .totalScore(dbRecord.get("alignment_score", Integer.class))
                .contractingAuthorityScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.CONTRACTING_AUTHORITY_SCORE))
                .cpvCodeScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.CPV_CODE_SCORE))
                .noticeTypeScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.NOTICE_TYPE_SCORE))
                .suitabilityScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.SUITABILITY_SCORE))
                .estimatedValueScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ESTIMATED_VALUE_SCORE))
                .deliveryRegionScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.DELIVERY_REGION_SCORE))
                .localityScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.LOCALITY_SCORE))
                .countryScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.COUNTRY_SCORE))
                .buyerTypeScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.BUYER_TYPE_SCORE))
                .procedureTypeScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.PROCEDURE_TYPE_SCORE))
                .build();
    }

    /**
     * Upserts one record keyed by (source_code, ocid). A new pair inserts every listed column, and
     * an existing pair updates every column except the key. Apart from the three all_* arrays at
     * the end, the update writes the incoming value even when it is null. For those arrays, stored
     * {A,B} with incoming {C} becomes {C}. val gets the column's data type so coalesce compares
     * two values of the same array type.
     */
    public void insertOrUpdate(OpportunitySearchOcdsRecord rec) {
        dslContext.insertInto(OPPORTUNITY_SEARCH_OCDS_RECORD)
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE, rec.getSourceCode())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.OCID, rec.getOcid())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.LATEST_RELEASE_ID, rec.getLatestReleaseId())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.LATEST_RELEASE_DATE, rec.getLatestReleaseDate())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.TAGS, rec.getTags())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PUBLISHED_DATE, rec.getPublishedDate())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.TITLE, rec.getTitle())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DESCRIPTION, rec.getDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.TENDER_REFERENCE, rec.getTenderReference())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.STATUS, rec.getStatus())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.SUBMISSION_DEADLINE, rec.getSubmissionDeadline())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ENQUIRY_DEADLINE, rec.getEnquiryDeadline())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CPV_CODE, rec.getCpvCode())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CPV_DESCRIPTION, rec.getCpvDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ADDITIONAL_CPV_CODES, rec.getAdditionalCpvCodes())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_CATEGORY, rec.getProcurementCategory())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PROCEDURE_TYPE, rec.getProcedureType())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_METHOD, rec.getProcurementMethod())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_STAGE, rec.getProcurementStage())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.LEGAL_BASIS, rec.getLegalBasis())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ABOVE_THRESHOLD, rec.getAboveThreshold())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.IS_FRAMEWORK_AGREEMENT, rec.getIsFrameworkAgreement())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.COVERED_BY, rec.getCoveredBy())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ESTIMATED_VALUE, rec.getEstimatedValue())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CURRENCY, rec.getCurrency())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_NAME, rec.getBuyerName())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_ID, rec.getBuyerId())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_STREET_ADDRESS, rec.getBuyerStreetAddress())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_LOCALITY, rec.getBuyerLocality())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_POSTAL_CODE, rec.getBuyerPostalCode())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_REGION, rec.getBuyerRegion())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_COUNTRY, rec.getBuyerCountry())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_TYPE, rec.getBuyerType())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_WEBSITE, rec.getBuyerWebsite())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_NAME, rec.getContactName())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_EMAIL, rec.getContactEmail())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_TELEPHONE, rec.getContactTelephone())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_REGION, rec.getDeliveryRegion())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_COUNTRY, rec.getDeliveryCountry())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_LOCATION_DESCRIPTION, rec.getDeliveryLocationDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.NUMBER_OF_LOTS, rec.getNumberOfLots())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DOCUMENTS, rec.getDocuments())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.RELATED_PROCESSES, rec.getRelatedProcesses())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.LOTS, rec.getLots())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.RELATED_PROCESS_OCIDS, rec.getRelatedProcessOcids())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.NOTICE_TYPE, rec.getNoticeType())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.NOTICE_TYPE_DESCRIPTION, rec.getNoticeTypeDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PLANNING, rec.getPlanning())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.AWARDS, rec.getAwards())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CONTRACTS, rec.getContracts())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPES, rec.getAllNoticeTypes())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPE_DESCRIPTIONS, rec.getAllNoticeTypeDescriptions())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_TENDER_REFERENCES, rec.getAllTenderReferences())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.SUITABILITY, rec.getSuitability())

                .onConflict(OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE, OPPORTUNITY_SEARCH_OCDS_RECORD.OCID)
                .doUpdate()
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.LATEST_RELEASE_ID, rec.getLatestReleaseId())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.LATEST_RELEASE_DATE, rec.getLatestReleaseDate())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.TAGS, rec.getTags())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PUBLISHED_DATE, rec.getPublishedDate())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.TITLE, rec.getTitle())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DESCRIPTION, rec.getDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.TENDER_REFERENCE, rec.getTenderReference())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.STATUS, rec.getStatus())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.SUBMISSION_DEADLINE, rec.getSubmissionDeadline())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ENQUIRY_DEADLINE, rec.getEnquiryDeadline())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CPV_CODE, rec.getCpvCode())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CPV_DESCRIPTION, rec.getCpvDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ADDITIONAL_CPV_CODES, rec.getAdditionalCpvCodes())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_CATEGORY, rec.getProcurementCategory())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PROCEDURE_TYPE, rec.getProcedureType())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_METHOD, rec.getProcurementMethod())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_STAGE, rec.getProcurementStage())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.LEGAL_BASIS, rec.getLegalBasis())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ABOVE_THRESHOLD, rec.getAboveThreshold())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.IS_FRAMEWORK_AGREEMENT, rec.getIsFrameworkAgreement())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.COVERED_BY, rec.getCoveredBy())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ESTIMATED_VALUE, rec.getEstimatedValue())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CURRENCY, rec.getCurrency())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_NAME, rec.getBuyerName())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_ID, rec.getBuyerId())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_STREET_ADDRESS, rec.getBuyerStreetAddress())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_LOCALITY, rec.getBuyerLocality())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_POSTAL_CODE, rec.getBuyerPostalCode())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_REGION, rec.getBuyerRegion())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_COUNTRY, rec.getBuyerCountry())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_TYPE, rec.getBuyerType())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_WEBSITE, rec.getBuyerWebsite())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_NAME, rec.getContactName())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_EMAIL, rec.getContactEmail())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_TELEPHONE, rec.getContactTelephone())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_REGION, rec.getDeliveryRegion())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_COUNTRY, rec.getDeliveryCountry())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_LOCATION_DESCRIPTION, rec.getDeliveryLocationDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.NUMBER_OF_LOTS, rec.getNumberOfLots())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.DOCUMENTS, rec.getDocuments())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.RELATED_PROCESSES, rec.getRelatedProcesses())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.LOTS, rec.getLots())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.RELATED_PROCESS_OCIDS, rec.getRelatedProcessOcids())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.NOTICE_TYPE, rec.getNoticeType())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.NOTICE_TYPE_DESCRIPTION, rec.getNoticeTypeDescription())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.PLANNING, rec.getPlanning())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.AWARDS, rec.getAwards())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.CONTRACTS, rec.getContracts())
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.SUITABILITY, rec.getSuitability())
                // a null incoming value keeps the stored one
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPES, coalesce(val(rec.getAllNoticeTypes(), OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPES.getDataType()), OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPES))
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPE_DESCRIPTIONS, coalesce(val(rec.getAllNoticeTypeDescriptions(), OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPE_DESCRIPTIONS.getDataType()), OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPE_DESCRIPTIONS))
                .set(OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_TENDER_REFERENCES, coalesce(val(rec.getAllTenderReferences(), OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_TENDER_REFERENCES.getDataType()), OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_TENDER_REFERENCES))
                .execute();
    }

    /**
     * Same lookup as findBySourceAndOcid, but without limit(1) and with errors wrapped in
     * SQLException. The unique (source_code, ocid) pair behind the upsert's conflict target means
     * at most one row can match.
     */
    public Optional<OpportunitySearchOcdsRecord> getBySourceAndOcid(OcdsDataSource source, String ocid) throws SQLException {
        try {
            return dslContext.selectFrom(OPPORTUNITY_SEARCH_OCDS_RECORD)
                    .where(OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE.eq(source.name()))
                    .and(OPPORTUNITY_SEARCH_OCDS_RECORD.OCID.eq(ocid))
                    .fetchOptionalInto(OpportunitySearchOcdsRecord.class);
        } catch (Exception e) {
            throw new SQLException("Error getting OCDS opportunity search by source and ocid", e);
        }
    }

    /**
     * Loads one record together with its link to an opportunity in the given workspace. The
     * details-to-opportunity join has the workspace filter inside its ON clause and is left-joined
     * as a unit. A record with no opportunity in this workspace therefore still comes back, with
     * null opportunity columns, instead of being dropped.
     */
    public Optional<OpportunitySearchOcdsDetail> getBySourceAndOcidExtended(OcdsDataSource source, String ocid, int workspaceId) throws SQLException {
        try {
            return dslContext.select(
                            OPPORTUNITY_SEARCH_OCDS_RECORD.asterisk(),
                            Opportunity.OPPORTUNITY.ID.as("opportunity_id"),
                            Opportunity.OPPORTUNITY.TRACKED.as("tracked"),
                            Opportunity.OPPORTUNITY.BESTFIT.as("bestfit")
                    )
                    .from(OPPORTUNITY_SEARCH_OCDS_RECORD)
                    .leftJoin(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.join(Opportunity.OPPORTUNITY)
                            .on(Opportunity.OPPORTUNITY.ID.eq(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID))
                            .and(Opportunity.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)))
                    .on(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SOURCE_CODE.eq(OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE))
                    .and(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OCID.eq(OPPORTUNITY_SEARCH_OCDS_RECORD.OCID))
                    .where(OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE.eq(source.name()))
                    .and(OPPORTUNITY_SEARCH_OCDS_RECORD.OCID.eq(ocid))
                    .fetchOptional(rec -> {
                        // into(table) keeps only the search table's columns from the joined row
                        // before mapping to the POJO, so the aliased opportunity columns stay out
                        // of the record.
                        OpportunitySearchOcdsRecord ocdsRecord = rec
                                .into(OPPORTUNITY_SEARCH_OCDS_RECORD)
                                .into(OpportunitySearchOcdsRecord.class);
                        // Dates are converted with the ocds data source's time zone, as in the
                        // search results.
                        OpportunityDataSource dataSource = opportunityDataSources.get("ocds");
                        OpportunitySearchOcdsDetail dto = OpportunitySearchOcdsDetail.fromRecord(ocdsRecord, dataSource.getTimezone());
                        if (dto != null) {
                            // With no linked opportunity, tracked is null and becomes false, and
                            // opportunity_id stays null.
                            dto.setTracked(Boolean.TRUE.equals(rec.get("tracked", Boolean.class)));
                            dto.setOpportunityId(rec.get("opportunity_id", Integer.class));
                        }
                        return dto;
                    });
        } catch (Exception e) {
            throw new SQLException("Error getting OCDS opportunity search by source and ocid", e);
        }
    }

}
