/*
 * Holds the attachment list response: a status string plus attachment items, with unknown JSON
 * properties ignored.
 */
package com.calvitra.opportunitiesfetcher.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public record AttachmentsResponse(String status, List<AttachmentItem> items) {}
