/*
 * Reads and writes SAM.gov notices through jOOQ. Loads and deletes act on the base table, while
 * searches, counts and distinct value lists read the materialized view, which shows nothing new
 * until refreshOpportunitySearchAllSamGovView runs. A large load can drop the full-text index
 * first and rebuild it afterwards. Scoring and per-file work walk rows in keyset pages on the
 * notice id, and findLatestOpportunitySearch and countLatestOpportunitySearch share the conditions
 * helper, so a count applies the same filters as the pages.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_ALL_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_SAM_GOV;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchSamGov;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchSamGovRecord;
import com.calvitra.keywordsearch.KeywordSearch;
import com.calvitra.nextgen.domain.OpportunitySearchCriteria;
import com.calvitra.nextgen.dto.OpportunitySearch;
import com.calvitra.nextgen.mapper.EntityMapper;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Query;
import org.jooq.SortField;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * The SAM.gov opportunities loaded from the CSV extracts: every notice in OPPORTUNITY_SEARCH_SAM_GOV,
 * and the latest notice of each solicitation in the materialized view OPPORTUNITY_SEARCH_ALL_SAM_GOV,
 * which searches read.
 */
@Repository
@RequiredArgsConstructor
public class OpportunitySearchSamGovRepository {

    /** The full-text index on the search vector, dropped while large backfills load. */
    private static final String FULL_TEXT_INDEX = "idx_opportunity_search_sam_gov_search_vector";

    private final DSLContext dslContext;

    /**
     * Reads the base table, so any notice of the solicitation can be chosen. The newest posted
     * date wins, then the newest creation date, then the highest notice id, so equal dates still
     * give one fixed answer. A row with no posted date is picked only when no row has one. The
     * result is empty when no row has this solicitation number.
     */
    public Optional<OpportunitySearchSamGov> findOpportunitySearchBySolNumberMostRecent(String solNumber) {
        return dslContext.selectFrom(OPPORTUNITY_SEARCH_SAM_GOV)
                .where(OPPORTUNITY_SEARCH_SAM_GOV.SOL_NUMBER.eq(solNumber))
                .orderBy(OPPORTUNITY_SEARCH_SAM_GOV.POSTED_DATE.desc().nullsLast(),
                        OPPORTUNITY_SEARCH_SAM_GOV.CREATED_DATE.desc().nullsLast(),
                        OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID.desc())
                .limit(1)
                .fetchOptionalInto(OpportunitySearchSamGov.class);
    }

    public List<String> getAllUniqueDepartmentAgencies() {
        return distinctValues(OPPORTUNITY_SEARCH_ALL_SAM_GOV.DEPARTMENT_AGENCY);
    }

    public List<String> getAllUniqueSetAsides() {
        return distinctValues(OPPORTUNITY_SEARCH_ALL_SAM_GOV.SET_ASIDE);
    }

    /**
     * Backs both lists above: distinct non-null, non-empty values taken from the view, so only the
     * latest notices contribute, sorted ascending.
     */
    private List<String> distinctValues(Field<String> field) {
        return dslContext.selectDistinct(field)
                .from(OPPORTUNITY_SEARCH_ALL_SAM_GOV)
                .where(field.isNotNull().and(field.ne("")))
                .orderBy(field)
                .fetch(field);
    }

    /**
     * Inserts the rows of one batch; a notice that is already stored is overwritten or left as it
     * is. Returns the number of rows written.
     */
    public Integer insertBatch(List<OpportunitySearchSamGovRecord> batch, boolean overwriteOnConflict) {
        List<Query> inserts = new ArrayList<>(batch.size());
        for (OpportunitySearchSamGovRecord rec : batch) {
            // One insert per record with ON CONFLICT on NOTICE_ID, so a notice that is already
            // stored never raises a duplicate-key error.
            var insert = dslContext.insertInto(OPPORTUNITY_SEARCH_SAM_GOV).set(rec)
                    .onConflict(OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID);
            // Overwrite writes the record's values onto the stored row. Otherwise DO NOTHING keeps
            // the stored row, and that statement reports 0.
            inserts.add(overwriteOnConflict ? insert.doUpdate().set(rec) : insert.doNothing());
        }
        int written = 0;
        // Sums the per-statement counts of one JDBC batch, clamping negative codes such as
        // success-without-count to 0. Example: counts of 1, 0 and -2 give 1.
        for (int count : dslContext.batch(inserts).execute()) {
            written += Math.max(count, 0);
        }
        return written;
    }

    public void deleteBySourceFile(String sourceFile) throws SQLException {
        try {
            dslContext.deleteFrom(OPPORTUNITY_SEARCH_SAM_GOV)
                    .where(OPPORTUNITY_SEARCH_SAM_GOV.SOURCE_FILE.eq(sourceFile))
                    .execute();
        } catch (DataAccessException e) {
            // Rethrows Spring's DataAccessException as a checked SQLException that names the file
            // and keeps the cause.
            throw new SQLException("Error deleting SAM.gov opportunity search rows of " + sourceFile, e);
        }
    }

    public void refreshOpportunitySearchAllSamGovView() {
        // A plain REFRESH rebuilds the whole view from the base table, and PostgreSQL blocks reads
        // of the view until it finishes. Run it after loads or deletes, or searches keep showing
        // the old rows.
        dslContext.execute("REFRESH MATERIALIZED VIEW " + OPPORTUNITY_SEARCH_ALL_SAM_GOV.getName());
    }

    public void dropFullTextGinIndexes() {
        // IF EXISTS makes a repeated call, or a call when the index is already gone, a no-op.
        dslContext.execute("DROP INDEX IF EXISTS " + FULL_TEXT_INDEX);
    }

    /**
     * Builds the index without locking writes; PostgreSQL refuses CONCURRENTLY inside a
     * transaction, so this runs on its own.
     */
    public void recreateFullTextGinIndexesConcurrently() {
        dslContext.execute("CREATE INDEX CONCURRENTLY IF NOT EXISTS " + FULL_TEXT_INDEX + " ON "
                + OPPORTUNITY_SEARCH_SAM_GOV.getName() + " USING gin (" + OPPORTUNITY_SEARCH_SAM_GOV.SEARCH_VECTOR.getName() + ")");
    }

    /**
     * The next page, by notice id, of the latest notices, which are the ones scored against the
     * organisation profile.
     */
    public List<OpportunitySearchSamGov> getScorableBatch(String afterNoticeId, int limit) {
        // Keyset paging: pass null for the first page, then the last notice id of the previous
        // page; an empty list ends the walk. Ids compare as strings. The inner join keeps only
        // notices that are present in the view. Example: with limit 500, each call returns up to
        // 500 ids that follow the given one.
        return dslContext.select(OPPORTUNITY_SEARCH_SAM_GOV.fields())
                .from(OPPORTUNITY_SEARCH_SAM_GOV)
                .join(OPPORTUNITY_SEARCH_ALL_SAM_GOV)
                .on(OPPORTUNITY_SEARCH_ALL_SAM_GOV.NOTICE_ID.eq(OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID))
                .where(afterNoticeId == null ? DSL.noCondition() : OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID.gt(afterNoticeId))
                .orderBy(OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID)
                .limit(limit)
                .fetchInto(OpportunitySearchSamGov.class);
    }

    /**
     * The next page, by notice id, of the notices loaded from one source file.
     */
    public List<OpportunitySearchSamGov> getBatchBySourceFile(String sourceFile, String afterNoticeId, int limit) {
        // Uses the same paging on the base table, so superseded notices of the file are included.
        return dslContext.selectFrom(OPPORTUNITY_SEARCH_SAM_GOV)
                .where(OPPORTUNITY_SEARCH_SAM_GOV.SOURCE_FILE.eq(sourceFile))
                .and(afterNoticeId == null ? DSL.noCondition() : OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID.gt(afterNoticeId))
                .orderBy(OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID)
                .limit(limit)
                .fetchInto(OpportunitySearchSamGov.class);
    }

    /**
     * One page of the latest notices that match the criteria, each with the workspace's
     * opportunity tracking it and its alignment score, if any.
     */
    public List<OpportunitySearch> findLatestOpportunitySearch(OpportunitySearchCriteria criteria) {
        // The workspace filters sit in the ON clauses, so a notice with no workspace opportunity
        // or score keeps its row, with nulls in those columns. The inner join inside the first
        // left join drops details whose opportunity belongs to another workspace before
        // EXTERNAL_ID is matched to SOL_NUMBER. NOTICE_ID after the chosen sort keeps rows with
        // equal sort values in one order across offset pages.
        return dslContext.select(OPPORTUNITY_SEARCH_ALL_SAM_GOV.fields())
                .select(OPPORTUNITY.TRACKED, OPPORTUNITY.BESTFIT, OPPORTUNITY.ARCHIVED_AT, OPPORTUNITY.ID.as("opportunity_id"))
                .select(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.fields())
                .from(OPPORTUNITY_SEARCH_ALL_SAM_GOV)
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV.join(OPPORTUNITY)
                        .on(OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID)
                                .and(OPPORTUNITY.WORKSPACE_ID.eq(criteria.getWorkspaceId()))))
                .on(OPPORTUNITY_DETAILS_SAM_GOV.EXTERNAL_ID.eq(OPPORTUNITY_SEARCH_ALL_SAM_GOV.SOL_NUMBER))
                .leftJoin(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV)
                .on(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NOTICE_ID.eq(OPPORTUNITY_SEARCH_ALL_SAM_GOV.NOTICE_ID)
                        .and(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.WORKSPACE_ID.eq(criteria.getWorkspaceId())))
                .where(conditions(criteria))
                .orderBy(sortField(criteria), OPPORTUNITY_SEARCH_ALL_SAM_GOV.NOTICE_ID)
                .offset(criteria.getOffset())
                .limit(criteria.getPageSize())
                .fetch(EntityMapper::opportunitySearchRecordToOpportunitySearchDTO);
    }

    public Integer countLatestOpportunitySearch(OpportunitySearchCriteria criteria) {
        // Joins only the alignment table, because conditions may filter on its SCORE; no condition
        // uses the opportunity tables.
        return dslContext.selectCount()
                .from(OPPORTUNITY_SEARCH_ALL_SAM_GOV)
                .leftJoin(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV)
                .on(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NOTICE_ID.eq(OPPORTUNITY_SEARCH_ALL_SAM_GOV.NOTICE_ID)
                        .and(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.WORKSPACE_ID.eq(criteria.getWorkspaceId())))
                .where(conditions(criteria))
                .fetchOne(0, Integer.class);
    }

    private static Condition conditions(OpportunitySearchCriteria criteria) {
        // Each helper returns noCondition for an absent or empty input, so that filter drops out
        // of the AND; with no criteria set, every view row matches.
        var v = OPPORTUNITY_SEARCH_ALL_SAM_GOV;
        List<Condition> conditions = new ArrayList<>();
        conditions.add(in(v.NAICS_CODE, criteria.getNaicsCodes()));
        conditions.add(in(v.CLASSIFICATION_CODE, criteria.getClassificationCodes()));
        conditions.add(in(v.DEPARTMENT_AGENCY, criteria.getDepartmentAgencies()));
        conditions.add(in(v.TYPE, criteria.getTypes()));
        conditions.add(setAsides(criteria.getSetAsides()));
        // A null active flag keeps both active and inactive notices.
        if (criteria.getActive() != null) {
            conditions.add(v.ACTIVE.eq(criteria.getActive()));
        }
        conditions.add(range(v.POSTED_DATE, criteria.getPostedFrom(), criteria.getPostedTo()));
        conditions.add(range(v.CREATED_DATE, criteria.getCreatedFrom(), criteria.getCreatedTo()));
        // A relative due date replaces the deadline range: from now to now plus N days.
        if (criteria.getRelativeDueDate() != null) {
            // Example: a relativeDueDate of 7 matches deadlines from now to seven days ahead, with
            // both ends included. Any explicit deadline bounds are ignored, and past deadlines
            // drop out.
            OffsetDateTime now = OffsetDateTime.now();
            conditions.add(range(v.RESPONSE_DEADLINE, now, now.plusDays(criteria.getRelativeDueDate())));
        } else {
            conditions.add(range(v.RESPONSE_DEADLINE, criteria.getResponseDeadlineFrom(), criteria.getResponseDeadlineTo()));
        }
        if (criteria.getBusinessAlignmentScore() != null) {
            // The alignment row is left-joined, so a notice with no score for the workspace has a
            // null SCORE and fails this comparison.
            conditions.add(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SCORE.ge(criteria.getBusinessAlignmentScore()));
        }
        // Blank keywords, or keywords that KeywordSearch turns into null, add no filter. The query
        // text is bound as a value and matched with the 'simple' configuration.
        String tsQuery = StringUtils.isBlank(criteria.getKeywords()) ? null : KeywordSearch.toTsQuery(criteria.getKeywords());
        if (tsQuery != null) {
            conditions.add(DSL.condition("{0} @@ to_tsquery('simple', {1})", v.SEARCH_VECTOR, DSL.val(tsQuery)));
        }
        conditions.add(contains(criteria.getTitles(), v.TITLE));
        conditions.add(contains(criteria.getSubTier(), v.SUB_TIER));
        conditions.add(contains(criteria.getOffice(), v.OFFICE));
        // Each text filter is a trimmed, case-insensitive substring match against any of its
        // fields; for example, an office location matches if the city, state, zip or country code
        // contains it.
        conditions.add(contains(criteria.getOfficeLocation(), v.CITY, v.STATE, v.ZIP_CODE, v.COUNTRY_CODE));
        conditions.add(contains(criteria.getPlaceOfPerformance(), v.POP_STREET_ADDRESS, v.POP_CITY, v.POP_STATE, v.POP_ZIP, v.POP_COUNTRY));
        return DSL.and(conditions);
    }

    private static Condition in(Field<String> field, List<String> values) {
        // Exact IN match; a null or empty list means no filter.
        return values == null || values.isEmpty() ? DSL.noCondition() : field.in(values);
    }

    /**
     * "Full and Open" also matches notices with no set-aside; other values match the set-aside
     * ignoring case.
     */
    private static Condition setAsides(List<String> values) {
        if (values == null || values.isEmpty()) {
            return DSL.noCondition();
        }
        Field<String> setAside = OPPORTUNITY_SEARCH_ALL_SAM_GOV.SET_ASIDE;
        List<Condition> any = new ArrayList<>();
        for (String value : values) {
            if (StringUtils.isBlank(value)) {
                continue;
            }
            // Blank entries are skipped, and a list of only blanks means no filter. "Full and
            // Open" must match exactly after trimming. Other values go to LIKE with no added
            // wildcards, so they match the whole set-aside unless they contain % or _. Example:
            // "Full and Open" and " SBA " match null, empty, "No Set aside used" in any case, or
            // "sba".
            any.add("Full and Open".equals(value.trim())
                    ? setAside.isNull().or(setAside.eq("")).or(setAside.likeIgnoreCase("No Set aside used"))
                    : setAside.likeIgnoreCase(value.trim()));
        }
        return any.isEmpty() ? DSL.noCondition() : DSL.or(any);
    }

    private static Condition range(Field<OffsetDateTime> field, OffsetDateTime from, OffsetDateTime to) {
        // Either bound may be null; any bound that is given is inclusive.
        return (from == null ? DSL.noCondition() : field.ge(from)).and(to == null ? DSL.noCondition() : field.le(to));
    }

    @SafeVarargs
    private static Condition contains(String value, TableField<?, String>... fields) {
        if (StringUtils.isBlank(value)) {
            return DSL.noCondition();
        }
        List<Condition> any = new ArrayList<>();
        for (TableField<?, String> field : fields) {
            any.add(field.containsIgnoreCase(value.trim()));
        }
        return DSL.or(any);
    }

    private static SortField<?> sortField(OpportunitySearchCriteria criteria) {
        var v = OPPORTUNITY_SEARCH_ALL_SAM_GOV;
        // A null or unknown sort column sorts by posted date. Only SortDirection.ASC sorts
        // ascending, so a null order means descending, and nulls come last either way. The score
        // option sorts on the alignment table, which findLatestOpportunitySearch, the only caller,
        // left-joins.
        Field<?> field = switch (criteria.getSortColumn() == null ? "" : criteria.getSortColumn()) {
            case "title" -> v.TITLE;
            case "externalId" -> v.SOL_NUMBER;
            case "naics" -> v.NAICS_CODE;
            case "departmentAgency" -> v.DEPARTMENT_AGENCY;
            case "createdDate" -> v.CREATED_DATE;
            case "responseDeadline" -> v.RESPONSE_DEADLINE;
            case "setAside" -> v.SET_ASIDE;
            case "classificationCode" -> v.CLASSIFICATION_CODE;
            case "noticeType" -> v.TYPE;
            case "subTier" -> v.SUB_TIER;
            case "office" -> v.OFFICE;
            case "businessAlignmentScore" -> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SCORE;
            default -> v.POSTED_DATE;
        };
        return SortDirection.ASC.equals(criteria.getSortOrder()) ? field.asc().nullsLast() : field.desc().nullsLast();
    }
}
