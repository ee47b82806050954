/*
 * Immutable Lombok value holding one email's sender, recipients, subject, HTML body, receipt time
 * and workspace id; toBuilder() makes altered copies.
 */
package com.calvitra.ebuy.domain;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Value;

/**
 * Bean representing a raw email message.
 */
@Value
@Builder(toBuilder = true)
public class EbuyRawEmail {

    String sender;


    List<String> recipients;


    String subject;


    String bodyHtml;


    OffsetDateTime receivedAt;


    Integer workspaceId;
}
