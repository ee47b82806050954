package com.calvitra.ebuy.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.nextgen.domain.OpportunityDetailsDTO;
import com.calvitra.nextgen.dto.EbuyBusinessAlignmentScore;
import com.calvitra.nextgen.enums.EntitySource;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Details of an opportunity sourced from eBuy.
 *
 * <p>A few fields use a JSON property name that differs from the Java field:</p>
 * <ol>
 *   <li><b>{@link #postedDate}</b> &mdash; mapped to the JSON property
 *       {@code lastUpdated}.</li>
 *   <li><b>{@link #createdDate}</b> &mdash; mapped to the JSON property
 *       {@code postedDate}.</li>
 * </ol>
 *
 * <p>Date fields annotated with {@code @JsonFormat} are written as
 * {@code yyyy-MM-dd} strings.</p>
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class OpportunityDetailsEbuyDTO implements OpportunityDetailsDTO {

    private Integer id;
    private Integer opportunityId;
    private String requestId;
    private String vehicleName;
    private String requestTitle;

    /**
     * Only the date is written, so the time of day is dropped. A value at 14:30 comes out as that
     * day alone.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @JsonProperty("lastUpdated")
    private LocalDateTime postedDate;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime dueDate;

    private String contactName;
    private String departmentAgency;
    private String subTier;

    /**
     * The explicit name keeps the JSON property fixed as "upiid", whatever name the getter would
     * otherwise give.
     */
    @JsonProperty("upiid")
    private String uPiid;

    private String followOnRequirement;

    @JsonProperty("previousRfiInformation")
    private String previousRfiInfo;

    private String contractType;
    private String delivery;
    private String awardMethod;
    private String category;
    private String contactEmail;
    private String contactPhone;

    /**
     * This field is written as "postedDate" while the postedDate field is written as
     * "lastUpdated". Changing either name alone would put two properties with the same JSON name
     * on one object.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @JsonProperty("postedDate")
    private LocalDateTime createdDate;

    private String status;

    private String contractVehicle;

    private String competitionType;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime qaDeadline;

    private boolean tracked;
    /**
     * Unlike the other dates, this one has no format, so its time part is kept in JSON.
     */
    private LocalDateTime archivedAt;
    private boolean archived;
    private boolean proposalStarted;
    private Integer proposalId;
    private boolean hasArchivedProposal;

    private String naicsCode;

    private EbuyBusinessAlignmentScore score;

    @Builder.Default
    private EntitySource opportunitySource = EntitySource.EBUY;

    /**
     * The eBuy request id serves as the external id of the opportunity.
     *
     * @return the request id
     */
    @Override
    public String getExternalId() {
        return requestId;
    }

}
