/*
 * Sorts opportunities by a column name and a direction, returning a new list. The column name
 * selects a key extractor. Some extractors read the common opportunity record, and others pull the
 * matching field from whichever details subtype the record carries: SAM.gov, manual, eBuy or OCDS.
 * Every key goes through one comparing helper, which puts null keys last in both directions.
 * Unknown or null column names sort by created date.
 */
package com.calvitra.nextgen.util;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;

/**
 * Utility class for sorting opportunities.
 *
 */
@Slf4j
public class OpportunitySortUtils {

    private OpportunitySortUtils() { }

    public static List<OpportunityFullDTO> sortOpportunities(List<OpportunityFullDTO> opportunities,
                                                             String sortColumn,
                                                             SortDirection sortDirection) {

        // A switch on a null string throws NullPointerException, so a missing column becomes
        // createdDate before buildComparator runs.
        String col = (sortColumn == null) ? "createdDate" : sortColumn;
        // The input list is not modified. Stream sorting is stable, so records with equal keys
        // keep their incoming order, and toList gives an unmodifiable result.
        return opportunities.stream()
                .sorted(buildComparator(col, sortDirection))
                .toList();
    }

    private static Comparator<OpportunityFullDTO> buildComparator(String sortColumn, SortDirection direction) {
        // A null direction, or anything other than DESC, sorts ascending.
        boolean desc = SortDirection.DESC.equals(direction);

        return switch (sortColumn) {
            // Opportunity DTO fields
            case "businessAlignmentScore" -> comparing(OpportunitySortUtils::getBusinessAlignmentScore, desc);
            // Lowercasing makes title order case-insensitive, so "alpha" comes before "Bravo". A
            // null title stays null and lands last.
            case "title" -> comparing(dto -> dto.getOpportunityDTO().getTitle() != null
                    ? dto.getOpportunityDTO().getTitle().toLowerCase() : null, desc);
            case "opportunityType" -> comparing(dto -> dto.getOpportunityDTO().getOpportunityType(), desc);
            case "opportunitySource" -> comparing(dto -> dto.getOpportunityDTO().getOpportunitySource(), desc);
            case "trackedDate" -> comparing(dto -> dto.getOpportunityDTO().getTrackedDate(), desc);
            case "stageName" -> comparing(dto -> dto.getOpportunityDTO().getStageName(), desc);

            // Opportunity Details DTO fields - extract via helper methods
            case "type" -> comparing(OpportunitySortUtils::getType, desc);
            case "naics" -> comparing(OpportunitySortUtils::getNaicsCode, desc);
            case "departmentAgency" -> comparing(OpportunitySortUtils::getDepartmentAgencyOrCustomer, desc);
            case "dueDate" -> comparing(OpportunitySortUtils::getDueDate, desc);
            case "active" -> comparing(OpportunitySortUtils::getActive, desc);
            case "setAside" -> comparing(OpportunitySortUtils::getSetAside, desc);
            case "postedDate" -> comparing(OpportunitySortUtils::getPostedDate, desc);
            case "createdDate" -> comparing(OpportunitySortUtils::getCreatedDate, desc);

            // Any unrecognised column name falls back to created date instead of failing, which
            // matches the null-column default.
            default -> comparing(OpportunitySortUtils::getCreatedDate, desc);
        };
    }

    private static <T extends Comparable<T>> Comparator<OpportunityFullDTO> comparing(
            Function<OpportunityFullDTO, T> keyExtractor, boolean desc) {
        // The direction applies only to non-null keys, because nullsLast wraps it and nulls end up
        // after every value either way. For due dates [Mar 2, null, Mar 1], ascending gives Mar 1,
        // Mar 2, null, and descending gives Mar 2, Mar 1, null.
        Comparator<T> comparator = desc ? Comparator.reverseOrder() : Comparator.naturalOrder();
        return Comparator.comparing(keyExtractor, Comparator.nullsLast(comparator));
    }

    private static Integer getBusinessAlignmentScore(OpportunityFullDTO dto) {
        // A record with no score sorts last rather than being treated as zero.
        return dto.getOpportunityDTO().getScore() != null
                ? dto.getOpportunityDTO().getScore().getTotalScore() : null;
    }

    // Helper methods to extract fields from details DTO
    private static String getType(OpportunityFullDTO dto) {
        // Only SAM.gov details have a type. Any other subtype, or none, yields null and sorts
        // last.
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsSamGovDTO samgov) {
            return samgov.getType() != null ? samgov.getType().toLowerCase() : null;
        }
        return null;
    }

    private static String getNaicsCode(OpportunityFullDTO dto) {
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsSamGovDTO samgov) {
            return samgov.getNaicsCode();
        }
        return null;
    }

    /**
     * The organisation sits in a different field for each subtype: SAM.gov and eBuy use department
     * agency, and manual uses customer. OCDS and any other subtype give null.
     */
    private static String getDepartmentAgencyOrCustomer(OpportunityFullDTO dto) {
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsSamGovDTO samgov) {
            return samgov.getDepartmentAgency() != null ? samgov.getDepartmentAgency().toLowerCase() : null;
        }
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsManualDTO manual) {
            return manual.getCustomer() != null ? manual.getCustomer().toLowerCase() : null;
        }
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsEbuyDTO ebuy) {
            return ebuy.getDepartmentAgency() != null ? ebuy.getDepartmentAgency().toLowerCase() : null;
        }
        return null;
    }

    /**
     * The first matching subtype decides the due date: SAM.gov response deadline, manual due date,
     * eBuy due date, or OCDS submission deadline.
     */
    private static LocalDateTime getDueDate(OpportunityFullDTO dto) {
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsSamGovDTO samgov) {
            return samgov.getResponseDeadline();
        }
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsManualDTO manual) {
            return manual.getDueDate();
        }
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsEbuyDTO ebuy) {
            return ebuy.getDueDate() != null ? ebuy.getDueDate() : null;
        }
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsOcdsDTO ocds) {
            return ocds.getSubmissionDeadline();
        }

        return null;
    }

    private static Boolean getActive(OpportunityFullDTO dto) {
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsSamGovDTO samgov) {
            return samgov.getActive();
        }
        // Non-SAM.gov records return FALSE, not null, so they sort among inactive records. Only a
        // SAM.gov record with a null flag goes last.
        return Boolean.FALSE;
    }

    private static String getSetAside(OpportunityFullDTO dto) {
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsSamGovDTO samgov) {
            return samgov.getSetAside() != null ? samgov.getSetAside().toLowerCase() : null;
        }
        return null;
    }

    /**
     * Manual details supply no posted date here, so manual records sort last on this column.
     */
    private static LocalDateTime getPostedDate(OpportunityFullDTO dto) {
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsSamGovDTO samgov) {
            return samgov.getPostedDate();
        }
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsEbuyDTO ebuy) {
            return ebuy.getPostedDate() != null ? ebuy.getPostedDate() : null;
        }
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsOcdsDTO ocds) {
            return ocds.getLatestReleaseDate();
        }
        return null;
    }

    /**
     * Manual records also get no created date, so they sort last under the default ordering.
     */
    private static LocalDateTime getCreatedDate(OpportunityFullDTO dto) {
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsSamGovDTO samgov) {
            return samgov.getCreatedDate();
        }
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsEbuyDTO ebuy) {
            return ebuy.getCreatedDate() != null ? ebuy.getCreatedDate() : null;
        }
        if (dto.getOpportunityDetailsDTO() instanceof OpportunityDetailsOcdsDTO ocds) {
            return ocds.getPublishedDate() != null ? ocds.getPublishedDate() : null;
        }
        return null;
    }
}
