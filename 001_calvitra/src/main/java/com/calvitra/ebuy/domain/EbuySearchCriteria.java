/*
 * Holds the filter, paging and sort settings for a search and fills them from an
 * EbuySearchRequest. fromRequest copies the list and text filters as given, turns page number and
 * size into a row offset, and parses each date bound with the shared US date formatter and zone.
 * It then rejects any date range whose start is after its end. workspaceId is not assigned there,
 * so it keeps whatever value it already had. Lombok supplies the accessors, builder and both
 * constructors.
 */
package com.calvitra.ebuy.domain;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.utils.CommonUtils;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EbuySearchCriteria {
    private int workspaceId;

    private List<String> departmentAgencies;

    private List<String> status;

    private String subTier;

    private String keywords;

    private String name;

    private String vehicleNames;

    private String contractVehicle;

    private OffsetDateTime postedFrom;

    private OffsetDateTime postedTo;

    private OffsetDateTime dueDateFrom;

    private OffsetDateTime dueDateTo;

    private Integer relativeDueDate;

    private OffsetDateTime lastUpdatedFrom;

    private OffsetDateTime lastUpdatedTo;

    private Integer offset;

    private Integer pageSize;

    private String sortColumn;

    private SortDirection sortOrder;

    /**
     * Overwrites every field except workspaceId from the request, then validates the three date
     * ranges, throwing IllegalArgumentException on the first inverted one.
     */
    public void fromRequest(EbuySearchRequest request) {
        // The offset is the number of rows to skip, so page 0 gives 0 and page 2 with size 25
        // gives 50.
        this.offset = request.getPageNumber() * request.getPageSize();
        this.pageSize = request.getPageSize();
        this.sortColumn = request.getSortColumn();
        this.sortOrder = SortDirection.from(request.getSortOrder());
        this.departmentAgencies = request.getDepartmentAgencies();
        this.status = request.getStatus();
        this.subTier = request.getSubTier();
        this.keywords = request.getKeywords();
        this.name = request.getName();
        this.vehicleNames = request.getVehicleName();
        this.contractVehicle = request.getContractVehicle();

        var zoneId = CommonUtils.zoneId;
        // Every "from" bound passes false and every "to" bound passes true as the last argument,
        // with the same formatter and zone.
        this.postedFrom = CommonUtils.getOffsetDateTime(request.getPostedFrom(), CommonUtils.usDateFormatter, zoneId, false);
        this.postedTo = CommonUtils.getOffsetDateTime(request.getPostedTo(), CommonUtils.usDateFormatter, zoneId, true);
        this.dueDateFrom = CommonUtils.getOffsetDateTime(request.getDueFrom(), CommonUtils.usDateFormatter, zoneId, false);
        this.dueDateTo = CommonUtils.getOffsetDateTime(request.getDueTo(), CommonUtils.usDateFormatter, zoneId, true);
        this.relativeDueDate = request.getRelativeDueDate();
        this.lastUpdatedFrom = CommonUtils.getOffsetDateTime(request.getLastUpdatedFrom(), CommonUtils.usDateFormatter, zoneId, false);
        this.lastUpdatedTo = CommonUtils.getOffsetDateTime(request.getLastUpdatedTo(), CommonUtils.usDateFormatter, zoneId, true);

        // A range is checked only when both ends are set, and equal ends pass because isAfter is
        // strict.
        if (this.postedFrom != null && this.postedTo != null && this.postedFrom.isAfter(this.postedTo)) {
            throw new IllegalArgumentException("Posted from must be before posted to");
        }

        if (this.dueDateFrom != null && this.dueDateTo != null && this.dueDateFrom.isAfter(this.dueDateTo)) {
            throw new IllegalArgumentException("Due date from must be before due date to");
        }

        if (this.lastUpdatedFrom != null && this.lastUpdatedTo != null && this.lastUpdatedFrom.isAfter(this.lastUpdatedTo)) {
            throw new IllegalArgumentException("Last updated from must be before last updated to");
        }
    }
}
