/*
 * Refresh request body; @NotBlank marks a null or whitespace-only refreshToken invalid.
 */
package com.calvitra.addinauth.dto;

import jakarta.validation.constraints.NotBlank;

public record AddinRefreshRequest(@NotBlank String refreshToken) {}
