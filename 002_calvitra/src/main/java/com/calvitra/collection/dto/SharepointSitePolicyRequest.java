/*
 * Policy update body; every field is a boxed type and may arrive null.
 */
package com.calvitra.collection.dto;

import java.util.List;

public record SharepointSitePolicyRequest(
        Long expectedRevision,
        Boolean restricted,
        List<String> siteIds
) {
}
