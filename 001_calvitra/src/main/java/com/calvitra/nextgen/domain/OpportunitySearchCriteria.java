/*
 * Builds the filter, paging and sort values for an opportunity search from an
 * OpportunitySearchRequest through fromRequest. List and single-value fields are copied as given.
 * The NAICS and classification strings are split by CSVUtils, and the page number becomes a row
 * offset. Six date strings are parsed with the US date formatter in one shared zone. Any range
 * whose start falls after its end raises IllegalArgumentException. Lombok supplies accessors, a
 * builder and both constructors.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.CommonUtils;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OpportunitySearchCriteria {

    private List<String> naicsCodes;
    private List<String> classificationCodes;
    private List<String> departmentAgencies;
    private List<String> setAsides;
    private List<String> types;
    private Boolean active;
    private OffsetDateTime postedFrom;
    private OffsetDateTime postedTo;
    private OffsetDateTime responseDeadlineFrom;
    private OffsetDateTime responseDeadlineTo;
    private Integer relativeDueDate;
    private OffsetDateTime createdFrom;
    private OffsetDateTime createdTo;
    private Integer businessAlignmentScore;
    private Integer offset;
    private Integer pageSize;
    private String sortColumn;
    private SortDirection sortOrder;
    /**
     * Primitive, so it defaults to 0, and fromRequest never assigns it; callers must set it
     * separately.
     */
    private int workspaceId;
    private String keywords;
    private String titles;
    private String subTier;
    private String office;
    private String officeLocation;
    private String placeOfPerformance;

    /**
     * Overwrites every field except workspaceId; if a range check throws, the fields already
     * assigned stay changed on this object.
     */
    public void fromRequest(OpportunitySearchRequest request) {
        // Pagination parameters
        offset = request.getPageNumber() * request.getPageSize();
        // The offset above is the page number times the page size: page 2 with page size 25 gives
        // offset 50, and page 0 gives 0.
        pageSize = request.getPageSize();
        sortColumn = request.getSortColumn();
        sortOrder = SortDirection.from(request.getSortOrder());

        // Handle comma-separated strings for multi-select fields
        naicsCodes = CSVUtils.getCsvValues(request.getNaics());
        classificationCodes = CSVUtils.getCsvValues(request.getClassificationCode());

        // Handle list-based multi-select fields
        departmentAgencies = request.getDepartmentAgencies();
        setAsides = request.getSetAside();
        types = request.getNoticeType();

        // One zone is used for all six dates, so both ends of each range are compared in the same
        // offset.
        ZoneId zoneId = CommonUtils.zoneId;

        // Handle single-value fields
        active = request.getActive();
        keywords = request.getKeywords();
        titles = request.getName();
        subTier = request.getSubTier();
        office = request.getOffice();
        officeLocation = request.getOfficeLocation();
        placeOfPerformance = request.getPlaceOfPerformance();
        businessAlignmentScore = request.getBusinessAlignmentScore();
        relativeDueDate = request.getRelativeDueDate();

        // Handle date fields
        // Date range fields
        postedFrom = CommonUtils.getOffsetDateTime(request.getPostedFrom(), CommonUtils.usDateFormatter, zoneId, false);
        postedTo = CommonUtils.getOffsetDateTime(request.getPostedTo(), CommonUtils.usDateFormatter, zoneId, true);
        responseDeadlineFrom = CommonUtils.getOffsetDateTime(request.getDueFrom(), CommonUtils.usDateFormatter, zoneId, false);
        responseDeadlineTo = CommonUtils.getOffsetDateTime(request.getDueTo(), CommonUtils.usDateFormatter, zoneId, true);
        createdFrom = CommonUtils.getOffsetDateTime(request.getCreatedFrom(), CommonUtils.usDateFormatter, zoneId, false);
        createdTo = CommonUtils.getOffsetDateTime(request.getCreatedTo(), CommonUtils.usDateFormatter, zoneId, true);

        // Validate date ranges
        if (postedFrom != null && postedTo != null && postedFrom.isAfter(postedTo)) {
            throw new IllegalArgumentException("Posted from must be before posted to");
        }
        if (responseDeadlineFrom != null && responseDeadlineTo != null && responseDeadlineFrom.isAfter(responseDeadlineTo)) {
            throw new IllegalArgumentException("Response deadline from must be before response deadline to");
        }
        if (createdFrom != null && createdTo != null && createdFrom.isAfter(createdTo)) {
            throw new IllegalArgumentException("Created from must be before created to");
        }

    }
}
