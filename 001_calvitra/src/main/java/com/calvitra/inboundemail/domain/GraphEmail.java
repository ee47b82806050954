package com.calvitra.inboundemail.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

/**
 * A message of a Microsoft Graph mailbox, with the parts that are turned into a MIME message.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GraphEmail {

    private String id;
    private String subject;
    private Body body;
    private GraphEmailAddressWrapper from;
    private List<GraphEmailAddressWrapper> toRecipients;

    /**
     * The message body; contentType is "html" or "text".
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body {

        private String contentType;
        private String content;
    }
}
