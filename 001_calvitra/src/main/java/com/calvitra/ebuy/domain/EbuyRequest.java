/*
 * Holds one ebuy request as a Lombok data class with a builder and both constructors, bound to
 * JSON by Jackson. Through the EntityRequest contract it exposes two of its values as opportunity
 * user fields.
 */
package com.calvitra.ebuy.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.nextgen.domain.EntityRequest;
import com.calvitra.nextgen.domain.OpportunityUserFields;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EbuyRequest implements EntityRequest {
    private Integer id;
    private String title;
    /**
     * Binds the JSON key upiid to this field explicitly.
     */
    @JsonProperty("upiid")
    private String uPiid;
    private String followOnRequirement;
    /**
     * The JSON key previousRfiInformation differs from this field name, so the annotation maps it
     * here.
     */
    @JsonProperty("previousRfiInformation")
    private String previousRfiInfo;
    private String contractType;
    private String delivery;
    private String awardMethod;
    private String category;
    private String contactEmail;
    private String contactName;
    private String contactPhone;
    private String contractVehicle;
    private String competitionType;
    private String qaDeadline;
    private String naicsCode;
    private String externalLink;
    private BigDecimal estimatedValue;

    @Override
    public OpportunityUserFields toUserFields() {
        // Passes only the estimated value and external link, in that order, with no null checks.
        return new OpportunityUserFields(estimatedValue, externalLink);
    }
}
