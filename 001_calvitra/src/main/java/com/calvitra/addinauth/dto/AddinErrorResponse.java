/*
 * Error body whose errorCode holds an AddinAuthException code name, plus message.
 */
package com.calvitra.addinauth.dto;

public record AddinErrorResponse(
        String errorCode,
        String message) {}
