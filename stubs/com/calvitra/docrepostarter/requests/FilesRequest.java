// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.requests;

import com.calvitra.docrepostarter.responses.Site;

/** The files of a folder; the path starts with the library name. */
public record FilesRequest(String sharepointUrl, String accessToken, String tenant, String clientId,
                           String scope, String refreshToken, String clientSecret, String path, Site site) {
}
