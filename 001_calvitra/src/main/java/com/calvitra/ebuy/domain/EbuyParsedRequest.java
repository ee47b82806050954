package com.calvitra.ebuy.domain;

import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Value;

/**
 * Structured data extracted from the eBuy email HTML body.
 * All values are nullable.
 */
@Value
@Builder(toBuilder = true)
public class EbuyParsedRequest {

    String vehicleName;       // The vehicle name/title field
    String contractVehicle;   // The labeled ContractVehicle field
    String requestId;
    String status;
    OffsetDateTime postedDate;
    String contactName;
    String departmentAgency;
    String subTier;
    OffsetDateTime dueDate;
    String requestTitle;
    /**
     * Boxed so an absent workspace stays null.
     */
    Integer workspaceId;
    OffsetDateTime receivedAt;
}
