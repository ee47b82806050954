// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.requests;

import com.calvitra.docrepostarter.responses.Site;

/** One document; the path starts with the library name. */
public record DocumentRequest(String sharepointUrl, Site site, String path, String accessToken, String tenant,
                              String clientId, String scope, String refreshToken, String clientSecret) {
}
