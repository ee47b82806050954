package com.calvitra.ebuy.parsing;

import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Value;

/**
 * Represents a raw eBuy notification email, including its HTML body.
 */
@Value
@Builder(toBuilder = true)
public class EbuyRawEmail {

    String sender;
    String recipient;
    String subject;
    String bodyHtml;
    LocalDateTime receivedAt;
    Integer workspaceId;
}
