/*
 * Carries one opportunity search result as a flat, mutable record. Lombok generates getters and
 * setters, equals and hashCode over every field, toString, and one constructor that takes every
 * field. Its LocalDate fields are read and written by Jackson as "yyyy-MM-dd" strings.
 */
package com.calvitra.nextgen.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calvitra.nextgen.dto.SamGovBusinessAlignmentScore;
import com.calvitra.nextgen.enums.EntitySource;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The generated constructor takes its arguments in field declaration order, so adding or
 * reordering fields changes every call to it. No no-argument constructor is generated.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public class OpportunitySearchSamGovDTO  {

    private String noticeId;
    private String title;
    private String solNumber;
    private String departmentAgency;
    private String cgac;
    private String subTier;
    private String fpdsCode;
    private String office;
    private String aacCode;
    /**
     * The pattern makes Jackson use a year-month-day string, such as a four-digit year followed by
     * a two-digit month and day, instead of a numeric array.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDate postedDate;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDate createdDate;
    private String type;
    private String baseType;
    private String archiveType;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDate archiveDate;
    private String setAsideCode;
    private String setAside;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDate responseDeadline;
    private String naicsCode;
    private String classificationCode;
    private String popStreetAddress;
    private String popCity;
    private String popState;
    private String popZip;
    private String popCountry;
    /**
     * Boolean wrappers allow null, which the generated equals treats as different from false.
     */
    private Boolean active;
    private String awardNumber;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDate awardDate;
    /**
     * BigDecimal equality includes scale, so awardAmount values of 1.0 and 1.00 make two otherwise
     * equal objects unequal.
     */
    private BigDecimal awardAmount;
    private String awardee;
    private String primaryContactTitle;
    private String primaryContactFullname;
    private String primaryContactEmail;
    private String primaryContactPhone;
    private String primaryContactFax;
    private String secondaryContactTitle;
    private String secondaryContactFullname;
    private String secondaryContactEmail;
    private String secondaryContactPhone;
    private String secondaryContactFax;
    private String organizationType;
    private String state;
    private String city;
    private String zipCode;
    private String countryCode;
    private String additionalInfoLink;
    private String link;
    private String description;
    private EntitySource opportunitySource;
    private Integer opportunityId;
    private Boolean tracked;
    private Boolean archived;
    private Boolean bestFit;
    /**
     * The generated equals, hashCode and toString call these same methods on the score object.
     */
    private SamGovBusinessAlignmentScore score;

}
