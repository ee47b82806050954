package com.calvitra.addinauth.dto;

/** Add-in configurable settings. */
public record AddinSettingsInfo(
        int autosaveIntervalSeconds) {}
