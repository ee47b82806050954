package com.calvitra.collection.exception;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;

/**
 * Error codes for SharePoint allowed-site policy failures. Each code carries the HTTP status and a
 * single user message; the response body is built from these by the exception handlers.
 */
@Getter
@RequiredArgsConstructor
public enum SharepointPolicyErrorCode {

    /** Malformed or nonsensical client input. */
    SHAREPOINT_INVALID_REQUEST(HttpStatus.BAD_REQUEST, "The request is not valid."),

    /** The caller has not connected SharePoint. */
    SHAREPOINT_AUTH_REQUIRED(HttpStatus.UNAUTHORIZED, "Please connect to SharePoint before continuing."),

    /** This site is not allowed by the administrator. */
    SHAREPOINT_SITE_NOT_ALLOWED(HttpStatus.FORBIDDEN, "This site is not allowed by your workspace administrator."),

    /** The user can't reach this site in SharePoint. */
    SHAREPOINT_SITE_ACCESS_DENIED(HttpStatus.FORBIDDEN,
        "You don't have access to this site. Contact your SharePoint administrator to request access."),

    /** The site was not found, or the user can't see it. */
    SHAREPOINT_SITE_UNAVAILABLE(HttpStatus.NOT_FOUND,
        "This site is unavailable. It may have been removed, or you may not have permission to access it."),

    /** The allowed sites were changed concurrently; the caller must reload. */
    SHAREPOINT_POLICY_CHANGED(HttpStatus.CONFLICT,
        "The allowed sites were changed by another administrator. Reload to see the latest selection."),

    /** The SharePoint configuration changed while the operation was running; retry. */
    SHAREPOINT_CONFIGURATION_CHANGED(HttpStatus.CONFLICT,
        "The SharePoint configuration changed while this operation was running. Please try again."),

    /** The connection settings have not been saved yet. */
    SHAREPOINT_SETTINGS_REQUIRED(HttpStatus.CONFLICT,
        "Save the SharePoint connection settings before selecting sites."),

    /** The SharePoint integration is disabled. */
    SHAREPOINT_INTEGRATION_DISABLED(HttpStatus.CONFLICT,
        "The SharePoint connection is disabled."),

    /** More than one configuration matches this workspace. */
    SHAREPOINT_SETTINGS_AMBIGUOUS(HttpStatus.CONFLICT,
        "More than one SharePoint configuration matches this workspace."),

    /** The allowed sites could not be read. */
    SHAREPOINT_POLICY_UNAVAILABLE(HttpStatus.SERVICE_UNAVAILABLE,
        "The allowed sites could not be read. Please try again."),

    /** SharePoint is temporarily unavailable; retry. */
    SHAREPOINT_TEMPORARILY_UNAVAILABLE(HttpStatus.SERVICE_UNAVAILABLE,
        "SharePoint is temporarily unavailable. Please try again."),

    /** SharePoint returned an unexpected response. */
    SHAREPOINT_INVALID_RESPONSE(HttpStatus.BAD_GATEWAY,
        "SharePoint returned an unexpected response.");

    /**
     * Sent as the HTTP response status. Several codes share one status (four use CONFLICT), so a
     * handler that must tell them apart has to check the code, not the status.
     */
    private final HttpStatus status;
    /**
     * Base text of the exception message; SharepointPolicyException appends its details after one
     * space.
     */
    private final String userMessage;
}
