/*
 * Carries a policy revision and the site ids to check; both may be null.
 */
package com.calvitra.collection.dto;

import java.util.List;

public record SiteAccessCheckRequest(
        Long policyRevision,
        List<String> siteIds
) {
}
