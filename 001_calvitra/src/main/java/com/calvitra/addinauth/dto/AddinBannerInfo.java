package com.calvitra.addinauth.dto;

/** Banner metadata for workspace display. */
public record AddinBannerInfo(
        String background,
        String colour,
        Boolean enabled,
        String message) {}
