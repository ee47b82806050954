// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.requests;

import com.calvitra.docrepostarter.responses.Site;

/** The sub-folders of a folder; the path starts with the library name ("/Docs/A"). */
public record FoldersRequest(String sharepointUrl, Site site, String path, String accessToken, String tenant,
                             String clientId, String scope, String refreshToken, String clientSecret) {
}
