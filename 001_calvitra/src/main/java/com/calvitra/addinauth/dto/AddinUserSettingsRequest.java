package com.calvitra.addinauth.dto;

import jakarta.validation.constraints.NotNull;

/** Request body for updating the add-in user's settings. */
public record AddinUserSettingsRequest(
        @NotNull
        Boolean autosaveEnabled) {}
