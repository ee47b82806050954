// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.requests;

import com.calvitra.docrepostarter.responses.Site;

/** The document libraries of a site. */
public record CollectionsRequest(String sharepointUrl, Site site, String accessToken, String tenant,
                                 String clientId, String scope, String refreshToken, String clientSecret) {
}
