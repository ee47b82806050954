package com.calvitra.vtapi.model;

/**
 * An error code and message vtapi attached to a scan result.
 *
 * @param code vtapi's error code
 * @param message detail for that code
 */
public record ScanWarning(String code, String message) {}
