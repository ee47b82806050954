/*
 * Reads and writes eBuy search rows through jOOQ, keyed on request_id. Single-row lookup and two
 * insert variants serve the ingest and upsert services. Paged batch reads join the workspace link
 * table and filter by a given workspace id or by a null workspace. The search builds raw SQL whose
 * filter and sort come from EbuyOpportunitySearchQueryBuilder. The page query and the count query
 * share buildBaseQuery, so both use the same filter, and SystemUtils.isCloudMode() decides which
 * workspace rows they see.
 */
package com.calvitra.ebuy.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchEbuy;
import com.calvitra.ebuy.domain.EbuyParsedRequest;
import com.calvitra.ebuy.domain.EbuySearchCriteria;
import com.calvitra.ebuy.dto.EbuyOpportunitySearch;
import com.calvitra.ebuy.mapper.EbuyMapper;
import com.calvitra.ebuy.utils.EbuyOpportunitySearchQueryBuilder;
import com.calvitra.utils.SystemUtils;

import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class OpportunitySearchEbuyRepository {

    /**
     * Select list for the page query only. The aliases o and osba exist only in the LEFT JOINs
     * that buildBaseQuery adds when isCount is false, so this list cannot be used with a count
     * query. tracked is true when an opportunity row in the criteria's workspace is linked through
     * opportunity_details_ebuy.
     */
    private static final String EBUY_SEARCH_COLUMNS = """
            ose.request_id, ose.vehicle_name, ose.contract_vehicle, ose.request_title,
            ose.posted_date, ose.due_date, ose.contact_name, ose.department_agency,
            ose.sub_tier, osew.status, osew.updated_at, (o.id IS NOT NULL) AS tracked,
            o.archived_at, o.id AS opportunity_id,
            osba.score, osba.agency_score, osba.contract_vehicle_score,
            osba.contract_type_score, osba.naics_code_score, osba.category_score,
            osba.sub_agency_score, osba.delivery_score
            """;

    private final DSLContext dslContext;

    /**
     * Returns empty when no row has this request_id; jOOQ's fetchOptional throws if more than one
     * row matches.
     */
    public Optional<OpportunitySearchEbuy> findByRequestId(String requestId) {
        return dslContext.selectFrom(Tables.OPPORTUNITY_SEARCH_EBUY)
                .where(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID.eq(requestId))
                .fetchOptionalInto(OpportunitySearchEbuy.class);
    }

    /**
     * Inserts only when request_id is new; on conflict the stored row is left untouched. The
     * returned count is 1 for a new row and 0 for a duplicate, and ingest uses it to decide
     * whether to compute business alignment.
     */
    public int insert(EbuyParsedRequest request) {
        return dslContext.insertInto(Tables.OPPORTUNITY_SEARCH_EBUY)
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID, request.getRequestId())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.VEHICLE_NAME, request.getVehicleName())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.CONTRACT_VEHICLE, request.getContractVehicle())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.POSTED_DATE, request.getPostedDate())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.CONTACT_NAME, request.getContactName())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.DEPARTMENT_AGENCY, request.getDepartmentAgency())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.SUB_TIER, request.getSubTier())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.DUE_DATE, request.getDueDate())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_TITLE, request.getRequestTitle())
                .onConflict(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID)
                .doNothing()
                .execute();
    }

    /**
     * Upsert: on a request_id conflict every other column is overwritten with the incoming value,
     * nulls included. That is why the service merges incoming fields with the stored row before
     * calling this.
     */
    public void insertOrUpdate(EbuyParsedRequest request) {
        dslContext.insertInto(Tables.OPPORTUNITY_SEARCH_EBUY)
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID, request.getRequestId())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.VEHICLE_NAME, request.getVehicleName())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.CONTRACT_VEHICLE, request.getContractVehicle())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.POSTED_DATE, request.getPostedDate())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.CONTACT_NAME, request.getContactName())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.DEPARTMENT_AGENCY, request.getDepartmentAgency())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.SUB_TIER, request.getSubTier())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.DUE_DATE, request.getDueDate())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_TITLE, request.getRequestTitle())
                .onConflict(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID)
                .doUpdate()
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.VEHICLE_NAME, request.getVehicleName())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.CONTRACT_VEHICLE, request.getContractVehicle())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.POSTED_DATE, request.getPostedDate())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.CONTACT_NAME, request.getContactName())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.DEPARTMENT_AGENCY, request.getDepartmentAgency())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.SUB_TIER, request.getSubTier())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.DUE_DATE, request.getDueDate())
                .set(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_TITLE, request.getRequestTitle())
                .execute();
    }

    /**
     * One page of requests linked to the given workspace.
     */
    public List<OpportunitySearchEbuy> getAllBatchByWorkspace(int workspaceId, int offset, int limit) {
        return getAllBatchWithWorkspaceCondition(
                Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.eq(workspaceId),
                offset, limit);
    }

    /**
     * One page of requests whose workspace link has a null workspace_id.
     */
    public List<OpportunitySearchEbuy> getAllBatch(int offset, int limit) {
        return getAllBatchWithWorkspaceCondition(
                Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNull(),
                offset, limit);
    }

    /**
     * The inner join drops requests with no workspace link, and the workspace condition sits in
     * the ON clause. Ordering by request_id keeps pages stable across calls. For example, offset
     * 200 with limit 100 returns the 201st to 300th rows in that order.
     */
    private List<OpportunitySearchEbuy> getAllBatchWithWorkspaceCondition(
            Condition workspaceCondition, int offset, int limit) {
        return dslContext.select(Tables.OPPORTUNITY_SEARCH_EBUY.fields())
                .from(Tables.OPPORTUNITY_SEARCH_EBUY)
                .join(Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .on(Tables.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID
                        .eq(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID))
                .and(workspaceCondition)
                .orderBy(Tables.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID)
                .limit(limit)
                .offset(offset)
                .fetchInto(OpportunitySearchEbuy.class);
    }

    /**
     * Appends the sort from buildSorter and the paging to the shared base query. For example,
     * pageSize 25 and offset 50 produce "LIMIT 25 OFFSET 50". Each record is then mapped by
     * EbuyMapper.
     */
    public List<EbuyOpportunitySearch> findLatestEbuyOpportunitySearch(EbuySearchCriteria criteria) {
        String sql = buildBaseQuery(criteria, false) + String.format(" ORDER BY %s LIMIT %d OFFSET %d",
                EbuyOpportunitySearchQueryBuilder.buildSorter(criteria),
                criteria.getPageSize(),
                criteria.getOffset());
        return dslContext.fetch(sql).stream()
                .map(EbuyMapper::ebuyRecordToOpportunitySearch)
                .toList();
    }

    /**
     * Runs the same base query with COUNT(*), so the total matches the filter used by
     * findLatestEbuyOpportunitySearch. The single result row is read as an Integer.
     */
    public Integer countLatestEbuyOpportunitySearch(EbuySearchCriteria criteria) {
        String sql = buildBaseQuery(criteria, true);
        return dslContext.fetchOne(sql).into(Integer.class);
    }

    /**
     * Assembles SELECT, FROM, the workspace join, any LEFT JOINs and the WHERE clause. In cloud
     * mode the workspace link must match the criteria's workspace id. Otherwise only links with a
     * null workspace_id are joined.
     */
    private String buildBaseQuery(EbuySearchCriteria criteria, boolean isCount) {
        String selectClause = isCount ? "COUNT(*)" : EBUY_SEARCH_COLUMNS;
        String workspaceFilter = SystemUtils.isCloudMode()
                ? "osew.workspace_id = " + criteria.getWorkspaceId()
                : "osew.workspace_id IS NULL";

        // The LEFT JOINs add tracking and score columns without dropping requests that lack them.
        // They are scoped to the criteria's workspace id in both modes and are omitted for counts.
        // The text block ends with a newline, so "%sWHERE" still starts WHERE on its own line
        // whether or not the joins are present.
        String trackedJoins = isCount ? "" : String.format("""
                LEFT JOIN opportunity_details_ebuy ode ON ode.request_id = ose.request_id
                LEFT JOIN opportunity o ON o.id = ode.opportunity_id AND o.workspace_id = %d
                LEFT JOIN opportunity_search_business_alignment_ebuy osba
                    ON osba.request_id = ose.request_id
                    AND osba.workspace_id = %d
                """, criteria.getWorkspaceId(), criteria.getWorkspaceId());

        // The "ose." prefix makes buildCondition's predicates refer to the search table alias used
        // in FROM.
        return String.format("""
                SELECT %s
                FROM opportunity_search_ebuy ose
                JOIN opportunity_search_ebuy_workspace osew
                    ON osew.request_id = ose.request_id
                    AND %s
                %sWHERE %s
                """, 
                selectClause,
                workspaceFilter,
                trackedJoins,
                EbuyOpportunitySearchQueryBuilder.buildCondition(criteria, "ose."));
    }
}
