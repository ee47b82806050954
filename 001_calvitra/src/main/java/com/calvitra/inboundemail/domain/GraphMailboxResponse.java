package com.calvitra.inboundemail.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

/**
 * A page of messages from a Microsoft Graph mailbox, the link to the next page, or the error that
 * Graph returned instead.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GraphMailboxResponse {

    @JsonProperty("value")
    private List<GraphEmail> emails;

    @JsonProperty("@odata.nextLink")
    private String nextLink;

    private GraphMailboxError error;
}
