/*
 * Holds one opportunity row returned by a search, with identifiers, dates, flags, matched column
 * names and an alignment score. Lombok supplies accessors, a builder and both constructors, and
 * EbuySearchColumn reads five of the string getters.
 */
package com.calvitra.ebuy.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calvitra.nextgen.dto.EbuyBusinessAlignmentScore;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for returning search results with context about which columns matched
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EbuyOpportunitySearch {

    private String requestId;
    private String vehicleName;
    private String requestTitle;
    private String status;

    /**
     * Each date is LocalDateTime but serializes with a date-only pattern, so any time of day is
     * dropped from JSON.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime lastUpdated;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime postedDate;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime dueDate;

    private String contactName;
    private String departmentAgency;
    private String subTier;

    /**
     * Primitive flags default to false when built without them.
     */
    private boolean tracked;
    private boolean archived;
    
    private Long opportunityId;

    // Search context: what was matched
    private List<String> matchedColumns;
    
    // Vehicle
    private String contractVehicle;
    
    // Business Alignment
    private EbuyBusinessAlignmentScore score;
    private boolean profileDefined;
}
