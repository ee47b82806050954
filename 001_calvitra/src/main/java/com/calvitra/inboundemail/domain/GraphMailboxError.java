package com.calvitra.inboundemail.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * The error object of a failed Microsoft Graph request.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GraphMailboxError {

    private String code;
    private String message;
}
