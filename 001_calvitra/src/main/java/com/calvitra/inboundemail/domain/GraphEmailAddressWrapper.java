package com.calvitra.inboundemail.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * A sender or recipient of a Microsoft Graph message.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GraphEmailAddressWrapper {

    private GraphEmailAddress emailAddress;
}
