package com.calvitra.vtapi.model;

/**
 * vtapi's response to a scan submission: the assigned doc ID.
 *
 * @param scanId the assigned doc ID
 */
public record SubmitAcknowledgement(long scanId) {}
