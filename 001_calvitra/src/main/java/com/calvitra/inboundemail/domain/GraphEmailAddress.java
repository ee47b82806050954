package com.calvitra.inboundemail.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * A name and address of a Microsoft Graph message.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GraphEmailAddress {

    private String name;
    private String address;
}
