// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.requests;

/** An authorization code to exchange for tokens. */
public record AccessTokenRequest(String sharepointUrl, String tenant, String clientId, String scope,
                                 String redirectUrl, String code, String clientSecret) {
}
