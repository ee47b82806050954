/*
 * Turns one joined jOOQ search row into an EbuyOpportunitySearch, reading typed columns of the
 * eBuy search table plus a few fields looked up by name, and nests a business-alignment score
 * built from the alignment table's columns of the same row. Lombok's UtilityClass makes both
 * methods static, so the static mapper can call buildScore; the query feeding it must select every
 * column and alias read here.
 */
package com.calvitra.ebuy.mapper;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_EBUY;

import com.calvitra.ebuy.dto.EbuyOpportunitySearch;
import com.calvitra.nextgen.dto.EbuyBusinessAlignmentScore;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import lombok.experimental.UtilityClass;

import org.jooq.Record;

@UtilityClass
public class EbuyMapper {

    /**
     * Fields read by string name (status, updated_at, tracked, archived_at, opportunity_id,
     * contract_vehicle) depend on the query's own aliases, not the generated table, so renaming an
     * alias there breaks the mapping here. Timestamps keep their wall-clock time and drop the
     * offset, so 14:00 at +02:00 becomes 14:00, and a null column stays null. A null tracked reads
     * as false, archived is true exactly when archived_at is set, and matchedColumns starts as a
     * fresh empty list.
     */
    public static EbuyOpportunitySearch ebuyRecordToOpportunitySearch(Record r) {
        return EbuyOpportunitySearch.builder()
                .requestId(r.getValue(OPPORTUNITY_SEARCH_EBUY.REQUEST_ID))
                .vehicleName(r.getValue(OPPORTUNITY_SEARCH_EBUY.VEHICLE_NAME))
                .requestTitle(r.getValue(OPPORTUNITY_SEARCH_EBUY.REQUEST_TITLE))
                .status(r.get("status", String.class))
                .lastUpdated(r.get("updated_at", OffsetDateTime.class) != null
                        ? r.get("updated_at", OffsetDateTime.class).toLocalDateTime() : null)
                .postedDate(r.getValue(OPPORTUNITY_SEARCH_EBUY.POSTED_DATE) != null
                        ? r.getValue(OPPORTUNITY_SEARCH_EBUY.POSTED_DATE).toLocalDateTime() : null)
                .dueDate(r.getValue(OPPORTUNITY_SEARCH_EBUY.DUE_DATE) != null
                        ? r.getValue(OPPORTUNITY_SEARCH_EBUY.DUE_DATE).toLocalDateTime() : null)
                .contactName(r.getValue(OPPORTUNITY_SEARCH_EBUY.CONTACT_NAME))
                .departmentAgency(r.getValue(OPPORTUNITY_SEARCH_EBUY.DEPARTMENT_AGENCY))
                .subTier(r.getValue(OPPORTUNITY_SEARCH_EBUY.SUB_TIER))
                .tracked(Boolean.TRUE.equals(r.get("tracked", Boolean.class)))
                .archived(r.get("archived_at", OffsetDateTime.class) != null)
                .opportunityId(r.get("opportunity_id", Long.class))
                .matchedColumns(new ArrayList<>())
                .contractVehicle(r.get("contract_vehicle", String.class))
                .score(buildScore(r))
                .build();
    }

    /**
     * Copies each score column unchanged, so null scores pass through to the DTO.
     */
    private EbuyBusinessAlignmentScore buildScore(Record dbRecord) {
        return EbuyBusinessAlignmentScore.builder()
                .totalScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.SCORE))
                .agencyScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.AGENCY_SCORE))
                .contractVehicleScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.CONTRACT_VEHICLE_SCORE))
                .contractTypeScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.CONTRACT_TYPE_SCORE))
                .naicsCodeScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.NAICS_CODE_SCORE))
                .categoryScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.CATEGORY_SCORE))
                .subAgencyScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.SUB_AGENCY_SCORE))
                .deliveryScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.DELIVERY_SCORE))
                .build();
    }
}
