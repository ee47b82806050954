/*
 * Login request body; both username and password carry @NotBlank constraints.
 */
package com.calvitra.addinauth.dto;

import jakarta.validation.constraints.NotBlank;

public record AddinTokenRequest(
        @NotBlank String username,
        @NotBlank String password) {}
