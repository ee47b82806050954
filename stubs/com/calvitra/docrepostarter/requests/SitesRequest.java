// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.requests;

/** A page of sites of the tenant, or one site by id. */
public record SitesRequest(String sharepointUrl, String accessToken, String siteUrl, String tenant,
                           String clientId, String scope, String refreshToken, String clientSecret,
                           Integer limit, String skipToken) {
}
