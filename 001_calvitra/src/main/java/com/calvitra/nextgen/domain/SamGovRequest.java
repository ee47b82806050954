package com.calvitra.nextgen.domain;

import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * A request to create or edit a US government opportunity entered by hand: the manual fields plus those of SAM.gov. Dates are year-month-day.
 */
@Data
@SuperBuilder
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class SamGovRequest extends ManualOpportunityRequest {

    private String externalId;
    private String subTier;
    private String office;
    private String naicsCode;
    private String pscCode;
    private String setAside;
    private String type;
    private LocalDate createdDate;
    private String popStreetAddress;
    private String popCity;
    private String popState;
    private String popCountry;
    private String popZip;
    private String city;
    private String state;
    private String countryCode;
    private String zipCode;
    private String status;
    private String primaryContactFullname;
    private String primaryContactEmail;
    private String primaryContactPhone;
    private String secondaryContactFullname;
    private String secondaryContactEmail;
    private String secondaryContactPhone;
}
