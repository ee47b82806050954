/*
 * Carries one opportunity record as a mutable bean. The fields above the divider are read from and
 * written to JSON by Jackson, while the fields below it carry @JsonIgnore, so Jackson skips them
 * on both output and input. Lombok generates a getter and setter per field, an all-arguments
 * constructor that @Builder relies on, equality and hashing over every field, and toString.
 */
package com.calvitra.nextgen.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@AllArgsConstructor
@Builder
public class OpportunitySearch {
    public OpportunitySearch() {
    }

    @Getter
    @Setter
    private String title;

    @Getter
    @Setter
    private String externalId;

    @Getter
    @Setter
    private String naics;

    @Getter
    @Setter
    private String departmentAgency;

    @Getter
    @Setter
    private String postedDate;

    @Getter
    @Setter
    private String responseDeadline;

    @Getter
    @Setter
    private String setAside;

    @Getter
    @Setter
    private String classificationCode;

    @Getter
    @Setter
    private String noticeType;

    /**
     * The four flags are primitive booleans, so a value absent from the JSON leaves them false,
     * never null, unlike the Integer opportunityId.
     */
    @Getter
    @Setter
    private boolean active;

    @Getter
    @Setter
    private boolean tracked;

    @Getter
    @Setter
    private boolean archived;

    @Getter
    @Setter
    private boolean bestFit;

    @Getter
    @Setter
    private Integer opportunityId;

    /**
     * Serialized as a nested object, and its own equals decides whether two searches compare
     * equal.
     */
    @Getter
    @Setter
    private SamGovBusinessAlignmentScore score;

    @Getter
    @Setter
    private boolean profileDefined;  

    @Getter
    @Setter
    private String createdDate;

    @Getter
    @Setter
    private List<String> matchedColumns;

    // ====================================================================================================
    // Fields excluded from JSON serialization

    @Getter
    @Setter
    @JsonIgnore
    private String subTier;

    /**
     * Like each field below the divider, this is ignored by Jackson but still part of equals,
     * hashCode and toString, so two objects differing only here compare unequal.
     */
    @Getter
    @Setter
    @JsonIgnore
    private String solNumber;

    @Getter
    @Setter
    @JsonIgnore
    private String office;

    @Getter
    @Setter
    @JsonIgnore
    private String type;

    @Getter
    @Setter
    @JsonIgnore
    private String baseType;

    @Getter
    @Setter
    @JsonIgnore
    private String naicsCode;

    @Getter
    @Setter
    @JsonIgnore
    private String popStreetAddress;

    @Getter
    @Setter
    @JsonIgnore
    private String popCity;

    @Getter
    @Setter
    @JsonIgnore
    private String popState;

    @Getter
    @Setter
    @JsonIgnore
    private String popZip;

    @Getter
    @Setter
    @JsonIgnore
    private String popCountry;

    @Getter
    @Setter
    @JsonIgnore
    private String awardee;

    @Getter
    @Setter
    @JsonIgnore
    private String primaryContactTitle;

    @Getter
    @Setter
    @JsonIgnore
    private String primaryContactFullname;

    @Getter
    @Setter
    @JsonIgnore
    private String primaryContactEmail;

    @Getter
    @Setter
    @JsonIgnore
    private String secondaryContactTitle;;

    @Getter
    @Setter
    @JsonIgnore
    private String secondaryContactFullname;

    @Getter
    @Setter
    @JsonIgnore
    private String secondaryContactEmail;

    @Getter
    @Setter
    @JsonIgnore
    private String organizationType;

    @Getter
    @Setter
    @JsonIgnore
    private String state;

    @Getter
    @Setter
    @JsonIgnore
    private String city;

    @Getter
    @Setter
    @JsonIgnore
    private String additionalInfoLink;

    @Getter
    @Setter
    @JsonIgnore
    private String link;

    @Getter
    @Setter
    @JsonIgnore
    private String description;

    @Getter
    @Setter
    @JsonIgnore
    private String zipCode;

    @Getter
    @Setter
    @JsonIgnore
    private String countryCode;

}
