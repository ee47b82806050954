package com.calvitra.collection.domain;

import java.time.Instant;

/** Point-in-time snapshot of an allowed site. */
public record AllowedSiteSnapshot(
        String id,
        String name,
        String host,
        String path,
        Instant lastModified,
        Instant createdAt,
        String createdBy
) {}
