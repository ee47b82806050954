/*
 * Builds SQL text for searching EBUY opportunities. buildCondition turns each filled-in criterion
 * into a predicate through QueryUtils helpers and joins them with AND. buildSorter maps a sort
 * column name to an ORDER BY expression. The alias is concatenated directly onto column names, so
 * it must carry its own separator. The surrounding query must expose the osew and ose aliases,
 * which are hard-coded here.
 */
package com.calvitra.ebuy.utils;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.ebuy.domain.EbuySearchCriteria;
import com.calvitra.utils.QueryUtils;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import lombok.experimental.UtilityClass;

@UtilityClass
public class EbuyOpportunitySearchQueryBuilder {

    private static final String COLUMN_DUE_DATE = "due_date";

    /** SQL condition for the search WHERE clause; alias is prefixed to the EBUY column names. */
    public static String buildCondition(EbuySearchCriteria criteria, String alias) {
        // Fragments that come back null are skipped, so an unset criterion adds no predicate.
        var parts = new ArrayList<String>();

        var dept = QueryUtils.buildExactMatchCondition(alias + "department_agency", criteria.getDepartmentAgencies());
        if (dept != null) parts.add(dept);

        // status and last_updated always use the osew. prefix, regardless of alias.
        var status = QueryUtils.buildExactMatchCondition("osew.status", criteria.getStatus());
        if (status != null) parts.add(status);

        var lastUpdated = QueryUtils.buildOffsetDateTimeRangeCondition("osew.updated_at", criteria.getLastUpdatedFrom(), criteria.getLastUpdatedTo());
        if (lastUpdated != null) parts.add(lastUpdated);

        // The null check comes before the call, so the LIKE helper only ever receives a value.
        if (criteria.getSubTier() != null) {
            parts.add(QueryUtils.buildWholeStringLikeCondition(alias + "sub_tier", criteria.getSubTier()));
        }

        var posted = QueryUtils.buildOffsetDateTimeRangeCondition(alias + "posted_date", criteria.getPostedFrom(), criteria.getPostedTo());
        if (posted != null) parts.add(posted);

        // A relative due date wins over any explicit due-date bounds. For example, 7 gives the
        // window from now to now plus 7 days, on the server clock.
        if (criteria.getRelativeDueDate() != null) {
            var from = OffsetDateTime.now();
            var to = from.plusDays(criteria.getRelativeDueDate().intValue());
            parts.add(QueryUtils.buildOffsetDateTimeRangeCondition(alias + COLUMN_DUE_DATE, from, to));
        } else {
            var due = QueryUtils.buildOffsetDateTimeRangeCondition(alias + COLUMN_DUE_DATE, criteria.getDueDateFrom(), criteria.getDueDateTo());
            if (due != null) parts.add(due);
        }

        var title = QueryUtils.buildFieldSearchCondition(alias + "request_title", criteria.getName());
        if (title != null) parts.add(title);

        var vehicle = QueryUtils.buildFieldSearchCondition(alias + "vehicle_name", criteria.getVehicleNames());
        if (vehicle != null) parts.add(vehicle);

        var contractVehicle = QueryUtils.buildFieldSearchCondition(alias + "contract_vehicle", criteria.getContractVehicle());
        if (contractVehicle != null) parts.add(contractVehicle);

        // Keyword search receives the bare alias rather than one column, so the helper chooses the
        // columns it searches.
        var keywords = QueryUtils.buildKeywordSearchCondition(alias, criteria.getKeywords());
        if (keywords != null) parts.add(keywords);

        // Falls back to "true" so that a WHERE clause built from empty criteria stays valid and
        // matches every row.
        return parts.isEmpty() ? "true" : String.join(" AND ", parts);
    }

    public static String buildSorter(EbuySearchCriteria criteria) {
        // A null column defaults to posted date, and unrecognised names reach posted_date through
        // the inner default as well.
        var raw = criteria.getSortColumn() == null ? "postedDate" : criteria.getSortColumn();
        // Any order other than DESC, including null, sorts ascending.
        var desc = SortDirection.DESC.equals(criteria.getSortOrder());

        // Appended to every ordering so that rows with equal sort keys come back in a fixed order.
        var tiebreaker = ", ose.request_id";

        return switch (raw) {
            // Unlike the other columns, this one keeps NULLS LAST in both directions and is not
            // passed through protect.
            case "lastUpdated" -> "osew.updated_at" + (desc ? " DESC NULLS LAST" : " NULLS LAST") + tiebreaker;
            default -> {
                var col = switch (raw) {
                    case "requestTitle" -> "request_title";
                    case "subTier" -> "sub_tier";
                    case "dueDate" -> COLUMN_DUE_DATE;
                    case "contractVehicle" -> "contract_vehicle";
                    case "departmentAgency" -> "department_agency";
                    case "vehicleName" -> "vehicle_name";
                    case "contactName" -> "contact_name";
                    case "status" -> "status";
                    case "businessAlignmentScore" -> "score";
                    default -> "posted_date";
                };
                // These columns carry no alias, and NULLS LAST is added only when sorting
                // descending.
                yield QueryUtils.protect(col) + (desc ? " DESC NULLS LAST" : "") + tiebreaker;
            }
        };
    }
}
